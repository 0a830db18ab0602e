/*
 * Shows one incident log entry, passed in through the fragment arguments, and plays its attached
 * audio. onCreate reads the entry and onViewCreated fills the views. When the entry carries JSON
 * reference data, it is parsed into a panic notification, which shows the resident header and
 * enables the call button. Playback goes through GkMediaPlayer while a Chronometer tracks elapsed
 * time and feeds the progress bar on each tick. togglePlayPause and onPlayCompleted share
 * timeWhenStopped, so the clock resumes after a pause and restarts from zero after completion.
 */
package com.bralenia.addagatekeeper.incidentLog

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import butterknife.ButterKnife
import butterknife.OnClick

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.bralenia.addagatekeeper.Pojo.data.UserCallData
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.CallUtils
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils
import com.bralenia.addagatekeeper.incidentLog.media.player.GkMediaPlayer
import com.bralenia.addagatekeeper.incidentLog.media.player.MediaPlayerListener
import com.bralenia.addagatekeeper.incidentLog.pojo.IncidentLogItem
import com.bralenia.addagatekeeper.panicAlert.pojo.PanicNotification

import timber.log.Timber

class IncidentDetailsFragment : Fragment(), MediaPlayerListener {

    /**
     * Set once in onCreate from the arguments; when it is null, the texts stay empty and the image
     * and audio views are hidden.
     */
    private var mIncident: IncidentLogItem? = null
    /**
     * Created in onViewCreated with this fragment as its listener and released in onDestroyView.
     */
    private var mPlayer: GkMediaPlayer? = null
    /**
     * Non-null only when the incident's refData is non-blank; onResidentCallClicked does nothing
     * while it is null.
     */
    private var mPanicNotification: PanicNotification? = null
    // Chronometer offset kept while playback is paused, so the clock resumes where it stopped
    private var timeWhenStopped: Long = 0L

    companion object {
        private val LOG_TAG = IncidentDetailsFragment::class.java.simpleName

        /**
         * Stores the incident under the same key that onCreate reads, so the entry is still there
         * when the system recreates the fragment.
         */
        fun newInstance(incident: IncidentLogItem): IncidentDetailsFragment {
            val fragment = IncidentDetailsFragment()
            val bundle = Bundle()
            bundle.putSerializable("arg_incident_log", incident)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is to a nullable type, so a missing argument yields null instead of throwing.
        mIncident = arguments?.getSerializable("arg_incident_log") as IncidentLogItem?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_incident_details, container, false)
    }

    /**
     * Releasing here frees the player whenever the view goes away, such as on back navigation,
     * even if the fragment instance is kept.
     */
    override fun onDestroyView() {
        mPlayer?.release()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ButterKnife.bind(this, view)
        setUpToolbar(view)
        // A new player is made for each view, since the previous one was released in
        // onDestroyView.
        mPlayer = GkMediaPlayer(this)

        // isNullOrBlank is also true when mIncident itself is null, so the header stays hidden
        // then.
        if(!mIncident?.refData.isNullOrBlank()){
            val gson = Gson()
            mPanicNotification = gson.fromJson(mIncident?.refData, PanicNotification::class.java)
            setResidentData(mPanicNotification)
            requireView().findViewById<Group>(R.id.panic_header_group).visibility = View.VISIBLE
        }else{
            requireView().findViewById<Group>(R.id.panic_header_group).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tv_incident_title).text = mIncident?.category

        requireView().findViewById<TextView>(R.id.tv_incident_detail).text = mIncident?.description

        // Glide below still loads into this view, so a missing path leaves the placeholder in a
        // hidden view.
        requireView().findViewById<ImageView>(R.id.iv_incident_image).visibility = if(mIncident?.imagePath.isNullOrBlank()) View.GONE else View.VISIBLE

        requireView().findViewById<Group>(R.id.incident_audio_group).visibility = if (mIncident?.filePath.isNullOrBlank()) View.GONE else View.VISIBLE

        Glide.with(this)
                .load(mIncident?.imagePath)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_user_placeholder)
                .placeholder(R.drawable.ic_user_placeholder)
                .into(requireView().findViewById(R.id.iv_incident_image))

