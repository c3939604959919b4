/*
 * Hosts one of several account screens in a single frame, chosen by the integer "type" intent
 * extra. onCreate runs initView, initVariable and initListener in that order: views are found by
 * tag, then the matching fragment and title are set, then the back button is wired. The back
 * button may run a phone-binding check and post a heartbeat event before closing the screen. A
 * result with request code 1 and RESULT_OK is turned into a login response and passed to the
 * static login callback, and then the activity finishes with RESULT_OK.
 */
package com.oblalio.ui3.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.action.LogicAction;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.common.event.HeartbeatEvent;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.status.SDKParameterManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.log.JLog;
import com.oblalio.core.weight.ResizableImageView;
import com.oblalio.ui.base.BaseFragmentActivity;
import com.oblalio.ui2.fragment.AccountRegisterFragment;
import com.oblalio.ui2.fragment.BindPhoneFragment;
import com.oblalio.ui2.fragment.FeedBackFragment;
import com.oblalio.ui2.fragment.ForgetPwdFragment;
import com.oblalio.ui2.fragment.LoginFragment;
import com.oblalio.ui2.fragment.PhoneRegisterFragment;
import com.oblalio.ui2.fragment.ProtocolFragment;

import org.greenrobot.eventbus.EventBus;

public class FragmentCommonContainerActivity extends BaseFragmentActivity {

    private FrameLayout frame;
    private int type;
    private ImageView btn_back;
    private ResizableImageView bgImg;
    private TextView title;
    private RelativeLayout rl_titlebar;
    private View split_line;

    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;

        // Android requires this call before any content is added, so it must come before initView,
        // which calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The order matters because initVariable and initListener use title, frame, btn_back and
        // the other views that initView looks up.
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zw_res3_activity_fragment_common_container"));
        View rootView = getWindow().getDecorView();
        // Views are found through the decor view by their tag strings, not by resource ids, and a
        // missing tag gives null; bgImg is logged here and checked before the login background is
        // loaded.
        bgImg = rootView.findViewWithTag("zw_res2_linear");
        JLog.v(bgImg == null);
        title = rootView.findViewWithTag("zw_res2_title");
        btn_back = rootView.findViewWithTag("zw_res2_back");
        rl_titlebar = rootView.findViewWithTag("zw_res2_rl_titlebar");
        split_line = rootView.findViewWithTag("zw_res2_split_line");

        frame = rootView.findViewWithTag("zw_container_layout_main_frame");
        // The frame gets a fixed id so that the fragment transactions in initVariable can name it
        // as their container through frame.getId().
        frame.setId(1304163676);
    }

    @Override
    protected void initVariable() {
        final Intent intent = getIntent();
        // A missing extra gives 0, and 0 or any other unlisted value matches no case: no fragment
        // is placed and the title is left as the layout set it, but the empty transaction is still
        // added to the back stack and committed.
        type = intent.getIntExtra("type", 0);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (type) {
            case 10:
                title.setText(UIManager.getString(this, "zw_res2_account_register"));
                ft.replace(frame.getId(), new AccountRegisterFragment());
                break;
            case 13:
                title.setText(UIManager.getString(this, "zw_res2_feedback"));
                ft.replace(frame.getId(), new FeedBackFragment());
                break;
            case 16:
                title.setText(UIManager.getString(this, "zw_res2_find_pwd"));
                ft.replace(frame.getId(), new ForgetPwdFragment());
                break;
            case 12:
                title.setText(UIManager.getString(this, "zw_res2_protocol_title"));
                ft.replace(frame.getId(), new ProtocolFragment());
                break;
            case 11:
                title.setText(UIManager.getString(this, "zw_res2_phone_register"));
                ft.replace(frame.getId(), new PhoneRegisterFragment());
                break;
            case 14:
                // A static flag decides whether the back button shows on the bind-phone screen.
                // Since onBackPressed does not finish the activity, hiding the button leaves no
                // on-screen way back.
                btn_back.setVisibility(SDKParameterManager.isCanCancelBindPhoneUi ? View.VISIBLE : View.GONE);
                title.setText(UIManager.getString(this, "zw_res2_bind_phone"));
                ft.replace(frame.getId(), new BindPhoneFragment());
                break;
            case 15:
                // The login screen drops the title bar and split line and shows only the fragment
                // over the background image.
                rl_titlebar.setVisibility(View.GONE);
                split_line.setVisibility(View.GONE);

                String gamepic = SdkInfo.getInstance().getGameRight();
                // The image URL is loaded only if it is non-null, non-empty and not the text
                // "null" in any case. For example, "NULL" is skipped because toLowerCase gives
                // "null".
                if (gamepic != null && !gamepic.isEmpty() && !gamepic.toLowerCase().equals("null") && bgImg != null){
                    Picasso.with(this).load(gamepic).into(bgImg);
                }
                ft.replace(frame.getId(), new LoginFragment());
                break;
        }
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    protected void initListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this flag is true, "user_info" is read from the extras and passed to
                // checkBindTel with a null second argument before the screen closes.
                boolean bindPhone = getIntent().getBooleanExtra("bind_phone",false); // 判断是否为绑定手机界面
                JLog.v("绑定手机",bindPhone);
                if (bindPhone) {
                    JLog.v("绑定手机");
                    UserInfo userInfo = (UserInfo) getIntent().getExtras().getSerializable("user_info");
                    LogicAction logicAction = new LogicAction();
                    logicAction.setContext(FragmentCommonContainerActivity.this);
                    LogUtil.d("checkBindTel", "绑定手机");
                    logicAction.checkBindTel(userInfo, null);
                }
                // Only the bind-phone screen (type 14) posts HeartbeatEvent(true) on the default
                // EventBus before finishing.
                if (type == 14) {
                    EventBus.getDefault().post(new HeartbeatEvent(true));
                }
                FragmentCommonContainerActivity.this.finish();
            }
        });
    }

    // Back press is only logged; the screen stays open.
    @Override
    public void onBackPressed() {
        JLog.v("类型",type);
    }

    @Override
    protected void onDestroy() {
        // UiUtil is asked to hide the progress dialog on the UI thread before the base class tears
        // the activity down.
        UiUtil.hideProgressDialogOnUiThread(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("FragmentCommonContainerActivity: " + requestCode + "-----" + resultCode + "-----" + data);

        // Only an OK result with request code 1 is acted on; any other result is only logged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The response carries the "authorize_code" and "union_user_account" string
                    // extras, each null if the returned intent lacks it.
                    LoginResponse response = new LoginResponse();
                    response.setAuthorizeCode(data.getStringExtra("authorize_code"));
                    response.setUnionUserAccount(data.getStringExtra("union_user_account"));

                    UnionSDK.sLoginInnerCallback.onSuccess(response);

                    // The static callback is notified first, and then RESULT_OK is set before
                    // finish, so the activity that started this one receives success.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.setResult(RESULT_OK);
                            mActivity.finish();
                        }
                    });
                    break;
            }
        }
    }

    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            if (bgImg == null) {
                JLog.v("linearLayout == null");
                return;
            }
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
                bgImg.setBackground(bitmapDrawable);
            else
                bgImg.setBackgroundDrawable(bitmapDrawable);

        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };
}
