package com.bytedance.applog.game;

import android.util.Log;

/**
 * Stand-in for the Ocean Engine AppLog (tracking) SDK: its game events. Nothing is sent anywhere;
 * each event is written to android.util.Log.
 */
public class GameReportHelper {

  private static final String TAG = "AppLog";

  public static void onEventPurchase(String type, String name, String id, int num, String channel,
      String currency, boolean success, int amount) {
    Log.d(TAG, "purchase type=" + type + " name=" + name + " id=" + id + " num=" + num
        + " channel=" + channel + " currency=" + currency + " success=" + success + " amount=" + amount);
  }

  public static void onEventLogin(String method, boolean success) {
    Log.d(TAG, "login method=" + method + " success=" + success);
  }

  public static void onEventRegister(String method, boolean success) {
    Log.d(TAG, "register method=" + method + " success=" + success);
  }

  public static void onEventCreateGameRole(String roleId) {
    Log.d(TAG, "create_gamerole " + roleId);
  }

  public static void onEventUpdateLevel(int level) {
    Log.d(TAG, "update_level " + level);
  }
}
