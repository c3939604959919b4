package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the Android support library (support-v4): FragmentActivity, a platform Activity
 * whose support FragmentManager hands every call on to the platform's getFragmentManager().
 */
public class FragmentActivity extends Activity {

  private FragmentManager mSupportFragmentManager;

  public FragmentManager getSupportFragmentManager() {
    if (mSupportFragmentManager == null) {
      // The support library's FragmentActivity keeps its own fragment manager; this stub wraps the
      // platform's instead.
      mSupportFragmentManager = new FragmentManager(getFragmentManager());
    }
    return mSupportFragmentManager;
  }
}
