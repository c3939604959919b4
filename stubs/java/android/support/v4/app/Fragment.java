package android.support.v4.app;

/**
 * Stand-in for the Android support library (support-v4): its Fragment, built on the platform's
 * android.app.Fragment. Lifecycle, getContext(), onAttach(Context), getActivity(), isHidden(),
 * getArguments() and the rest come from the platform class; it attaches, shows, hides and is
 * replaced through the platform FragmentManager of the hosting FragmentActivity.
 */
public class Fragment extends android.app.Fragment {

  /**
   * 子 FragmentManager。LoginFragment 和 OnekeyLoginFragment 在 onDestroyView 里按这个名字反射把它置空，
   * 所以这个类必须自己声明它；这里没有子 Fragment，它一直是 null。
   */
  private FragmentManager mChildFragmentManager;
}
