/*
 * Declares the abstract hooks a channel plug-in implements for the activity lifecycle, roles,
 * init, login, logout, pay and exit; xhLogin is its only method with a body.
 */
package com.xh.channel.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xh.channel.SDKManager;
import com.xh.channel.bean.LoginBean;
import com.xh.channel.bean.OrderBean;
import com.xh.channel.interfaces.CallBack;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.tools.ChannelConfig;
import com.xh.libcommon.tools.encrypt.EncryptUtils;

import java.util.HashMap;

/**
 * Stand-in for the channel framework (the host that loads the channel plug-in): the base of a
 * channel plug-in. The host calls the channel methods; the plug-in hands its login on to xhLogin.
 */
public abstract class BasePluginLogic {

  public abstract void onChannelApplicationCreate(Application application);

  public abstract void onChannelCreate(Context context, Bundle savedInstanceState);

  public abstract void onChannelStart(Context context);

  public abstract void onChannelRestart(Context context);

  public abstract void onChannelResume(Context context);

  public abstract void onChannelPause(Context context);

  public abstract void onChannelStop(Context context);

  public abstract void onChannelDestroy(Context context);

  public abstract void onChannelNewIntent(Context context, Intent intent);

  public abstract void onChannelSaveInstanceState(Context context, Bundle outState);

  public abstract void onChannelConfigurationChanged(Context context, Configuration newConfig);

  public abstract void onChannelActivityResult(Context context, int requestCode, int resultCode, Intent data);

  public abstract void onChannelRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

  public abstract void channeEnterGame(Activity context, RoleInfo roleInfo);

  public abstract void channeCreateNewRole(Activity context, RoleInfo roleInfo);

  public abstract void channeRoleLevelUp(Activity context, RoleInfo roleInfo);

  public abstract void initChannel(Context context, IInitListener listener);

  public abstract void loginChannel(Context context);

  public abstract void logoutChannel(Context context, ILogoutListener listener);

  public abstract void payChannel(Context context, OrderBean orderBean);

  public abstract void exitChannelGame();

  /**
   * 把渠道登录结果（params 里的 "partner_data"）交给框架。真正的框架会拿它去自己的服务器换出 LoginBean，
   * 这里没有那个服务器：LoginBean 直接由 partner_data 组成（data.uinfo = EncryptUtils 编码后的 partner_data，
   * 所以 getUinfoJson() 返回 partner_data 本身），然后在主线程先回调 callBack.onSuccess，
   * 再通知游戏登记的 ILoginListener.onLoginSuccess。
   */
  protected void xhLogin(final CallBack<LoginBean> callBack, HashMap<String, Object> params) {
    final LoginBean loginBean = new LoginBean();
    loginBean.data = new LoginBean.DataBean();
    loginBean.data.uinfo = EncryptUtils.encodeString((String) params.get("partner_data"), ChannelConfig.getXhGameKey());
    SDKManager.getInstance().getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        callBack.onSuccess(loginBean);
        ILoginListener loginListener = SDKManager.getInstance().getLoginListener();
        if (loginListener != null) {
          loginListener.onLoginSuccess(loginBean);
        }
      }
    });
  }
}
