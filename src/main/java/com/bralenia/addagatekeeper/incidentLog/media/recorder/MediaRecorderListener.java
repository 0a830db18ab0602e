/*
 * Declares two callbacks: one for reaching a maximum duration, one for reaching a maximum file
 * size.
 */
package com.bralenia.addagatekeeper.incidentLog.media.recorder;

public interface MediaRecorderListener {
    void onMaxDurationReached();

    void onMaxFileSizeReached();
}
