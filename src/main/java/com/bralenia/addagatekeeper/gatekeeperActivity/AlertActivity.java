/*
 * Shows a staff alert screen launched by start(), which puts the StaffData and an alert type into
 * the intent. Without the StaffData extra, onCreate finishes at once. Otherwise it starts the
 * sound, fills the card and colours it by alert type. playSound and stopSound share mp,
 * mAudioManager and previousVolume, so stopSound can put back the volume that playSound changed.
 */
package com.bralenia.addagatekeeper.gatekeeperActivity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Pojo.data.UserCallData;
import com.bralenia.addagatekeeper.Utilityfunctions.CallUtils;
import com.bralenia.addagatekeeper.staff.pojo.StaffData;

import timber.log.Timber;

/**
 * Full-screen alert about a blacklisted or unknown staff member. It loops an alert sound at
 * maximum media volume until the close button is pressed or the screen is closed.
 */
public class AlertActivity extends ApartmentAddaActivity implements View.OnClickListener{

    private MediaPlayer mp;

    AudioManager mAudioManager;
    /**
     * The media volume read just before playSound raises it to the maximum.
     */
    private int previousVolume = 0;
    private StaffData staffData;

    /**
     * FLAG_ACTIVITY_NEW_TASK allows launching from a context that is not an Activity.
     */
    public static void start(Context context, StaffData notificationData, String alertType) {
        Intent intent = new Intent(context, AlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notification_bundle", notificationData);
        intent.putExtra("alert_type", alertType);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_security_guard_alert);
        setTitle("");

        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("notification_bundle")) {

            // The sound starts before the card is filled in.
            playSound();

            staffData = getIntent().getExtras().getParcelable("notification_bundle");
            String alertType = getIntent().getStringExtra("alert_type");

            LinearLayout topBackground = findViewById(R.id.topBackground);
            TextView alertTitle = findViewById(R.id.alertTitle);
            TextView category = findViewById(R.id.category);
            TextView name = findViewById(R.id.name);
            TextView badgeId = findViewById(R.id.badge_id);
            TextView mobile = findViewById(R.id.mobile);
            ImageView photo = findViewById(R.id.photo);

            // Only the exact value "blacklisted" gives the error colour and title; any other
            // value, or null, gives the unknown-staff style.
            if ("blacklisted".equals(alertType)) {
                topBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.errorcolor));
                alertTitle.setText(R.string.blacklisted_staff);
            } else {
                topBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.pt_yellow));
                alertTitle.setText(R.string.unknown_staff);
            }

            category.setText(staffData.getStaff_category());
            name.setText(staffData.getStaff_name());
            badgeId.setText(staffData.getBadge_id());
            mobile.setText(staffData.getStaff_mobile());

            mobile.setOnClickListener(this);

            // The outlined avatar shows while the image loads and also when loading fails.
            Glide.with(this)
                    .load(staffData.getStaff_image())
                    .circleCrop()
                    .error(R.drawable.face_avatar_outlined_sam)
                    .placeholder(R.drawable.face_avatar_outlined_sam)
                    .into(photo);

            // Close stops the sound first, so onDestroy then finds mp null and does not stop it
            // again.
            findViewById(R.id.close_button).setOnClickListener(view -> {
                stopSound();
                finish();
            });
        } else {
            // Without the staff extra, the activity closes at once and plays nothing.
            finish();
        }
    }



    void playSound() {
        try {

            mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);


            mp = MediaPlayer.create(this, R.raw.alertnotification);
            if (!mp.isPlaying()) {
                mp.setLooping(true);
                mp.start();
            }

            // Raise media volume to max while the alert plays; restored in stopSound()
            previousVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Called from the close button and when the activity is destroyed. It restores the volume
     * saved in playSound().
     */
    void stopSound() {
        // Releasing and nulling mp makes a repeated call skip the player.
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
            mp = null;
        }

        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previousVolume, AudioManager.FLAG_PLAY_SOUND);
        }
    }

    @Override
    protected void onDestroy() {
        // After the close button the sound is already stopped and the volume restored.
        if (mp != null) {
            stopSound();
        }
        super.onDestroy();
    }

    @Override
    public void onClick (View view){
        // Calls only when the staff mobile number is non-empty; otherwise a toast appears.
        if (!TextUtils.isEmpty(staffData.getStaff_mobile()))
            CallUtils.callUser(AlertActivity.this, new UserCallData(staffData));
        else
            Toast.makeText(AlertActivity.this, "Invalid phone number", Toast.LENGTH_LONG).show();
    }

}
