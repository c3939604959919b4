/*
 * One login method: takes the entered UserInfo and answers with a LoginResponse or a failure
 * message.
 */
package com.oblalio.core.interfaces;

import android.content.Context;

import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.server.login.LoginResponse;

/**
 * 登录方式。
 */
public interface ILogin {

    void login(Context context, UserInfo userInfo, UnionCallBack<LoginResponse> unionCallBack);
}
