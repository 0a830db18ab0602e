/*
 * Lets a user record a new incident, or complete one raised from a panic alert, with a category,
 * text details, an optional voice recording, an optional photo and the device location. onCreate
 * reads the incident argument and asks for location, while onViewCreated picks between the
 * category spinner and the panic header, pre-builds the layout states and fixes the audio file
 * path. The record/play button cycles through states kept in its tag, swapping ConstraintSets and
 * driving the Chronometer and ProgressBar. On submit the form is checked, the row is inserted
 * (new) or updated (panic), the sync service is enqueued and the fragment pops itself off the back
 * stack.
 */
package com.bralenia.addagatekeeper.incidentLog.create

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Chronometer
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.transition.TransitionManager
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Optional

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.common.api.ResolvableApiException
import com.google.gson.Gson
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.Pojo.data.UserCallData
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.CallUtils
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils
import com.bralenia.addagatekeeper.Utilityfunctions.ImageManager
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow
import com.bralenia.addagatekeeper.customWidgets.ImageChooserDialog
import com.bralenia.addagatekeeper.guardPatrolling.LocationHelper
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper
import com.bralenia.addagatekeeper.helpers.UserDataHelper
import com.bralenia.addagatekeeper.helpers.Utils
import com.bralenia.addagatekeeper.incidentLog.IncidentSyncService
import com.bralenia.addagatekeeper.incidentLog.media.player.GkMediaPlayer
import com.bralenia.addagatekeeper.incidentLog.media.player.MediaPlayerListener
import com.bralenia.addagatekeeper.incidentLog.media.recorder.GkMediaRecorder
import com.bralenia.addagatekeeper.incidentLog.media.recorder.MediaRecorderListener
import com.bralenia.addagatekeeper.incidentLog.pojo.IncidentLogItem
import com.bralenia.addagatekeeper.panicAlert.pojo.PanicNotification
import com.bralenia.addagatekeeper.staticmembers.FilePaths

import harsh.bralenia.database.incidentLog.IncidentLogEntry

import java.io.File

import kotlin.math.roundToInt

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * Acts as listener for both the recorder and the player, which are handed this fragment when
 * created in onViewCreated and call back into onPlayCompleted, onMaxDurationReached and
 * onMaxFileSizeReached.
 */
class CreateIncidentFragment : Fragment(), MediaPlayerListener, MediaRecorderListener {


    /**
     * Created with the fragment; onCreate starts its requests and onDestroy stops its updates.
     */
    private val locationHelper = LocationHelper()

