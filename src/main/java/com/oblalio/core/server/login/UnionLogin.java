/*
 * Logs in against the account server, either by phone number and verification code or by account
 * name and password, depending on which fields the UserInfo carries. Both paths start from the
 * public parameters from ServiceInfo, add their own fields, pass them through putSignAndExtraData
 * and hand the result to AccountHttpHelper. When a password login returns an access token, it tags
 * crash reports with the token and user id and marks the agreement as accepted. It then shows the
 * floating icon unless the float type is 1, and stores the account and password through UserDao.
 */
package com.oblalio.core.server.login;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.httpServer.AccountHttpHelper;
import com.oblalio.core.interfaces.ILogin;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.usercenter.widget.FloatViewService;
import com.oblalio.core.usercenter.widget.HongBaoFloatView;
import com.oblalio.core.utils.PreferenceUtil;

import java.util.Map;

/**
 * <p/>
 * 包名:   com.oblalio.core.server.login
 * <p/>
 * 功能:   联运登录
 */
public class UnionLogin implements ILogin {

    @Override
    public void login(final Context context, final UserInfo userInfo,
                      final UnionCallBack<LoginResponse> unionCallBack) {

        // Phone login is chosen only when a phone number is present and the account name is empty;
        // a UserInfo with both set takes the password path.
        boolean isPhoneLogin = !TextUtils.isEmpty(userInfo.getTelNum()) && TextUtils.isEmpty(userInfo.getUserAccount());
        if (isPhoneLogin) {//手机登录
            phoneLogin(context, userInfo, unionCallBack);
            return;
        }

        UserDao userDao = UserDao.getInstance();
        // A six-star mask stands for a remembered password, so the real one is read from UserDao
        // by account name. getPassword must not return null here.
        if (userInfo.getPassword().equals("★★★★★★"))
            userInfo.setPassword(userDao.findPassword(userInfo.getUserAccount()));
        else
            userInfo.setPassword(userInfo.getPassword());
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("login_password", userInfo.getPassword());
        params.put("login_username", userInfo.getUserAccount());
        params.put("scope", "base");
        // Runs after every login field is added, so it sees the full set; the map it returns
        // replaces params and is what gets sent.
        params = ServiceInfo.putSignAndExtraData(params);

        AccountHttpHelper.getInstance().login(params, new UnionCallBack<LoginResponse>() {

            @Override
            public void onSuccess(LoginResponse loginResponse) {

                // The caller hears of success before any local bookkeeping, even when no access
                // token came back.
                unionCallBack.onSuccess(loginResponse);
                if (loginResponse.getAccessToken() != null) {
                    CrashReport.putUserData(context, "accessToken", loginResponse.getAccessToken());
                    CrashReport.putUserData(context, "userID", loginResponse.getUnionUserAccount());
                    //记录协议的登陆判断
                    PreferenceUtil.putBoolean(context, "agreementChk", true);
                    if (FloatViewService.floatType != 1) {
                        HongBaoFloatView.floatMenu.initIcon(context);
                    }
                    // Sets the "cur" entry to this account, then saves the password.
                    userDao.update("cur", userInfo.getUserAccount());
                    savePassword(context, userInfo);
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure also updates the "cur" entry with the attempted account, then forwards
                // the message unchanged.
                userDao.update("cur", userInfo.getUserAccount());
                unionCallBack.onFailure(msg);
            }
        });
    }

    /**
     * 手机登录请求
     *
     * @param context
     * @param userInfo
     * @param unionCallBack
     */
    private void phoneLogin(final Context context, UserInfo userInfo, final UnionCallBack<LoginResponse> unionCallBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("phone", userInfo.getTelNum());
        params.put("verifycode", userInfo.getVerifyCode());
        params.put("scope", "base");
        Map<String, Object> signParams = ServiceInfo.putSignAndExtraData(params);
        AccountHttpHelper.getInstance().loginByPhone(signParams, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // 显示账号浮层按钮
                if (FloatViewService.floatType != 1) {
                    // Unlike the password path, phone login shows the icon before it notifies the
                    // caller, and it neither tags crash reports nor stores a password.
                    HongBaoFloatView.floatMenu.initIcon(context);
                }

                unionCallBack.onSuccess(loginResponse);
            }

            @Override
            public void onFailure(String msg) {
                unionCallBack.onFailure(msg);
            }
        });
    }

    /**
     * 功能： 保存账号对应的密码
     * <p/>
     * 返回值： 无
     */
    private void savePassword(Context context, UserInfo userInfo) {
        String account = userInfo.getUserAccount();
        String password = userInfo.getPassword();

        UserDao userDao = UserDao.getInstance();
        // An existing account has its password overwritten; an unknown account is added with it.
        boolean exists = userDao.findUserAccount(account);
        if (exists)
            userDao.update(account, password);
        else
            userDao.add(account, password);
    }

    /**
     * 功能： 清除账号对应的密码
     * <p/>
     * 返回值： 无
     */
    private void clearPassword(Context context, UserInfo userInfo) {
        String account = userInfo.getUserAccount();

        UserDao userDao = UserDao.getInstance();
        boolean exists = userDao.findUserAccount(account);
        // Same existing-or-add choice as savePassword, but it writes an empty password.
        if (exists)
            userDao.update(account, "");
        else
            userDao.add(account, "");
    }
}
