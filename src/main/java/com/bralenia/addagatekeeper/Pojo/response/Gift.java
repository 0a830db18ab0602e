/*
 * Gift record that converts between a database Cursor and ContentValues. On read it splits the
 * stored block_flat text into block and flat number. On write it joins them again with "-".
 */
package com.bralenia.addagatekeeper.Pojo.response;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralenia.addagatekeeper.utils.CursorUtils;

public class Gift {

    /**
     * A null cursor leaves the ids at 0 and the strings null.
     */
    public Gift(Cursor cursor){
        if (cursor!=null) {
            this.gift_id = CursorUtils.getLong(cursor, "_id", 0);
            this.gift_staff_id = CursorUtils.getLong(cursor, "gift_staff_id", 0);
            // "A-101" gives block A and apt 101, while "A" gives block A and an empty apt. Any
            // parts after the second are dropped.
            String blockflat = CursorUtils.getString(cursor, "block_flat");
            // The length check matters because "-".split("-") returns an empty array, and [0]
            // would then throw. A null or such a value leaves both parts null.
            if (blockflat != null && blockflat.split("-").length > 0) {
                this.flat_block = blockflat.split("-")[0];
                this.flat_aptno = blockflat.split("-").length > 1 ? blockflat.split("-")[1] : "";
            }
            this.owner_id = CursorUtils.getLong(cursor, "owner_id", 0);
            this.owner_firstname = CursorUtils.getString(cursor, "owner_name");
            this.gift_comment = CursorUtils.getString(cursor, "message");
            this.gift_date = CursorUtils.getString(cursor, "date");
            this.gift_image_url = CursorUtils.getString(cursor, "images");
        }
    }

    public Gift(){}

    public long gift_id;
    public long gift_staff_id;
    public String flat_block;
    public String flat_aptno;
    public long owner_id;
    public String owner_firstname;
    public String gift_comment;
    public String gift_date;
    public String gift_image_url;

    public ContentValues getContentValue() {
        ContentValues contentValues=new ContentValues();
        contentValues.put("_id",gift_id);
        contentValues.put("gift_staff_id",gift_staff_id);
        contentValues.put("block_flat",flat_block+"-"+flat_aptno);
        contentValues.put("owner_id",owner_id);
        contentValues.put("owner_name",owner_firstname);
        contentValues.put("message",gift_comment);
        contentValues.put("date",gift_date);
        contentValues.put("images",gift_image_url);
        return contentValues;
    }
}
