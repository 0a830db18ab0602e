/*
 * Describes one approval page: the layout to inflate, the method reported when its button is
 * tapped, and a number that VisitorApprovalStatePager reads as a JSON phone list or as intercom
 * text.
 */
package com.bralenia.addagatekeeper.visitor.ui;

public class ApprovalViewData {

    public int layout;
    public String number;
    public VisitorApprovalMethod approvalMethod;

    public ApprovalViewData(int layout,VisitorApprovalMethod approvalMethod, String number) {
        this.layout = layout;
        this.number = number;
        this.approvalMethod = approvalMethod;
    }
}
