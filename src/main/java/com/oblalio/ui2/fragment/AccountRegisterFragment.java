/*
 * Registers an account and password, then logs in with the same credentials. The input is
 * validated and the agreement box must be checked before AccountManager.register runs. On success,
 * the fragment-level login callback either opens the member screen or reports to
 * UnionSDK.sLoginInnerCallback and finishes the host with RESULT_OK. onActivityResult handles a
 * RESULT_OK with request code 1 by building a LoginResponse from intent extras and reporting it
 * the same way. Agreement handling mirrors the login screen.
 */
package com.oblalio.ui2.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.oblalio.ui.base.BaseFragment;
import com.oblalio.ui2.activity.NotAgreePrivateProtocolDialogActivity;
import com.oblalio.ui2.activity.PrivateProtocolActivity;

import java.util.List;

public class AccountRegisterFragment extends BaseFragment implements View.OnClickListener {
    private EditText accountEtx, passwordEtx;
    private Button registerBtn;
    private AccountManager mAccountManager;
    private Context mContext;
    private View view;
    private CheckBox agreementChk;
    private LinearLayout privateListLayout;
    private LinearLayout otherBottomLayout;


    /**
     * Shared callback for the login that follows a successful registration.
     */
    private UnionCallBack<LoginResponse> loginResponseUnionCallBack = new UnionCallBack<LoginResponse>() {

        @Override
        public void onSuccess(LoginResponse loginResponse) {
            // In member mode, the account and token go into the static SDKMemberInfo before the
            // member screen opens; the host is not finished on this path.
            if (SDKMemberInfo.useMember) {
                SDKMemberInfo.account = loginResponse.getUnionUserAccount();
                SDKMemberInfo.accessToken = loginResponse.getAccessToken();
                InvokeUi.invokeMemberActivity((Activity) mContext, 1, SDKMemberInfo.accessToken, 1);
            } else {
                UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                Activity activity = (Activity) mContext;
                // setResult and finish run on the UI thread, whatever thread delivered the
                // callback.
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
            // Login failures go to the global SDK callback, and the screen stays open.
            UnionSDK.sLoginInnerCallback.onFailure(msg);
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated from a layout resolved by name, as are the view IDs below.
        view = inflater.inflate(UIManager.getLayout(mContext, "zw_res2_fragment_account_register"), container, false);
        return view;
    }

    @Override
    protected void initView() {

    }


    @Override
    protected void initVariable() {
        accountEtx = view.findViewById(UIManager.getID(mContext, "zw_res2_etx_account"));
        passwordEtx = view.findViewById(UIManager.getID(mContext, "zw_res2_etx_pwd"));
        agreementChk = view.findViewById(UIManager.getID(mContext, "zw_res2_chk_agreement"));
        registerBtn = view.findViewById(UIManager.getID(mContext, "zw_res2_btn_reg"));
        mAccountManager = new AccountManager();
        privateListLayout = view.findViewById(UIManager.getID(mContext, "zw_res2_chk_listview"));

        otherBottomLayout = view.findViewById(UIManager.getID(mContext, "zw_res2_other_bottom_layout"));
        // Tapping the bottom area flips the agreement box.
        otherBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("OnyKeyRegister", "true");
                agreementChk.setChecked(!agreementChk.isChecked());
            }
        });

        // Same agreement rule as the login screen: the stored flag counts only when the config
        // enables remember.
        boolean rememberedAgreement = PreferenceUtil.getBoolean(agreementChk.getContext(), "agreementChk");
        if (UnionSDK.getInstance().userPrivacyConfig != null) {
            if (UnionSDK.getInstance().userPrivacyConfig.isCheckedRemember()) {
                // Non-short-circuit OR, so stored true and config default false still gives a
                // checked box.
                agreementChk.setChecked(rememberedAgreement | UnionSDK.getInstance().userPrivacyConfig.isChecked());
            } else {
                agreementChk.setChecked(UnionSDK.getInstance().userPrivacyConfig.isChecked());
            }
            // Each privacy entry becomes a tappable link to its own url.
            List<Privacy> privacyList = UnionSDK.getInstance().userPrivacyConfig.getPrivacyList();
            for (int i = 0; i < privacyList.size(); i++) {
                Privacy privacy = privacyList.get(i);
                TextView textView = new TextView(mContext);
                textView.setTextSize(10);
                textView.setText(privacy.getText());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, PrivateProtocolActivity.class);
                        intent.putExtra("url", privacy.getUrl());
                        mContext.startActivity(intent);
                    }
                });
                privateListLayout.addView(textView);
            }
        } else {
            // With no config, the box starts checked and one fixed notice links to a fixed privacy
            // page.
            agreementChk.setChecked(true);
            TextView textView = new TextView(mContext);
            textView.setTextSize(10);
            textView.setText("你已同意用户隐私等相关协议");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, PrivateProtocolActivity.class);
                    intent.putExtra("url", "https://cdn.game-portal.example/sdkh5/privacy/userPrivacy");
                    mContext.startActivity(intent);
                }
            });
            privateListLayout.addView(textView);
        }


    }

    @Override
    protected void initListener() {
        // The register button is the only view wired to this listener.
        registerBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == registerBtn.getId()) {
            register();
        }
    }

    private void register() {
        String account = accountEtx.getText().toString();
        String password = passwordEtx.getText().toString();
        // A password containing Chinese characters is rejected with a toast before the general
        // validation runs.
        if (StringUtil.isContainsZH(password)) {
            UiUtil.showShortToast(mContext, "密码不能包含中文字符～");
            return;
        }
        if (UiUtil.validateInput(getActivity(), account, password)) {

            // The agreement is checked only after the input passes validation. Result AGREE from
            // request 101 means the user agreed and registration is retried.
            if (!agreementChk.isChecked()) {
                Intent intent = new Intent(getContext(), NotAgreePrivateProtocolDialogActivity.class);
                startActivityForResult(intent, 101);
                return;
            }

            // The same UserInfo is reused for the login after registration succeeds.
            UserInfo userInfo = new UserInfo();
            userInfo.setUserAccount(account);
            userInfo.setPassword(password);
            UiUtil.showProgressDialog(getActivity());

            mAccountManager.register(userInfo, new UnionCallBack() {
                @Override
                public void onSuccess(Object o) {
                    // The progress dialog is hidden before the follow-up login starts.
                    UiUtil.hideProgressDialog(mContext);
                    mAccountManager.login(mContext, userInfo, 1, loginResponseUnionCallBack);
                }

                @Override
                public void onFailure(String msg) {
                    // A failure is logged, the dialog is hidden, and the message is shown through
                    // the UI-thread toast helper.
                    LogUtil.v("注册失败", msg);
                    UiUtil.hideProgressDialog(mContext);
                    UiUtil.showShortToastOnUiThread(mContext, msg);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class is called first here, before the result is handled.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("AccountRegisterFragment: " + requestCode + "-----" + resultCode + "-----" + data);
        // Only request code 1 is handled for RESULT_OK. The new LoginResponse carries just the
        // authorize code and account read from the extras.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    LoginResponse loginResponse = new LoginResponse();
                    loginResponse.setAuthorizeCode(data.getStringExtra("authorize_code"));
                    loginResponse.setUnionUserAccount(data.getStringExtra("union_user_account"));
                    UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                    // The host is finished with RESULT_OK on the UI thread, as on the non-member
                    // login path.
                    Activity activity = getActivity();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    });
                    break;
            }
        } else if (resultCode == NotAgreePrivateProtocolDialogActivity.AGREE) {
            agreementChk.setChecked(true);
            register();
        }
    }

}
