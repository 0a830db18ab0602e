/*
 * Marker view contract for dialogs, adding nothing to the base view methods.
 */
package com.bralenia.addagatekeeper.baseElements;

public interface DialogMvpView extends MvpView {
}