    companion object {
        private val LOG_TAG = CreateIncidentFragment::class.java.simpleName
        // Stores the incident as a Serializable under "arg_incident_log", which onCreate reads
        // back; supplying an incident puts the screen in panic mode and makes submit update that
        // row instead of inserting.
        fun newInstance(incident: IncidentLogItem): CreateIncidentFragment {
            val fragment = CreateIncidentFragment()
            val args = Bundle()
            args.putSerializable("arg_incident_log", incident)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Both stay null until onViewCreated and are released in onDestroyView, so every use goes
     * through safe calls.
     */
    var mRecorder: GkMediaRecorder? = null
    var mPlayer: GkMediaPlayer? = null

    /**
     * Null means a brand new incident; non-null means a panic alert being completed.
     */
    private var mIncident: IncidentLogItem? = null
    /**
     * Parsed from the incident's refData JSON, and only in panic mode; stays null otherwise, which
     * also disables the call button.
     */
    private var mPanicNotification: PanicNotification? = null
    /**
     * Zero or negative offset in ms added to elapsedRealtime to set the Chronometer base so a
     * paused playback resumes its count. Example: paused 7 s in gives base - now = -7000, and on
     * resume base = now - 7000, so the clock shows 00:07.
     */
    var timeWhenStopped: Long = 0
    /**
     * Latest fix from either location callback; if none arrives, latitude and longitude are saved
     * as empty strings.
     */
    private var currentLocation: Location? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument casts to null and leaves the screen in new-incident mode.
        mIncident = arguments?.getSerializable("arg_incident_log") as IncidentLogItem?

        locationHelper.requestLocation(object : LocationHelper.LocationSettingResultCallback {
            // Location settings are satisfied, so continuous and last-known location requests can
            // start.
            override fun onSuccess() {
                startLocationUpdates()
            }

            // Only a ResolvableApiException gets a response; any other failure leaves
            // currentLocation null for the life of the fragment.
            override fun onFailure(ex: Exception?) {

                when (ex) {
                    is ResolvableApiException -> {
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // The settings dialog reports back with REQUEST_CHECK_SETTINGS, which
                            // onActivityResult passes to super because only REQUEST_IMAGE is
                            // matched there.
                            ex.startResolutionForResult(
                                    requireActivity(),
                                    REQUEST_CHECK_SETTINGS)
                        } catch (sendEx: IntentSender.SendIntentException) {
                            // Ignore the error.
                        }

                    }

                }
            }
        })


    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
              return inflater.inflate(R.layout.incident_create_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binds the @OnClick methods to their views; it must run before any click can reach them.
        ButterKnife.bind(this,view)
        requireView().findViewById<Group>(R.id.panic_header_group).visibility = if (mIncident != null) View.VISIBLE else View.GONE

        // Passing this registers the fragment for the recorder and player callbacks.
        mRecorder = GkMediaRecorder(this)
        mPlayer = GkMediaPlayer(this)
        requireView().findViewById<Chronometer>(R.id.c_clock)?.apply {
            text = getString(R.string.default_timer)
        }
        var titles = mutableListOf<String>()

        if (mIncident == null) {
            // The categories are copied into a mutable list so the hint can be put at index 0;
            // isFormValid treats position 0 as no category chosen.
            titles = GatekeeperApplication.getInstance().appData.incidentCategories.toMutableList()
            requireView().findViewById<Spinner>(R.id.sp_incident_title).visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.panic_header_group).visibility = View.GONE
            val defTitle = getString(R.string.incident_type_hint)
            titles.add(0, defTitle)
        } else {
            // Panic mode has a single "Panic Alert" entry. The spinner is hidden but still gets
            // this adapter, so selectedItem supplies the category written on submit.
            titles.add("Panic Alert")
            requireView().findViewById<Spinner>(R.id.sp_incident_title).visibility = View.GONE
            requireView().findViewById<Group>(R.id.panic_header_group).visibility = View.VISIBLE
            val gson = Gson()
            // The panic details come from the JSON in refData; setResidentData uses only safe
            // calls, so a null result leaves blank fields.
            mPanicNotification = gson.fromJson(mIncident?.refData, PanicNotification::class.java)
            setResidentData(mPanicNotification)

        }
        requireView().findViewById<Spinner>(R.id.sp_incident_title).adapter = ArrayAdapter<String>(view.context, R.layout.incident_list_view_header, titles)

        // Each set copies the constraints of a separate layout file; applying one later moves the
        // matching view IDs inside voice_media_layout or image_media_layout to that state.
        initialStateConstraint.clone(activity, R.layout.create_audio_recording_inactive_state)
        recordingStateConstraint.clone(activity, R.layout.create_audio_recorder_recording_state)
        playingStateConstraint.clone(activity, R.layout.create_audio_recorder_playing_state)
        photoInitialStateConstraint.clone(activity, R.layout.create_incident_initial_state)
        photoFinalStateConstraint.clone(activity, R.layout.create_incidnet_media_layout)

        // The tag starts at the start-recording drawable ID, and togglePlayPause branches on this
        // value.
        requireView().findViewById<ImageButton>(R.id.playPauseButton).tag = R.drawable.ic_start_recording
        setUpToolbar(view)
        // The path is fixed once per view, so each new recording in this view writes to the same
        // file, and cancelling deletes it.
        mFileName = getAudioFileName()


    }


    /**
     * The pattern gives names like ADDA_Incident_yyyyMMdd_HHmmss.mp3 under ADDA_AUDIO_PATH, unique
     * only to the second.
     */
    private fun getAudioFileName(): String {
        val timeStamp = DateUtils.getCurrentTimeStampString("yyyyMMdd_HHmmss", DateUtils.Timezone.LOCAL)
        return FilePaths.ADDA_AUDIO_PATH + "ADDA_Incident_" + timeStamp + ".mp3"
    }

