/*
 * Changes the password of a known account from inside a fragment. The account name comes from the
 * host Activity's user_name Intent extra and is shown at the top; the user enters the old password
 * and the new one twice. resetPassword validates all three and requires the two new entries to
 * match. It then sends the account, old and new password, token and user id through
 * AccountManager. On success it stores the new password locally and finishes the host Activity.
 */
package com.oblalio.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.ui.base.BaseFragment;

/**
 * 修改密码
 */

public class ResetPassFragment extends BaseFragment {
    private EditText etx_old_pass, etx_new_pass, etx_new_pass_two;
    protected Context mContext;
    private View view;
    private TextView tv_user_name;
    private AccountManager mAccountManager;
    private String user_name;
    private Button zw_reset_pwd_btn_submit;

    /**
     * The context saved here is cast to Activity to read the Intent and to finish, so the host
     * must be an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zw_fragment_reset_pass"), container, false);
        return view;
    }

    @Override
    protected void initView() {
        tv_user_name = view.findViewById(UIManager.getID(mContext, "zw_float_btn_account_reset_pass_user_name"));

        etx_old_pass = view.findViewById(UIManager.getID(mContext, "zw_float_btn_account_reset_pass_old_pass"));
        etx_new_pass = view.findViewById(UIManager.getID(mContext, "zw_float_btn_account_reset_pass_new_pass"));
        etx_new_pass_two = view.findViewById(UIManager.getID(mContext, "zw_float_btn_account_reset_pass_new_pass_two"));
        zw_reset_pwd_btn_submit = view.findViewById(UIManager.getID(mContext, "zw_reset_pwd_btn_submit"));
        initData();
    }

    private void initData() {
        mAccountManager = new AccountManager();
        // A missing extra leaves user_name null, and String.format then renders it as the text
        // null.
        user_name = ((Activity) mContext).getIntent().getStringExtra("user_name");
        tv_user_name.setText(String.format("您的账号：%s", user_name));
    }

    @Override
    protected void initListener() {
        zw_reset_pwd_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPassword();
            }
        });

    }

    @Override
    protected void initVariable() {
    }

    /**
     * validatePassword runs on the old, new and repeated entries in that order and stops at the
     * first failure; only when all three pass are the two new entries compared, so a mismatch
     * message never hides a format error.
     */
    public void resetPassword() {
        final String oldPass = etx_old_pass.getText().toString();
        final String newPass = etx_new_pass.getText().toString();
        String pwdTwo = etx_new_pass_two.getText().toString();
        if (UiUtil.validatePassword(mContext, oldPass) && UiUtil.validatePassword(mContext, newPass)
                && UiUtil.validatePassword(mContext, pwdTwo)) {
            if (!newPass.equals(pwdTwo)) {
                UiUtil.showShortToast(mContext, "输入的两次密码不一致");
                return;
            }
            // The token and user id are read from the current session in UserManager, not from the
            // form.
            UserInfo userInfo = new UserInfo();
            userInfo.setUserAccount(user_name);
            userInfo.setPassword(oldPass);
            userInfo.setNewPassword(newPass);
            userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
            userInfo.setUid(UserManager.getInstance().getUserInfo().getUnion_user_id());
            mAccountManager.resetPassword(userInfo, new UnionCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    UiUtil.showShortToastOnUiThread(mContext, "修改密码成功");
                    // Updating the local store under user_name keeps the saved credentials
                    // matching the server's new password.
                    UserDao userDao = UserDao.getInstance();
                    userDao.update(user_name, newPass);
                    ((Activity) mContext).finish();
                    AccountActivity.setNewPass("换绑手机");
                }

                @Override
                public void onFailure(final String error) {
                    UiUtil.showShortToastOnUiThread(mContext, error);
                }
            });
        }
    }
}
