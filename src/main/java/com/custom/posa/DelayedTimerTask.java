/*
 * Counts down by reposting itself every 1000 ms on a Handler bound to the current thread's looper.
 * Each run reports secondsLeft to tickListener, and endListener is called once secondsLeft is no
 * longer above totalSeconds.
 */
package com.custom.posa;

import android.os.Handler;

public final class DelayedTimerTask implements Runnable {
    public final CustomDialogs.OnTimerEnd tickListener;
    public final int                      secondsLeft;
    public final int                      totalSeconds;
    public final CustomDialogs.OnTimerEnd endListener;

    public DelayedTimerTask(int secondsLeft, int totalSeconds, CustomDialogs.OnTimerEnd tickListener, CustomDialogs.OnTimerEnd endListener) {
        this.tickListener = tickListener;
        this.secondsLeft = secondsLeft;
        this.totalSeconds = totalSeconds;
        this.endListener = endListener;
    }

    @Override
    public final void run() {
        tickListener.onTimerEnd(secondsLeft);
        // Example: with secondsLeft 5 and totalSeconds 3 it ticks 5, 4 and 3, then ends with 3
        // about two seconds after the first tick.
        if (secondsLeft <= totalSeconds) {
            endListener.onTimerEnd(totalSeconds);
        } else {
            new Handler().postDelayed(new DelayedTimerTask(secondsLeft - 1, totalSeconds, tickListener, endListener), 1000);
        }
    }
}
