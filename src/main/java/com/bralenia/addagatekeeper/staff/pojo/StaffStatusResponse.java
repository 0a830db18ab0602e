/*
 * Pairs two StaffStatus values, staff_in and staff_out, each carrying its own ids string.
 */
package com.bralenia.addagatekeeper.staff.pojo;

public class StaffStatusResponse {
    private StaffStatus staff_in;
    private StaffStatus staff_out;

    public StaffStatus getStaff_in() {
        return staff_in;
    }

    public StaffStatus getStaff_out() {
        return staff_out;
    }
}
