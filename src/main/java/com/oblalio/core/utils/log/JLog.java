/*
 * Prints debug messages only after init(true), prefixing each with the file, line and method of
 * the code that called a public JLog method. printLog treats JSON objects, JSON arrays and strings
 * starting with { or [ as JSON and hands them to JsonLog. Everything else goes to BaseLog with the
 * level code of the calling overload.
 */
package com.oblalio.core.utils.log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 调试日志：每条带上调用位置，JSON（JSONObject 或以 { / [ 开头的字符串）格式化输出，其他对象输出 toString。
 * init(true) 打开，init(false) 关闭。
 */
public class JLog {

  public static final String LINE_SEPARATOR = System.getProperty("line.separator");

  private static final String DEFAULT_TAG = "JLog";
  private static final String DEFAULT_MESSAGE = "execute";

  /**
   * These level codes are passed through unchanged to BaseLog.printDefault.
   */
  private static final int V = 1;
  private static final int D = 2;
  private static final int E = 5;

  /**
   * Off by default, so nothing is printed until init(true) is called.
   */
  private static boolean sShowLog = false;

  public static void init(boolean enable) {
    sShowLog = enable;
  }

  /**
   * Logs the fixed text execute, which only marks that the calling line was reached.
   */
  public static void v() {
    printLog(V, DEFAULT_TAG, DEFAULT_MESSAGE);
  }

  public static void v(Object msg) {
    printLog(V, DEFAULT_TAG, msg);
  }

  public static void v(String tag, Object msg) {
    printLog(V, tag, msg);
  }

  public static void d(Object msg) {
    printLog(D, DEFAULT_TAG, msg);
  }

  public static void d(String tag, String msg) {
    printLog(D, tag, msg);
  }

  public static void e(String msg) {
    printLog(E, DEFAULT_TAG, msg);
  }

  public static void e(String tag, String msg) {
    printLog(E, tag, msg);
  }

  /**
   * Stack index 2 is the right caller only while printLog is called directly from a public JLog
   * method, as every overload here does; an extra helper in between would report the wrong caller.
   */
  private static void printLog(int type, String tag, Object obj) {
    if (!sShowLog) {
      return;
    }
    // [0] printLog, [1] the public JLog method, [2] its caller
    StackTraceElement caller = new Throwable().getStackTrace()[2];
    String headString = "[ (" + caller.getFileName() + ":" + caller.getLineNumber() + ")#" + caller.getMethodName() + " ] ";
    String msg = String.valueOf(obj);
    // Only a String is checked by its first character, so another object whose toString starts
    // with { still goes to BaseLog, and a null message becomes the text null.
    boolean isJson = obj instanceof JSONObject || obj instanceof JSONArray
        || (obj instanceof String && (msg.startsWith("{") || msg.startsWith("[")));
    if (isJson) {
      JsonLog.printJson(tag, msg, headString);
    } else {
      BaseLog.printDefault(type, tag, headString + msg);
    }
  }
}