        // The progress is in whole seconds: a base 12,500 ms before now gives 12500 / 1000 = 12.
        requireView().findViewById<Chronometer>(R.id.c_clock)?.setOnChronometerTickListener { chronometer ->
            val progress: Int = ((SystemClock.elapsedRealtime() - chronometer.base) / 1000).toInt()
            Timber.d("progress ----> ${SystemClock.elapsedRealtime() - chronometer.base}")
            Timber.d("progress ----> $progress")
            requireView().findViewById<ProgressBar>(R.id.pb_audio_progress)?.progress = progress
        }
    }

    private fun setUpToolbar(view: View) {
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.title_incident_details)
        val icon = VectorDrawableCompat.create(view.context.resources, R.drawable.ic_back_icon, null)
        icon?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(view.context, R.color.colorPrimaryText), PorterDuff.Mode.SRC_IN)
        toolbar.navigationIcon = icon
        toolbar.setNavigationOnClickListener { activity?.supportFragmentManager?.popBackStack() }
    }

    /**
     * ButterKnife binds this click handler in onViewCreated.
     */
    @OnClick(R.id.playPauseButton)
    fun togglePlayPause() {
        // Comparing with true treats a null player as not playing, so the else branch runs.
        if (mPlayer?.isPlaying() == true) {
            mPlayer?.pause()
            requireView().findViewById<ImageButton>(R.id.playPauseButton)
                    .setBackgroundResource(R.drawable.ic_play)
            // Saves base minus now as a negative offset, for example base 10,000 and now 25,000
            // give -15,000, the time already played.
            timeWhenStopped = requireView().findViewById<Chronometer>(R.id.c_clock).base - SystemClock.elapsedRealtime()
            requireView().findViewById<Chronometer>(R.id.c_clock)?.stop()
            Timber.d("onPause")
        } else {
            // An empty path is passed when the incident has no file; the audio group is hidden in
            // that case.
            mPlayer?.play(mIncident?.filePath ?: "")
            // The length is read 100 ms later, after play has had a moment to start; the max falls
            // back to 0 when the player is null.
            Handler().postDelayed({
                requireView().findViewById<ProgressBar>(R.id.pb_audio_progress)?.max = mPlayer?.getAudioLength() ?: 0
            }, 100)

            requireView().findViewById<ImageButton>(R.id.playPauseButton)
                    .setBackgroundResource(R.drawable.ic_pause)

            // Adding the saved offset backdates the base: with an offset of -15,000 and now at
            // 40,000, the base becomes 25,000 and the clock shows 15 s. On first play the offset
            // is 0.
            requireView().findViewById<Chronometer>(R.id.c_clock).base = SystemClock.elapsedRealtime() + timeWhenStopped
            requireView().findViewById<Chronometer>(R.id.c_clock)?.start()
            Timber.d("onPlay")
        }
    }

    @OnClick(R.id.btn_resident_call)
    fun onResidentCallClicked() {
        // Calls only when the phone number is non-null and non-blank.
        mPanicNotification?.phone_no?.isNotBlank()?.let{
            if(it){
                CallUtils.callUser(activity, UserCallData(mPanicNotification))
            }
        }

    }

    private fun setResidentData(panic: PanicNotification?) {

        requireView().findViewById<TextView>(R.id.tv_user_name)?.text = panic?.resident_name

        // Shows the flat number, then the panic time converted from UTC to local "hh:mm aa". A
        // missing created_at falls back to the current UTC stamp, so it shows the present time.
        requireView().findViewById<TextView>(R.id.tv_user_flat)?.text = "${panic?.flat_no}, " +
                "${DateUtils.parseDate("yyyy-MM-dd HH:mm:ss", "hh:mm aa", DateUtils.Timezone.UTC, DateUtils.Timezone.LOCAL, panic?.created_at
                        ?: DateUtils.getCurrentDateStamp("yyyy-MM-dd HH:mm:ss", DateUtils.Timezone.UTC))} "

        Glide.with(this)
                .load(panic?.profile_path)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_user_placeholder)
                .placeholder(R.drawable.ic_user_placeholder)
                .into(requireView().findViewById(R.id.iv_user_profile))
    }

    /**
     * GkMediaPlayer calls this through MediaPlayerListener; resetting timeWhenStopped makes the
     * next play start the clock from zero.
     */
    override fun onPlayCompleted() {
        requireView().findViewById<ImageButton>(R.id.playPauseButton)
                .setBackgroundResource(R.drawable.ic_play)
        timeWhenStopped = 0L
        requireView().findViewById<Chronometer>(R.id.c_clock).stop()
    }

}
