package android.support.v4.app;

/**
 * Stand-in for the Android support library (support-v4): FragmentManager, a thin wrapper around
 * the platform android.app.FragmentManager of the hosting activity.
 */
public class FragmentManager {

  private final android.app.FragmentManager mManager;

  FragmentManager(android.app.FragmentManager manager) {
    mManager = manager;
  }

  public FragmentTransaction beginTransaction() {
    return new FragmentTransaction(mManager.beginTransaction());
  }
}
