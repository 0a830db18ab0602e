package com.bralenia.addagatekeeper.incidentLog.media;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with
 * regular notifications on intervals along the way.
 * <p>
 * Example of showing a 30 second countdown in a text field:
 * <p>
 * <pre class="prettyprint">
 * new TimeCounter(30000, 1000) {
 *
 * public void onTick(long millisUntilFinished) {
 * mTextField.setText("seconds remaining: " + millisUntilFinished / 1000);
 * }
 *
 * public void onCancel() {
 * }
 *
 * public void onFinish() {
 * mTextField.setText("done!");
 * }
 * }.start();
 * </pre>
 * <p>
 * The calls to {@link #onTick(long)} are synchronized to this object so that
 * one call to {@link #onTick(long)} won't ever occur before the previous
 * callback is complete.  This is only relevant when the implementation of
 * {@link #onTick(long)} takes an amount of time to execute that is significant
 * compared to the countdown interval.
 */
public abstract class TimeCounter {
    /**
     * Elapsed-realtime millis at which the countdown should stop.
     */
    private long mStopTimeInFuture;
    /**
     * Either flag makes isFinished() true.
     */
    private boolean mCancelled = false;
    private boolean mFinished = false;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public TimeCounter(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
        onCancel();
    }

    /**
     * Start the countdown.
     */
    public synchronized final TimeCounter start() {
        // Clearing both flags lets a cancelled or finished counter start again.
        mCancelled = false;
        mFinished = false;
        // A zero or negative duration calls onFinish() at once on the caller's thread. There are
        // no ticks, and mFinished stays unset.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        // Uses elapsed realtime, so wall-clock changes do not shift the end.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        // The first tick fires right away, not after one interval.
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    public boolean isFinished() {
        return mCancelled || mFinished;
    }


    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    public abstract void onCancel();

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    private static final int MSG = 1;


    // handles counting down
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (TimeCounter.this) {
                // Catches a message already dequeued when cancel() removed the pending ones.
                if (mCancelled) {
                    return;
                }

                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    mFinished = true;
                    onFinish();
                } else {
                    final long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay;

                    // Last partial interval: wait what remains minus the tick's own cost, floored
                    // at 0. For example, 400 ms left and a 50 ms tick gives 350.
                    if (millisLeft < mCountdownInterval) {
                        delay = millisLeft - lastTickDuration;
                        delay = delay >= 0 ? delay : 0;
                    } else {
                        delay = mCountdownInterval - lastTickDuration;

                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) {
                            delay += mCountdownInterval;
                        }
                    }

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

    private final long mCountdownInterval;
    private final long mMillisInFuture;

}
