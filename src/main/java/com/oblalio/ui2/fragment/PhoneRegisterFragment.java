/*
 * Phone-number registration screen: it validates the form, requests an SMS code, registers, then
 * logs in straight away with the same details. initVariable binds the views after onCreateView and
 * sets the agreement checkbox from the privacy config and a stored flag. Requesting a code starts
 * a 60-second countdown and sets isVerifyCodeBtnClick, which register() requires. If the agreement
 * is unticked, register() opens a dialog for result, and an AGREE result ticks the box and calls
 * register() again. A successful registration chains into login, whose result goes to
 * loginResponseUnionCallBack; mContext is cast to Activity throughout, so the host must be an
 * Activity.
 */
package com.oblalio.ui2.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.Privacy;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.status.SDKMemberInfo;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.StringUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.ValidatorUtil;
import com.oblalio.ui.base.BaseFragment;
import com.oblalio.ui2.activity.NotAgreePrivateProtocolDialogActivity;
import com.oblalio.ui2.activity.PrivateProtocolActivity;

import java.util.List;

public class PhoneRegisterFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private Context mContext;
    private Button registerBtn;
    private Button getVerificationCodeBtn;
    private EditText accountEtx;
    private EditText verifyCodeEtx;
    private EditText passwordEtx;
    private AccountManager mAccountManager;
    private boolean isVerifyCodeBtnClick = false;
    private LinearLayout otherBottomLayout;

    private CheckBox agreementChk;
    private LinearLayout privateListLayout;
    /**
     * 60000 ms in 1000 ms ticks; integer division truncates, so with 42300 ms left the button
     * shows 42.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            getVerificationCodeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            // This re-enables the button that requestVerifyCode disabled, so a new code can be
            // requested only after the full countdown.
            getVerificationCodeBtn.setClickable(true);
            getVerificationCodeBtn.setText("重新发送");
        }
    };
    /**
     * Receives the result of the automatic login after a successful registration.
     */
    private UnionCallBack<LoginResponse> loginResponseUnionCallBack = new UnionCallBack<LoginResponse>() {
        @Override
        public void onSuccess(LoginResponse result) {
            // SDKMemberInfo.useMember chooses the path: the account and token go into static
            // fields before the member activity opens.
            if (SDKMemberInfo.useMember) {
                SDKMemberInfo.account = result.getUnionUserAccount();
                SDKMemberInfo.accessToken = result.getAccessToken();
                InvokeUi.invokeMemberActivity((Activity) mContext, 1, SDKMemberInfo.accessToken, 1);
            } else {
                // The login is reported first; the host activity is then finished on the UI thread
                // with RESULT_OK.
                UnionSDK.sLoginInnerCallback.onSuccess(result);
                final Activity activity = (Activity) mContext;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                });
            }
        }

        @Override
        public void onFailure(String msg) {
            // A failed login is only forwarded; the screen stays open and no toast is shown here.
            UnionSDK.sLoginInnerCallback.onFailure(msg);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept for UIManager lookups and for the Activity casts in the callbacks.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and view ids are resolved by name at runtime through UIManager.
        view = inflater.inflate(UIManager.getLayout(mContext, "zw_res2_fragment_phone_register"), container, false);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The countdown writes to this view's button, so it ends with the view.
        countDownTimer.cancel();
        super.onDestroyView();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initVariable() {
        // Every lookup uses the view inflated in onCreateView, so this must run after it.
        accountEtx = view.findViewById(UIManager.getID(mContext, "zw_res2_etx_phone"));
        passwordEtx = view.findViewById(UIManager.getID(mContext, "zw_res2_etx_pwd"));
        agreementChk = view.findViewById(UIManager.getID(mContext, "zw_res2_chk_agreement"));
        registerBtn = view.findViewById(UIManager.getID(mContext, "zw_res2_btn_reg"));
        verifyCodeEtx = view.findViewById(UIManager.getID(mContext, "zw_res2_etx_verify_code"));
        getVerificationCodeBtn = view.findViewById(UIManager.getID(mContext, "zw_res2_btn_get_verify_code"));
        if (UnionSDK.getInstance().userPrivacyConfig != null) {
            agreementChk.setChecked(UnionSDK.getInstance().userPrivacyConfig.isChecked());
        }
        privateListLayout=view.findViewById(UIManager.getID(mContext,"zw_res2_chk_listview"));

        otherBottomLayout = view.findViewById(UIManager.getID(mContext, "zw_res2_other_bottom_layout"));
        // Tapping the bottom layout toggles the checkbox, giving it a larger tap target.
        otherBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("OnyKeyRegister", "true");
                agreementChk.setChecked(!agreementChk.isChecked());

            }
        });
        mAccountManager = new AccountManager();
        // The stored flag is only read here; this fragment does not write it.
        boolean agreementChkFlag=PreferenceUtil.getBoolean(agreementChk.getContext(),"agreementChk");
        if (UnionSDK.getInstance().userPrivacyConfig!=null) {
            if (UnionSDK.getInstance().userPrivacyConfig.isCheckedRemember()) {
                // With remember on, the box is ticked if either the stored flag or the config
                // default is true; stored false with default true gives ticked.
                agreementChk.setChecked(agreementChkFlag|UnionSDK.getInstance().userPrivacyConfig.isChecked());
            }else {
                agreementChk.setChecked(UnionSDK.getInstance().userPrivacyConfig.isChecked());
            }
            // Each privacy entry adds one 10sp link that opens PrivateProtocolActivity with that
            // entry's url; an empty list adds nothing.
            List<Privacy> privacys=UnionSDK.getInstance().userPrivacyConfig.getPrivacyList();
            for (int i=0;i<privacys.size();i++) {
                final Privacy privacy= privacys.get(i);
                TextView tv = new TextView(mContext);
                tv.setTextSize(10);
                tv.setText(privacy.getText());
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PrivateProtocolActivity.class);
                        intent.putExtra("url", privacy.getUrl());
                        mContext.startActivity(intent);
                    }
                });
                privateListLayout.addView(tv);
            }
        }else{
            // Without a config the box starts ticked and a single fixed entry links to the default
            // privacy page.
            agreementChk.setChecked(true);
            TextView tv = new TextView(mContext);
            tv.setTextSize(10);
            tv.setText("你已同意用户隐私等相关协议");
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PrivateProtocolActivity.class);
                    intent.putExtra("url", "https://cdn.sdk-vendor.example/sdkh5/privacy/userPrivacy");
                    mContext.startActivity(intent);
                }
            });
            privateListLayout.addView(tv);

        }
    }

    @Override
    protected void initListener() {
        registerBtn.setOnClickListener(this);
        getVerificationCodeBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks are dispatched by view id after the base class handles them.
        int clickId = v.getId();
        if (clickId == registerBtn.getId()) {
            register();
        } else if (clickId == getVerificationCodeBtn.getId()) {
            requestVerifyCode();
        }
    }

    private void requestVerifyCode() {
        String phoneNum = accountEtx.getText().toString();
        // An invalid number stops here, before the button is disabled or the timer starts.
        if (!ValidatorUtil.validatePhoneNum(phoneNum)) {
            UiUtil.showShortToast(mContext, "手机号码不正确～");
            return;
        }
        // The button is disabled and the countdown started before the request, so taps during the
        // wait cannot send another code.
        getVerificationCodeBtn.setClickable(false);
        countDownTimer.start();
        // The flag stays true from then on, even if the request fails; register() only checks that
        // a code was requested.
        isVerifyCodeBtnClick = true;
        // The code is requested for the "user_register" scene; success changes nothing, and the
        // countdown keeps running.
        mAccountManager.requestVerifyCode(phoneNum, "user_register", new UnionCallBack() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFailure(String msg) {
                // On failure the error is toasted, then the timer is cancelled and the button
                // restored on the UI thread.
                UiUtil.showShortToastOnUiThread(getActivity(), msg);
                ((Activity) mContext).runOnUiThread(new Runnable() {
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
     * The checks run in order and only the first failure is toasted; a password with Chinese
     * characters and a bad phone number shows only the password message.
     */
    private void register() {
        String phoneNum = accountEtx.getText().toString();
        String password = passwordEtx.getText().toString();
        String verifyCode = verifyCodeEtx.getText().toString();

        if (StringUtil.isContainsZH(password)) {
            UiUtil.showShortToast(mContext, "密码不能包含中文字符～");
        } else if (!ValidatorUtil.validatePhoneNum(phoneNum)) {
            UiUtil.showShortToast(mContext, "手机号码不正确～");
        } else if (!isVerifyCodeBtnClick) {
            UiUtil.showShortToast(mContext, "请先获取验证码～");
        } else if (TextUtils.isEmpty(verifyCode)) {
            UiUtil.showShortToast(mContext, "请输入验证码～");
        } else if (!ValidatorUtil.validatePassword(password)) {
            UiUtil.showShortToast(mContext, "密码不能少于6位哦～");
        } else if (!agreementChk.isChecked()) {
            // Request 101 opens the agreement dialog; onActivityResult calls register() again when
            // it returns AGREE.
            Intent it = new Intent(getContext(), NotAgreePrivateProtocolDialogActivity.class);
            startActivityForResult(it, 101);
        } else {
            final UserInfo userInfo = new UserInfo();
            // The phone number serves as both the telephone number and the account name.
            userInfo.setTelNum(phoneNum);
            userInfo.setUserAccount(phoneNum);
            userInfo.setPassword(password);
            userInfo.setVerifyCode(verifyCode);

            // The progress dialog stays up until either callback hides it.
            UiUtil.showProgressDialog(getActivity());
            mAccountManager.registerByPhone(userInfo, new UnionCallBack() {
                @Override
                public void onSuccess(Object result) {
                    UiUtil.hideProgressDialog(mContext);
                    // Login reuses the registered UserInfo, so the user is signed in without
                    // typing the details again.
                    mAccountManager.login(mContext, userInfo, 1, loginResponseUnionCallBack);
                }

                @Override
                public void onFailure(String msg) {
                    UiUtil.hideProgressDialog(mContext);
                    UiUtil.showShortToastOnUiThread(mContext, msg);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("PhoneRegisterFragment: " + requestCode + "-----" + resultCode + "-----" + data);
        // Only RESULT_OK with request code 1 is handled here; the AGREE branch checks the result
        // code alone, not the request code.
        if (resultCode == Activity.RESULT_OK) {
            if (1 == requestCode) {
                LoginResponse response = new LoginResponse();
                // The response is built from the extras, so data must be non-null when the result
                // is OK.
                response.setAuthorizeCode(data.getStringExtra("authorize_code"));
                response.setUnionUserAccount(data.getStringExtra("union_user_account"));

                UnionSDK.sLoginInnerCallback.onSuccess(response);
                // This path finishes the activity from getActivity(), so the fragment must still
                // be attached.
                final Activity activity = getActivity();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                });
            }
        } else if (resultCode == NotAgreePrivateProtocolDialogActivity.AGREE) {
            // agreed in the protocol dialog: tick the box and retry
            agreementChk.setChecked(true);
            register();
        }
    }
}
