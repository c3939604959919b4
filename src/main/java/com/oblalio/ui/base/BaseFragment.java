/*
 * Base Fragment that fixes the setup order for subclasses and keeps their hidden state across
 * recreation. onSaveInstanceState stores whether the fragment is hidden, and onCreate replays that
 * flag with a hide or show transaction, so a hidden fragment stays hidden after restore. Once the
 * Activity is created, initVariable, initView and initListener run in that order. Clicks pass
 * through UiUtil.onClick first.
 */
package com.oblalio.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

import com.oblalio.core.utils.UiUtil;

/**
 *  自定义的Fragment基类，统一规定了子类Fragment需要实现的初始方法。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

  private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Only a restore, with a non-null bundle, carries the saved flag; a fresh creation skips the
    // transaction.
    if (savedInstanceState != null) {
      boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
      FragmentManager fragmentManager = getFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      if (isSupportHidden) {
        fragmentTransaction.hide(this);
      } else {
        fragmentTransaction.show(this);
      }
      fragmentTransaction.commit();
    }
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs once the host Activity is created; subclasses set up fields before views and attach
    // listeners last.
    initVariable();
    initView();
    initListener();
  }

  /** 初始化变量*/
  protected abstract void initVariable();

  /** 初始化 View*/
  protected abstract void initView();

  /** 初始化监听器 */
  protected abstract void initListener();

  @Override
  public void onClick(View v) {
    // Subclasses that override onClick should call super to keep this shared click handling.
    UiUtil.onClick(getActivity(), v);
  }
}
