package com.xh.libcommon.tools;

/**
 * Stand-in for the channel framework's common library: the channel settings of the game. There is
 * no channel config here, so the game key is empty; the stand-in EncryptUtils scheme needs none.
 */
public class ChannelConfig {

  public static String getXhGameKey() {
    return "";
  }
}
