/*
 * Converts a list of FamilyMember objects into ContentValues rows ready for insertion, one row per
 * member in list order.
 */
package com.bralenia.addagatekeeper.helpers;

import android.content.ContentValues;

import com.bralenia.addagatekeeper.Pojo.response.FamilyMember;

import java.util.List;

public class DBHelper {
    public static ContentValues[] getValuesFromList(List<FamilyMember> familyList) {
        ContentValues[] values = new ContentValues[familyList.size()];
        FamilyMember familyMember;
        ContentValues familyMemberValue;

        // values has exactly familyList.size() slots, and index i gets a fresh ContentValues for
        // member i, so an empty list yields an empty array. The keys must match the table's column
        // names, with the member id stored under "_id".
        for (int i = 0; i < familyList.size(); i++) {
            familyMember = familyList.get(i);
            familyMemberValue = new ContentValues();

            familyMemberValue.put("_id", familyMember.getId());
            familyMemberValue.put("name", familyMember.getFamilyName());
            familyMemberValue.put("flat_id", familyMember.getFlatId());
            familyMemberValue.put("block", familyMember.getBlock());
            familyMemberValue.put("intercom", familyMember.getIntercom());
            familyMemberValue.put("image", familyMember.getImage());
            familyMemberValue.put("apt_no", familyMember.getAptno());
            familyMemberValue.put("notes", familyMember.getNotes());
            values[i] = familyMemberValue;
        }
        return values;
    }
}
