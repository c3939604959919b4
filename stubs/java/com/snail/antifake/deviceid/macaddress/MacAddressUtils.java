package com.snail.antifake.deviceid.macaddress;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Stand-in for the anti-fake device-id library: the MAC address as the platform's WifiManager
 * reports it (since Android 6 that is the fixed "02:00:00:00:00:00"), or "" when there is none.
 */
public class MacAddressUtils {

  public static String getMacAddress(Context context) {
    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
    String mac = info == null ? null : info.getMacAddress();
    return mac == null ? "" : mac;
  }
}
