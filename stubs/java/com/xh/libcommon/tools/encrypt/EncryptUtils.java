package com.xh.libcommon.tools.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the channel framework's common library: the coding of the login's "uinfo" field.
 * The real scheme belongs to the host's server, which isn't here; this stand-in uses plain Base64
 * (UTF-8) both ways and does not use the key. BasePluginLogic.xhLogin encodes with it.
 */
public class EncryptUtils {

  public static String encodeString(String data, String key) {
    return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
  }

  public static String decodeString(String data, String key) {
    return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
  }
}
