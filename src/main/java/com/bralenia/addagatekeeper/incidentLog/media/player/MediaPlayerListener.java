/*
 * Declares the single callback for being told that playback has completed.
 */
package com.bralenia.addagatekeeper.incidentLog.media.player;

public interface MediaPlayerListener {
    void onPlayCompleted();
}
