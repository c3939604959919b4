package com.oblalio.example;

import android.content.Intent;

import com.oblalio.SdkTestSupport;
import com.xh.channel.SDKManager;
import com.xh.channel.bean.LoginBean;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.xinwanlibrary.openapi.XinWanPluginLogic;

import org.junit.Test;
import org.robolectric.Shadows;

/**
 * The start of the channel plug-in as its host (the channel framework stand-in) drives it: the backend stand-in runs,
 * `oblalio.server` points the SDK at it, the host registers its listeners and calls onChannelApplicationCreate,
 * onChannelCreate, initChannel and loginChannel, and prints what its listeners hear.
 * Run with: mvn -q test -Dtest=ChannelExample
 */
public class ChannelExample extends SdkTestSupport {

  @Test
  public void run() throws Exception {
    // The property the SDK uses to find the backend; printed so the run shows where requests went.
    System.out.println("backend stand-in: " + System.getProperty("oblalio.server"));
    // The listeners are on SDKManager before the plug-in starts, so the login and logout results
    // have a receiver.
    SDKManager.getInstance().setLoginListener(new ILoginListener() {
      @Override
      public void onLoginSuccess(LoginBean loginBean) {
        System.out.println("login listener: onLoginSuccess " + loginBean.data.getUinfoJson());
      }

      @Override
      public void onLoginFailed(String msg) {
        System.out.println("login listener: onLoginFailed " + msg);
      }
    });
    SDKManager.getInstance().setLogoutListener(new ILogoutListener() {
      @Override
      public void onLogoutSuccess() {
        System.out.println("logout listener: onLogoutSuccess");
      }
    });
    // An array because the anonymous listener can only change an element, not reassign a local
    // variable.
    final boolean[] initDone = new boolean[1];
    XinWanPluginLogic plugin = new XinWanPluginLogic();
    // The services are bound before the plug-in's calls, as the SDK tests do before init.
    bindServices();
    // Same order as the host: application create, then activity create, then init.
    plugin.onChannelApplicationCreate(app);
    plugin.onChannelCreate(game, null);
    plugin.initChannel(game, new IInitListener() {
      @Override
      public void onInitSuccess() {
        System.out.println("init listener: onInitSuccess");
        initDone[0] = true;
      }

      @Override
      public void onInitFailed(String msg) {
        System.out.println("init listener: onInitFailed " + msg);
        // A failed init also ends the wait; the printed line tells which one happened.
        initDone[0] = true;
      }
    });
    awaitInit(() -> initDone[0]);
    plugin.loginChannel(game);
    idle();
    // peek leaves the intent in place; null means login started no screen.
    Intent screen = Shadows.shadowOf(app).peekNextStartedActivity();
    System.out.println("login: waiting for the player on "
        + (screen == null ? "no screen" : screen.getComponent().getClassName()));
  }
}
