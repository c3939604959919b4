package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the Android support library (support-v4): ActivityCompat, the runtime permission
 * request handed on to the platform Activity.
 */
public class ActivityCompat {

  public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
    activity.requestPermissions(permissions, requestCode);
  }
}
