/*
 * Static helpers that convert units, read the installed package's version, and drive small UI
 * pieces such as keyboard hiding, snackbars, dialogs, search highlighting and countdown text.
 * Other helpers persist server responses: login data and init settings go to the PreferenceHelper
 * singleton, some lists go to the Paper store, and table rows are bulk-inserted through content
 * providers. Keys written here are read back here as well. "ask_for_update", "update_featues" and
 * "app_update_url" drive checkAndUpdateApp, "app_paid" drives isPaidADDA, and
 * "small_sync_interval" drives getSmallSyncInterval, so the save methods must run first for those
 * readers to see server values. getFileData assembles a multipart upload body from getAuthObject,
 * buildTextPart and buildPart, and removeOldVisitorPhotos deletes media files that no upload row
 * still references.
 */
package com.bralenia.addagatekeeper.Utilityfunctions;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Interfaces.OnAlertDialogButtonClickListener;
import com.bralenia.addagatekeeper.Pojo.ImageInformation;
import com.bralenia.addagatekeeper.Pojo.response.CompaniesData;
import com.bralenia.addagatekeeper.Pojo.response.Gates;
import com.bralenia.addagatekeeper.Pojo.response.Gift;
import com.bralenia.addagatekeeper.Pojo.response.InitResponse;
import com.bralenia.addagatekeeper.Pojo.response.VersionDetail;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.clubHouse.ClubHouseHelper;
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow;
import com.bralenia.addagatekeeper.customWidgets.PopupWindowAlert;
import com.bralenia.addagatekeeper.dataSource.fileSystem.FileOperation;
import com.bralenia.addagatekeeper.directory.resident.ResidentUtils;
import com.bralenia.addagatekeeper.flat.BlanketApprovalHelper;
import com.bralenia.addagatekeeper.flat.FlatHelper;
import com.bralenia.addagatekeeper.gatekeeperActivity.ImageViewActivityShow;
import com.bralenia.addagatekeeper.gkBroadcast.dataModels.GkBroadcast;
import com.bralenia.addagatekeeper.helpers.DBHelper;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.ReasonHelper;
import com.bralenia.addagatekeeper.helpers.UrlHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.helpers.Utils;
import com.bralenia.addagatekeeper.login.pojo.LoginData;
import com.bralenia.addagatekeeper.moveInOut.MoveInOutHelper;
import com.bralenia.addagatekeeper.parcel.ParcelDataProvider;
import com.bralenia.addagatekeeper.repository.visitor.VisitorRepository;
import com.bralenia.addagatekeeper.service.FileUploadService;
import com.bralenia.addagatekeeper.staff.StaffHelper;
import com.bralenia.addagatekeeper.staff.pojo.StaffData;
import com.bralenia.addagatekeeper.visitor.VisitorHelper;
import com.bralenia.addagatekeeper.visitor.pojo.ExpectedVisitor;
import com.bralenia.addagatekeeper.visitor.pojo.RegularVisitor;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import harsh.bralenia.database.family.FamilyMemberEntry;
import harsh.bralenia.database.fileRequest.FileRequestEntry;
import harsh.bralenia.database.flat.FlatBlanketApprovalEntry;
import harsh.bralenia.database.flat.FlatEntry;
import harsh.bralenia.database.gate.GateEntry;
import harsh.bralenia.database.gift.GiftEntry;
import harsh.bralenia.database.parcel.ParcelEntry;
import harsh.bralenia.database.reason.ReasonEntry;
import harsh.bralenia.database.resident.ResidentEntry;
import harsh.bralenia.database.staff.StaffEntry;

