/*
 * Models the outcome of a visitor approval as a fixed set of states, each tied to an integer code.
 * getState(int) turns a code into a state, getState() gives the code back, and getName gives a
 * display label. Negative codes mark the two denials and RESIDENT_NOT_RESPONDED.
 */
package com.bralenia.addagatekeeper.visitor.ui;

public enum VisitorApprovalState {

    APPROVED_BY_USER(1),APPROVED_BY_GK(2),DENIED_BY_USER(-1),DENIED_BY_GK(-2),
    NO_ANSWER(3),RESIDENT_NOT_RESPONDED(-3), WAITING(4), NOT_STARTED(5), LEAVE_AT_GATE_BY_USER(6),
    LEAVE_AT_GATE_BY_GK(7), TIME_OUT(8), WAITING_FOR_VONA_RESPONSE(9),WAITING_FOR_IVR_RESPONSE(10),
    APPROVED_BY_BLANKET_APPROVAL(11), LEAVE_AT_GATE_BY_BLANKET_APPROVAL(12);

    private final int state;

    VisitorApprovalState(int state){
        this.state = state;
    }

    /**
     * Any resident decision counts, including leave at gate and blanket approval, while
     * APPROVED_BY_GK returns false.
     */
    public boolean isApprovedByUser(){
        return this == APPROVED_BY_USER || this == APPROVED_BY_BLANKET_APPROVAL ||this == LEAVE_AT_GATE_BY_USER || this == LEAVE_AT_GATE_BY_BLANKET_APPROVAL;
    }

    public boolean isAwaiting(){
        return this == WAITING || this ==  WAITING_FOR_VONA_RESPONSE|| this ==  WAITING_FOR_IVR_RESPONSE;
    }

    public boolean isNoAnswer(){
        return this == NO_ANSWER;
    }

    public int getState() {
        return state;
    }

    /**
     * Several codes share a label: 1, 2 and 11 all give Approved. NOT_STARTED (5) and
     * RESIDENT_NOT_RESPONDED (-3) have no case, so they fall to the default No Answer.
     */
    public String getName(){

        switch (state){

            case 1:
            case 2:
            case 11:
                return "Approved";
            case -1:
            case -2:
                return "Denied";
            case 3:
                return "No Answer";
            case 4:
                return "Waiting";
            case 6:
            case 7:
            case 12:
                return "Leave at Gate";
            case 8:
                return "Timeout";
            case 9:
                return "Waiting for Vona Response";
            case 10:
                return "Waiting for IVR Response";
            default:
                return "No Answer";
        }

    }


    /**
     * Reverses the codes above, so getState(x.getState()) returns x for every constant.
     */
    public static VisitorApprovalState getState(int state){

        switch (state){
            case 1:
                return APPROVED_BY_USER;
            case 2:
                return APPROVED_BY_GK;
            case -1:
                return DENIED_BY_USER;
            case -2:
                return DENIED_BY_GK;
            case 3:
                return NO_ANSWER;
            case -3:
                return RESIDENT_NOT_RESPONDED;
            case 4:
                return WAITING;
            case 6:
                return LEAVE_AT_GATE_BY_USER;
            case 7:
                return LEAVE_AT_GATE_BY_GK;
            case 8:
                return TIME_OUT;
            case 9:
                return WAITING_FOR_VONA_RESPONSE;
            case 10:
                return WAITING_FOR_IVR_RESPONSE;
            case 11:
                return APPROVED_BY_BLANKET_APPROVAL;
            case 12:
                return LEAVE_AT_GATE_BY_BLANKET_APPROVAL;
            // This covers code 5 and any unknown code, so 99, for example, also becomes
            // NOT_STARTED.
            default:
                return NOT_STARTED;

        }
    }
}
