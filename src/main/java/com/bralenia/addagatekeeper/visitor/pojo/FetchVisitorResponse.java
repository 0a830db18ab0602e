/*
 * Holds a visitor fetch response: visitors to create, in a list that starts empty, and the
 * delete_visitors value kept as a raw string.
 */
package com.bralenia.addagatekeeper.visitor.pojo;

import java.util.ArrayList;
import java.util.List;

public class FetchVisitorResponse {

    private List<Visitor> create_visitor_details_array = new ArrayList<>();
    private String delete_visitors;

    public List<Visitor> getCreate_visitor_details_array() {
        return create_visitor_details_array;
    }

    public String getDelete_visitors() {
        return delete_visitors;
    }
}
