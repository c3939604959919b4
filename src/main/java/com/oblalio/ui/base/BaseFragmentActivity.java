/*
 * Declares the same three setup hooks as BaseActivity, but on the support FragmentActivity so
 * subclasses can host support fragments. Clicks on views that use the activity as their listener
 * go to UiUtil.onClick.
 */
package com.oblalio.ui.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.oblalio.core.utils.UiUtil;

/**
 *  自定义的FragmentActivity基类，统一规定了子类需要实现的初始方法。
 *  子类在自己的 onCreate 中按需要的顺序调用这三个方法。
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

  /** 初始化变量*/
  protected abstract void initVariable();

  /** 初始化 View*/
  protected abstract void initView();

  /** 初始化监听器 */
  protected abstract void initListener();

  @Override
  public void onClick(View v) {
    UiUtil.onClick(this, v);
  }
}
