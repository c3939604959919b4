package com.oblalio.core.status;

import java.util.Timer;
import java.util.TimerTask;

/**
 * SDK定时任务: a timer that clears the toast flag every 2 seconds. UiUtil shows a toast only
 * while the flag is clear and sets it when it does, so at most one such toast shows per period.
 */
public class SDKTimerTask {

    private static final long TOAST_PERIOD = 2000;

    private static SDKTimerTask sInstance;

    private volatile boolean showToast;
    private Timer mTimer;

    public static SDKTimerTask getInstance() {
        if (sInstance == null) {
            sInstance = new SDKTimerTask();
        }
        return sInstance;
    }

    private SDKTimerTask() {
    }

    public boolean isShowToast() {
        return showToast;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    /**
     * Clears the flag and (re)starts the timer.
     */
    public void initData() {
        showToast = false;
        // Cancels a running timer first, so repeated initData leaves just one timer clearing the
        // flag.
        closeTask();
        // A daemon thread: the flag alone must not keep the process alive.
        mTimer = new Timer(true);
        // The flag is cleared on a fixed beat, not per toast. A toast at 1900 ms, a clear at 2000
        // and another toast at 2001 come just 101 ms apart.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread. volatile makes the cleared flag visible to other
                // threads.
                showToast = false;
            }
        }, TOAST_PERIOD, TOAST_PERIOD);
    }

    public void closeTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
