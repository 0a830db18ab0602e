/*
 * Callbacks for the start of a printer connection and its result code.
 */
package com.bralenia.addagatekeeper.Interfaces;

public interface PrinterConnectionCallbacks {
    public void onStarted();
    public void onCompleted(int resultCode);
}
