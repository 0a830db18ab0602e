/*
 * Holds a single ids string, exposed through a getter only.
 */
package com.bralenia.addagatekeeper.staff.pojo;

public class StaffStatus {
    private String ids;

    public String getIds() {
        return ids;
    }
}
