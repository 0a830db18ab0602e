/*
 * Holds expected visitors from a response in a list that starts empty rather than null.
 */
package com.bralenia.addagatekeeper.visitor.pojo;

import java.util.ArrayList;
import java.util.List;

public class ExpectedVisitorResponse {

    private List<ExpectedVisitor> inVisitors = new ArrayList<>();

    public List<ExpectedVisitor> getInVisitors() {
        return inVisitors;
    }
}
