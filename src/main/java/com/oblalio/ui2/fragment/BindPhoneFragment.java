/*
 * Binds a phone number to the current account in two steps. requestVerifyCode asks the server for
 * a code under the "phone_bind" event and starts a 60-second resend countdown. bindPhone then
 * sends the phone number, the code, the "cur" account from UserDao, and the access token and user
 * id taken from the host activity's intent. On success it shows a toast, posts
 * HeartbeatEvent(true) and finishes the host activity. The isVerifyCodeBtnClick flag links the two
 * steps: bindPhone refuses to run until a code has been requested. A checkbox writes the
 * "is_remind_bind_phone" preference on every change.
 */
package com.oblalio.ui2.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.common.event.HeartbeatEvent;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.ValidatorUtil;
import com.oblalio.ui.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private Context mContext;
    private View view;
    private EditText accountEtx,verifyCodeEtx;
    private Button bindPhoneBtn,getVerificationCodeBtn;
    private AccountManager mAccountManager;
    private CheckBox mChkNextRemind;
    private LinearLayout otherBottomLayout;
    private String accessToken, uid;
    /**
     * Set to true once a valid number reaches requestVerifyCode and never set back, so it stays
     * true even after that request fails.
     */
    private boolean isVerifyCodeBtnClick = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by its resource name through UIManager, so the name must exist
        // in the host app's resources.
        view = inflater.inflate(UIManager.getLayout(mContext,"zw_res2_fragment_bind_phone"),container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        // initVariable reads from the inflated view, so it relies on onCreateView having run
        // first.
        accountEtx = view.findViewById(UIManager.getID(mContext, "zw_res2_etx_phone"));
        verifyCodeEtx = view.findViewById(UIManager.getID(mContext, "zw_res2_etx_verify_code"));
        bindPhoneBtn = view.findViewById(UIManager.getID(mContext, "zw_res2_btn_bind_phone"));
        getVerificationCodeBtn = view.findViewById(UIManager.getID(mContext, "zw_res2_btn_get_verify_code"));

        mChkNextRemind = view.findViewById(UIManager.getID(mContext, "zw_res2_chk_next_remind"));
        otherBottomLayout = view.findViewById(UIManager.getID(mContext, "zw_res2_other_bottom_layout"));
        // The row is hidden, but its click handler still toggles the checkbox. Once initListener
        // has registered it, that toggle in turn fires onCheckedChanged.
        otherBottomLayout.setVisibility(View.GONE);
        otherBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mChkNextRemind.setChecked(!mChkNextRemind.isChecked());
            }
        });
        mAccountManager = new AccountManager();
        // If the intent lacks "access_token" or "user_id", the field is null and is passed to
        // bindTel as it is.
        accessToken = getActivity().getIntent().getStringExtra("access_token");
        uid = getActivity().getIntent().getStringExtra("user_id");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        bindPhoneBtn.setOnClickListener(this);
        getVerificationCodeBtn.setOnClickListener(this);
        mChkNextRemind.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saved on every toggle, not only on a successful bind, so unchecking writes false
        // straight away.
        PreferenceUtil.putBoolean(mContext,"is_remind_bind_phone",isChecked);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Ids are compared with the buttons' own ids, so a click from any other view falls through
        // and does nothing here.
        if (id == bindPhoneBtn.getId()){
            bindPhone();
        }else if (id == getVerificationCodeBtn.getId()){
            requestVerifyCode();
        }
    }

    private void bindPhone(){
        String phone = accountEtx.getText().toString();
        String verifyCode = verifyCodeEtx.getText().toString();
        // The checks run in order: empty phone, phone format, code requested, code entered. The
        // first one that fails shows its toast and returns before any request is built.
        if (phone.isEmpty()) {
            UiUtil.showShortToast(mContext, "请输入手机号～");
            return;
        }
        if (!ValidatorUtil.validatePhoneNum(phone)) {
            UiUtil.showShortToast(mContext, "手机号码不正确～");
            return;
        }
        if (!isVerifyCodeBtnClick) {
            UiUtil.showShortToast(mContext, "请先获取验证码～");
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            UiUtil.showShortToast(mContext, "请输入验证码～");
            return;
        }
        UserInfo info = new UserInfo();
        info.setUserAccount(UserDao.getInstance().findPassword("cur"));
        info.setTelNum(phone);
        info.setVerifyCode(verifyCode);
        info.setToken(accessToken);
        info.setUid(uid);
        mAccountManager.bindTel(info, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Shown with the UI-thread toast helper, so the callback's thread does not matter
                // for the toast.
                UiUtil.showShortToastOnUiThread(mContext, "绑定手机号码成功");
                // The phone gate is passed: the heartbeat starts, as for a bound account.
                EventBus.getDefault().post(new HeartbeatEvent(true));
                ((Activity)mContext).finish();
            }
            @Override
            public void onFailure(String message) {
                UiUtil.showShortToastOnUiThread(mContext, message);
            }
        });
    }

    private void requestVerifyCode() {
        String phone = accountEtx.getText().toString();
        if (!ValidatorUtil.validatePhoneNum(phone)) {
            UiUtil.showShortToast(mContext, "手机号码不正确～");
            return;
        }
        // The button is disabled and the countdown started before the server answers, so repeated
        // taps cannot send a second request within the 60 seconds.
        getVerificationCodeBtn.setClickable(false);
        countDownTimer.start();
        isVerifyCodeBtnClick = true;
        UserInfo info = new UserInfo();
        info.setTelNum(phone);
        info.setUnionEvent("phone_bind");
        mAccountManager.requestVerifyCode(info, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {

            }
            @Override
            public void onFailure(String message) {
                // On failure the countdown is cancelled and the button is re-enabled with the
                // resend label at once. These view changes are posted to the UI thread.
                UiUtil.showShortToastOnUiThread(getActivity(), message);
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countDownTimer.cancel();
                        getVerificationCodeBtn.setClickable(true);
                        getVerificationCodeBtn.setText("重新发送");
                    }
                });
            }
        });
    }

    /**
     * Runs 60000 ms in 1000 ms ticks. Integer division shows whole seconds left, so 42999 ms
     * remaining reads as 42.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getVerificationCodeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
        }
        @Override
        public void onFinish() {
            // Reached only when the full minute runs out. An early failure resets the button in
            // requestVerifyCode's onFailure instead.
            getVerificationCodeBtn.setClickable(true);
            getVerificationCodeBtn.setText("重新发送");
        }
    };

    @Override
    public void onDestroyView() {
        // The countdown writes to this view's button, so it ends with the view.
        countDownTimer.cancel();
        super.onDestroyView();
    }
}
