/*
 * Data holder with three string fields that start out empty rather than null; only
 * processed_local_ids can be read.
 */
package com.bralenia.addagatekeeper.staff.pojo;

public class StaffAttendance {
    private String staff_inside = "";
    private String staff_outside = "";
    private String processed_local_ids = "";

    public String getProcessed_local_ids() {
        return processed_local_ids;
    }
}
