/*
 * Shows a full-screen alert for a resident's panic notification passed in an Intent extra, with
 * the resident's details, an optional map pin and a call shortcut. When the notification came from
 * the server and its alert id is not yet stored, it loops an alarm at maximum music volume,
 * records the alert and labels the button Done; otherwise the button reads Dismiss. Pressing Done
 * sends an acknowledgement request and registers a receiver for the "ACTION_PANIC_ACK" broadcast,
 * which hides the loader and switches the button to Dismiss, and Dismiss closes the screen. The
 * map view's lifecycle is forwarded from the activity's callbacks, and onDestroy stops the sound,
 * restores the volume and frees the player.
 */
package com.bralenia.addagatekeeper.panicAlert.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.bralenia.addagatekeeper.Interfaces.LocationListener;
import com.bralenia.addagatekeeper.Pojo.data.UserCallData;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.CallUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.LocationUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow;
import com.bralenia.addagatekeeper.customWidgets.RoundedMapView;
import com.bralenia.addagatekeeper.gatekeeperActivity.ApartmentAddaActivity;
import com.bralenia.addagatekeeper.helpers.UrlHelper;
import com.bralenia.addagatekeeper.panicAlert.PanicHelper;
import com.bralenia.addagatekeeper.panicAlert.pojo.PanicNotification;
import com.bralenia.addagatekeeper.service.NetworkService;

import java.util.HashMap;

import timber.log.Timber;

public class PanicActivity extends ApartmentAddaActivity {

    /**
     * The alert being shown; set from the Intent in onCreate and read by the map callback, the
     * call handler and the button handler. It stays null if the extra is missing.
     */
    PanicNotification notification;
    GoogleMap map;
    LatLngBounds.Builder builder;
    @BindView(R.id.panic_loader_view)
    LinearLayout mLoaderView;
    @BindView(R.id.panic_location)
    RoundedMapView mPanicLocation;

    @BindView(R.id.ack_panic)
    TextView ackPanic;
    /**
     * The button text doubles as state: DONE means the acknowledgement is still owed, DISMISS
     * means the screen can simply close, and onDismissPanicClicked compares against it
     * case-insensitively.
     */
    private final String DONE = "Done";
    private final String DISMISS = "Dismiss";
    /**
     * Request code matched in onRequestPermissionsResult to tell the location request apart from
     * any other.
     */
    private final int ACCESS_LOCATION = 1;
    AudioManager mAudioManager;
    MediaPlayer mp;
    /**
     * Music-stream volume captured by playSound before it raises the stream to maximum; stopSound
     * writes it back, and only does so when mAudioManager was set by playSound.
     */
    private int previousVolume = 0;

    /**
     * Server pushes add FLAG_ACTIVITY_NEW_TASK, which lets a context that is not an activity start
     * the screen; the flag value is also passed as an extra so onCreate knows whether to ring.
     */
    public static void start(Context context, PanicNotification notification, boolean isDataFromServer) {
        Intent starter = new Intent(context, PanicActivity.class);
        if(isDataFromServer) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.putExtra("com.bralenia.addagatekeeper.PANIC_DATA", notification);
        starter.putExtra("com.bralenia.addagatekeeper.IS_DATA_FROM_SERVER", isDataFromServer);
        context.startActivity(starter);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panic_new);
        ButterKnife.bind(this);

        this.setTitle("");
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        TextView title = findViewById(R.id.panic_start_message);
        TextView residentName = findViewById(R.id.R_name);
        TextView flat = findViewById(R.id.R_flat);
        TextView phone_no = findViewById(R.id.R_number);
        TextView intercom = findViewById(R.id.R_intercom);


        // The map view needs the saved state forwarded before getMapAsync is called on it.
        mPanicLocation.onCreate(savedInstanceState);
        notification = getIntent().getParcelableExtra("com.bralenia.addagatekeeper.PANIC_DATA");

        Boolean isDataFromServer = getIntent().getBooleanExtra("com.bralenia.addagatekeeper.IS_DATA_FROM_SERVER", false);

        // Without the extra the layout stays unfilled: no sound, no map setup and no texts.
        if(notification == null) {
            return;
        }

