/*
 * Holds regular visitors from a response in a public list that starts empty.
 */
package com.bralenia.addagatekeeper.visitor.pojo;

import java.util.ArrayList;
import java.util.List;

public class RegularVisitorResponse {

    public List<RegularVisitor> server_regular_visitors = new ArrayList<>();
}
