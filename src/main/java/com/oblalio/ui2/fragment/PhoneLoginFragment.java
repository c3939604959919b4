/*
 * Drives a phone-number login screen that signs in with an SMS verification code. initVariable
 * binds the views, takes the login callback from the host activity and fills the privacy-link list
 * from the SDK's privacy config, or shows one fixed link when no config is set. initListener
 * routes the four clickable views to onClick. Requesting a code starts a 60-second countdown that
 * locks the resend button and sets the flag that login checks. login validates the input, opens a
 * consent activity if the agreement box is unchecked, and otherwise logs in, offering an account
 * picker when the SDK reports several accounts for the number.
 */
package com.oblalio.ui2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.MoreAccountInfo;
import com.oblalio.core.common.bean.Privacy;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.common.constants.UnionCode;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.status.SDKMoreAccountManager;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.ValidatorUtil;
import com.oblalio.ui.base.BaseFragment;
import com.oblalio.ui2.activity.NotAgreePrivateProtocolDialogActivity;
import com.oblalio.ui2.activity.PrivateProtocolActivity;
import com.oblalio.ui3.activity.FragmentContainerActivity;

import java.util.List;

public class PhoneLoginFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {


    private EditText accountEtx, verifyCodeEtx;
    private Button loginBtn;
    private CheckBox agreementChk;
    private LinearLayout llForgetPassword, llPhoneRegister;
    private String account;
    private AccountManager mAccountManager;
    private Context mContext;
    private View view;
    private Button getVerificationCodeBtn;
    /**
     * Set true by the first verification code request and read by login; nothing shown resets it,
     * so one request unlocks login for the rest of the fragment's life.
     */
    private boolean isVerifyCodeBtnClick = false;
    private UnionCallBack<LoginResponse> mUnionCallBack;
    private LinearLayout otherBottomLayout;