import io.paperdb.Paper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Utilities {

    private static final String LOG_TAG = Utilities.class.getSimpleName();

    /**
     * Scales dp by densityDpi / 160. For example, 8 dp at 480 dpi gives 8 * 3 = 24 px. The float
     * cast keeps the ratio fractional, so 420 dpi gives 2.625 rather than 2.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Returns the installed package's versionName, or an empty string when the package lookup
     * throws.
     */
    public static String getVersionName(Context context){
        String version;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }

        return version;
    }

    /**
     * Returns the installed versionCode, or 0 when the package lookup throws.
     */
    public static int getVersionCode(Context context){
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * Uses the framework's dip conversion on the current display metrics. The result is in pixels
     * as a float, with no rounding.
     */
    public static float getPixelsFromDp(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns true and also marks the field with the error text and moves focus to it when it has
     * no characters. Whitespace-only text counts as not empty, because only the length is checked.
     */
    public static boolean isEditTextEmpty(EditText etText, String errorString) {
        if (TextUtils.isEmpty(etText.getText().toString())) {
            etText.setError(errorString);
            etText.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Highlights only the first case-insensitive match. For example, text "Flat B-204" with match
     * "b-2" lowercases to "flat b-204", indexOf gives 5, end is 8, and characters 5 to 7 get a
     * yellow background.
     */
    public static Spannable getSearchHighlightedString(String text, String matchString) {
        Spannable spannable;
        if (!TextUtils.isEmpty(text)) {
            spannable = new SpannableString(text);

            if (!TextUtils.isEmpty(matchString)) {
                // Highlight search query text in yellow
                int start = text.toLowerCase().indexOf(matchString.toLowerCase());
                int end = start + matchString.length();
                // A -1 start means no match, so the text is returned unstyled and the computed end
                // is never used.
                if (start != -1) {
                    spannable.setSpan(new BackgroundColorSpan(Color.YELLOW), start,
                            end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        } else {
            // Null or empty text gives an empty spannable rather than null, so callers can set the
            // result on a view directly.
            spannable = new SpannableString("");
        }
        return spannable;
    }

    /**
     * Copies login response fields into preferences and UserDataHelper. The flat id is stored
     * under both "current_flat_id" and "flat_id". apt_id is narrowed to int before saving.
     */
    public static void handleUserdataResponse(LoginData data) {

        PreferenceHelper helper = PreferenceHelper.getInstance();
        UserDataHelper.saveAuthKey(data.auth_cookie);
        UserDataHelper.saveAddaName(data.addaname);
        helper.saveString("ownername", data.ownername);
        UserDataHelper.saveOwnerId(data.owner_id);
        UserDataHelper.saveAptId((int) data.apt_id);
        helper.saveString("current_flat_id", String.valueOf(data.flat_id));
        helper.saveString("flat_id", String.valueOf(data.flat_id));
        UserDataHelper.saveEmail(data.email);
        helper.saveString("phone", data.phone);
        // The update flags are overwritten only when the response carries version details;
        // otherwise the previously stored values stay in place.
        if (data.versionDetail != null) {
            Timber.d("version %s %s", " ---------- can update ----------", data.versionDetail.isCan_update());
            Timber.d("version %s %s", " ---------- features ----------", data.versionDetail.getFeatures());
            helper.saveBoolean("ask_for_update", data.versionDetail.isCan_update());
            helper.saveString("update_featues", data.versionDetail.getFeatures());
        }
        // This key is also written from version details in saveAppSettingsToConfig, so whichever
        // of the two runs last wins.
        helper.saveInt("gatekeeper_update_interval", data.gatekeeper_update_interval);
        String baseUrl = data.base_url;
        // A null or empty base_url falls back to a fixed default, so "pref_base_url" is never
        // stored empty by this method.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://api.example/gatekeeper";
        }
        helper.saveString("pref_base_url", baseUrl);
        // The reset comes after the new base URL is saved, not before it.
        UrlHelper.resetInstance();
    }

    /**
     * The view must be attached to a window for its token to be valid. A null input manager means
     * nothing is done.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Constructing the ConfirmationWindow is the whole action here. An empty string is passed as
     * the negative button label.
     */
    public static void showNetworkNotAvailableDialog(Context context) {
        new ConfirmationWindow(context, context.getString(R.string.error_no_network),
                "Please check your network connection",
                context.getString(R.string.ok),"");
    }


    /**
     * currentVersion is only logged. A prompt appears only when "ask_for_update" is true and
     * "app_update_url" is non-empty. Accepting opens the store listing for this package, and
     * cancelling records the time of that choice.
     */
    public static void checkAndUpdateApp(int currentVersion, final Context context) {
        Timber.d("version %s %d", " ----- CURR VERSION ------- ", currentVersion);

        final PreferenceHelper prefs = PreferenceHelper.getInstance();
        // The default of true means an install with no stored flag still asks, as long as an
        // update URL exists.
        final boolean askUp = prefs.getBoolean("ask_for_update", true);
        String updateUrl = prefs.getString("app_update_url", "");
        Timber.d("version %s %s", " s----- BOOLEAN VERSION ------- ", askUp);

        // In this class, "app_update_url" is written only by saveAppSettingsToConfig. Until init
        // settings have been saved, no prompt is shown.
        if (askUp && !TextUtils.isEmpty(updateUrl)) {

            Timber.d("version %s", " --- in if --------- ");


            String featuresText = prefs.getString("update_featues", "");
            // saveAppSettingsToConfig stores an empty string when the server sends no features,
            // which leads to this generic question.
            if (featuresText.equals("")) {
                featuresText = "Update is available! You want to update app ?";
            }

            new ConfirmationWindow(context, "Update Available", featuresText, "UPDATE", "Cancel") {

                @Override
                protected void setPositiveResponse() {
                    super.setPositiveResponse();
                    final String appPackageName = context.getPackageName(); // package name of the app
                    // The market scheme needs a store app to handle it. Any exception, such as
                    // ActivityNotFoundException, falls back to the web listing through openURL.
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (Exception anfe) {
                        Utilities.openURL(context, "https://play.google.com/store/apps/details?id=" + appPackageName);
                    }
                }

                @Override
                protected void setNegativeResponse() {
                    super.setNegativeResponse();
                    // On cancel, the stamp is rewritten with the time of the decision, which is
                    // later than the stamp taken when the dialog was built.
                    String ts = DateUtils.getCurrentTimeStampString(DateUtils.Timezone.LOCAL);
                    prefs.saveString("update_choice_timestamp", ts);
                    Timber.d("version %s %s", " ----- NO ------- ts -- ", ts);
                }
            };

            // The timestamp is stored as soon as the dialog is built, so the key holds the prompt
            // time even if neither button is pressed.
            String ts = DateUtils.getCurrentTimeStampString(DateUtils.Timezone.LOCAL);
            prefs.saveString("update_choice_timestamp", ts);
            Timber.d("version %s %s", " ----- outside ------- ts -- ", ts);

        }
    }

    /**
     * color is applied as a resolved color value, unlike snackBarWithAction, which expects a
     * resource id. A null view shows nothing.
     */
    public static void snackBar(View v, String message, int color) {
        if (v != null) {
            Snackbar snackbar = Snackbar.make(v, message, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(color);
            snackbar.show();
        }

    }

    /**
     * color must be a color resource id because it is resolved through ContextCompat. The View
     * action opens url with the clicked view's context. A null view shows nothing.
     */
    public static void snackBarWithAction(final View v, String message, int color, final String url) {
        if (v != null) {
            Snackbar snackbar = Snackbar.make(v, message, Snackbar.LENGTH_LONG)
                    .setAction(R.string.view, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openURL(view.getContext(), url);
                        }
                    }).setActionTextColor(ContextCompat.getColor(v.getContext(), R.color.adda_yellow));

            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(v.getContext(), color));
            snackbar.show();
        }

    }

    /**
     * Produces one ContentValues per gate, in list order. The array is sized to the list so
     * toArray fills it exactly. gates must be non-null.
     */
    public static ContentValues[] getGatesValuesFromList(List<Gates> gates) {
        Vector<ContentValues> cVVector = new Vector<>();

        for (Gates gate : gates) {
            ContentValues gateValues = gate.getContentValue();
            cVVector.add(gateValues);
        }
        ContentValues[] cvArray = new ContentValues[gates.size()];
        cVVector.toArray(cvArray);

        return cvArray;
    }

    /**
     * Reads from the cursor's current position to its end, so rows before that position are
     * skipped. The caller owns the cursor and must close it, as getAllGates does.
     */
    public static ArrayList<Gates> getGatesListFromCursor(Cursor data) {
        ArrayList<Gates> gatesList = new ArrayList<>();
        while (data.moveToNext()) {
            gatesList.add(new Gates(data));
        }
        return gatesList;
    }

    /**
     * Same conversion as for gates: one ContentValues per gift, in list order, in an exactly sized
     * array.
     */
    public static ContentValues[] getGiftValuesFromList(List<Gift> gifts) {
        Vector<ContentValues> cVVector = new Vector<>();

        for (Gift gift : gifts) {
            ContentValues giftValues = gift.getContentValue();
            cVVector.add(giftValues);
        }
        ContentValues[] cvArray = new ContentValues[gifts.size()];
        cVVector.toArray(cvArray);
        return cvArray;
    }

    /**
     * Writes one multipart file part using the boundary "*****" and a fixed image/jpeg content
     * type. It returns false without writing anything when the file is null, missing or
     * unreadable. The caller writes the closing boundary.
     */
    public static boolean buildPart(DataOutputStream dos, File f, String param) throws IOException {
        if (f != null && f.exists() && f.canRead()) {
            int bufferSize = 1024 * 1024;
            dos.writeBytes("--*****\r\n");
            dos.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" + param + "\"\r\n");
            dos.writeBytes("Content-Type: image/jpeg\r\n");
            dos.writeBytes("\r\n");
            FileInputStream fin = new FileInputStream(f);
            // create a buffer of maximum size
            int bytesAvailable = fin.available();
            // Each read is capped at 1 MiB. The buffer keeps the size of the first chunk, so a 300
            // KB file gets a 300 KB buffer and is read in one pass.
            int chunkSize = Math.min(bytesAvailable, bufferSize);
            byte[] buffer = new byte[chunkSize];
            // read file and write it into form...
            int bytesRead = fin.read(buffer, 0, chunkSize);

            // At end of file, available() returns 0, so the next read asks for 0 bytes and returns
            // 0, which ends the loop.
            while (bytesRead > 0) {
                dos.write(buffer, 0, chunkSize);
                bytesAvailable = fin.available();
                chunkSize = Math.min(bytesAvailable, bufferSize);
                bytesRead = fin.read(buffer, 0, chunkSize);
            }
            // A CRLF closes the file body before whatever boundary the caller writes next.
            dos.writeBytes("\r\n");
            fin.close();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each call writes an opening boundary, the header, a blank line and the value, then one more
     * boundary line. writeBytes keeps only the low byte of each char, so non-ASCII text in param
     * or value is altered.
     */
    public static void buildTextPart(DataOutputStream dos, String param, String value) throws IOException {
        dos.writeBytes("--*****\r\n");
        dos.writeBytes("Content-Disposition: form-data; name=\"" + param + "\"\r\n");
        dos.writeBytes("\r\n");
        dos.writeBytes(value + "\r\n");
        dos.writeBytes("--*****\r\n");
    }

    /**
     * Builds the auth payload from the stored auth key and owner id, a UTC timestamp and two fixed
     * fields. It returns null only if JSON building throws, so callers must check, as getFileData
     * does.
     */
    @Nullable
    public static JSONObject getAuthObject() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("auth_key", UserDataHelper.getAuthKey());
            jo.put("owner_id", UserDataHelper.getOwnerId());
            jo.put("timestamp", DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC));
            jo.put("device", "6");
            jo.put("version", 602);
            return jo;
        } catch (JSONException e) {
            Timber.e(e);
        }
        return null;
    }

    /**
     * For file URIs, the path is taken directly; any other scheme is resolved through
     * ImageManager. Returns null when no path results. The returned File is not checked for
     * existence.
     */
    public static File getFile(Context context, String imageUrl) {
        final Uri uri = Uri.parse(imageUrl);
        String filePath;
        if ("file".equals(uri.getScheme())) {
            filePath = uri.getPath();
        } else {
            filePath = ImageManager.getRealImageURI(context, uri);
        }

        if (!TextUtils.isEmpty(filePath)) {
            return new File(filePath);
        }
        return null;
    }

    /**
     * True only for PERMISSION_GRANTED; a denied result gives false.
     */
    public static boolean checkSelfPermission(Context context, String permission) {
        int res = ActivityCompat.checkSelfPermission(context, permission);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Wraps the single URL as a one-item image list opened at position 0, with the title as
     * "name". When a source view is given and Utils reports the platform check as passing, the
     * activity scales up from that view's bounds.
     */
    public static void showImage(Context context, String title, View v, String url) {
        Intent intent = new Intent(context, ImageViewActivityShow.class);
        ArrayList<ImageInformation> imagesList = new ArrayList<>();
        ImageInformation information = new ImageInformation();
        information.setImageUrl(url);
        imagesList.add(information);
        intent.putExtra("image_list", imagesList);
        intent.putExtra("position", 0);
        intent.putExtra("name", title);

        if (Utils.INSTANCE.hasJellyBean() && v != null) {
            ActivityOptions options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Passes a null view, so the activity always starts without the scale-up animation.
     */
    public static void showImage(Context context, String title, String url) {
        showImage(context, title, null, url);
    }


    /**
     * Tries a Custom Tab styled with the app's primary-dark toolbar and a back-arrow close icon.
     * If no activity can handle it, the method falls back to a plain view intent that is excluded
     * from recents.
     */
    public static void openURL(Context context, String url) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            CustomTabsIntent customTabsIntent = builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                    .setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_arrow_back))
                    .build();
            customTabsIntent.launchUrl(context, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            PackageManager packageManager = context.getPackageManager();
            // The fallback is started only if some activity resolves it, so with no browser
            // installed nothing happens and no exception escapes.
            if (packageManager.queryIntentActivities(browserIntent, 0).size() > 0) {
                context.startActivity(browserIntent);
            }
        }
    }

    /**
     * True if visitor, staff, move-in/out or clubhouse data needs syncing. Evaluation stops at the
     * first area that returns true.
     */
    public static Boolean isSyncNeeded(ContentResolver contentResolver) {
        return VisitorHelper.visitorSyncNeeded(contentResolver) || StaffHelper.staffSyncNeeded(contentResolver) || MoveInOutHelper.isSyncNeeded(contentResolver) || ClubHouseHelper.isSyncNeeded(contentResolver);
    }

    /**
     * Parses column 0 of each remaining row as a long, and a non-numeric value throws
     * NumberFormatException. The cursor is left open for the caller.
     */
    public static List<Long> getIdsFromCursor(Cursor data) {
        List<Long> idsList = new ArrayList<>();

        while (data.moveToNext()) {
            long id = Long.parseLong(data.getString(0));
            idsList.add(id);
        }
        return idsList;
    }

    /**
     * Splits a comma-separated string, so "3,17,42" gives [3, 17, 42], and null or empty input
     * gives an empty list. An empty piece, as in "3,,4", or surrounding spaces, as in "3, 4", make
     * Long.parseLong throw.
     */
    public static List<Long> getIdsFromString(String string) {
        List<Long> idsList = new ArrayList<>();

        if (!TextUtils.isEmpty(string)) {
            String[] idStrings = TextUtils.split(string, ",");
            for (String idString : idStrings) {
                long id = Long.parseLong(idString);
                idsList.add(id);
            }
        }
        return idsList;
    }

    /**
     * The dialog shows the default error message with a single OK button, and the listener only
     * dismisses the dialog.
     */
    public static void  showErrorDialog(Context context) {
        PopupWindowAlert popupWindowAlert = new PopupWindowAlert(context, context.getString(R.string.error_message_default_mesage), null, context.getString(R.string.ok), "", "", new OnAlertDialogButtonClickListener() {
            @Override
            public void onButtonClick(AlertDialog dialog, View view, int which, int position) {
                dialog.dismiss();
            }
        }, 0);
    }

    /**
     * Paid only when "app_paid" is exactly 1. Before saveAppSettingsToConfig stores apartment
     * info, the default of 0 means unpaid.
     */
    public static boolean isPaidADDA(Context context) {
        int paid = PreferenceHelper.getInstance().getInt("app_paid", 0);
        return  (paid == 1);
    }


    /**
     * Saves three groups of settings. Version details and apartment info are saved only when
     * present, so absent ones keep their previous values. The top-level flags, limits, timeouts
     * and JSON blobs are always written.
     */
    public static void saveAppSettingsToConfig(Context context, InitResponse init) {
        PreferenceHelper helper = PreferenceHelper.getInstance();
        VersionDetail versionDetail = init.versionDtl;
        Gson gson = new Gson();
        if (versionDetail != null) {
            Timber.d("version %s %s", " ------------- Update url --------- ", versionDetail.getUpdateUrl());
            helper.saveBoolean("ask_for_update", versionDetail.isCan_update());
            // A null feature text is stored as an empty string so that checkAndUpdateApp falls
            // back to its generic question.
            if (versionDetail.getFeatures() == null) {
                helper.saveString("update_featues", "");
            } else {
                helper.saveString("update_featues", versionDetail.getFeatures());
            }
            helper.saveInt("gatekeeper_update_interval", versionDetail.getAskUpdateInterval());
            helper.saveString("app_update_url", versionDetail.getUpdateUrl());
            helper.saveInt("notification.app_version", versionDetail.getLatestVersion());
        }

        if (init.aptInfo != null) {
            UserDataHelper.saveOwnerId(init.aptInfo.getOwner_id());
            helper.saveInt("app_paid", init.aptInfo.getPaid_app());
            // The encoder lists are stored as comma-joined strings; for example, entries "a" and
            // "b" become "a,b".
            helper.saveString("encoder", TextUtils.join(",", init.aptInfo.getEncoders()));
            helper.saveString("staff_encoder", TextUtils.join(",", init.aptInfo.getStaff_encoders()));
            helper.saveString("panic_encoder", TextUtils.join(",", init.aptInfo.getPanic_encoders()));

            helper.saveString("rto_code", init.aptInfo.getRto_code());
            helper.saveInt("max_visitor_flat_entries", init.aptInfo.getMaxVisitorFlatEntries());
            helper.saveBoolean("parcel_otp_optional", init.aptInfo.parcelOtpOptional);
            helper.saveBoolean("allow_leave_at_gate", init.aptInfo.allowLeaveAtGate);
            helper.saveBoolean("allow_food_leave_at_gate", init.aptInfo.allowFoodLeaveAtGate);

            helper.saveInt("send_gatepass", init.aptInfo.getSend_gatepass());
            // Integer flags count as true only when they equal 1; 0, 2 or -1 all store false.
            helper.saveBoolean("app_to_app_verification_enabled", init.aptInfo.is_app_to_app_notification_enabled == 1);
            helper.saveBoolean("is_intercom_unavailable", init.aptInfo.getIs_intercom_unavailable() == 1);
            helper.saveBoolean("do_not_allow_image_for_guests", init.aptInfo.do_not_allow_image_for_guests());

            helper.saveString("main_gate_string", init.aptInfo.getMain_gate_string());
            helper.saveBoolean("has_two_level_check_in_architecture", init.aptInfo.has_two_level_check_in_architecture());
            helper.saveBoolean("resident_check_in_enabled", init.aptInfo.getResident_check_in_enabled());
        }

        helper.saveBoolean("guard_patrol_enabled", init.guard_patrol_enabled);
        helper.saveBoolean("should_show_parcel", init.should_show_parcel);
        helper.saveBoolean("should_allow_visitor_queue", init.should_allow_visitor_queue);
        helper.saveBoolean("should_allow_ivr", init.should_allow_ivr);
        helper.saveBoolean("should_allow_only_num_keypad", init.should_allow_only_num_keypad);
        helper.saveInt("max_digits_for_phone_numbers", init.max_digits_for_phone_numbers);
        helper.saveBoolean("validate_mobile_by_region", init.validate_mobile_by_region == 1);
        helper.saveInt("validate_mobile_no_of_digits", init.validate_mobile_no_of_digits);
        helper.saveString("expose_num", String.valueOf(init.expose_num));
        // Gson turns the category details into a JSON string. A null field is stored as the text
        // "null".
        helper.saveString("resident_category", gson.toJson(init.resident_category_details));
        helper.saveInt("vehicle_no_display_type", init.vehicle_no_display_type);
        helper.saveString("club_house_facilities", init.clubhouse_faciltiies);
        helper.saveString("incident_categories", init.incident_categories);

        helper.saveString("pref_security_codes", gson.toJson(init.security_passcodes));
        helper.saveString("pref_emergency_contacts", gson.toJson(init.emergency_numbers));
        // Non-positive server values fall back to defaults. For example, a gk_wait_time of 0
        // stores 60000 ms, an absent IVR wait stores 70000 ms, and the server-response wait
        // defaults to 30000 ms.
        helper.saveLong("gk_wait_time_millis", init.gk_wait_time > 0 ? init.gk_wait_time : 60000L);
        helper.saveLong("ivr_wait_time", init.ivr_wait_time > 0 ? init.ivr_wait_time : 70000L);
        helper.saveLong("max_wait_time_for_server_response", init.max_wait_time_for_server_response > 0 ? init.max_wait_time_for_server_response : 30000L);
        // The default of 15 is in minutes, which getSmallSyncInterval converts to 900000 ms.
        helper.saveInt("small_sync_interval", init.chotu_sync_polling_interval > 0 ? init.chotu_sync_polling_interval : 15);
        // Check points are stored through toString, or as null when the response has none.
        helper.saveString("configured_check_points", init.configuredCheckPoints!=null?init.configuredCheckPoints.toString():null);

    }

    /**
     * Visitors go to the visitor repository, and every other list is bulk-inserted through the
     * content resolver. Every list field of init must be non-null. Only the parcel table is
     * cleared first; the other tables are not cleared here.
     */
    public static void bulkInsertAllValues(Context context, InitResponse init) {
        VisitorRepository repository = GatekeeperApplication.getInstance().getVisitorRepository();
        repository.addInVisitors(init.inVisitors.toArray(new Visitor[0]));
        repository.addExpectedVisitors(init.expectedVisitors.toArray(new ExpectedVisitor[0]));
        repository.addRegularVisitors(init.favVisitors.toArray(new RegularVisitor[0]));

        Vector<ContentValues> cVVector = new Vector<>();
        for (StaffData staff : init.activeStaff) {
            // Inverts the staff status: a staff_status of 1 stores status 0, and any other value
            // stores 1.
            staff.setStatus(staff.getStaff_status() == 1 ? 0 : 1);
            ContentValues staffValues = staff.getContentValues();
            cVVector.add(staffValues);
        }
        ContentValues[] cvArray = new ContentValues[init.activeStaff.size()];
        cVVector.toArray(cvArray);
        context.getContentResolver().bulkInsert(StaffEntry.CONTENT_URI, cvArray);

        // Deleting all parcels before inserting makes the pending list replace the stored parcels
        // rather than add to them.
        context.getContentResolver().delete(ParcelEntry.CONTENT_URI, null, null);
        context.getContentResolver().bulkInsert(ParcelEntry.CONTENT_URI, ParcelDataProvider.getValuesFromList(init.pending_parcels));

        context.getContentResolver().bulkInsert(ResidentEntry.CONTENT_URI, ResidentUtils.getResidentsValuesFromList(init.residents));
        context.getContentResolver().bulkInsert(FlatEntry.CONTENT_URI, FlatHelper.getFlatsValuesFromList(init.flats));
        context.getContentResolver().bulkInsert(FlatBlanketApprovalEntry.CONTENT_URI, BlanketApprovalHelper.getValuesFromList(init.blanket_approvals));

        context.getContentResolver().bulkInsert(GateEntry.CONTENT_URI, getGatesValuesFromList(init.gates));
        context.getContentResolver().bulkInsert(ReasonEntry.CONTENT_URI, ReasonHelper.getReasonsValuesFromList(init.reasons));
        context.getContentResolver().bulkInsert(GiftEntry.CONTENT_URI, getGiftValuesFromList(init.gifts));

        context.getContentResolver().bulkInsert(FamilyMemberEntry.CONTENT_URI, DBHelper.getValuesFromList(init.family));

    }

    /**
     * A null response writes nothing, so previously stored company data stays under
     * "companies_data".
     */
    public static void saveAllCompanyData(Context context, CompaniesData data) {
        if (data != null) {
            Paper.book().write("companies_data", data);
        }
    }

    /**
     * A null list is skipped, so the previously stored reasons remain.
     */
    public static void saveLeaveAtGateReasons(List<String> reasons) {
        if (reasons != null) {
            Paper.book().write("leave_at_gate_reasons", reasons);
        }
    }

    /**
     * Stores the array's JSON text; blacklist_staff must be non-null.
     */
    public static void saveBlacklistedStaff(JsonArray blacklist_staff) {
        PreferenceHelper.getInstance().saveString("blacklisted_staff", blacklist_staff.toString());
    }


    /**
     * Paper returns null when the key has never been written, and that case is turned into an
     * empty list.
     */
    public static List<String> getLeaveAtGateReasons() {
        List<String> leaveAtGateReasons = Paper.book().read("leave_at_gate_reasons");
        if (leaveAtGateReasons == null) {
            leaveAtGateReasons = new ArrayList<>();
        }
        return leaveAtGateReasons;
    }


    /**
     * A null list is skipped, leaving earlier broadcasts in the store.
     */
    public static void saveGkBroadcasts(List<GkBroadcast> gkBroadcasts) {
        if (gkBroadcasts != null) {
            Paper.book().write("gk_broadcast_data", gkBroadcasts);
        }
    }

    /**
     * Queries every gate row. A null cursor gives an empty list, and otherwise the cursor is
     * closed after all rows are read.
     */
    public static ArrayList<Gates> getAllGates(Context context) {
        Cursor data = context.getContentResolver().query(GateEntry.CONTENT_URI, null, null, null, null);

        if (data == null) {
            return new ArrayList<>();
        }
        ArrayList<Gates> gatesList = getGatesListFromCursor(data);
        data.close();
        return gatesList;
    }

    /**
     * The duration is the target time minus now, with a tick every second. Both callbacks format
     * the target time through DateUtils instead of using millisUntilFinished. A target already in
     * the past calls onFinish at once. The timer is not returned, so callers cannot cancel it.
     */
    public static void startTimer(final TextView textView, final long targetTimeInMillis) {
        CountDownTimer countDownTimer = new CountDownTimer(targetTimeInMillis - Calendar.getInstance().getTimeInMillis(), 1000) {
            public void onTick(long millisUntilFinished) {
                textView.setText(DateUtils.getTimerString(targetTimeInMillis));
            }

            public void onFinish() {
                textView.setText(DateUtils.getTimerString(targetTimeInMillis));
            }
        };
        countDownTimer.start();

    }

    /**
     * Collects the paths of files still listed in file-request rows, then deletes image, audio and
     * log files that are not in that set. Matching is by exact path string. A null cursor means
     * nothing is deleted.
     */
    public static void removeOldVisitorPhotos(Context context) {
        Cursor data = context.getContentResolver().query(FileRequestEntry.CONTENT_URI, new String[]{"file_url"}, null, null, null);
        if (data != null) {
            List<String> pathValues = new ArrayList<>();
            FileOperation fileOperation = new FileOperation();
            while (data.moveToNext()) {
                // Rows whose URL resolves to no path are skipped and protect no file.
                File file = Utilities.getFile(context, data.getString(0));
                if (file != null) {
                    pathValues.add(file.getPath());
                }
            }

            File[] imageFiles = fileOperation.getAllImageFiles();
            if (imageFiles != null) {
                for (File imageFile : imageFiles) {
                    if (imageFile.isFile() && !pathValues.contains(imageFile.getPath())) {
                        fileOperation.delete(imageFile.getPath());
                    }
                }
            }

            File[] audioFiles = fileOperation.getAllAudioFiles();
            if (audioFiles != null) {
                for (File audioFile : audioFiles) {
                    if (audioFile.isFile() && !pathValues.contains(audioFile.getPath())) {
                        fileOperation.delete(audioFile.getPath());
                    }
                }
            }

            File[] logFiles = fileOperation.getAllLogFiles();
            if (logFiles != null) {
                // The current log file is kept by name even when no row references it.
                String fileName = GatekeeperApplication.getInstance().getFileNameProvider().getLogFileName();
                for (File logFile : logFiles) {
                    if (logFile.isFile() && !pathValues.contains(logFile.getPath()) && !fileName.equals(logFile.getName())) {
                        fileOperation.delete(logFile.getPath());
                    }
                }
            }

            // The cursor stays open through all three deletion passes and is closed only at the
            // end.
            data.close();
        }

    }

    /**
     * The bold span runs from s1's length to the end, covering the space and s2. For example,
     * "Gate" and "A1" give "Gate A1" with characters 4 to 7, " A1", in bold.
     */
    public static CharSequence buildSpannable(String s1, String s2) {
        String string = s1 + " " + s2;
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(string);
        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), s1.length(), stringBuilder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    /**
     * Picks the id field name from type, then builds a multipart body with auth, page, type, the
     * id field, index, the file part and a closing boundary. Returns null for a null file, a
     * failed file part, an IOException or an out-of-memory error. When getAuthObject returns null,
     * nothing is written and an empty array is returned.
     */
    public static byte[] getFileData(long id, File f, long index, String type) {
        if (f == null){
            return null;
        }
        String idFieldName = "_id";
        boolean found = false;
        FileUploadService.FileUploadPageType[] types = FileUploadService.FileUploadPageType.values();
        // type is matched by exact enum constant name. An unmatched type keeps "_id", and so does
        // a matched constant that is not listed in the switch. For example, "parcel_image" with id
        // 42 sends parcel_id=42.
        for (FileUploadService.FileUploadPageType fileType : types){
            if (fileType.name().equals(type)){
                found = true;
                switch (fileType){
                    case visitor:
                    case visitor_checkout:
                        idFieldName = "visitor_id";
                        break;
                    case staff:
                        idFieldName = "staff_id";
                        break;
                    case staff_check_in:
                    case staff_check_out:
                        idFieldName = "gift_staff_id";
                        break;
                    case parcel:
                        idFieldName = "package_id";
                        break;
                    case parcel_image:
                        idFieldName = "parcel_id";
                        break;
                    case gk_movein:
                    case gk_moveout:
                        idFieldName = "moveinout_id";
                        break;
                    case incident_image:
                    case incident_file:
                        idFieldName = "incident_id";
                        break;
                    case upload_queued_visitor_image:
                        idFieldName = "queued_visitor_server_id";
                        break;
                }
                break;
            }
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(outputStream);
        try {
            JSONObject authObject = getAuthObject();
            if (authObject != null) {
                Timber.d(authObject.toString());
                Utilities.buildTextPart(dos, "auth", authObject.toString());
                // When type matches no constant, the page field falls back to the visitor
                // constant's name.
                Utilities.buildTextPart(dos, "page", found? type: FileUploadService.FileUploadPageType.visitor.name());
                Utilities.buildTextPart(dos, "type", "image");
                Utilities.buildTextPart(dos, idFieldName, String.valueOf(id));
                Utilities.buildTextPart(dos, "index", String.valueOf(index));
                // The file's own name becomes the part's filename. A missing or unreadable file
                // discards the whole body.
                if (!buildPart(dos, f, f.getName())) {
                    return null;
                }

                // After the file part's CRLF, one more CRLF and the "--*****--" terminator end the
                // body.
                dos.writeBytes("\r\n");
                dos.writeBytes("--*****--\r\n");

            }
        } catch (IOException e) {
            return null;
        }

        // toByteArray copies the buffer, so large files can run out of memory; that case is logged
        // and gives null.
        try {
            return outputStream.toByteArray();
        }catch (OutOfMemoryError e){
            Timber.e(e);
            return null;
        }
    }

    /**
     * Converts the stored minutes to milliseconds, so the default 15 gives 900000.
     */
    public static long getSmallSyncInterval() {
        int pref = PreferenceHelper.getInstance().getInt("small_sync_interval", 15);
        return TimeUnit.MINUTES.toMillis(pref);
    }
}
