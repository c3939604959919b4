package com.xh.libcommon.tools;

import android.util.Log;

/**
 * Stand-in for the channel framework's common library: its log helper, on android.util.Log.
 */
public class LogUtil {

  private static final String TAG = "XHChannel";

  public static void openLog(String msg) {
    Log.i(TAG, msg);
  }

  public static void d(String msg) {
    Log.d(TAG, msg);
  }
}
