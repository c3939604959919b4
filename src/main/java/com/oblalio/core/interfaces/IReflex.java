/*
 * Screens started through reflection: the main screen with the local user info, the pay page with
 * session, order and page address, and the exit prompt.
 */
package com.oblalio.core.interfaces;

import android.content.Context;

import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.bean.UserInfo;

/**
 * 通过反射调起的界面：主界面、支付和退出。
 */
public interface IReflex {

    void invokeMain(Context context, UserInfo info);

    void invokePay(Context context, UnionUserInfo info, PayInfo payInfo, String url);

    void invokeExit(Context context);
}
