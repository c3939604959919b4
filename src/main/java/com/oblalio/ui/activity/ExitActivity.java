/*
 * Shows the exit screen with a continue button and an exit button, and reports the choice to the
 * callback held in UnionSDK.sExitInnerCallback. onCreate inflates the layout, then initVariable
 * reads the callback and finds both buttons, and initListener attaches this Activity as their
 * listener. That order matters because the buttons are null until initVariable runs.
 */
package com.oblalio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.interfaces.ExitCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.status.SDKMemberInfo;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.base.BaseActivity;

/**
 * 退出界面
 *
 */
public class ExitActivity extends BaseActivity implements View.OnClickListener {

  private ExitCallBack mExitCallBack;

  private Button continueGameBtn;
  private Button exitGameBtn;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(UIManager.getLayout(this, "zw_res2_activity_exit"));
    LogUtil.d("ExitActivity onCreate");
    initView();
    initVariable();
    initListener();
  }

  protected void initVariable() {
    // The callback is read once at creation and onClick uses it directly, so
    // UnionSDK.sExitInnerCallback has to be set before this Activity starts.
    mExitCallBack = UnionSDK.sExitInnerCallback;

    continueGameBtn = findViewById(UIManager.getID(this, "zw_res2_btn_continue_game"));
    exitGameBtn = findViewById(UIManager.getID(this, "zw_res2_btn_exit_game"));
  }

  protected void initView() {

  }

  protected void initListener() {
    continueGameBtn.setOnClickListener(this);
    exitGameBtn.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    UiUtil.onClick(this, v);
    int id = v.getId();
    // Buttons are matched by view id, so one listener serves both.
    if (id == continueGameBtn.getId()) {
      LogUtil.d("UnionSDK exit  继续游戏");
      // finish is called before the callback, so the screen is already closing when the game
      // reacts.
      finish();
      mExitCallBack.onContinueGame();
    } else if (id == exitGameBtn.getId()) {
      LogUtil.d("UnionSDK exit 退出游戏");
      // Clears the static login state, with the member id reset to -1, so none of this session's
      // token, account or ids remain once the game is told to exit.
      SDKMemberInfo.accessToken = null;
      SDKMemberInfo.account = null;
      SDKUserInfo.userId = null;
      SDKMemberInfo.memberId = -1;
      finish();
      mExitCallBack.onExitGame();
    }
  }
}
