package com.bytedance.applog;

/**
 * Stand-in for the Ocean Engine AppLog (tracking) SDK: the init settings. They are only kept;
 * AppLog here reports nothing to any server.
 */
public class InitConfig {

  final String aid;
  final String channel;
  private int uriConfig;
  private boolean imeiEnable;
  private boolean autoTrackEnabled;
  private boolean enablePlay;
  boolean logEnable;
  private boolean androidIdEnabled;
  private boolean macEnable;
  ILogger logger;

  public InitConfig(String aid, String channel) {
    this.aid = aid;
    this.channel = channel;
  }

  public void setUriConfig(int config) {
    uriConfig = config;
  }

  public void setImeiEnable(boolean enable) {
    imeiEnable = enable;
  }

  public void setAutoTrackEnabled(boolean enable) {
    autoTrackEnabled = enable;
  }

  public void setEnablePlay(boolean enable) {
    enablePlay = enable;
  }

  public void setLogEnable(boolean enable) {
    logEnable = enable;
  }

  public void setAndroidIdEnabled(boolean enable) {
    androidIdEnabled = enable;
  }

  public void setMacEnable(boolean enable) {
    macEnable = enable;
  }

  public void setLogger(ILogger logger) {
    this.logger = logger;
  }
}
