/*
 * Gate-pass record for a staff member. It is built either directly from ids and text, or from a
 * Gift. A pass built from a Gift is flagged as a gift, and its owning resident is loaded through
 * the content resolver.
 */
package com.bralenia.addagatekeeper.Pojo.data.gatePass;

import android.content.Context;
import android.database.Cursor;

import com.bralenia.addagatekeeper.Pojo.response.Gift;
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident;

import harsh.bralenia.database.resident.ResidentEntry;

public class StaffGatePass {
    public long staff_id;

    public String message;

    public String time;

    public boolean isGift;

    public String imageUrl;

    public Resident resident;

    public long refId;

    public StaffGatePass(){}

    /**
     * Direct passes get an empty time and are not gifts, and resident stays null.
     */
    public StaffGatePass(long staffId,String imageUrl,String message,long refId){
        this.staff_id=staffId;
        this.message=message;
        this.time="";
        this.imageUrl=imageUrl;
        this.refId=refId;
    }

    public StaffGatePass(Context context, Gift gift){
        this.staff_id=gift.gift_staff_id;
        this.isGift=true;
        this.refId=gift.gift_id;
        this.message=gift.gift_comment;
        this.time=gift.gift_date;
        this.imageUrl=gift.gift_image_url;
        // If the query gives null or no rows, resident stays null. A returned cursor is closed
        // either way.
        Cursor cursor=context.getContentResolver().query(ResidentEntry.buildResidentUri(gift.owner_id),null,null,null,null);
        if (cursor!=null){
            if (cursor.moveToFirst()){
                this.resident=new Resident(cursor);
            }
            cursor.close();
        }
    }
}
