package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the OAID helper library. The Android id is what Settings.Secure holds. There is no
 * device OAID provider here, so getOAID reports an error through the callback.
 */
public class DeviceID {

  public static String getAndroidID(Context context) {
    String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    return id == null ? "" : id;
  }

  public static void getOAID(Context context, IGetter getter) {
    getter.onOAIDGetError(new UnsupportedOperationException("OAID not supported: no OAID provider on this device"));
  }
}
