/*
 * Moves panic alerts between PanicNotification objects and the incident log provider, storing each
 * alert as Gson JSON in the ref_data column with its alert id in ref_id. savePanicToDB relies on
 * isPanicIdUnique to skip alerts already logged, and getNotificationListFromCursor turns those
 * JSON rows back into objects. getPanicEncoders reads a comma-separated list from preferences.
 */
package com.bralenia.addagatekeeper.panicAlert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.Utils;
import com.bralenia.addagatekeeper.panicAlert.pojo.PanicNotification;
import com.bralenia.addagatekeeper.utils.CursorUtils;

import harsh.bralenia.database.incidentLog.IncidentLogEntry;

import java.util.ArrayList;
import java.util.List;

public class PanicHelper {
    /**
     * Walks every row from the first, skipping rows whose ref_data is empty; an empty cursor gives
     * an empty list. The cursor is left open for the caller to close.
     */
    public static List<PanicNotification> getNotificationListFromCursor(Cursor cursor) {

        List<PanicNotification> notifications = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                PanicNotification notification;
                String message = CursorUtils.getString(cursor, "ref_data",
                        "");
                if (!TextUtils.isEmpty(message)) {
                    notification = new Gson().fromJson(message,
                            PanicNotification.class);
                    notifications.add(notification);
                }
            } while (cursor.moveToNext());
        }
        return notifications;
    }

    public static boolean isPanicIdUnique(ContentResolver contentResolver,int triggerId){
        // Ids of zero or below, and a null cursor, count as not unique, so no row is written for
        // them.
        if(triggerId <=0) return false;

        Cursor cursor = contentResolver.query(IncidentLogEntry.CONTENT_URI,
                new String[]{
                        "ref_data"
                }, "ref_id = ?",
                new String[]{
                        String.valueOf(triggerId)
                },
                null);
        if(cursor != null){
            boolean found = cursor.moveToFirst();
            cursor.close();
            return !found;
        } else {
            return false;
        }
    }


    public static List<Long> getPanicEncoders(PreferenceHelper preferenceHelper) {
        List<Long> encoders = new ArrayList<>();
        if(preferenceHelper.hasKey("panic_encoder")){
            // For a stored value "3,17" this yields [3, 17]; a piece that is not a plain number,
            // including the empty piece of an empty string, makes parseLong throw.
            String[] enc = preferenceHelper.getString("panic_encoder").split(",");
            for(String t : enc) {
                encoders.add(Long.parseLong(t));
            }
        }
        return encoders;
    }

    public static void savePanicToDB(ContentResolver contentResolver, PanicNotification panicNotification) {

        // The long id is cast to int for the lookup, which also turns away ids of zero or below
        // before any insert.
        if(!PanicHelper.isPanicIdUnique(contentResolver, (int) panicNotification.getAlert_id())){
            return;
        }

        ContentValues mNewValues = new ContentValues();
        if (panicNotification.getAlert_id() > 0) {
            mNewValues.put("_id", Utils.INSTANCE.generateLocalId());
            mNewValues.putNull("server_id");
            mNewValues.put("ref_id", panicNotification.getAlert_id());
            mNewValues.put("ref_data", new Gson().toJson(panicNotification));
            mNewValues.put("category", IncidentLogEntry.IncidentType.PANIC_ALERT.toString());
            mNewValues.put("detail", "");
            mNewValues.put("time", panicNotification.getCreated_at());
            mNewValues.put("gate", "");
            mNewValues.put("file", "");
            mNewValues.put("image", "");

            contentResolver.insert(
                    IncidentLogEntry.CONTENT_URI,
                    mNewValues
            );
        }
    }
}
