package com.xh.channel;

import android.os.Handler;
import android.os.Looper;

import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;

/**
 * Stand-in for the channel framework (the host that loads the channel plug-in): it holds the
 * game's listeners, which the host registers with the setters and the plug-in reads with the
 * getters, and gives a main-thread Handler.
 */
public class SDKManager {

  private static final SDKManager sInstance = new SDKManager();

  private ILoginListener loginListener;
  private ILogoutListener logoutListener;
  private IPayListener payListener;

  public static SDKManager getInstance() {
    return sInstance;
  }

  public Handler getMainHandler() {
    return new Handler(Looper.getMainLooper());
  }

  public ILoginListener getLoginListener() {
    return loginListener;
  }

  public void setLoginListener(ILoginListener loginListener) {
    this.loginListener = loginListener;
  }

  public ILogoutListener getLogoutListener() {
    return logoutListener;
  }

  public void setLogoutListener(ILogoutListener logoutListener) {
    this.logoutListener = logoutListener;
  }

  public IPayListener getPayListener() {
    return payListener;
  }

  public void setPayListener(IPayListener payListener) {
    this.payListener = payListener;
  }
}
