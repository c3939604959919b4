package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Ocean Engine AppLog (tracking) SDK. Nothing is sent anywhere: each call is
 * written to android.util.Log, and, once init has run with logging on, also to the host's ILogger.
 */
public class AppLog {

  private static final String TAG = "AppLog";

  private static InitConfig sConfig;

  public static void init(Context context, InitConfig config) {
    sConfig = config;
    log("init aid=" + config.aid + " channel=" + config.channel);
  }

  public static void setEncryptAndCompress(boolean enable) {
    log("setEncryptAndCompress " + enable);
  }

  public static void setUserUniqueID(String id) {
    log("setUserUniqueID " + id);
  }

  public static void onResume(Activity activity) {
    log("onResume " + activity.getClass().getSimpleName());
  }

  public static void onPause(Activity activity) {
    log("onPause " + activity.getClass().getSimpleName());
  }

  private static void log(String msg) {
    Log.d(TAG, msg);
    if (sConfig != null && sConfig.logEnable && sConfig.logger != null) {
      sConfig.logger.log(msg, null);
    }
  }
}
