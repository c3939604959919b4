/*
 * The SDK surface the game calls. login answers with a LoginResponse, onLoginRsp takes the session
 * user, and each of the four role methods takes the role as a String.
 */
package com.oblalio.core.interfaces;

import android.content.Context;

import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.server.login.LoginResponse;

/**
 * SDK 对游戏开放的接口：初始化、登录、注销、支付、退出和角色上报。
 */
public interface IUnionSdk {

    void init(Context context, UnionCallBack unionCallBack);

    void setLogoutCallBack(UnionCallBack unionCallBack);

    void login(Context context, UnionCallBack<LoginResponse> unionCallBack);

    void onLoginRsp(Context context, UnionUserInfo userInfo);

    /**
     * The callbacks are varargs, so a caller may pass none, one or several; with none given, an
     * implementation gets an empty array.
     */
    void logout(Context context, UnionCallBack... unionCallBack);

    void pay(Context context, PayInfo payInfo, UnionCallBack unionCallBack);

    void exit(Context context, ExitCallBack exitCallBack);

    void roleCreate(Context context, String roleInfo);

    void roleLogin(Context context, String roleInfo);

    void roleUpdate(Context context, String roleInfo);

    void roleLogout(Context context, String roleInfo);
}
