/*
 * Reads residents through a ContentResolver at ResidentEntry.CONTENT_URI and turns each cursor row
 * into a Resident, either by id or by flat. It also supplies static SQL pieces for the resident
 * and family tables: select statements, LIKE search selections and an ordering. Both lookup
 * methods close every cursor they open. They return null or an empty list, rather than throwing,
 * when the resolver gives no cursor.
 */
package com.bralenia.addagatekeeper.directory.resident;

import android.content.ContentResolver;
import android.database.Cursor;

import com.bralenia.addagatekeeper.directory.resident.pojo.Resident;

import harsh.bralenia.database.resident.ResidentEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The residents of an apartment.
 */
public class ResidentProvider {

    private final ContentResolver mResolver;

    public ResidentProvider(ContentResolver resolver) {
        mResolver = resolver;
    }

    /**
     * Returns the first matching row, or null when the resolver returns no cursor or no row has
     * this id; any further rows are ignored.
     */
    public Resident getResident(long resident_id) {

        String query = "resident._id = ? ";
        String[] args = {String.valueOf(resident_id)};

        Cursor cursor = mResolver.query(ResidentEntry.CONTENT_URI,null,query,args,null);

        Resident resident = null;
        if (cursor!=null) {
            if (cursor.moveToFirst()) {
                resident = new Resident(cursor);
            }
            cursor.close();
        }

        return resident;
    }

    /**
     * Tenants and owners are never mixed: the owner query runs only when the tenant query added
     * nothing. For example, a flat with one Owner row and no Tenant row yields a one-element list
     * holding the owner.
     */
    public List<Resident> getResidentsForFlatWithStatusLogic(long flat_id) {
        List<Resident> residents = new ArrayList<>();

        String query = "resident.flat_id = ? AND resident.status = ?";
        String[] args = {String.valueOf(flat_id),"Tenant"};

        Cursor cursor = mResolver.query(ResidentEntry.CONTENT_URI,null,query,args,null);

        if (cursor!=null) {
            // A fresh cursor sits before the first row, so moveToNext visits every row, and an
            // empty result skips the loop.
            while (cursor.moveToNext())
                residents.add(new Resident(cursor));
            cursor.close();
        }

        // Fall back to the owners when the flat has no tenants
        if (residents.size() <= 0) {
            String query2 = "resident.flat_id = ? AND resident.status = ?";
            String[] args2 = {String.valueOf(flat_id),"Owner"};

            Cursor cursor2 = mResolver.query(ResidentEntry.CONTENT_URI,null,query2,args2,null);

            if (cursor2!=null) {
                while (cursor2.moveToNext())
                    residents.add(new Resident(cursor2));
                cursor2.close();
            }
        }
        return residents;
    }

    /**
     * Family rows are padded with NULL columns and a literal 'Family' status, so they carry the
     * same twelve columns in the same order as selectResidentsQuery.
     */
    public static String selectFamilyMembersQuery() {
        return "SELECT _id,name,block,apt_no,flat_id,image,null AS phone,null AS " +
                "mobile_1,null AS mobile_2,null AS vehicle,null AS parking_slots,'Family' AS" +
                " status FROM family";
    }

    public static String selectResidentsQuery() {
        return "SELECT _id,name,block,flat,flat_id,owner_image,phone,mobile_1,mobile_2,vehicle," +
                "parking_slots,status FROM resident";
    }

    /**
     * Holds seven placeholders, so callers must pass seven arguments. The last three match a
     * combined block and flat: with block 'A' and flat '101', the patterns can match 'A101', 'A
     * 101' or 'A-101'.
     */
    public static String getResidentSelection() {
        return "name LIKE ? OR block LIKE ? OR "
                + "flat LIKE ? OR vehicle LIKE ? OR " +
                "block || '' || flat LIKE ? OR " +
                "block || ' ' || flat LIKE ? OR " +
                "block || '-' || flat LIKE ?";
    }

    /**
     * Like the resident selection, but on apt_no and without vehicle, so it takes six arguments.
     */
    public static String getFamilyMemberSelection() {
        return "name LIKE ? OR block LIKE ? OR "
                + "apt_no LIKE ? OR " +
                "block || '' || apt_no LIKE ? OR " +
                "block || ' ' || apt_no LIKE ? OR " +
                "block || '-' || apt_no LIKE ?";
    }

    /**
     * Sorts by block first, then by flat within each block.
     */
    public static String residentOrderByClause() {
        return "block,flat";
    }
}
