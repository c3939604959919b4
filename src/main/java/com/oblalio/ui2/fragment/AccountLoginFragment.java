/*
 * Shows an account and password login screen inside a FragmentContainerActivity, whose
 * UnionCallBack receives the login outcome. initVariable binds the views, sets the agreement box
 * from the SDK privacy config and a stored preference, and adds one link per privacy entry.
 * initListener wires the buttons, and it relies on the fields that initVariable sets. login
 * validates the input, insists on the agreement, then calls AccountManager.login. When the SDK
 * reports several accounts, a chooser activity opens instead, and onActivityResult logs in with
 * the picked entry.
 */
package com.oblalio.ui2.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.base.BaseFragment;
import com.oblalio.ui2.activity.AccountLoginDialogActivity;
import com.oblalio.ui2.activity.NotAgreePrivateProtocolDialogActivity;
import com.oblalio.ui2.activity.PrivateProtocolActivity;
import com.oblalio.ui3.activity.FragmentContainerActivity;

import java.util.ArrayList;
import java.util.List;

public class AccountLoginFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private EditText accountEtx, passwordEtx;
    private Button loginBtn;
    /**
     * Hold the values last read by login, or the account passed to setAccount.
     */
    private String account, password;
    private CheckBox passwordChk;
    private LinearLayout llForgetPassword, llAccountRegister;
    private AccountManager mAccountManager;
    private UnionCallBack<LoginResponse> mUnionCallBack;
    /**
     * Captured in onAttach and used for resource lookups. The success callback casts it to
     * Activity, so the host must be an Activity.
     */
    private Context mContext;
    private View view;
    private CheckBox agreementChk;
    private LinearLayout privateListLayout;
    private LinearLayout otherBottomLayout;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is resolved by name through UIManager rather than by a generated resource
        // constant.
        view = inflater.inflate(UIManager.getLayout(mContext, "zw_res2_fragment_account_login"), container, false);
        return view;
    }

    @Override
    protected void initView() {

    }


    @Override
    protected void initVariable() {
        // View IDs are also looked up by name, and view must already be set by onCreateView.
        accountEtx = view.findViewById(UIManager.getID(mContext, "zw_res2_etx_account"));
        passwordEtx = view.findViewById(UIManager.getID(mContext, "zw_res2_etx_pwd"));
        loginBtn = view.findViewById(UIManager.getID(mContext, "zw_res2_btn_login"));
        passwordChk = view.findViewById(UIManager.getID(mContext, "zw_res2_chk_password"));
        llForgetPassword = view.findViewById(UIManager.getID(mContext, "zw_res2_ll_forget_pwd"));
        llAccountRegister = view.findViewById(UIManager.getID(mContext, "zw_res2_ll_account_register"));
        agreementChk = view.findViewById(UIManager.getID(mContext, "zw_res2_chk_agreement"));
        privateListLayout = view.findViewById(UIManager.getID(mContext, "zw_res2_chk_listview"));

        mAccountManager = new AccountManager();
        // The cast needs the host activity to be a FragmentContainerActivity; any other host
        // throws ClassCastException here.
        mUnionCallBack = ((FragmentContainerActivity) getActivity()).getUnionCallBack();

        otherBottomLayout = view.findViewById(UIManager.getID(mContext, "zw_res2_other_bottom_layout"));
        // Account input is capped at 32 characters.
        accountEtx.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        // Tapping anywhere in the bottom area flips the agreement box, so the user need not hit
        // the box itself.
        otherBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("OnyKeyRegister", "true");
                agreementChk.setChecked(!agreementChk.isChecked());
            }
        });
        // The stored flag is read up front, but it only matters when the config has remember
        // enabled.
        boolean rememberedAgreement = PreferenceUtil.getBoolean(agreementChk.getContext(), "agreementChk");
        if (UnionSDK.getInstance().userPrivacyConfig != null) {
            if (UnionSDK.getInstance().userPrivacyConfig.isCheckedRemember()) {
                // A non-short-circuit OR of two booleans, so the box is checked if either is true.
                // For example, stored false and config default true gives a checked box.
                agreementChk.setChecked(rememberedAgreement | UnionSDK.getInstance().userPrivacyConfig.isChecked());
            } else {
                agreementChk.setChecked(UnionSDK.getInstance().userPrivacyConfig.isChecked());
            }
            // Each Privacy entry becomes its own small TextView. The lambda captures that
            // iteration's privacy, so each link opens its own url.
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
            // With no privacy config, the box starts checked and a single fixed notice links to a
            // fixed privacy page.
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
        loginBtn.setOnClickListener(this);
        llForgetPassword.setOnClickListener(this);
        llAccountRegister.setOnClickListener(this);
        passwordChk.setOnCheckedChangeListener(this);
        // Touching the account field makes it touch-focusable again, undoing the lock that
        // setAccount applies.
        accountEtx.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                accountEtx.setFocusableInTouchMode(true);
                // Returning false lets the EditText still handle the touch as usual.
                return false;
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the password box is registered with this listener; its state toggles password
        // masking.
        if (buttonView.getId() == passwordChk.getId()) {
            UiUtil.setPasswordVisibility(isChecked, passwordEtx);
        }
    }

    @Override
    public void onClick(View view) {
        // The base handling runs first, then the click is dispatched by view ID.
        super.onClick(view);
        int id = view.getId();
        if (id == loginBtn.getId()) {
            login();
        } else if (id == llForgetPassword.getId()) {
            // Forgot-password and register open through InvokeUi in a common fragment container.
            InvokeUi.invokeFragmentCommonContainer(getActivity(), UnionCode.FragmentType.FRAGMENT_RES2_FORGET_PWD);
        } else if (id == llAccountRegister.getId()) {
            InvokeUi.invokeFragmentCommonContainer(getActivity(), UnionCode.FragmentType.FRAGMENT_RES2_ACCOUNT_REGISTER, 10);
        }
    }

    private void login() {
        // The fields are reread each time, so a retry after agreeing uses the current text.
        account = accountEtx.getText().toString();
        password = passwordEtx.getText().toString();
        if (UiUtil.validateInput(getActivity(), account, password)) {

            if (!agreementChk.isChecked()) {
                Intent intent = new Intent(getContext(), NotAgreePrivateProtocolDialogActivity.class);
                // Request 101 opens the agreement prompt. Accepting returns result AGREE, which
                // onActivityResult turns into a checked box and a retried login.
                startActivityForResult(intent, 101);
                return;
            }

            UserInfo userInfo = new UserInfo();
            userInfo.setUserAccount(account);
            userInfo.setPassword(password);

            UiUtil.showProgressDialog(getActivity());
            // The result goes either to the multi-account chooser or straight to the host
            // callback.
            mAccountManager.login(getActivity(), userInfo, 1,
                    new UnionCallBack<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse loginResponse) {
                            if (SDKMoreAccountManager.moreAccountLogin) {
                                // The callback may arrive off the main thread, so the chooser is
                                // started on the UI thread. A screen the user has left opens none.
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isAdded()) return;
                                        // Names are added in list order, so the index returned by
                                        // the chooser matches moreAccountInfoList in
                                        // onActivityResult.
                                        ArrayList<String> accounts = new ArrayList<>();
                                        for (MoreAccountInfo moreAccountInfo : SDKMoreAccountManager.moreAccountInfoList) {
                                            accounts.add(moreAccountInfo.getLoginUsername());
                                        }
                                        Intent intent = new Intent(getContext(), AccountLoginDialogActivity.class);
                                        intent.putExtra("accounts", accounts);
                                        startActivityForResult(intent, 100);
                                    }
                                });
                            } else
                                mUnionCallBack.onSuccess(loginResponse);
                        }

                        @Override
                        public void onFailure(String msg) {
                            // Failure messages are forwarded to the host callback unchanged.
                            mUnionCallBack.onFailure(msg);
                        }
                    });
        }
    }

    /**
     * Pre-fills the account. If the views do not exist yet, only the field is stored. Otherwise
     * the account field loses touch focus and the cursor moves to the password.
     */
    public void setAccount(String account) {
        this.account = account;
        if (accountEtx != null) {
            accountEtx.setText(account);
            accountEtx.setFocusableInTouchMode(false);
            passwordEtx.setFocusable(true);
            passwordEtx.setFocusableInTouchMode(true);
            passwordEtx.requestFocus();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by resultCode only; requestCode is not checked. A missing index
        // extra defaults to 0, the first account.
        if (resultCode == AccountLoginDialogActivity.RESULT_CODE) {
            int index = data.getIntExtra("index", 0);
            // The chosen account's stored username and password are used directly.
            MoreAccountInfo moreAccountInfo = SDKMoreAccountManager.moreAccountInfoList.get(index);
            UserInfo userInfo = new UserInfo();
            userInfo.setUserAccount(moreAccountInfo.getLoginUsername());
            userInfo.setPassword(moreAccountInfo.getLoginPassword());
            // This login goes straight to mUnionCallBack, so a chooser is not offered a second
            // time.
            new AccountManager().login(getContext(), userInfo, 1, mUnionCallBack);
        } else if (resultCode == NotAgreePrivateProtocolDialogActivity.AGREE) {
            // Agreeing checks the box and reruns login, which rereads the inputs and passes the
            // agreement gate this time.
            agreementChk.setChecked(true);
            login();
        }
        // The base class is called after this handling, and every result is logged.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(requestCode + "-----" + resultCode + "-----" + data);
    }

}
