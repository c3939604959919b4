package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the anti-fake library's emulator check (a native check in the real library): it
 * reads the Build fields that emulator images fill with generic/emulator/sdk names.
 */
public class EmulatorDetectUtil {

  public static boolean isEmulator(Context context) {
    return Build.FINGERPRINT.startsWith("generic")
        || Build.FINGERPRINT.contains("emulator")
        || Build.MODEL.contains("Emulator")
        || Build.MODEL.contains("Android SDK built for")
        || Build.PRODUCT.contains("sdk")
        || Build.PRODUCT.contains("emulator")
        || Build.HARDWARE.equals("goldfish")
        || Build.HARDWARE.equals("ranchu");
  }
}
