/*
 * Wraps one MediaRecorder, created when the object is built, that records microphone audio as AAC
 * in an MPEG-4 file and reports max-duration and max-file-size events to the listener. Callers are
 * expected to call start, then stop, then release. isRecording follows those calls. After release
 * the recorder reference is null, so later calls to start or stop do nothing.
 */
package com.bralenia.addagatekeeper.incidentLog.media.recorder

import android.media.MediaRecorder
import timber.log.Timber
import java.io.IOException

class GkMediaRecorder(mListener: MediaRecorderListener) {
    private var mRecorder: MediaRecorder? = null

    var isRecording: Boolean = false
        private set

    companion object {
        private val LOG_TAG = GkMediaRecorder::class.java.simpleName
    }

    /**
     * Fallback limit in milliseconds, used when start is given a maxDuration that is not above
     * 1000.
     */
    private var mDuration: Long = 60000 // For one minute

    init {
        mRecorder = MediaRecorder()

        // Other info codes are ignored. The listener is only told of the two limits, which
        // setMaxDuration and the file size can trigger.
        mRecorder?.setOnInfoListener { _, what, _ ->
            when (what) {
                MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED -> mListener.onMaxDurationReached()
                MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED -> mListener.onMaxFileSizeReached()
            }
        }
    }

    fun start(maxDuration: Int, fileName: String?) {
        Timber.d("Recorder filename ----> $fileName")
        // For example, maxDuration 500 or exactly 1000 gives 60000, while 30000 is kept as 30000.
        val duration = if (maxDuration > 1000) maxDuration else mDuration.toInt()
        Timber.d("Recorder Max Duration ----> $duration")

        mRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        mRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)

        mRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        mRecorder?.setOutputFile(fileName)

        mRecorder?.setMaxDuration(duration)

        try {
            mRecorder?.prepare()
        } catch (e: IOException) {
            Timber.e(e)
            mRecorder?.reset()
            return
        }

        mRecorder?.start()
        isRecording = true
    }

    fun stop() {
        Timber.d("onStop")
        mRecorder?.stop()

        isRecording = false
    }

    fun release() {
        Timber.d("onRelease")
        mRecorder?.release()

        isRecording = false
        mRecorder = null
    }
}
