package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * Stand-in for the Hume channel reader, which reads a channel id written into the installed
 * package. No channel is written into the package here, so it answers "" (no channel); SdkInfo
 * then falls back to the manifest meta-data.
 */
public class HumeSDK {

  public static String getChannel(Context context) {
    return "";
  }
}
