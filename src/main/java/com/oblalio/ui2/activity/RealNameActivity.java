/*
 * Real-name verification screen. The user enters a name and an ID number, which are checked
 * locally and then sent through AccountManager.identityBind. The intent extras supply the user, a
 * RealNameBean whose message and cancel flag shape the screen, and an end status that decides what
 * follows. With status 19 the heartbeat is paused on open, with HeartbeatEvent(false), and resumed
 * in finish. After a success that does not log out, status 18 continues to a payment real-name
 * check and other statuses to a phone-binding check. initView must run before initVariable, which
 * writes into the views.
 */
package com.oblalio.ui2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.action.LogicAction;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.RealNameBean;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.common.event.HeartbeatEvent;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.ValidatorUtil;
import com.oblalio.core.utils.log.JLog;
import com.oblalio.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class RealNameActivity extends BaseActivity implements View.OnClickListener {
    private UserInfo userInfo;
    private RealNameBean realNameBean;
    private EditText editCard, editName;
    private Button sendBtn;
    private TextView tvMsg;
    private ImageView backBtn;
    private LinearLayout linearLayout;
    private AccountManager mAccountManager;
    /**
     * Flow selector read from "real_name_end", defaulting to 16; 17, 18 and 19 get special
     * handling, and any other value takes the default path.
     */
    private int endStatus;
    private PayInfo payInfo;
    private UnionUserInfo unionUserInfo;
    private View view;
    /**
     * Pixel sizes computed in initVariable and used to grow the panel when the message is tall.
     */
    private int height = 0, layoutHeight = 0,layoutWidth = 0;
    /**
     * Kept in a field because the success callback reuses it for the payment check.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initVariable();
        initListener();

    }

    @Override
    protected void initView() {

        setContentView(UIManager.getLayout(this,"zw_res2_activity_real_name"));
        final View view = this.getWindow().getDecorView();

        // 返回
        backBtn = view.findViewWithTag("zw_res2_back");
        linearLayout = view.findViewWithTag("zw_res2_real_name_linear");
        tvMsg= view.findViewWithTag("zw_res2_real_name_msg");
        editName= view.findViewWithTag("zw_res2_real_name_name");
        editCard= view.findViewWithTag("zw_res2_real_name_card");
        sendBtn= view.findViewWithTag("zw_res2_btn_real_name_send");
    }

    @Override
    protected void initVariable() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        userInfo = (UserInfo) bundle.getSerializable("user_info");
        realNameBean = (RealNameBean) bundle.getSerializable("real_name_bean");
        // A missing "real_name_end" extra gives 16, which takes none of the special branches.
        endStatus = bundle.getInt("real_name_end",16);
        unionUserInfo = (UnionUserInfo) bundle.getSerializable("UnionUserInfo");
        payInfo = (PayInfo) bundle.getSerializable("PayInfo");
        tvMsg.setText(realNameBean.getMsg());

        mAccountManager = new AccountManager();

        // The matching HeartbeatEvent(true) is posted in finish, so every exit through finish
        // resumes the heartbeat.
        if (endStatus == 19) {
            EventBus.getDefault().post(new HeartbeatEvent(false));
        }

        // 适配窗口大小
        height = UiUtil.dp2px(RealNameActivity.this,178.5F);
        layoutHeight = UiUtil.dp2px(RealNameActivity.this,241.0F);
        layoutWidth = UiUtil.dp2px(RealNameActivity.this,340.0F);

        // post runs after layout, when tvMsg has a measured height. At density 2.0, a 200px
        // message needs 557 > 482, so the panel grows to 557px; a 100px message needs 457, so the
        // panel is left alone.
        tvMsg.post(new Runnable() {
            @Override
            public void run() {
                int neededHeight = height + tvMsg.getHeight();
                if (neededHeight > layoutHeight){
                    ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
                    params.height = neededHeight;
                    linearLayout.setLayoutParams(params);
                }
            }
        });

        // Without the cancel flag the back arrow is hidden, so the user can leave only by
        // completing verification.
        if (!realNameBean.isCanCancel()){
            backBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        sendBtn.setOnClickListener(this);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Even when the user backs out, status 17 still starts the phone-binding check
                // before the screen closes.
                if (endStatus == 17) {
                    LogicAction logicAction = new LogicAction();
                    logicAction.setContext(RealNameActivity.this);
                    LogUtil.d("checkBindTel", "btn_back1");
                    logicAction.checkBindTel(userInfo,null);
                }
                finish();
            }
        });

    }

    @Override
    public void finish() {
        // finish is overridden so the heartbeat resumes on every path that closes this screen,
        // including the success callback.
        if (endStatus == 19) {
            EventBus.getDefault().post(new HeartbeatEvent(true));
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Matches the send button by comparing tag references.
        if (v.getTag() == sendBtn.getTag()) {
            String name=editName.getText().toString();
            String idCard=editCard.getText().toString();

            // The empty checks run before the format check, so each problem gets its own toast and
            // nothing is sent.
            if (TextUtils.isEmpty(name)) {
                UiUtil.showShortToast(this, "姓名不能为空");
                return;
            }
            if (TextUtils.isEmpty(idCard)) {
                UiUtil.showShortToast(this, "身份证不能为空");
                return;
            }
            if (!ValidatorUtil.isIDCard(idCard)) {
                UiUtil.showShortToast(this, "身份证格式不正确");
                return;
            }


            String userId = userInfo.getUid();
            id = userId;
            // Falls back to the union user id when uid is null or is the text "null" in any letter
            // case.
            if (userId == null || userId.toLowerCase().equals("null")) {
                id = unionUserInfo.getUnion_user_id();
            }

            String accessToken = userInfo.getToken();
            // Same fallback for the token, which also falls back when it is empty.
            if (accessToken == null || accessToken.isEmpty() || accessToken.toLowerCase().equals("null")) {
                accessToken = unionUserInfo.getAccess_token();
            }
            JLog.v("用户id",id);
            // Both outcomes use the on-UI-thread toast helpers, so the callback need not run on
            // the main thread.
            mAccountManager.identityBind(accessToken, name, idCard, id, new UnionCallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    UiUtil.showShortToastOnUiThread(RealNameActivity.this, "认证成功");
                    // true logs the user out and closes the screen with no follow-up check; false
                    // goes on to the next check chosen by endStatus.
                    if (data) {
                        UnionSDK.getInstance().logout(RealNameActivity.this);
                        finish();
                    } else {
                        if (endStatus == 18) {
                            JLog.e("实名支付",payInfo.toString());
                            LogicAction logicAction = new LogicAction();
                            logicAction.setContext(RealNameActivity.this);
                            // Passes the id resolved above, so the payment check uses the same
                            // user id that was just verified.
                            logicAction.checkRealName2(id,unionUserInfo,payInfo,null);
                        } else {
                            LogicAction logicAction = new LogicAction();
                            logicAction.setContext(RealNameActivity.this);
                            logicAction.checkBindTel(userInfo,null);
                        }

                        // Together with the post in finish, status 19 sends HeartbeatEvent(true)
                        // twice on this path.
                        if (endStatus == 19) {
                            EventBus.getDefault().post(new HeartbeatEvent(true));
                        }
                        finish();
                    }
                }

                @Override
                public void onFailure(String error) {
                    // The server's error text is shown as a long toast and the screen stays open
                    // so the user can retry.
                    UiUtil.showLongToastOnUiThread(RealNameActivity.this, error);
                }

            });
        }
    }


    /**
     * Back is ignored; leaving needs the back arrow, shown only when cancelling is allowed, or a
     * finished verification.
     */
    @Override
    public void onBackPressed() {

    }

}
