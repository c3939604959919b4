/*
 * Resets a password by phone number. requestVerifyCode asks for a code under the "forgot_password"
 * event and starts a 60-second resend countdown. forgetPwd validates the fields, shows a progress
 * dialog and calls forgetPassword with the phone number, the new password and the code. An empty
 * result list ends the flow: the host activity finishes and FragmentContainerActivity opens on the
 * account-login fragment with the phone number as its "account" extra. A non-empty list offers its
 * usernames in a dialog. The chosen entry goes to moreAccountChangePassword, and when that returns
 * true the username is copied to the clipboard before the same re-login launch.
 */
package com.oblalio.ui2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.oblalio.core.common.bean.MoreAccountPasswordEdit;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.common.constants.UnionCode;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.ValidatorUtil;
import com.oblalio.ui.base.BaseFragment;
import com.oblalio.ui3.activity.FragmentContainerActivity;

import java.util.List;

public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener {

    private Context mContext;
    private View view;
    private EditText accountEtx,passwordEtx,verifyCodeEtx;
    private Button sureBtn,getVerificationCodeBtn;
    private AccountManager mAccountManager;
    /**
     * Set once a code request passes phone validation and never set back, even if that request
     * fails.
     */
    private boolean isVerifyCodeBtnClick = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext,"zw_res2_fragment_forget_pwd"),container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        // The phone field is named accountEtx. Its text serves both as the phone number and as the
        // "account" extra handed to the login screen.
        accountEtx = view.findViewById(UIManager.getID(mContext, "zw_res2_etx_phone"));
        passwordEtx = view.findViewById(UIManager.getID(mContext, "zw_res2_etx_pwd"));
        sureBtn = view.findViewById(UIManager.getID(mContext, "zw_res2_btn_sure"));
        verifyCodeEtx = view.findViewById(UIManager.getID(mContext, "zw_res2_etx_verify_code"));
        getVerificationCodeBtn = view.findViewById(UIManager.getID(mContext, "zw_res2_btn_get_verify_code"));
        // Each fragment instance creates its own AccountManager and uses it for the code request,
        // the reset and the per-account change.
        mAccountManager = new AccountManager();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        sureBtn.setOnClickListener(this);
        getVerificationCodeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Ids are compared with the buttons' own ids, so clicks from other views are ignored here.
        if (id == sureBtn.getId()){
            forgetPwd();
        } else if(id == getVerificationCodeBtn.getId()){
            requestVerifyCode();
        }
    }
    private void requestVerifyCode() {
        String phone = accountEtx.getText().toString();
        if (!ValidatorUtil.validatePhoneNum(phone)) {
            UiUtil.showShortToast(mContext, "手机号码不正确～");
            return;
        }
        // The button is disabled and the countdown started before the server replies, which blocks
        // a second request for 60 seconds unless onFailure resets it.
        getVerificationCodeBtn.setClickable(false);
        countDownTimer.start();
        isVerifyCodeBtnClick = true;
        UserInfo info = new UserInfo();
        info.setTelNum(phone);
        info.setUnionEvent("forgot_password");
        mAccountManager.requestVerifyCode(info, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {

            }
            @Override
            public void onFailure(String message) {
                // The toast and the button reset both go through the UI thread, because the
                // callback's thread is not fixed by this code.
                UiUtil.showShortToastOnUiThread(mContext, message);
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
     * 60000 ms in 1000 ms ticks. For example, 31500 ms left reads as "31" because the division
     * drops the fraction.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getVerificationCodeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
        }
        @Override
        public void onFinish() {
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

    private void forgetPwd() {
        // Declared final so the callbacks can pass it to the login screen long after this method
        // returns.
        final String account = accountEtx.getText().toString();
        String password = passwordEtx.getText().toString();
        String verifyCode = verifyCodeEtx.getText().toString();
        // The checks run in order: phone format, code requested, code entered, password. The
        // password toast says at least 6 characters; the rule itself lives in ValidatorUtil. The
        // first failure returns before the progress dialog appears.
        if (!ValidatorUtil.validatePhoneNum(account)) {
            UiUtil.showShortToast(mContext, "手机号码不正确～"); return;
        }
        if (!isVerifyCodeBtnClick){
            UiUtil.showShortToast(mContext, "请先获取验证码～"); return;
        }
        if (TextUtils.isEmpty(verifyCode)){
            UiUtil.showShortToast(mContext, "请输入验证码～"); return;
        }
        if (!ValidatorUtil.validatePassword(password)) {
            UiUtil.showShortToast(mContext, "密码不能少于6位哦～"); return;
        }

        // Shown before the request. Each callback below hides it on the paths it handles.
        UiUtil.showProgressDialog(mContext);
        UserInfo info = new UserInfo();
        info.setTelNum(account);
        info.setNewPassword(password);
        info.setVerifyCode(verifyCode);
        mAccountManager.forgetPassword(info, new UnionCallBack<List<MoreAccountPasswordEdit>>() {
            @Override
            public void onSuccess(final List<MoreAccountPasswordEdit> data) {
                // An empty list means no account choice is needed: the reset is treated as done
                // and the user goes straight to login.
                if (data.isEmpty()){
                    UiUtil.hideProgressDialog(mContext);
                    UiUtil.showShortToastOnUiThread(mContext, "修改成功,请重新登录");
                    ((Activity)mContext).finish();
                    // The host activity is finished before the new one starts. The new one gets
                    // the login fragment type and the typed phone number, so the login form can be
                    // prefilled.
                    Intent intent = new Intent(mContext, FragmentContainerActivity.class);
                    intent.putExtra("FragmentType", UnionCode.FragmentType.FRAGMENT_RES2_ACCOUNT_LOGIN);
                    intent.putExtra("account", account);
                    mContext.startActivity(intent);
                }else {
                    // A non-empty list means several accounts share the phone number. The user
                    // picks one in a dialog that cannot be dismissed, so a choice is forced. A
                    // screen the user has left shows no dialog.
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("检测手机号下多个用户、请确定修改那个？");// 1. 设置标题
                            // Usernames are copied in list order, so the which index from setItems
                            // maps straight back to data.get(which).
                            String[] items = new String[data.size()];
                            for (int i = 0;i < data.size();i++){
                                items[i] = data.get(i).getLoginUsername();
                            }
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The chosen entry is captured from the list the server
                                    // returned, not rebuilt from the form fields.
                                    MoreAccountPasswordEdit moreAccountPasswordEdit = data.get(which);
                                    // Sends the entry's own login password and username rather
                                    // than the password typed in the form.
                                    mAccountManager.moreAccountChangePassword(moreAccountPasswordEdit.getLoginPassword(), moreAccountPasswordEdit.getLoginUsername(), new UnionCallBack<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean changed) {
                                            // Only a true result closes the progress dialog and
                                            // moves on to login.
                                            if (changed){
                                                UiUtil.hideProgressDialog(mContext);
                                                try {
                                                    ClipboardManager myClipboard = (ClipboardManager) ((Activity)mContext).getSystemService(Context.CLIPBOARD_SERVICE);
                                                    // The clipboard gets the chosen account's login
                                                    // username, as the toast says. Any clipboard
                                                    // error is only logged, and the flow still goes on
                                                    // to re-login.
                                                    ClipData myClip = ClipData.newPlainText("紫玩账号", moreAccountPasswordEdit.getLoginUsername());
                                                    myClipboard.setPrimaryClip(myClip);
                                                    UiUtil.showShortToastOnUiThread(mContext,"修改成功、账号已被复制,请重新登录!");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                ((Activity)mContext).finish();
                                                Intent intent = new Intent(mContext, FragmentContainerActivity.class);
                                                intent.putExtra("FragmentType", UnionCode.FragmentType.FRAGMENT_RES2_ACCOUNT_LOGIN);
                                                intent.putExtra("account", account);
                                                mContext.startActivity(intent);
                                            }
                                        }

                                        @Override
                                        public void onFailure(String message) {
                                            UiUtil.hideProgressDialog(mContext);
                                            UiUtil.showShortToastOnUiThread(mContext,message);
                                        }
                                    });
                                }
                            });
                            // The dialog's item list closes it after a pick, and the two calls
                            // below stop any other way of dismissing it.
                            AlertDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    });
                }
            }
            @Override
            public void onFailure(String message) {
                UiUtil.hideProgressDialog(mContext);
                UiUtil.showShortToastOnUiThread(mContext,message);
            }
        });
    }
}
