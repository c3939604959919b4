/*
 * Drives the channel plug-in through the calls its host makes. startChannel registers the login
 * and logout listeners, binds services and runs the plug-in's application, create and init steps.
 * The tests then log in, pay, report roles, log out and exit. Every listener call is appended to
 * heard as a short string, so tests check both what was heard and in which order. Each test calls
 * startChannel first, before any channel call.
 */
package com.oblalio.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.oblalio.SdkTestSupport;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.server.StandInServer;
import com.oblalio.ui.Js.PayJsInterface;
import com.oblalio.ui.activity.ExitActivity;
import com.oblalio.ui.pay.PayActivity;
import com.xh.channel.SDKManager;
import com.xh.channel.bean.LoginBean;
import com.xh.channel.bean.OrderBean;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.model.RoleInfo;
import com.xh.xinwanlibrary.openapi.XinWanPluginLogic;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The channel plug-in as its host drives it: listeners registered, then the plug-in's channel calls. */
public class ChannelPluginTest extends SdkTestSupport {

  /** What the host's listeners heard, in order. */
  protected final List<String> heard = new ArrayList<>();
  /**
   * JUnit makes a new instance for each test, so heard and plugin start empty and fresh in every
   * test.
   */
  protected final XinWanPluginLogic plugin = new XinWanPluginLogic();

  protected void startChannel() throws Exception {
    // Listeners are set on the SDKManager singleton before init, so callbacks fired from init
    // onward have a receiver.
    SDKManager.getInstance().setLoginListener(new ILoginListener() {
      @Override
      public void onLoginSuccess(LoginBean loginBean) {
        heard.add("login " + loginBean.data.getUinfoJson());
      }

      @Override
      public void onLoginFailed(String msg) {
        heard.add("login failed " + msg);
      }
    });
    SDKManager.getInstance().setLogoutListener(new ILogoutListener() {
      @Override
      public void onLogoutSuccess() {
        heard.add("logout");
      }
    });
    bindServices();
    plugin.onChannelApplicationCreate(app);
    plugin.onChannelCreate(game, null);
    plugin.initChannel(game, new IInitListener() {
      @Override
      public void onInitSuccess() {
        heard.add("init");
      }

      @Override
      public void onInitFailed(String msg) {
        heard.add("init failed " + msg);
      }
    });
    // Init is asynchronous. Waiting until heard holds any entry covers both onInitSuccess and
    // onInitFailed, and the first test then checks that the entry was "init".
    awaitInit(() -> !heard.isEmpty());
  }

  /** loginChannel, the player's account login, then the plug-in's token call and onLoginRsp. */
  protected StandInServer.User loginChannel() throws Exception {
    StandInServer.User user = server.addUser("channel01", "secret1", "13900000001", true, true);
    plugin.loginChannel(game);
    // loginChannel opens the login screen through the looper, and idle runs it so enterAccount can
    // fill in the account.
    idle();
    enterAccount("channel01", "secret1");
    // onLoginRsp's gates end in the heartbeat for a verified user with a phone
    waitUntil(() -> server.await("/userapi/authorize", "login_track", 0) != null);
    return user;
  }

  @Test
  public void initAndLifecycleReachUnionSdk() throws Exception {
    startChannel();
    assertEquals("init", heard.get(0));
    plugin.onChannelResume(game);
    plugin.onChannelPause(game);
    plugin.onChannelStop(game);
    List<String> actions = new ArrayList<>();
    // The lifecycle calls come out as broadcasts. Their actions are collected and checked with
    // containsAll, because other broadcasts may be among them.
    for (Intent sent : shadowOf(app).getBroadcastIntents()) {
      actions.add(sent.getAction());
    }
    assertTrue(actions.toString(),
        actions.containsAll(Arrays.asList("com.dalan.onResume", "com.dalan.onPause", "com.dalan.onStop")));
    plugin.onChannelDestroy(game);
    // Destroy must clear the inner logout callback and the saved is_login flag.
    assertNull(UnionSDK.sLogoutInnerCallback);
    assertFalse(PreferenceUtil.getBoolean(app, "is_login"));
  }

  @Test
  public void loginGetsTheTokenAndHandsTheUserToTheSdk() throws Exception {
    startChannel();
    plugin.loginChannel(game);
    idle();
    Activity screen = openStarted();
    // Backing out of the login screen reports a failed login with the message onBackPressed, which
    // is heard's second entry after "init".
    screen.onBackPressed();
    idle();
    assertEquals("login failed onBackPressed", heard.get(1));

    StandInServer.User user = loginChannel();
    // Logging in through the plug-in must request a token. The user handed to the SDK carries the
    // account's uid as its union user id and is marked VIP.
    assertNotNull(server.await("/userapi/token", "", 0));
    assertEquals(user.uid, UserManager.getInstance().getUserInfo().getUnion_user_id());
    assertTrue(UserManager.getInstance().getUserInfo().isVip());
    waitUntil(() -> heard.size() > 2);
    // The successful login is the third entry, and its user info JSON begins with the authorize
    // code.
    assertTrue(heard.get(2), heard.get(2).startsWith("login {\"authorize_code\""));
  }

