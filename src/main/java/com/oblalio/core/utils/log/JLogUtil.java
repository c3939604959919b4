/*
 * Draws the top or bottom border line of a JSON log block at debug level under the given tag.
 */
package com.oblalio.core.utils.log;

import android.util.Log;

class JLogUtil {

  // 打印 JSON 日志的上边框或下边框
  static void printLine(String tag, boolean isTop) {
    if (isTop) {
      Log.d(tag, "╔═══════════════════════════════════════════════════════════════════════════════════════");
    } else {
      Log.d(tag, "╚═══════════════════════════════════════════════════════════════════════════════════════");
    }
  }
}
