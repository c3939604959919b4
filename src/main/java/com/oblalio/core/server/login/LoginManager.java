/*
 * Routes a login request to the ILogin that LoginFactory picks for the platform, and keeps the
 * calling Activity in a static field. LoginInnerCallback wraps a caller's callback. On success it
 * saves a login flag, then hides the progress dialog and forwards the response on the UI thread,
 * and broadcasts a login-success event through ObserverManager. On failure it forwards a
 * back-press cancellation directly and turns any other failure into a toast. login must run before
 * the callback fires, because the callback reads the stored Activity.
 */
package com.oblalio.core.server.login;

import android.app.Activity;
import android.content.Context;

import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.common.constants.UnionCode;
import com.oblalio.core.interfaces.ILogin;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.server.observer.EventMessage;
import com.oblalio.core.server.observer.ObserverManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.UiUtil;

/**
 * <p/>
 * 包名:   com.oblalio.core.server.login
 * <p/>
 * 功能:   登录管理类
 */
public class LoginManager {

    /**
     * 返回键取消登录时的信息 ： onBackPressed
     */
    public final static String LOGIN_ON_BACK_PRESSED = "onBackPressed";

    private static LoginManager mInstance;

    /**
     * Static, so it is shared with LoginInnerCallback. Only login sets it, and the callback reads
     * it to reach preferences and the UI thread.
     */
    private static Activity mActivity;

    private LoginManager() {

    }

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static LoginManager getInstance() {

        if (mInstance == null)
            mInstance = new LoginManager();

        return mInstance;
    }

    /**
     * 功能：   登录
     * <p/>
     * 参数：   platform：平台
     * <p/>
     * 返回值： 无
     */
    public void login(final Context context, UserInfo user,
                      int platform, final UnionCallBack<LoginResponse> unionCallBack) {

        LogUtil.d("LoginManager login, platform is = " + platform);
        // The cast needs an Activity; any other Context throws ClassCastException before the login
        // starts.
        mActivity = (Activity) context;

        ILogin iLogin = LoginFactory.getLoginInstance(platform);
        iLogin.login(context, user, unionCallBack);
    }



    public class LoginInnerCallback implements UnionCallBack<LoginResponse> {

        private UnionCallBack unionCallBack;

        public LoginInnerCallback(UnionCallBack unionCallBack) {

            this.unionCallBack = unionCallBack;
        }

        public void onSuccess(final LoginResponse loginResponse) {

            LogUtil.d("LoginInnerCallback onSuccess");

            // With no stored Activity the success is dropped: no flag is saved and the wrapped
            // callback is not called.
            if (mActivity == null)
                return;
            PreferenceUtil.putBoolean(mActivity.getApplicationContext(), "is_login", true);

            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    UiUtil.hideProgressDialog(mActivity);
                    unionCallBack.onSuccess(loginResponse);
                }
            });

            // The event is sent after the UI work is posted, so observers may run before the
            // caller's onSuccess.
            ObserverManager.getInstance().notifyObservers(new EventMessage(UnionCode.ObserverEvent.ON_LOGIN_SUCCESS, mActivity));
        }

        public void onFailure(final String msg) {

            LogUtil.d("LoginInnerCallback onFailure : " + msg);

            // A back-press cancellation goes straight to the wrapped callback on the current
            // thread, with no toast. Every other failure only shows a toast and is not forwarded.
            if (msg.equals(LOGIN_ON_BACK_PRESSED)) {
                unionCallBack.onFailure(msg);
                return;
            }

            if (mActivity == null)
                return;
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    UiUtil.hideProgressDialog(mActivity);
                    UiUtil.showShortToast(mActivity, "登录失败:" + msg);
                }
            });
        }
    }
}