    /**
     * Counts down 60 seconds in 1-second ticks; requestVerifyCode starts it after making the
     * button unclickable, and either onFinish or a failed request makes the button clickable
     * again.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division turns the remaining milliseconds into whole seconds, e.g. 59400 ms
            // shows 59.
            getVerificationCodeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            getVerificationCodeBtn.setClickable(true);
            getVerificationCodeBtn.setText("重新发送");
        }
    };
    private LinearLayout privateListLayout;

    public PhoneLoginFragment() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for resource lookups and for starting activities; the setup methods and click
        // handlers below use it, so they rely on the fragment being attached first.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name through UIManager rather than by a generated id; the
        // inflated root is kept in view so initVariable can find its children, which means
        // initVariable must run after onCreateView.
        view = inflater.inflate(UIManager.getLayout(mContext, "zw_res2_fragment_phone_login"),  container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        accountEtx = view.findViewById(UIManager.getID(mContext, "zw_res2_etx_phone"));
        verifyCodeEtx = view.findViewById(UIManager.getID(mContext, "zw_res2_etx_verify_code"));
        loginBtn = view.findViewById(UIManager.getID(mContext, "zw_res2_btn_login"));
        agreementChk = view.findViewById(UIManager.getID(mContext, "zw_res2_chk_agreement"));
        llForgetPassword = view.findViewById(UIManager.getID(mContext, "zw_res2_ll_forget_pwd"));
        llPhoneRegister = view.findViewById(UIManager.getID(mContext, "zw_res2_ll_phone_register"));
        getVerificationCodeBtn = view.findViewById(UIManager.getID(mContext, "zw_res2_btn_get_verify_code"));
        otherBottomLayout = view.findViewById(UIManager.getID(mContext, "zw_res2_other_bottom_layout"));

        mAccountManager = new AccountManager();
        // The host must be a FragmentContainerActivity or this cast throws; its callback receives
        // every login result from this screen.
        mUnionCallBack = ((FragmentContainerActivity) getActivity()).getUnionCallBack();

        privateListLayout = view.findViewById(UIManager.getID(mContext, "zw_res2_chk_listview"));


        otherBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("OnyKeyRegister", "true");
                // Tapping the bottom area flips the agreement checkbox, giving a larger touch
                // target than the box itself.
                agreementChk.setChecked(!agreementChk.isChecked());
            }
        });

        // Remembered agreement state stored under the key agreementChk; it only takes effect when
        // the privacy config asks for remembering.
        boolean isChecked = PreferenceUtil.getBoolean(agreementChk.getContext(), "agreementChk");

        if (UnionSDK.getInstance().userPrivacyConfig != null) {

            if (UnionSDK.getInstance().userPrivacyConfig.isCheckedRemember()) {
                // The non-short-circuit OR checks the box if either the config default or the
                // stored value is true, e.g. config false and stored true gives a checked box.
                agreementChk.setChecked(UnionSDK.getInstance().userPrivacyConfig.isChecked() | isChecked);

            } else {
                agreementChk.setChecked(UnionSDK.getInstance().userPrivacyConfig.isChecked());

            }
            List<Privacy> privacyList = UnionSDK.getInstance().userPrivacyConfig.getPrivacyList();
            // Each privacy entry becomes a small clickable text that opens the protocol activity
            // with that entry's URL; an empty list adds nothing.
            for (int i = 0; i < privacyList.size(); i++) {


                final Privacy privacy = privacyList.get(i);
                TextView textView = new TextView(mContext);
                textView.setTextSize(10);
                textView.setText(privacy.getText());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent privateIntent = new Intent(mContext, PrivateProtocolActivity.class);
                        privateIntent.putExtra("url", privacy.getUrl());
                        mContext.startActivity(privateIntent);
                    }
                });
                privateListLayout.addView(textView);
            }
        } else {
            // Without a privacy config the agreement is treated as given and a single fixed link
            // is shown.
            agreementChk.setChecked(true);
            TextView textView = new TextView(mContext);
            textView.setTextSize(10);
            textView.setText("你已同意用户隐私等相关协议");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent privateIntent = new Intent(mContext, PrivateProtocolActivity.class);
                    privateIntent.putExtra("url", "https://cdn-fe.sdk.example/sdkh5/privacy/userPrivacy");
                    mContext.startActivity(privateIntent);
                }
            });
            privateListLayout.addView(textView);
        }

    }

    @Override
    protected void initListener() {
        // The fragment itself handles these clicks in onClick, which dispatches by view id.
        loginBtn.setOnClickListener(this);
        llForgetPassword.setOnClickListener(this);
        llPhoneRegister.setOnClickListener(this);
        getVerificationCodeBtn.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("phone login resultCode", String.valueOf(resultCode));
        // Only the result code is checked, not the request code; an agree result ticks the box and
        // retries login, which now passes the agreement check.
        if (resultCode == NotAgreePrivateProtocolDialogActivity.AGREE) {
            agreementChk.setChecked(true);
            login();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == loginBtn.getId()) {
            login();
        } else if (id == llForgetPassword.getId()) {
            InvokeUi.invokeFragmentCommonContainer(getActivity(), UnionCode.FragmentType.FRAGMENT_RES2_FORGET_PWD);
        } else if (id == llPhoneRegister.getId()) {
            InvokeUi.invokeFragmentCommonContainer(getActivity(), UnionCode.FragmentType.FRAGMENT_RES2_PHONE_REGISTER, 11);
        } else if (id == getVerificationCodeBtn.getId()) {
            requestVerifyCode();
        }
    }

    private void requestVerifyCode() {
        // The number is validated first so that an invalid number neither starts the countdown nor
        // reaches the server.
        String phoneNum = accountEtx.getText().toString();
        if (!ValidatorUtil.validatePhoneNum(phoneNum)) {
            UiUtil.showShortToast(mContext, "手机号码不正确～");
            return;
        }

        // Locking the button and starting the countdown before the request goes out stops repeated
        // taps while it is in flight.
        getVerificationCodeBtn.setClickable(false);
        countDownTimer.start();

        isVerifyCodeBtnClick = true;

        mAccountManager.requestVerifyCode(phoneNum, "user_login", new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailure(String msg) {
                // The failure may arrive off the main thread, so the toast uses the UI-thread
                // variant and the countdown reset is posted to the UI thread; cancelling stops
                // further ticks and restores the resend label at once.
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

    private void login() {
        // Checks run in a fixed order (number format, code requested, code entered, agreement),
        // and the first failing one shows a toast or the consent screen and stops.
        account = accountEtx.getText().toString();
        String verifyCode = verifyCodeEtx.getText().toString();
        if (!ValidatorUtil.validatePhoneNum(account)) {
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

        if (!agreementChk.isChecked()) {
            // An unchecked agreement opens the consent activity instead of logging in; its answer
            // comes back through onActivityResult.
            Intent intent = new Intent(getContext(), NotAgreePrivateProtocolDialogActivity.class);
            startActivityForResult(intent, 0x65);
            return;
        }

        final UserInfo userInfo = new UserInfo();
        // The code login sends only the phone number and the typed code.
        userInfo.setTelNum(account);
        userInfo.setVerifyCode(verifyCode);

        UiUtil.showProgressDialog(getActivity());
        mAccountManager.login(getActivity(), userInfo, 1, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                if (SDKMoreAccountManager.moreAccountLogin) {
                    // The login callback may arrive off the main thread, so the dialog is built on
                    // the UI thread. A screen the user has left shows no dialog.
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("检测当前手机号下多个用户");
                            // Titles are the login usernames of the accounts found for the number,
                            // in list order, so a tapped index maps straight back to the same
                            // entry.
                            String[] titles = new String[SDKMoreAccountManager.moreAccountInfoList.size()];
                            for (int i = 0; i < SDKMoreAccountManager.moreAccountInfoList.size(); i++) {
                                titles[i] = SDKMoreAccountManager.moreAccountInfoList.get(i).getLoginUsername();
                            }
                            // 为对话框设置内容
                            builder.setItems(titles, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The chosen account logs in again by username and password,
                                    // and that result goes directly to the host callback rather
                                    // than through this method.
                                    MoreAccountInfo moreAccountInfo = SDKMoreAccountManager.moreAccountInfoList.get(which);
                                    UserInfo chosenAccount = new UserInfo();
                                    chosenAccount.setUserAccount(moreAccountInfo.getLoginUsername());
                                    chosenAccount.setPassword(moreAccountInfo.getLoginPassword());
                                    new AccountManager().login(getContext(), chosenAccount, 1, mUnionCallBack);
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            // The dialog cannot be dismissed by back or by outside taps, so the
                            // user must pick an account.
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    });

                } else {
                    // With a single account the response is passed straight to the host callback.
                    mUnionCallBack.onSuccess(loginResponse);
                }

            }

            @Override
            public void onFailure(String msg) {
                // Failures are forwarded to the host callback unchanged.
                mUnionCallBack.onFailure(msg);
            }

        });

    }

    /**
     * Stores a number for the screen and, once the views are bound, shows it with the cursor at
     * the end; the account must then be non-null because its length is read, and login later
     * overwrites the stored value from the field.
     */
    public void setAccount(String account) {
        this.account = account;
        if (accountEtx != null) {
            accountEtx.setText(account);
            accountEtx.setSelection(account.length());
        }
    }


}
