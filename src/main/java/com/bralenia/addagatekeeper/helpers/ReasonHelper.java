/*
 * Prepares visit reasons for storage: converts a list of Reasons into ContentValues rows, and
 * creates a placeholder Reasons entry with the text "--Purpose--".
 */
package com.bralenia.addagatekeeper.helpers;

import android.content.ContentValues;

import com.bralenia.addagatekeeper.Pojo.response.Reasons;

import java.util.List;
import java.util.Vector;

public class ReasonHelper {
    public static ContentValues[] getReasonsValuesFromList(List<Reasons> listReasons){
        ContentValues[] reasonsValues;
        Vector<ContentValues> cReasons = new Vector<ContentValues>();

        for (Reasons reason : listReasons) {
            ContentValues cVal = reason.getContentValue();
            cReasons.add(cVal);
        }

        // The array is sized from the input list so toArray fills it in place, in iteration order;
        // an empty list yields an empty array.
        reasonsValues = new ContentValues[listReasons.size()];
        cReasons.toArray(reasonsValues);

        return reasonsValues;
    }

    /**
     * Builds an in-memory entry with id and apartment id 0 and type "Fake"; nothing here stores
     * it.
     */
    public static Reasons getFakeReasonEntry(){
        //Adding Fake Entry
        Reasons fake_reason = new Reasons();
        fake_reason.setReason_reason("--Purpose--");
        fake_reason.setReason_apt_id(0L);
        fake_reason.set_id(0L);
        fake_reason.setReason_type("Fake");

        return fake_reason;
    }
}
