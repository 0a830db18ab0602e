/*
 * Holds a list of StaffData records under the field activeStaff, read-only.
 */
package com.bralenia.addagatekeeper.staff.pojo;

import java.util.List;

public class StaffInResponse {
    private List<StaffData> activeStaff;

    public List<StaffData> getActiveStaff() {
        return activeStaff;
    }
}