    /**
     * Shows the resident's name, flat and alert time. created_at is read as UTC "yyyy-MM-dd
     * HH:mm:ss" and shown in local "hh:mm aa"; for example 09:30:00 UTC on a UTC+5:30 device shows
     * 03:00 PM. A missing created_at falls back to the current UTC time.
     */
    private fun setResidentData(panic: PanicNotification?) {
        requireView().findViewById<TextView>(R.id.tv_user_name).text = panic?.resident_name
        requireView().findViewById<TextView>(R.id.tv_user_flat).text = "${panic?.flat_no}, ${DateUtils.parseDate(
                "yyyy-MM-dd HH:mm:ss",
                "hh:mm aa",
                DateUtils.Timezone.UTC,
                DateUtils.Timezone.LOCAL,
                panic?.created_at ?: DateUtils.getCurrentDateStamp(
                        "yyyy-MM-dd HH:mm:ss",
                        DateUtils.Timezone.UTC
                )
        )} "
        // The default avatar shows while loading and on any load error, including a null
        // profile_path.
        Glide.with(this)
                .load(panic?.profile_path)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_default_dp)
                .placeholder(R.drawable.ic_default_dp)
                .into(requireView().findViewById(R.id.iv_user_profile))
    }

    private val REQUEST_CHECK_SETTINGS = 0x0B

    /**
     * Location updates are stopped before the fragment is torn down so callbacks no longer write
     * into it.
     */
    override fun onDestroy() {
        locationHelper.stopLocationUpdates()
        super.onDestroy()
    }

    /**
     * Calls only when a non-blank phone number exists; in new-incident mode mPanicNotification is
     * null, so the click does nothing.
     */
    @OnClick
    fun onResidentCallClicked() {
        if (!mPanicNotification?.phone_no.isNullOrBlank()) {
            CallUtils.callUser(activity, UserCallData(mPanicNotification))
        }

    }


    /**
     * Set by the image chooser callback before the camera returns; an empty or null value is
     * skipped when saving.
     */
    private var imagePath: String? = ""


    /**
     * The first three sets are states of voice_media_layout (inactive, recording, playing); the
     * last two are states of image_media_layout.
     */
    private val initialStateConstraint = ConstraintSet()
    private val recordingStateConstraint = ConstraintSet()
    private val playingStateConstraint = ConstraintSet()
    private val photoInitialStateConstraint = ConstraintSet()
    private val photoFinalStateConstraint = ConstraintSet()

    private var mFileName: String = ""

    // The button's tag holds the current state: ready to record, recording, or recorded and playable.
    @Optional
    @OnClick
    fun togglePlayPause() {
        // The tag moves from start-recording to pause-recording to play-recording; only
        // showInitialState sets it back to start-recording.
        when (requireView().findViewById<ImageButton>(R.id.playPauseButton).tag) {
            R.drawable.ic_start_recording -> {
                requireView().findViewById<ImageButton>(R.id.playPauseButton).setBackgroundResource(R.drawable.ic_pause_recording)

                requireView().findViewById<ImageButton>(R.id.playPauseButton).tag = R.drawable.ic_pause_recording
                showRecordingState()

                // Resetting timeWhenStopped makes the base equal to now, so the clock counts the
                // recording from 00:00.
                mRecorder?.start(0, mFileName)
                timeWhenStopped = 0
                requireView().findViewById<Chronometer>(R.id.c_clock).base = SystemClock.elapsedRealtime() + timeWhenStopped
                requireView().findViewById<Chronometer>(R.id.c_clock)?.start()
                requireView().findViewById<ProgressBar>(R.id.pb_audio_progress).progress = 0

            }
            R.drawable.ic_pause_recording -> {
                if (mRecorder?.isRecording == true) {
                    mRecorder?.stop()
                }
                requireView().findViewById<ProgressBar>(R.id.pb_audio_progress).max =
                        ((SystemClock.elapsedRealtime() - requireView().findViewById<Chronometer>(R.id.c_clock).base) / 1000).toDouble().roundToInt()

                Timber.d("max ----> ${requireView().findViewById<ProgressBar>(R.id.pb_audio_progress)?.max}")
                requireView().findViewById<Chronometer>(R.id.c_clock)?.stop()
                requireView().findViewById<ImageButton>(R.id.playPauseButton).setBackgroundResource(R.drawable.ic_play_recording)
                // From here the tag stays at play-recording, and play and pause are told apart by
                // mPlayer.isPlaying rather than by the tag.
                requireView().findViewById<ImageButton>(R.id.playPauseButton).tag = R.drawable.ic_play_recording
                showPlayingState()
            }
            else -> {
                // A recording now exists, so any earlier "add details" error is cleared.
                requireView().findViewById<EditText>(R.id.et_incident_detail).error = null
                if (mPlayer?.isPlaying() == true) {
                    mPlayer?.pause()
                    requireView().findViewById<ImageButton>(R.id.playPauseButton).setBackgroundResource(R.drawable.ic_play_recording)
                    // Stores the elapsed playback time as a negative offset so the next play
                    // branch can restore the base.
                    timeWhenStopped = requireView().findViewById<Chronometer>(R.id.c_clock).base - SystemClock.elapsedRealtime()
                    requireView().findViewById<Chronometer>(R.id.c_clock)?.stop()
                    Timber.d("onPause")
                } else {
                    mPlayer?.play(mFileName)
                    requireView().findViewById<ImageButton>(R.id.playPauseButton).setBackgroundResource(R.drawable.ic_pause_player)
                    // After onPlayCompleted resets timeWhenStopped to 0, the next play counts from
                    // 00:00 again.
                    requireView().findViewById<Chronometer>(R.id.c_clock).base = SystemClock.elapsedRealtime() + timeWhenStopped
                    requireView().findViewById<Chronometer>(R.id.c_clock)?.start()
                    Timber.d("onPlay")
                }

            }
        }
    }

    /**
     * Returns the voice area to the inactive layout and restores the start-recording tag, so the
     * next press records again. Clearing the tick listener stops progress updates.
     */
    internal fun showInitialState() {
        run {
            TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.voice_media_layout))
            initialStateConstraint.applyTo(requireView().findViewById(R.id.voice_media_layout))
            requireView().findViewById<Chronometer>(R.id.c_clock).stop()
            requireView().findViewById<Chronometer>(R.id.c_clock).text = getString(R.string.default_timer)
            requireView().findViewById<Chronometer>(R.id.c_clock).typeface = Typeface.DEFAULT
            requireView().findViewById<Chronometer>(R.id.c_clock).setTextColor(
                    ResourcesCompat.getColor(
                            resources,
                            android.R.color.darker_gray,
                            activity?.theme
                    )
            )
            requireView().findViewById<ImageButton>(R.id.playPauseButton).setBackgroundResource(R.drawable.ic_start_recording)
            requireView().findViewById<ImageButton>(R.id.playPauseButton).tag = R.drawable.ic_start_recording
            requireView().findViewById<View>(R.id.voice_media_layout).background = null
            requireView().findViewById<Chronometer>(R.id.c_clock).onChronometerTickListener = null
            Utilities.hideKeyboard(view?.context, view)
        }

    }

    private fun showRecordingState() {
        // The transition must begin before applyTo so the constraint change animates instead of
        // jumping.
        TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.voice_media_layout))

        recordingStateConstraint.applyTo(requireView().findViewById(R.id.voice_media_layout))
        requireView().findViewById<Chronometer>(R.id.c_clock).stop()
        requireView().findViewById<Chronometer>(R.id.c_clock).text = "00:00"
        requireView().findViewById<Chronometer>(R.id.c_clock).typeface = Typeface.DEFAULT_BOLD
        requireView().findViewById<Chronometer>(R.id.c_clock).setTextColor(
                ResourcesCompat.getColor(
                        resources,
                        android.R.color.black,
                        activity?.theme
                )
        )
        requireView().findViewById<View>(R.id.voice_media_layout).background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.primary_btn_bg_selected, activity?.theme
        )
        // No tick listener while recording, so the progress bar moves only during playback.
        requireView().findViewById<Chronometer>(R.id.c_clock).onChronometerTickListener = null

        Utilities.hideKeyboard(view?.context, view)
    }

    private fun showPlayingState() {
        TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.voice_media_layout))
        playingStateConstraint.applyTo(requireView().findViewById(R.id.voice_media_layout))
        requireView().findViewById<Chronometer>(R.id.c_clock).stop()
        requireView().findViewById<Chronometer>(R.id.c_clock).typeface = Typeface.DEFAULT_BOLD
        requireView().findViewById<Chronometer>(R.id.c_clock).setTextColor(
                ResourcesCompat.getColor(
                        resources,
                        android.R.color.black,
                        activity?.theme
                )
        )
        requireView().findViewById<View>(R.id.voice_media_layout).background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.primary_btn_bg_selected, activity?.theme
        )

        // Progress is whole seconds since the base, for example 4 700 ms gives 4, and is measured
        // against the maximum set when recording stopped.
        requireView().findViewById<Chronometer>(R.id.c_clock)?.setOnChronometerTickListener { chronometer ->
            val progress: Int = ((SystemClock.elapsedRealtime() - chronometer.base) / 1000).toInt()
            Timber.d("progress ----> ${SystemClock.elapsedRealtime() - chronometer.base}")
            Timber.d("progress ----> $progress")

            requireView().findViewById<ProgressBar>(R.id.pb_audio_progress)?.progress = progress
        }
        Utilities.hideKeyboard(view?.context, view)
    }

    @Optional
    @OnClick
    fun collapseAndAnimatePlayer() {
        // Only the positive response is overridden. Confirming stops playback, stops any recording
        // still running, deletes the file and resets the layout.
        object : ConfirmationWindow(activity, "Are you sure???", "You want to cancel this Recording", getString(R.string.app_okay), getString(R.string.app_yes)) {
            override fun setPositiveResponse() {
                mPlayer?.stop()
                if (mRecorder?.isRecording == true) {
                    mRecorder?.stop()
                }
                // With the file gone, isFormValid sees a size of 0 and the save methods leave out
                // the "file" column.
                File(mFileName).delete()
                showInitialState()
                timeWhenStopped = 0
                requireView().findViewById<Chronometer>(R.id.c_clock).stop()
            }

        }
    }

    /**
     * The back arrow is tinted colorPrimary with SRC_IN, and pressing it pops this fragment
     * without saving.
     */
    private fun setUpToolbar(view: View) {
        requireView().findViewById<Toolbar>(R.id.toolbar).apply {
            title = getString(R.string.title_create_incident)
            val backIcon = VectorDrawableCompat.create(view.context.resources, R.drawable.ic_arrow_back_black_24px, null)
            backIcon?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(view.context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
            navigationIcon = backIcon
            setNavigationOnClickListener {
                activity?.supportFragmentManager?.popBackStack()
            }
        }
    }

    override fun onPlayCompleted() {
        // Playback ended on its own, so the offset is cleared and the next play starts the clock
        // from zero.
        requireView().findViewById<ImageButton>(R.id.playPauseButton).setBackgroundResource(R.drawable.ic_play_recording)
        timeWhenStopped = 0
        requireView().findViewById<Chronometer>(R.id.c_clock).stop()
    }

    override fun onMaxDurationReached() {
        // Simulates a press, which runs the pause-recording branch of togglePlayPause, stops the
        // recorder and switches to the playing layout, provided the tag is still pause-recording.
        requireView().findViewById<ImageButton>(R.id.playPauseButton).performClick()
    }

    override fun onMaxFileSizeReached() {
        // Same path as reaching the maximum duration: the recording stops as if the user pressed
        // the button.
        requireView().findViewById<ImageButton>(R.id.playPauseButton).performClick()

    }

    /**
     * Checks two rules: a real category is picked (position 0 is the hint), and there is either
     * non-blank text or a recording. The category check runs only when the spinner has a selected
     * view.
     */
    private fun isFormValid(): Boolean {
        requireView().findViewById<EditText>(R.id.et_incident_detail).error = null
        if (requireView().findViewById<Spinner>(R.id.sp_incident_title)?.selectedView != null) {
            (requireView().findViewById<Spinner>(R.id.sp_incident_title)?.selectedView as TextView).error = null
            if (requireView().findViewById<Spinner>(R.id.sp_incident_title)?.selectedItemPosition == 0) {
                (requireView().findViewById<Spinner>(R.id.sp_incident_title)?.selectedView as TextView).error = "Please Select Incident type"
                return false
            }
        }
        // Size is in whole KB, so a missing file and one under 1024 bytes both give 0, which
        // counts as no recording; for example 900 bytes / 1024 = 0.
        val fileSize = (File(mFileName).length() / 1024).toInt()
        val edittext: EditText? = requireView().findViewById(R.id.et_incident_detail)
        // Text alone or a recording alone is enough; the error is shown only when both are absent.
        if (edittext?.text.isNullOrBlank() && fileSize == 0) {
            requireView().findViewById<EditText>(R.id.et_incident_detail).error = "Please Add some Details about the Incident"
            requireView().findViewById<EditText>(R.id.et_incident_detail).requestFocus()
            return false
        }
        return true
    }

    @OnClick
    fun onTakeImageClicked() {
        // A missing activity or package manager is treated as no camera.
        val hasCamera = activity?.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA) ?: false
        if (hasCamera) {
            // Only the target path is stored here. The image is resized and shown when request
            // REQUEST_IMAGE returns RESULT_OK in onActivityResult.
            ImageChooserDialog.pickImage(this) { _: Uri?, file: File ->

                this.imagePath = file.absolutePath
            }

        } else {
            // The empty last argument is passed as the second button label of the notice shown
            // when there is no camera.
            ConfirmationWindow(
                    activity,
                    getString(R.string.no_camera_app_title),
                    getString(R.string.no_camera_app_message),
                    getString(R.string.app_okay),
                    ""

            )
        }

    }

    /**
     * Asks for both continuous updates and the last known fix; whichever callback runs later sets
     * currentLocation.
     */
    private fun startLocationUpdates() {
        locationHelper.getLocationUpdates(object : LocationHelper.FetchLocationCallback {
            override fun onLocationFetched(location: Location) {
                currentLocation = location
            }

        })
        locationHelper.getLastLocation(object :LocationHelper.FetchLocationCallback{
            override fun onLocationFetched(location: Location) {
                currentLocation = location

            }
        })
    }


    /**
     * The image file is resized in place at imagePath and then shown; a cancelled capture leaves
     * the layout unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            ImageChooserDialog.REQUEST_IMAGE -> {
                if (resultCode == Activity.RESULT_OK) {
                    ImageManager.resizeAndSaveHighResImage(activity, imagePath)

                    imagePath?.let { onImageCaptured(it) }
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }


    /**
     * Switches the image area to its final layout, clears the upload label and shows a
     * circle-cropped preview of the saved file.
     */
    private fun onImageCaptured(imagePath: String) {
        run {
            TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.image_media_layout))
            photoFinalStateConstraint.applyTo(requireView().findViewById(R.id.image_media_layout))
            requireView().findViewById<TextView>(R.id.tv_image_upload_label)?.text = ""
            Glide.with(this)
                    .load(imagePath)
                    .circleCrop()
                    .into(requireView().findViewById(R.id.iv_image))
        }
    }


    @OnClick
    fun onSubmitClicked() {
        // Nothing is saved or synced unless the fragment is attached and the form passes
        // validation.
        if (activity != null && isFormValid()) {
            if (mIncident == null) {
                saveIncidentToDb()
            } else {
                // The double-bang is reached only in the non-null branch.
                updateIncidentToDb(mIncident!!.id)
            }
            // The intent carries no extras, so the sync service receives no row ID from this
            // fragment.
            val intent = Intent(activity, IncidentSyncService::class.java).apply {

            }
            // Sync is enqueued only after the insert or update call above has returned.
            IncidentSyncService.enqueueWork(activity as Context, intent)
            // Leaving right after submit means the view and media objects are released through
            // onDestroyView.
            activity?.supportFragmentManager?.popBackStack()

        }


    }

    /**
     * Inserts a new row keyed by a locally generated _id. The audio and image columns are set only
     * when their files exist on disk.
     */
    private fun saveIncidentToDb() {
        // Values to be added to database
        val values = ContentValues()
        values.put("_id", Utils.generateLocalId())
        // The category is the spinner's text, which validation keeps from being the hint at
        // position 0.
        values.put("category", requireView().findViewById<Spinner>(R.id.sp_incident_title).selectedItem.toString())
        values.put("detail", requireView().findViewById<EditText>(R.id.et_incident_detail).text.toString())
        values.put("gate", UserDataHelper.getGateName())
        // Times are stored in UTC; display code converts them to local time.
        values.put("time", DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC))
            values.put("latitude", currentLocation?.latitude?.toString() ?: "")
            values.put("longitude", currentLocation?.longitude?.toString() ?: "")
        if (File(mFileName).exists()) {
            values.put("file", Uri.parse("file://$mFileName").toString())
        }
        val path = imagePath
        if (!path.isNullOrBlank()) {
            val imageFile = File(path)
            if (imageFile.exists()) values.put("image", Uri.fromFile(imageFile).toString())
        }
        val bundle = Bundle()
        bundle.putString("incident_type", requireView().findViewById<Spinner>(R.id.sp_incident_title).selectedItem.toString())
        // The analytics event records only the chosen category.
        AnalyticsHelper.getInstance().trackEvent("incident_report_added", bundle)
        // Write info to database
        context?.contentResolver?.insert(IncidentLogEntry.CONTENT_URI, values)

    }

    /**
     * Updates the panic row in place, leaving _id unset so its key is kept. The details get a
     * header before the user's text, e.g. "Panic Alert At 05 Mar 24, 03:00 PM from  Flat A-101 "
     * followed by a blank line and then the text.
     */
    private fun updateIncidentToDb(incidentId: String?) {
        // Values to be added to database
        val values = ContentValues()
        val detail = StringBuilder()
        mPanicNotification?.let {
            detail.append(
                "Panic Alert At ${
                    DateUtils.parseDate(
                        "yyyy-MM-dd HH:mm:ss",
                        "dd MMM yy, hh:mm aa",
                        DateUtils.Timezone.UTC,
                        DateUtils.Timezone.LOCAL,
                        it.created_at ?: DateUtils.getCurrentDateStamp(
                            "yyyy-MM-dd HH:mm:ss",
                            DateUtils.Timezone.UTC
                        )
                    )

                } from " + " Flat ${it.flat_no}" + " \n\n"
            )
        }
        detail.append(requireView().findViewById<EditText>(R.id.et_incident_detail).text.toString())

        values.put("category", requireView().findViewById<Spinner>(R.id.sp_incident_title).selectedItem.toString())
        values.put("detail", detail.toString())
        values.put("gate", UserDataHelper.getGateName())
        values.put("time", DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC))
        values.put("latitude", currentLocation?.latitude?.toString() ?: "")
        values.put("longitude", currentLocation?.longitude?.toString() ?: "")
        if (File(mFileName).exists()) {
            values.put("file", Uri.parse("file://$mFileName").toString())
        }
        val path = imagePath
        if (!path.isNullOrBlank()) {
            val imageFile = File(path)
            if (imageFile.exists()) values.put("image", Uri.fromFile(imageFile).toString())
        }
        // The row is selected by the URI built from incidentId, so the selection arguments are
        // null.
        context?.contentResolver?.update(IncidentLogEntry.buildIncidentLogUri(incidentId), values, null, null)

    }

    override fun onDestroyView() {
        // Recorder and player are released with the view because onViewCreated builds new ones for
        // each new view.
        mRecorder?.release()
        mPlayer?.release()
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

}
