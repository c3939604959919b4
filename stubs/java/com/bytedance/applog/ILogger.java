package com.bytedance.applog;

/**
 * Stand-in for the Ocean Engine AppLog (tracking) SDK: the logger a host hands to InitConfig.
 */
public interface ILogger {

  void log(String msg, Throwable t);
}
