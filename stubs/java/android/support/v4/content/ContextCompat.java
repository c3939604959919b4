package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the Android support library (support-v4): ContextCompat, the permission check
 * handed on to the platform Context.
 */
public class ContextCompat {

  public static int checkSelfPermission(Context context, String permission) {
    return context.checkSelfPermission(permission);
  }
}
