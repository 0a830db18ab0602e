/*
 * Wraps a Window.Callback and passes each call overridden here straight to it, returning its
 * result unchanged. The one added behavior is in dispatchTouchEvent, which calls onUserInteraction
 * on the given activity for down, up and move touches before handing the event on. Installed as a
 * window's callback, it therefore lets touches in that window count as user interaction for the
 * activity without changing how the window handles them.
 */
package com.bralenia.addagatekeeper.apartmentaddafragments

import android.app.Activity
import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent

/**
 * Forwards every window callback to [windowCallback] and reports touch
 * interactions to [activity].
 */
class UserInteractionAwareCallback(private val windowCallback: Window.Callback,
                                   private val activity: Activity?)
    : Window.Callback {

    /**
     * Key events are not reported as interaction; only touch events reach the activity.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return windowCallback.dispatchKeyEvent(event)
    }

    override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        return windowCallback.dispatchKeyShortcutEvent(event)
    }

    /**
     * The activity is told first, so the interaction is reported whether or not the wrapped
     * callback consumes the event. A null activity only skips the report.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Other actions, such as cancel or an extra pointer going down, are passed on without
            // a report.
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_MOVE -> activity?.onUserInteraction()
        }
        return windowCallback.dispatchTouchEvent(event)
    }

    override fun dispatchTrackballEvent(event: MotionEvent): Boolean {
        return windowCallback.dispatchTrackballEvent(event)
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean {
        return windowCallback.dispatchGenericMotionEvent(event)
    }

    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent): Boolean {
        return windowCallback.dispatchPopulateAccessibilityEvent(event)
    }

    override fun onCreatePanelView(featureId: Int): View? {
        return windowCallback.onCreatePanelView(featureId)
    }

    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
        return windowCallback.onCreatePanelMenu(featureId, menu)
    }

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
        return windowCallback.onPreparePanel(featureId, view, menu)
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        return windowCallback.onMenuOpened(featureId, menu)
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        return windowCallback.onMenuItemSelected(featureId, item)
    }

    /**
     * Window state changes go through unchanged; the wrapper keeps no state beyond its two
     * constructor values.
     */
    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams) {
        windowCallback.onWindowAttributesChanged(attrs)
    }

    override fun onContentChanged() {
        windowCallback.onContentChanged()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        windowCallback.onWindowFocusChanged(hasFocus)
    }

    override fun onAttachedToWindow() {
        windowCallback.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        windowCallback.onDetachedFromWindow()
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        windowCallback.onPanelClosed(featureId, menu)
    }

    /**
     * Both search overloads are forwarded separately, so each reaches the wrapped callback's
     * matching version.
     */
    override fun onSearchRequested(): Boolean {
        return windowCallback.onSearchRequested()
    }

    override fun onSearchRequested(searchEvent: SearchEvent): Boolean {
        return windowCallback.onSearchRequested(searchEvent)
    }

    /**
     * The wrapped callback's ActionMode, or its null, is returned as is.
     */
    override fun onWindowStartingActionMode(callback: ActionMode.Callback): ActionMode? {
        return windowCallback.onWindowStartingActionMode(callback)
    }

    override fun onWindowStartingActionMode(callback: ActionMode.Callback, type: Int): ActionMode? {
        return windowCallback.onWindowStartingActionMode(callback, type)
    }

    override fun onActionModeStarted(mode: ActionMode) {
        windowCallback.onActionModeStarted(mode)
    }

    override fun onActionModeFinished(mode: ActionMode) {
        windowCallback.onActionModeFinished(mode)
    }
}
