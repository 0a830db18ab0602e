/*
 * Lists the ways a visitor can be approved, each carrying a fixed integer code from 1 to 3.
 */
package com.bralenia.addagatekeeper.visitor.ui;

public enum VisitorApprovalMethod {

    INTERCOM(1), MOBILE(2), APP_TO_APP(3);

    private final int method;

    VisitorApprovalMethod(int method){
        this.method = method;
    }

    public int getMethod() {
        return method;
    }
}
