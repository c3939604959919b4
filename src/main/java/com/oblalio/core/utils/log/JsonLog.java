/*
 * Logs a JSON object or array string at debug level between JLogUtil border lines, with headString
 * as the first line.
 */
package com.oblalio.core.utils.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonLog {

  static void printJson(String tag, String msg, String headString) {

    String message;

    try {
      // msg must not be null. Only the first character picks a parser; invalid JSON or other text
      // is logged unchanged.
      if (msg.startsWith("{")) {
        JSONObject jsonObject = new JSONObject(msg);
        message = jsonObject.toString(4); //  返回格式化的json字符串，其中的数字4是缩进字符数
      } else if (msg.startsWith("[")) {
        JSONArray jsonArray = new JSONArray(msg);
        message = jsonArray.toString(4);
      } else {
        message = msg;
      }
    } catch (JSONException e) {
      message = msg;
    }

    JLogUtil.printLine(tag, true);

    message = headString + JLog.LINE_SEPARATOR + message;
    String[] lines = message.split(JLog.LINE_SEPARATOR);
    // Each line is its own Log.d entry, prefixed with the border mark.
    for (String line : lines) {
      Log.d(tag, "║ " + line);
    }
    JLogUtil.printLine(tag, false);
  }
}
