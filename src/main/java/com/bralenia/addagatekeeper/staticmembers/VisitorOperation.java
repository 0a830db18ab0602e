/*
 * Declares a single operation that checks in a Visitor and returns a long.
 */
package com.bralenia.addagatekeeper.staticmembers;

import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

public interface VisitorOperation {
    long checkIn(Visitor visitorToBeSent);
}
