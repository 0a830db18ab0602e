/*
 * Gate row that converts between a database Cursor and ContentValues, using the same column names
 * both ways.
 */
package com.bralenia.addagatekeeper.Pojo.response;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralenia.addagatekeeper.utils.CursorUtils;

public class Gates {
    private long _id;
    private String gate_name;
    private int gate_in;
    private int gate_out;
    private long gate_apt_id;

    public Gates(){}

    /**
     * The third argument is the fallback passed to CursorUtils: -1 for numbers and "" for the
     * name. A null cursor skips the reads and keeps 0 and null.
     */
    public Gates(Cursor cursor){
        if (cursor!=null) {
            this._id= CursorUtils.getLong(cursor,"_id",-1);
            this.gate_name= CursorUtils.getString(cursor,"name","");
            this.gate_in=CursorUtils.getInt(cursor,"gate_in",-1);
            this.gate_out=CursorUtils.getInt(cursor,"gate_out",-1);
            this.gate_apt_id=CursorUtils.getLong(cursor,"apt_id",-1);
        }
    }

    /**
     * gate_name is written to column "name" and gate_apt_id to "apt_id", the columns the cursor
     * constructor reads back.
     */
    public ContentValues getContentValue() {
        ContentValues contentValues=new ContentValues();
        contentValues.put("_id",_id);
        contentValues.put("name",gate_name);
        contentValues.put("gate_in",gate_in);
        contentValues.put("gate_out",gate_out);
        contentValues.put("apt_id",gate_apt_id);
        return contentValues;
    }

    public long get_id() {
        return _id;
    }

    public String getGate_name() {
        return gate_name;
    }
}
