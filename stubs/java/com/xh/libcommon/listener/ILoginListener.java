package com.xh.libcommon.listener;

import com.xh.channel.bean.LoginBean;

/**
 * Stand-in for the channel framework's common library: the game's login listener. The plug-in
 * reports failures itself; success comes from the host's xhLogin.
 */
public interface ILoginListener {

  void onLoginSuccess(LoginBean loginBean);

  void onLoginFailed(String msg);
}
