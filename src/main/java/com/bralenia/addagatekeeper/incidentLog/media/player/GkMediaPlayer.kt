/*
 * Wraps one Android MediaPlayer for playing a recorded audio file given by path. The constructor
 * passes completion to the listener and stores the duration whenever a source is prepared. After
 * release the player reference is null, so the other calls quietly do nothing.
 */
package com.bralenia.addagatekeeper.incidentLog.media.player

import android.media.MediaPlayer

import java.io.IOException

class GkMediaPlayer(playerListener: MediaPlayerListener) {

    private var mDuration: Int = 0
    private var mPlayer: MediaPlayer? = null

    init {
        mPlayer = MediaPlayer()
        mPlayer?.setLooping(false)
        mPlayer?.setOnCompletionListener { playerListener.onPlayCompleted() }
        mPlayer?.setOnPreparedListener { mediaPlayer -> mDuration = mediaPlayer.getDuration() }
    }

    fun play(fileName: String) {
        if (fileName.isBlank()) return
        if (mPlayer?.isPlaying() == true) mPlayer?.stop()
        try {
            // Reset followed by a synchronous prepare lets each call replace the previous source,
            // and this call blocks until the file is loaded.
            mPlayer?.reset()
            mPlayer?.setDataSource(fileName)
            mPlayer?.prepare()
            mPlayer?.start()
        } catch (e: IOException) {
            // Playback is silently skipped when the file can't be loaded
        }

    }

    fun getAudioLength(): Int {
        // Converts milliseconds to whole seconds, for example 4500 becomes 4; it returns 0 before
        // any file has been prepared, and otherwise the length of the last prepared file.
        return if (mDuration != 0) mDuration / 1000 else mDuration
    }

    fun isPlaying(): Boolean = mPlayer?.isPlaying() == true

    fun pause() {
        mPlayer?.pause()
    }

    fun stop() {
        mPlayer?.stop()
    }

    fun release() {
        mPlayer?.release()
        mPlayer = null
    }
}
