/*
 * Each call goes straight to the wrapped platform transaction, and the chaining calls return this
 * wrapper.
 */
package android.support.v4.app;

/**
 * Stand-in for the Android support library (support-v4): FragmentTransaction, a thin wrapper
 * around a platform android.app.FragmentTransaction.
 */
public class FragmentTransaction {

  private final android.app.FragmentTransaction mTransaction;

  FragmentTransaction(android.app.FragmentTransaction transaction) {
    mTransaction = transaction;
  }

  public FragmentTransaction add(int containerViewId, Fragment fragment) {
    mTransaction.add(containerViewId, fragment);
    return this;
  }

  public FragmentTransaction replace(int containerViewId, Fragment fragment) {
    mTransaction.replace(containerViewId, fragment);
    return this;
  }

  public FragmentTransaction hide(Fragment fragment) {
    mTransaction.hide(fragment);
    return this;
  }

  public FragmentTransaction show(Fragment fragment) {
    mTransaction.show(fragment);
    return this;
  }

  public FragmentTransaction addToBackStack(String name) {
    mTransaction.addToBackStack(name);
    return this;
  }

  public int commit() {
    return mTransaction.commit();
  }

  public int commitAllowingStateLoss() {
    return mTransaction.commitAllowingStateLoss();
  }
}
