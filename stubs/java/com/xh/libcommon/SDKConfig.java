package com.xh.libcommon;

/**
 * Stand-in for the channel framework's common library: its settings.
 */
public class SDKConfig {

  private static final SDKConfig sInstance = new SDKConfig();

  /** 是否由框架自己取 OAID */
  private boolean oaidEnable = true;

  public static SDKConfig getInstance() {
    return sInstance;
  }

  public void setOaidEenable(boolean enable) {
    oaidEnable = enable;
  }
}
