/*
 * Gates logcat output behind one static switch that starts on; while it is off, every method
 * returns without logging. Most methods use the fixed tag, while the two-argument d and v use the
 * tag the caller passes.
 */
package com.oblalio.core.utils;

import android.util.Log;

/**
 * SDK 日志，统一 tag 输出到 logcat；LogicAction 按调试模式调用 enableLog/disableLog 开关。
 */
public class LogUtil {
    private static final String TAG = "UnionSDK";
    private static boolean sEnable = true;

    public static void enableLog() {
        sEnable = true;
    }

    public static void disableLog() {
        sEnable = false;
    }

    public static void d(String msg) {
        if (sEnable) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sEnable) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        if (sEnable) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (sEnable) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (sEnable) {
            Log.e(TAG, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (sEnable) {
            Log.v(tag, msg);
        }
    }
}
