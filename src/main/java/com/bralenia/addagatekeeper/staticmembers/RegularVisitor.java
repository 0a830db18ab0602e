/*
 * Checks in a visitor marked regular (fav 1). It first creates or refreshes the visitor's entry in
 * the regular-visitor table, matched by mobile, then resets the id to 0 and runs the normal
 * check-in. Both regular-table writes set sync status 2. Check-out simply passes through to
 * NormalVisitor.
 */
package com.bralenia.addagatekeeper.staticmembers;

import android.database.Cursor;

import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import harsh.bralenia.database.visitor.RegularVisitorEntry;

public class RegularVisitor extends NormalVisitor{
    private final String LOG_TAG = getClass().getSimpleName();

    public RegularVisitor() {
        super();
    }

    @Override
    public long checkIn(Visitor visitor) throws UnsupportedOperationException, IllegalArgumentException {
        if (visitor == null) {
            throw new IllegalArgumentException("VisitorData cannot be null");
        } else if (visitor.getFav() != 1){
            throw new IllegalArgumentException("Visitor has not been set as regular visitor");
        }

        // The regular entry is written before the visit row, so it changes even if super.checkIn
        // then rejects the visitor for its status or in-time.
        makeEntryForRegularList(visitor);
        // The id is cleared before the normal check-in, which then inserts a row or reuses one by
        // in-time and mobile.
        visitor.set_id(0);
        return super.checkIn(visitor);
    }
    @Override
    public int checkOut(long id){
        return super.checkOut(id);
    }
    @Override
    public int checkOutUsingPhoneNumber(String phoneNumber){
        return super.checkOutUsingPhoneNumber(phoneNumber);
    }

    private void makeEntryForRegularList(Visitor visitor){
        // Matches on mobile only; with several matches the first row is the one refreshed.
        String selection = "mobile = ? ";
        String[] selectionArgs = new String[] {
                visitor.getMobile()
        };
        Cursor cursor = mContext.getContentResolver().query(RegularVisitorEntry.CONTENT_URI, null,
                selection, selectionArgs, null);
        com.bralenia.addagatekeeper.visitor.pojo.RegularVisitor regularVisitor = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                regularVisitor = new com.bralenia.addagatekeeper.visitor.pojo.RegularVisitor(cursor);
            }
            cursor.close();
        }

        if(regularVisitor == null){
            // A new entry copies the visitor, with an empty flat id and both image references
            // taken from this visit.
            regularVisitor = new com.bralenia.addagatekeeper.visitor.pojo.RegularVisitor(visitor);
            regularVisitor.setFlatId("");
            regularVisitor.setSyncStatus(2);
            regularVisitor.setLocal_file_uri(visitor.getLocal_file_uri());
            regularVisitor.setImg_url(visitor.getFile_url());
            GatekeeperApplication.getInstance().getVisitorRepository().addRegularVisitor(regularVisitor);
        } else {
            // An existing entry keeps its other fields, such as flat id, and takes this visit's
            // images, vehicle, notes, name, reason and meta.
            regularVisitor.setLocal_file_uri(visitor.getLocal_file_uri());
            regularVisitor.setImg_url(visitor.getFile_url());
            regularVisitor.setVehicle(visitor.getVehicle());
            regularVisitor.setNotes(visitor.getNotes());
            regularVisitor.setName(visitor.getName());
            regularVisitor.setReason(visitor.getReason());
            regularVisitor.setMeta(visitor.getMeta());
            regularVisitor.setSyncStatus(2);
            GatekeeperApplication.getInstance().getVisitorRepository().updateRegularVisitor(regularVisitor);
        }
    }
}
