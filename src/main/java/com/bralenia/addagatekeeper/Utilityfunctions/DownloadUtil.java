/*
 * Downloads an APK into the public Downloads folder with DownloadManager. Later it opens the
 * system installer for that file, but only if it is signed with the same certificates as the
 * running app. downloadApk enqueues the request and registers a one-shot receiver that reports the
 * outcome to a DownloadListener. The path it reports is the plain file path that
 * startInstallIntent expects. Both methods use the context given to the constructor, which also
 * holds the receiver registration.
 */
package com.bralenia.addagatekeeper.Utilityfunctions;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.utils.CursorUtils;

import java.io.File;
import java.util.Arrays;

import timber.log.Timber;

public class DownloadUtil {

    private final Context mContext;
    private final DownloadManager manager;

    public DownloadUtil(Context context) {
        mContext = context;
        manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void downloadApk(String downloadUrl, final DownloadListener downloadListener) {

        // Before API 29, writing to the public Downloads folder needs the storage permission;
        // without it the listener fails at once, on the calling thread, and nothing is enqueued.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!Utilities.checkSelfPermission(
                    mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                downloadListener.onDownloadFailed(mContext.getString(R.string.app_name)+" needs Write permission to auto update the app");
                return;
            }
        }

        String extrPath= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        String uriPath = extrPath + "gatekeeper.apk";
        Uri uri = Uri.parse("file://" + uriPath);
        File file = new File(uriPath);
        // Every download reuses the fixed name, so a file from an earlier run is removed before
        // the new one is requested.
        if (file.exists()) {
            file.delete();
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setDescription(mContext.getString(R.string.app_name));
        request.setTitle("gatekeeper.apk");

        request.setDestinationUri(uri);

        long downloadId = manager.enqueue(request);

        // notify the listener when the .apk download finishes
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                // The completion broadcast can also arrive for other downloads; those are ignored
                // and the receiver stays registered.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // Unregistered on this download's completion broadcast, so the listener gets at most one
                // result.
                mContext.unregisterReceiver(this);

                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadId);
                q.setFilterByStatus(DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED);
                Cursor c = manager.query(q);

                // Only SUCCESSFUL or FAILED produce a callback; any other status or an empty
                // cursor ends silently, and since the receiver is already gone no later result
                // arrives.
                if (c.moveToFirst()) {
                    int status = CursorUtils.getInt(c, DownloadManager.COLUMN_STATUS, DownloadManager.STATUS_FAILED);
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        downloadListener.onDownloadComplete(Uri.parse(uriPath), downloadId);
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        downloadListener.onDownloadFailed("Download failed");
                    }
                }
                c.close();

            }
        };
        //register receiver for when .apk download is compete
        mContext.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }


    /*    Below code Start the APK installation intent. Please call this method, if app is granted to install apps
     */

    public void startInstallIntent(Uri path) {

        try {
            // The path string is used as a file path, so it must be the plain path from
            // onDownloadComplete; an APK that is unreadable or signed differently is logged and
            // not offered for install.
            if (!isSignedLikeThisApp(new File(path.toString()))) {
                Timber.e("Downloaded package signature does not match the installed app");
                return;
            }
            Intent promptInstall;
            Uri apkURI;
            promptInstall = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                apkURI = Uri.parse("file://" + path.toString());
            } else {
                apkURI = FileProvider.getUriForFile(
                        mContext,
                        "com.bralenia.addagatekeeper.provider",
                        new File(path.toString()));
                promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            promptInstall.setDataAndType(apkURI, "application/vnd.android.package-archive");

            mContext.startActivity(promptInstall);
        } catch (Exception e) {
            Timber.e(e);
        }

    }

    private boolean isSignedLikeThisApp(File apk) throws PackageManager.NameNotFoundException {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
        // Arrays.equals compares the signature lists element by element, so both the count and the
        // order must match.
        return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
    }

    public interface DownloadListener {
        void onDownloadComplete(Uri path, long downloadId);

        void onDownloadFailed(String message);
    }


}
