/*
 * Gathers the SDK's business steps behind one interface. setContext supplies a Context; init,
 * login, logout and the checks report through UnionCallBack. pay, exit and roleBehavior return
 * nothing and take no callback.
 */
package com.oblalio.core.interfaces;

import android.content.Context;

import com.oblalio.core.adapter.UserCenterAdapter;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.server.login.LoginResponse;

/**
 * SDK 的业务逻辑：初始化、登录、注销、支付、实名和绑定手机检查、退出、角色行为。
 */
public interface ILogicAction {

    void setContext(Context context);

    void init(Context context, UnionCallBack initInnerCallback);

    void login(Context context, UnionCallBack<LoginResponse> loginInnerCallback);

    void logout(Context context, UserCenterAdapter userCenterAdapter, UnionCallBack unionCallBack);

    void pay(Context context, UnionUserInfo userInfo, PayInfo payInfo);

    void checkRealName(UserInfo userInfo, UnionCallBack unionCallBack);

    /**
     * Takes a uid, the session user and the pay order, where checkRealName takes only the local
     * UserInfo.
     */
    void checkRealName2(String uid, UnionUserInfo userInfo, PayInfo payInfo, UnionCallBack unionCallBack);

    void checkBindTel(UserInfo userInfo, UnionCallBack unionCallBack);

    void exit(Context context);

    void roleBehavior(Context context, String data, int type);
}
