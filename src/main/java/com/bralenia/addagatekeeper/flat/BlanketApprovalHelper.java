/*
 * Static helpers that move blanket approvals between FlatBlanketApproval objects and the flat
 * blanket approval table behind its content provider URI. They convert lists to ContentValues
 * arrays, query approvals by flat ids and reason types, insert one record and delete one by id.
 * getVisitorDataFrom copies an approval into a new ExpectedVisitor. Every database call goes
 * through the content resolver of the GatekeeperApplication singleton.
 */
package com.bralenia.addagatekeeper.flat;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Utilityfunctions.TextUtils;
import com.bralenia.addagatekeeper.flat.pojo.FlatBlanketApproval;
import com.bralenia.addagatekeeper.visitor.pojo.ExpectedVisitor;

import harsh.bralenia.database.flat.FlatBlanketApprovalEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class BlanketApprovalHelper {

    public static ContentValues[] getValuesFromList(List<FlatBlanketApproval> blanketApprovalData) {
        Vector<ContentValues> cVVector = new Vector<>();
        for(FlatBlanketApproval approval : blanketApprovalData) {
            cVVector.add(approval.getContentValues());
        }
        // The array is sized from the vector, so toArray fills it exactly; an empty input list
        // gives an empty array.
        ContentValues[] contentValuesArray = new ContentValues[cVVector.size()];
        cVVector.toArray(contentValuesArray);
        return contentValuesArray;
    }

    public static List<FlatBlanketApproval> getApprovalsFor(List<Long> flatIdList,
                                                      String[] approvalTypes) {
        // With flat ids [3, 7] and types {"Maid"}, the selection ends up comparing flat_id against
        // 3 and 7 unquoted and reason against 'Maid' quoted.
        List<FlatBlanketApproval> approvalList = new ArrayList<>();
        // Reasons are quoted as SQL string literals, with embedded quotes doubled
        String selection = "flat_blanket_approval.flat_id IN " +
                TextUtils.join(flatIdList, ",", "(", ")")
                + " AND reason IN " +
                TextUtils.join(Arrays.asList(approvalTypes), ",", "(", ")",
                        s -> "'" + String.valueOf(s).replace("'", "''") + "'");
        ContentResolver contentResolver = GatekeeperApplication.getInstance().getContentResolver();
        Cursor cursor = contentResolver.query(FlatBlanketApprovalEntry.CONTENT_URI,
                null,
                selection,
                null,
                null);
        // A null cursor yields an empty list; otherwise every row becomes one approval and the
        // cursor is closed after the last row.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                approvalList.add(new FlatBlanketApproval(cursor));
            }
            cursor.close();
        }
        return approvalList;
    }

    public static ExpectedVisitor getVisitorDataFrom(FlatBlanketApproval blanketApproval) {
        ExpectedVisitor visitor = new ExpectedVisitor();
        // Only reason, notes and delivery type are set, and the approval's company is stored as
        // the visitor's notes.
        visitor.setReason(blanketApproval.getReason());
        visitor.setNotes(blanketApproval.getCompany());
        visitor.setDelivery_type(blanketApproval.getDeliveryType());
        return visitor;
    }

    public static void addBlanketApprovalRecord(FlatBlanketApproval approvalData) {
        // The Uri returned by insert is not used.
        GatekeeperApplication.getInstance().getContentResolver()
                .insert(FlatBlanketApprovalEntry.CONTENT_URI, approvalData.getContentValues());
    }

    public static void deleteBlanketApprovalRecord(long approvalId) {
        // The approval id is built into the URI, so no selection or arguments are passed.
        GatekeeperApplication.getInstance().getContentResolver()
                .delete(FlatBlanketApprovalEntry.buildFlatBlanketApprovalUri(approvalId),
                        null,
                        null);
    }
}
