/*
 * Reads and writes gift rows through the app's content provider: inserting one gift, counting
 * rows, listing a staff member's current gifts, and marking gifts used in one batch. fetchGift
 * looks up the highest gift id stored locally and passes it as a parameter of a network request.
 */
package com.bralenia.addagatekeeper.helpers;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.bralenia.addagatekeeper.Pojo.response.Gift;
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils;
import com.bralenia.addagatekeeper.service.NetworkService;
import com.bralenia.addagatekeeper.utils.CursorUtils;

import harsh.bralenia.database.gift.GiftEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class GiftHelper {
    private static final String LOG_TAG = GiftHelper.class.getSimpleName();

    public static Uri addGift(Context context, Gift gift) {
        return context.getContentResolver().insert(GiftEntry.CONTENT_URI, gift.getContentValue());
    }

    /**
     * Counts every gift row. A null cursor counts as 0, and the cursor is closed once counted.
     */
    public static int getGiftCount(Context context) {
        int gift_count = 0;
        Cursor cursor = context.getContentResolver().query(GiftEntry.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            gift_count = cursor.getCount();
            cursor.close();
        }

        Timber.d("Gift count %s", gift_count);
        return gift_count;
    }

    public static void fetchGift(final Context context){

        long max_gift_id = -1;

        // Passed as the sort order so the provider returns only the row with the largest gift id.
        String giftQuery = "gift._id DESC LIMIT 1";


        Cursor cursor = context.getContentResolver().query(GiftEntry.CONTENT_URI, null, null, null, giftQuery);

        if (cursor!=null) {
            if (cursor.moveToFirst()) {
                max_gift_id = CursorUtils.getLong(cursor, "_id", -1L);
            }
            cursor.close();
        }

        HashMap<String, String> params = new HashMap<>();
        // -1 is sent when no gift is stored locally or the query returned no cursor.
        params.put("gift_id", String.valueOf(max_gift_id > -1 ? max_gift_id : -1));

        NetworkService.request(context, UrlHelper.getInstance().getGifts, params,
                1020, "get_gift");
    }
    public static List<Gift> getGiftByStaffId(Context context, long staffId) {
        ArrayList<Gift> giftList;
        final Uri uri = GiftEntry.buildGiftUriWithStaffId(staffId);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if(cursor != null) {
            giftList = new ArrayList<>();
            while (cursor.moveToNext()) {
                Gift gift = new Gift(cursor);
                // Keeps only gifts with a positive id whose date, parsed as yyyy-MM-dd, DateUtils
                // does not report as past.
                if (gift.gift_id > 0 && !DateUtils.isDateInPast(gift.gift_date, "yyyy-MM-dd")) {
                    giftList.add(gift);
                }
            }
            cursor.close();
            Timber.d("Gift count %s", giftList.size());
            return giftList;
        }

        // A null cursor yields an immutable empty list, while a successful query returns a mutable
        // ArrayList.
        return Collections.emptyList();
    }

    /**
     * Builds one update per id that sets gift_staff_id to -1, then applies all of them in a single
     * batch under the given provider authority. An empty list sends nothing. Failures are logged
     * and not rethrown.
     */
    public static void markGiftUsed(Context context, List<Long> giftIdList){
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        Uri uri;
        for (Long id: giftIdList){
            uri = GiftEntry.buildGiftUri(id);
            operations.add(ContentProviderOperation.newUpdate(uri)
            .withValue("gift_staff_id", -1).build());            //set gift used
        }

        if(!operations.isEmpty()) {
            try {
                context.getContentResolver().applyBatch("com.bralenia.gatekeeper", operations);
            } catch (RemoteException | OperationApplicationException e) {
                Timber.e(e);
            }
        }
    }
}
