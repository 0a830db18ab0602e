/*
 * Visit-reason row for an apartment, with a type and a duration in minutes. It converts between a
 * database Cursor and ContentValues.
 */
package com.bralenia.addagatekeeper.Pojo.response;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralenia.addagatekeeper.utils.CursorUtils;

public class Reasons {
    private long _id;
    private long reason_apt_id;
    private String reason_reason;
    private String reason_type;
    private int reason_duration_in_min;

    public Reasons(){}

    /**
     * The fallbacks passed to CursorUtils are 0 for _id and duration, -1 for apt_id and "" for the
     * text. A null cursor keeps 0 and null.
     */
    public Reasons(Cursor cursor){
        if (cursor!=null) {
            this._id= CursorUtils.getLong(cursor,"_id",0);
            this.reason_apt_id=CursorUtils.getLong(cursor,"apt_id",-1);
            this.reason_reason=CursorUtils.getString(cursor,"reason","");
            this.reason_type=CursorUtils.getString(cursor,"type","");
            this.reason_duration_in_min=CursorUtils.getInt(cursor,"boundary_time",0);
        }
    }

    /**
     * The duration is stored under boundary_time, the same column the cursor constructor reads, so
     * saving and then loading keeps the value.
     */
    public ContentValues getContentValue() {
        ContentValues contentValues=new ContentValues();
        contentValues.put("_id",_id);
        contentValues.put("apt_id",reason_apt_id);
        contentValues.put("reason",reason_reason);
        contentValues.put("type",reason_type);
        contentValues.put("boundary_time",reason_duration_in_min);
        return contentValues;
    }

    /**
     * Setters cover the id, apartment, text and type, so a reason can be filled in before
     * getContentValue; the duration has a getter only.
     */
    public void set_id(long _id) {
        this._id = _id;
    }

    public void setReason_apt_id(long reason_apt_id) {
        this.reason_apt_id = reason_apt_id;
    }

    public String getReason_reason() {
        return reason_reason;
    }

    public void setReason_reason(String reason_reason) {
        this.reason_reason = reason_reason;
    }

    public void setReason_type(String reason_type) {
        this.reason_type = reason_type;
    }

    public int getReason_duration_in_min() {
        return reason_duration_in_min;
    }
}