  @Test
  public void aTokenStepThatCannotReachTheBackendReachesTheLoginListener() throws Exception {
    startChannel();
    server.addUser("channel01", "secret1", "13900000001", true, true);
    plugin.loginChannel(game);
    idle();
    enterAccount("channel01", "secret1");
    // the login answer has come; the backend goes away before the plug-in asks for the token
    long end = System.currentTimeMillis() + 10000;
    while (!PreferenceUtil.getBoolean(app, "is_login")) {
      assertTrue("timed out waiting", System.currentTimeMillis() < end);
      Thread.sleep(10);
    }
    server.stop();
    waitUntil(() -> heard.contains("login failed 网络错误～"));
  }

  @Test
  public void payReachesTheCashierAndThePayListenerHearsTheBillingAnswer() throws Exception {
    SDKManager.getInstance().setPayListener(new IPayListener() {
      @Override
      public void onSuccess(String msg, String orderNo) {
        heard.add("paid " + orderNo);
      }

      @Override
      public void onFailed(String msg, String orderNo) {
        heard.add("not paid " + orderNo);
      }
    });
    startChannel();
    loginChannel();
    plugin.payChannel(game, new OrderBean());
    idle();
    // An OrderBean with no data starts no cashier screen.
    assertNull(shadowOf(app).peekNextStartedActivity());

    OrderBean order = new OrderBean();
    order.data = new OrderBean.DataBean();
    order.data.my_order_no = "M-1";
    OrderBean.DataBean.PartnerDataBean partner = new OrderBean.DataBean.PartnerDataBean();
    partner.out_trade_no = "G-1";
    partner.total_charge = 600;
    partner.rate = 10;
    partner.product_id = "gem60";
    partner.product_name = "60 gems";
    partner.product_desc = "gems";
    partner.role_id = "r1";
    partner.role_name = "hero";
    partner.server_id = "s1";
    partner.async_callback_url = "https://game.example/notify";
    partner.extend = "";
    order.data.partner_data = partner;
    plugin.payChannel(game, order);
    // The cashier starts asynchronously, so the test waits for its intent before opening it and
    // then waits for the content view to hold the WebView.
    waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
    PayActivity cashier = openStarted();
    waitUntil(() -> ((ViewGroup) cashier.findViewById(android.R.id.content)).getChildCount() > 0);
    WebView page = (WebView) ((ViewGroup) cashier.findViewById(android.R.id.content)).getChildAt(0);
    // the cashier page chooses WeChat pay (type 6); the billing service answers unpaid
    ((PayJsInterface) shadowOf(page).getJavascriptInterface("UnionSDK")).invokePayType(6, "");
    int before = heard.size();
    // before is read after the pay call, so waiting for heard to grow catches only the pay
    // listener's entry.
    waitUntil(() -> heard.size() > before);
    assertEquals("not paid M-1", heard.get(heard.size() - 1));
  }

  @Test
  public void rolesLogoutAndExit() throws Exception {
    startChannel();
    loginChannel();
    RoleInfo role = new RoleInfo();
    role.server_id = "s1";
    role.role_id = "r1";
    role.role_name = "hero";
    role.role_level = "3";
    role.role_createtime = "1700000000";
    plugin.channeCreateNewRole(game, role);
    plugin.channeEnterGame(game, role);
    plugin.channeRoleLevelUp(game, role);
    // Each role call must become its own /userapi/v2/users request with the matching action, and
    // each request's role_json must hold the role name.
    for (String action : new String[] {"role_crate", "role_login", "role_up"}) {
      waitUntil(() -> server.await("/userapi/v2/users", action, 0) != null);
      assertEquals("hero", server.await("/userapi/v2/users", action, 0).map("role_json").get("role_name"));
    }

    // Logging out with a null argument must still reach the registered logout listener.
    plugin.logoutChannel(game, null);
    idle();
    assertTrue(heard.toString(), heard.contains("logout"));

    plugin.exitChannelGame();
    idle();
    Activity exit = openStarted();
    // exitChannelGame must open ExitActivity as the next started screen.
    assertTrue(exit instanceof ExitActivity);
  }
}
