/*
 * Connects content-provider changes to background work. initializeSyncAdapter makes sure the app's
 * sync account exists and attaches a RequestObserver to four request URIs, and each change there
 * requests an expedited sync. onPerformSync then picks the matching job service from the
 * "sync_uri" extra and enqueues it. The account must exist and the observers must be registered
 * before any change can lead to a sync.
 */
package com.bralenia.addagatekeeper.networkRequestSync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.clubHouse.ClubHouseSyncService;
import com.bralenia.addagatekeeper.parcel.service.ParcelSyncService;
import com.bralenia.addagatekeeper.service.sync.SyncImageService;
import com.bralenia.addagatekeeper.staff.StaffAttendanceService;

public class GatekeeperSyncAdapter extends AbstractThreadedSyncAdapter{

    private final String LOG_TAG = getClass().getSimpleName();

    private final ContentResolver mContentResolver;

    public GatekeeperSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContentResolver = context.getContentResolver();
    }

    /**
     * Returns the account named after the app, adding it with an empty password when the account
     * manager reports no password for it; if adding fails it returns null before any observer is
     * registered.
     */
    private static Account getSyncAccount(Context context) {
        // Get SystemAccountService
        AccountManager accountManager = (AccountManager) context.getSystemService(
                Context.ACCOUNT_SERVICE);

        Account account = new Account(
                context.getString(R.string.app_name),
                context.getString(R.string.sync_account_type));

        if (accountManager.getPassword(account) == null) {
            if (!accountManager.addAccountExplicitly(account, "", null)) {
                return null;
            }
        }

        Uri uri = new Uri.Builder()
                .scheme("content")
                .authority("com.bralenia.gatekeeper")
                .path("staffRequest")
                .build();
        // notifyForDescendants is true, so a change to a child such as .../staffRequest/7 also
        // fires. Each call adds four new observers, so calling this twice makes every change
        // request two syncs.
        context.getContentResolver().registerContentObserver(uri,true,new RequestObserver(null,account));

        uri = new Uri.Builder()
                .scheme("content")
                .authority("com.bralenia.gatekeeper")
                .path("clubHouseRequest")
                .build();
        context.getContentResolver().registerContentObserver(uri,true,new RequestObserver(null,account));

        uri = new Uri.Builder()
                .scheme("content")
                .authority("com.bralenia.gatekeeper")
                .path("imageRequest")
                .build();
        context.getContentResolver().registerContentObserver(uri,true,new RequestObserver(null,account));

        uri = new Uri.Builder()
                .scheme("content")
                .authority("com.bralenia.gatekeeper")
                .path("parcel")
                .build();
        context.getContentResolver().registerContentObserver(uri,true,new RequestObserver(null,account));



        return account;
    }

    public static void initializeSyncAdapter(Context context) {
        // The returned account is dropped; the call is made only to add the account and register
        // the observers.
        getSyncAccount(context);
    }

    @Override
    public void onPerformSync(Account account, Bundle bundle, String authority, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        // An absent extra yields an empty string, which skips all work; the observer also sends an
        // empty value when the framework gives no URI.
        String syncUri = bundle.getString("sync_uri","");
        if(!TextUtils.isEmpty(syncUri)) {
            if(syncUri.contains("staffRequest")){
                StaffAttendanceService.Companion.enqueueWork(getContext(),
                        new Intent(getContext(), StaffAttendanceService.class));
            } else if(syncUri.contains("imageRequest")) {
                SyncImageService.enqueueWork(getContext(),
                        new Intent(getContext(), SyncImageService.class));
            }else if(syncUri.contains("clubHouseRequest")){
                ClubHouseSyncService.Companion.enqueueWork(getContext(),
                        new Intent(getContext(), ClubHouseSyncService.class));
            }else if(syncUri.contains("parcel")){
                ParcelSyncService.Companion.enqueueWork(getContext(),
                        new Intent(getContext(), ParcelSyncService.class));
            }

        }
    }
}
