/*
 * Recognises and decodes panic-alert text messages, and runs one shared SMS Retriever client. A
 * message is matched against two formats, with or without latitude and longitude. parsePanicSms
 * works out the alert id and the resident id from the captured numbers, using the stored panic
 * encoders. It drops alerts whose id is already known and fills a PanicNotification from the
 * resident's directory record. A lazily created single instance owns the retriever client and a
 * flag that records whether listening has started; callers can reset that flag through
 * setListenerStarted.
 */
package com.bralenia.addagatekeeper.Utilityfunctions;

import android.content.ContentResolver;
import android.content.Context;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.directory.resident.ResidentProvider;
import com.bralenia.addagatekeeper.directory.resident.ResidentUtils;
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.panicAlert.PanicHelper;
import com.bralenia.addagatekeeper.panicAlert.pojo.PanicNotification;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class SmsUtils {

    private static SmsUtils instance = null;
    private final SmsRetrieverClient client;
    /**
     * Set to true only in the retriever's success callback, and it blocks further starts until
     * setListenerStarted clears it.
     */
    private boolean mListenerStarted;
    private SmsUtils() {
        client = SmsRetriever.getClient(GatekeeperApplication.getInstance());
    }

    public static SmsUtils getInstance() {
        if(instance == null){
            instance = new SmsUtils();
        }
        return instance;
    }

    /**
     * The whole text must match: "<#> Panic Alert from ", two comma-separated fields, four
     * '#'-separated integers, optionally two more '#'-separated decimals, then whitespace and
     * exactly 11 final characters. DOTALL lets fields span line breaks.
     */
    public static boolean isPanicMsgValid(String msg){
        Pattern panicWithoutLocation = Pattern.compile("<#> Panic Alert from (.+),(.+)#(\\d+)#(\\d+)#(\\d+)#(\\d+)\\s(.{11})",Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
        Pattern panicWithLocation = Pattern.compile("<#> Panic Alert from (.+),(.+)#(\\d+)#(\\d+)#(\\d+)#(\\d+)#(\\d+\\.?\\d*)#(\\d+\\.?\\d*)\\s(.{11})",Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
        Matcher matcher = panicWithoutLocation.matcher(msg);
        boolean isPanicWithoutLL = matcher.matches();
        Matcher matcherLL = panicWithLocation.matcher(msg);
        return isPanicWithoutLL || matcherLL.matches();
    }

    public static PanicNotification parsePanicSms(Context context,ContentResolver contentResolver, PreferenceHelper preferenceHelper, String msg){

        PanicNotification panicNotification = null;
        Pattern panicWithoutLocation = Pattern.compile("<#> Panic Alert from (.+),(.+)#(\\d+)#(\\d+)#(\\d+)#(\\d+)\\s(.{11})",Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
        Pattern panicWithLocation = Pattern.compile("<#> Panic Alert from (.+),(.+)#(\\d+)#(\\d+)#(\\d+)#(\\d+)#(\\d+\\.?\\d*)#(\\d+\\.?\\d*)\\s(.{11})",Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
        Matcher matcherLL = panicWithLocation.matcher(msg);
        Matcher matcher = panicWithoutLocation.matcher(msg);
        // The location format is tried first because the shorter pattern can also match a located
        // message. For example, in "...from A,B#7#1#50#2#12#77 " followed by 11 characters, the
        // greedy group 2 can take "B#7#1", so the coordinates would be lost.
        if(matcherLL.matches()){
            Timber.d(matcherLL.group());
            List<Long> encoders = PanicHelper.getPanicEncoders(preferenceHelper);
            // With no encoders configured, no notification is built and null is returned.
            if (encoders == null || encoders.size() == 0) {
                return panicNotification;
            }
            int alert_id = Integer.parseInt(matcherLL.group(3));
            // Group 5 holds the resident id multiplied by the second encoder. For example, 4200
            // with encoder 100 gives resident 42; any remainder is dropped by integer division.
            long owner_id = Long.parseLong(matcherLL.group(5)) / encoders.get(1);
            boolean isPanicIdUnique = PanicHelper.isPanicIdUnique(contentResolver, alert_id);
            // An alert id already stored returns null, so the same alert is not shown twice.
            if(!isPanicIdUnique){
                return null;
            }
            Resident panic_raiser = new ResidentProvider(contentResolver).getResident(owner_id);
            // If no resident has the decoded id, the result stays null.
            if (panic_raiser != null) {
                panicNotification = getPanicWithResidentData(
                        context,
                        panic_raiser,
                        alert_id
                );

                // Group 7 is the latitude and group 8 the longitude; an empty group becomes 0. A
                // parse error is only logged, and the notification is still returned without
                // coordinates.
                try{
                    double lat = Double.parseDouble(TextUtils.isEmpty(matcherLL.group(7)) ? "0" : matcherLL.group(7));
                    double lng = Double.parseDouble(TextUtils.isEmpty(matcherLL.group(8)) ? "0" : matcherLL.group(8));
                    panicNotification.setLatitude(lat);
                    panicNotification.setLongitude(lng);
                }catch (Exception e){
                    Timber.e(e);
                }
            }
        }else if(matcher.matches()){
            Timber.d(matcher.group());
            List<Long> encoders = PanicHelper.getPanicEncoders(preferenceHelper);
            if (encoders == null || encoders.size() == 0) {
                return panicNotification;
            }
            int alert_id = Integer.parseInt(matcher.group(3));
            long owner_id = Long.parseLong(matcher.group(5)) / encoders.get(1);
            boolean isPanicIdUnique = PanicHelper.isPanicIdUnique(contentResolver, alert_id);
            if(!isPanicIdUnique){
                return null;
            }
            Resident panic_raiser = new ResidentProvider(contentResolver).getResident(owner_id);
            if (panic_raiser != null) {
                panicNotification = getPanicWithResidentData(
                        context,
                        panic_raiser,
                        alert_id
                );
            }
        }
        return panicNotification;
    }

    /**
     * Copies the resident's details into a new notification. The flat label comes from a string
     * resource built from block and flat, and the intercom number is the resident's phone field.
     */
    private static PanicNotification getPanicWithResidentData(Context context,Resident owner, long id){
        PanicNotification panicNotification = new PanicNotification();
        panicNotification.setAlert_id(id);
        panicNotification.setOwner_id(owner.get_id());
        panicNotification.setFlat_no(context.getString(R.string.flat_with_block, owner.getBlock(), owner.getFlat()));
        panicNotification.setIntercom_no(owner.getPhone());
        panicNotification.setPhone_no(ResidentUtils.getResidentNumberAvailable(owner));
        panicNotification.setResident_name(owner.getName());
        panicNotification.setProfile_path(owner.getOwner_image());
        return panicNotification;
    }

    /**
     * Starts listening only while NetworkUtils reports no connection, and only if the flag is
     * still false. On failure the error is logged and the flag stays false, so a later call tries
     * again.
     */
    public void startSmsRetriever() {
        if (NetworkUtils.isConnected(GatekeeperApplication.getInstance())) {
            return;
        }

        Timber.d("Listener started: %s", mListenerStarted);
        if (mListenerStarted) {
            return;
        }

        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(v -> {
            Timber.d("Started Sms Retriever");
            mListenerStarted = true;
        });

        task.addOnFailureListener(Timber::e);
    }

    public void setListenerStarted(boolean mListenerStarted) {
        this.mListenerStarted = mListenerStarted;
    }
}
