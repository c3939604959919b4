package com.oblalio.core.handler;

import android.content.Context;
import android.util.Log;

import com.oblalio.core.utils.LogUtil;

/**
 * 崩溃处理: logs an uncaught exception, then hands it on to the handler that was installed
 * before (the platform's, which ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler sInstance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Creating the instance installs nothing. init must run before a crash for this handler to be
     * in place.
     */
    public static CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    private CrashHandler() {
    }

    public void init(Context context) {
        // A second init in the same process (a new Application) must not make this handler its
        // own previous one.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logged first, because the handler called next usually ends the process and nothing after
        // it would run.
        LogUtil.e("crash in thread " + thread.getName() + ": " + Log.getStackTraceString(ex));
        // Null when no handler was installed before. Then nothing else sees the crash after the
        // log.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