        // Only a new alert pushed by the server rings and waits for acknowledgement
        if( isDataFromServer && PanicHelper.isPanicIdUnique(getContentResolver(), (int) notification.getAlert_id())) {

            // The alert is saved only after the uniqueness check, so a repeated push of the same
            // alert id opens with Dismiss instead of ringing again.
            playSound();
            PanicHelper.savePanicToDB(getContentResolver(), notification);
            ackPanic.setText(DONE);
        } else {
            ackPanic.setText(DISMISS);
        }

        // The map is ready asynchronously, so all location work happens in this callback after
        // onCreate has returned; a 0 in either coordinate counts as no location and hides the map
        // and its title.
        mPanicLocation.getMapAsync(googleMap -> {
            map = googleMap;
            if(notification.getLatitude() != 0 && notification.getLongitude() != 0) {
                mPanicLocation.setVisibility(View.VISIBLE);
                findViewById(R.id.panic_location_title).setVisibility(View.VISIBLE);
                LatLng latLng = new LatLng(notification.getLatitude(), notification.getLongitude());
                // The camera jumps and then animates to three levels below the map's maximum zoom,
                // for example 18 when the maximum is 21.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, (float) (map.getMaxZoomLevel() - 3)));

                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, (float) (map.getMaxZoomLevel() - 3)));
                builder = new LatLngBounds.Builder();
                // The resident's profile image is used for the pin when a path is given; otherwise
                // a lock icon marks the spot.
                if(!TextUtils.isEmpty(notification.getProfile_path())){
                    map.addMarker(LocationUtils.getMapViewMarker(this, latLng, notification.getProfile_path()));

                    builder.include(LocationUtils.getMapViewMarker(this, latLng, notification.getProfile_path()).getPosition());
                } else {

                    map.addMarker(LocationUtils.getMapViewMarker(latLng, R.drawable.ic_lock));
                    builder.include(LocationUtils.getMapViewMarker(latLng, R.drawable.ic_lock).getPosition());
                }
                // If either location permission is missing, both are requested and the answer
                // arrives in onRequestPermissionsResult under ACCESS_LOCATION; otherwise the
                // current location is fetched right away.
                if((!Utilities.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION))
                        || (!Utilities.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION))) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_LOCATION);
                    return;
                } else {
                    LocationUtils.getCurrentLocation(this, new LocationListener() {
                        @Override
                        public void onPermissionEnabled(Location location) {

                        }

                        @Override
                        public void onPermissionDenied() {

                        }
                    });

                }
            } else {
                mPanicLocation.setVisibility(View.GONE);
                findViewById(R.id.panic_location_title).setVisibility(View.GONE);
            }
        });
        // The title comes from a string resource with the flat number inserted and is rendered as
        // HTML.
        title.setText(Html.fromHtml(getString(R.string.panic_title_message, notification.getFlat_no())));

        residentName.setText(notification.getResident_name());
        flat.setText(notification.getFlat_no());
        phone_no.setText(checkPhoneNumber(notification.getPhone_no()));
        intercom.setText(notification.getIntercom_no());
        // With no intercom number, two further views looked up by numeric id are hidden along with
        // the empty text.
        if(TextUtils.isEmpty(notification.getIntercom_no())) {
            findViewById(2131296898).setVisibility(View.GONE);
            findViewById(2131296762).setVisibility(View.GONE);
        }
    }

    /**
     * Rejects a missing notification or empty number with a toast; otherwise builds call data from
     * the notification, with the resident name, the plus-prefixed number and the flat as details,
     * and hands it to CallUtils.
     */
    @OnClick(R.id.R_number)
    protected void onResidentCalled(View view) {
        if(notification == null || TextUtils.isEmpty(notification.getPhone_no())){
            Toast.makeText(view.getContext(), "Invalid phone number", Toast.LENGTH_LONG).show();
            return;
        }
        UserCallData data = new UserCallData(notification);
        data.setName(notification.getResident_name());
        data.setNumber(checkPhoneNumber(notification.getPhone_no()));
        data.setDetails(notification.getFlat_no());
        CallUtils.callUser(view.getContext(), data);
    }
    @OnClick(R.id.ack_panic)
    protected void onDismissPanicClicked() {

        // Done means the acknowledgement is still owed: the loader stays up until panicAckReceiver
        // fires, while the alarm stops at once without waiting for the server.
        if(ackPanic.getText().toString().equalsIgnoreCase(DONE)) {
            mLoaderView.setVisibility(View.VISIBLE);
            acknowledgePanic(notification);
            stopSound();
        } else {
            this.finish();
        }
    }

    /**
     * Left empty so the back key cannot close the alert; the screen is left through the Dismiss
     * button.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * A zero alert id sends no request and only stops the sound. Otherwise the id is posted with
     * request code 1017, and the receiver listens for the same action name that was passed to
     * NetworkService.request.
     */
    void acknowledgePanic(PanicNotification notification) {
        if(notification.getAlert_id() != 0) {
            HashMap<String,String> params = new HashMap<>();
            params.put("alert_id",String.valueOf(notification.getAlert_id()));
            NetworkService.request(this, UrlHelper.getInstance().panicAck,
                    params, 1017, "ACTION_PANIC_ACK");
            registerReceiver(panicAckReceiver, new IntentFilter("ACTION_PANIC_ACK"));
        } else {
            stopSound();
        }

    }

    /**
     * Runs only for a new server alert. The player loops until stopSound, and the current music
     * volume is saved before the stream is forced to its maximum; any exception, such as from a
     * null player returned by MediaPlayer.create, is logged and onCreate carries on.
     */
    private void playSound() {

        try {
            mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);

            mp = MediaPlayer.create(this, R.raw.panic_alert);
            if(!mp.isPlaying()) {
                mp.setLooping(true);
                mp.start();
            }
            // Remember the user's volume so stopSound can restore it
            previousVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);



        } catch (Exception e) {
            Timber.e(e);
        }

    }
    /**
     * Runs from the Done button and again from onDestroy; the stop is skipped when the player is
     * not playing, and the saved volume is written back whenever the audio manager was set.
     */
    void stopSound() {
        if(mp != null && mp.isPlaying()) {
            mp.stop();

        }
        if(mAudioManager != null) {

            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previousVolume, AudioManager.FLAG_PLAY_SOUND);
        }
    }

    /**
     * One-shot listener for the acknowledgement result: it unregisters itself on the first
     * broadcast, hides the loader and turns the button into Dismiss so the next tap closes the
     * screen.
     */
    private final BroadcastReceiver panicAckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterReceiver(this);
            mLoaderView.setVisibility(View.GONE);
            ackPanic.setText(DISMISS);
        }
    };

    /**
     * Answers the two-permission request made in the map callback; the location is fetched when
     * the results report both as granted, otherwise a dialog about location access is shown. Other
     * request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == ACCESS_LOCATION) {
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                 LocationUtils.getCurrentLocation(this, new LocationListener() {
                    @Override
                    public void onPermissionEnabled(Location location) {

                    }

                    @Override
                    public void onPermissionDenied() {

                    }
                });
            } else {
                new ConfirmationWindow(this, getString(R.string.about_location_heading), getString(R.string.location_access_dialog_label), getString(R.string.cancle), "", "");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Adds a "+" when the number contains none anywhere, so "919876543210" becomes
     * "+919876543210", while a number already holding "+" and null come back unchanged.
     */
    private String checkPhoneNumber(String phone){
        if(phone != null && !phone.contains("+")){
            phone = "+" + phone;
        }
        return phone;
    }




    /**
     * The map view needs each activity lifecycle step forwarded: resume, pause, destroy and low
     * memory.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mPanicLocation.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPanicLocation.onPause();
    }

    /**
     * Stops the alarm and restores the volume before releasing the player. The receiver may
     * already have unregistered itself or never been registered, in which case unregisterReceiver
     * throws IllegalArgumentException, which is only logged.
     */
    @Override
    protected void onDestroy() {
        stopSound();
        if(mp != null) {
            mp.release();
            mp = null;
        }
        try {
            unregisterReceiver(panicAckReceiver);
        } catch (IllegalArgumentException e) {
            Timber.d(e);
        }
        super.onDestroy();
        mPanicLocation.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mPanicLocation.onLowMemory();
    }
}
