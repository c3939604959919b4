/*
 * Exercises payment from the game's pay call through the cashier web page to the stored-order
 * polling. Each test logs in and hands the login answer over as a game would, then calls
 * UnionSDK.pay. The cashier activity it starts is opened, and its WebView's "UnionSDK" JavaScript
 * interface is called directly in place of the page's scripts. invokePayType places an order that
 * the server records and the SDK stores as a local PayOrderStatus row. Results reach the game
 * through the pay recorder, and the guard checks in the last test run before any screen starts.
 */
package com.oblalio.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.oblalio.SdkTestSupport;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.PayOrderStatus;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.db.DbHelper;
import com.oblalio.core.db.DbManager;
import com.oblalio.core.db.PayOrderStatusDao;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.server.pay.PayManager;
import com.oblalio.core.status.PayOrderInfo;
import com.oblalio.server.StandInServer;
import com.oblalio.ui.Js.PayJsInterface;
import com.switfpass.pay.activity.PayPlugin;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

public class PayTest extends SdkTestSupport {

  /**
   * Holds what the game's pay callback last heard; one recorder is reused for every pay call in a
   * test, with done, success and message read after each call.
   */
  private final Recorder<Object> pay = new Recorder<>();
  /**
   * Access token from the handed-over login, copied into every order; the guard test sets it by
   * hand instead.
   */
  private String token;

  /** Logs in, and hands the user to onLoginRsp as a game does with what its login callback heard. */
  private void loginAndHandOver() throws Exception {
    server.addUser("payer01", "secret1", "13800000001", true, false);
    initSdk();
    token = handOver(loginAs("payer01", "secret1").result).getAccess_token();
    // The phone_is_existed request marks that the post-login steps have run before any test pays.
    waitUntil(() -> server.await("/userapi/user/{uid}", "phone_is_existed", 0) != null);
  }

  /** The game's order, as it passes it to UnionSDK.pay. */
  private PayInfo order() {
    PayInfo info = new PayInfo();
    info.setOut_trade_no("G-1001");
    // This charge of 600 is reported as "6" in the pay track report in the polling test.
    info.setTotal_charge(600);
    info.setProduct_amount(600);
    info.setAccess_token(token);
    info.setAsync_callback_url("https://game.example/pay/notify");
    info.setProduct_id("gem60");
    info.setProduct_name("60 gems");
    info.setProduct_desc("a bag of gems");
    info.setRate(10);
    info.setRole_id("r1");
    info.setRole_name("hero");
    info.setServer_id("s1");
    info.setExtend("");
    info.setCurrency_code("CNY");
    return info;
  }

  /** Pays and opens the cashier once its get_info answer has built the page. */
  private PayActivity openCashier() throws Exception {
    UnionSDK.getInstance().pay(game, order(), pay);
    waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
    PayActivity cashier = openStarted();
    // The page's interface exists only once the get_info answer has built the WebView, which
    // happens after the activity opens.
    waitUntil(() -> page(cashier) != null);
    return cashier;
  }

  private static WebView webView(PayActivity cashier) {
    ViewGroup content = cashier.findViewById(android.R.id.content);
    // The WebView is the content's first child; before it is added this returns null, which page
    // passes on.
    return content.getChildCount() > 0 ? (WebView) content.getChildAt(0) : null;
  }

  /** The "UnionSDK" object the cashier page calls. */
  private static PayJsInterface page(PayActivity cashier) {
    WebView web = webView(cashier);
    return web == null ? null : (PayJsInterface) shadowOf(web).getJavascriptInterface("UnionSDK");
  }

  private List<PayOrderStatus> storedOrders() {
    return PayOrderStatusDao.getInstance().findAll();
  }

  @Test
  public void cashierLoadsThePayPageWithWhatTheGameAndUserHold() throws Exception {
    loginAndHandOver();
    // Set before the cashier asks for its info, so the payment JSON carries 42 as pay_coin.
    server.user("payer01").payCoin = 42;
    PayActivity cashier = openCashier();
    WebView web = webView(cashier);
    assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pay/"));
    assertNotNull(shadowOf(web).getJavascriptInterface("JSNATIVE"));
    PayJsInterface page = page(cashier);
    JSONObject payment = new JSONObject(page.getPaymentInfo());
    assertEquals("G-1001", payment.getString("out_trade_no"));
    assertEquals(42, payment.getInt("pay_coin"));
    JSONObject user = new JSONObject(page.getUserInfo());
    assertEquals(token, user.getString("access_token"));
    assertEquals("payer01", user.getString("union_user_account"));
    assertNotNull(new JSONObject(page.getServiceInfo()));
    assertTrue(new JSONObject(page.getDeviceInfo()).length() > 0);
  }

  @Test
  public void pageChoosesAPayTypeAndTheOrderIsPlaced() throws Exception {
    loginAndHandOver();
    PayActivity cashier = openCashier();
    // Pay type 2, with an extend string from the page that replaces the game's empty extend on the
    // placed order.
    page(cashier).invokePayType(2, "coupon=1");
    // The local row appears only after the server has answered the order, so it marks the order as
    // placed.
    waitUntil(() -> !storedOrders().isEmpty());
    StandInServer.Order placed = server.orders.values().iterator().next();
    assertEquals("G-1001", placed.order.get("out_trade_no"));
    assertEquals("2", placed.order.get("pay_type"));
    assertEquals("coupon=1", placed.order.get("extend"));
    assertEquals(placed.orderNo, storedOrders().get(0).getOrder_no());
    assertEquals(token, storedOrders().get(0).getAccount_token());
    // The stored status is read straight from the table, and the database is closed again right
    // after, pairing the openDatabase call.
    assertEquals("doing", DatabaseUtils.stringForQuery(DbManager.getInstance().openDatabase(),
        "select status from " + DbHelper.TABLE_NAME_PAY_ORDER_STATUS + " where order_no=?", new String[] {placed.orderNo}));
    DbManager.getInstance().closeDatabase();
    // any other url reopens the cashier with it
    Intent reopen = shadowOf(app).getNextStartedActivity();
    assertEquals(PayActivity.class.getName(), reopen.getComponent().getClassName());
    assertTrue(reopen.getStringExtra(PayActivity.PAY_URL).endsWith("/h5pay?order_no=" + placed.orderNo));
    // a weixin:// url goes to WeChat
    server.h5PayUrl = "weixin://wap/pay?prepayid=1";
    page(cashier).invokePayType(2, "");
    waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
    Intent weixin = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, weixin.getAction());
    assertEquals("weixin://wap/pay?prepayid=1", weixin.getDataString());
  }

  @Test
  public void weChatPayHandsTheOrderToSwiftPassAndTheGameHearsTheResult() throws Exception {
    loginAndHandOver();
    PayActivity cashier = openCashier();
    // Pay type 6 passes the order to PayPlugin, which logs a token id made of "TK" and the order
    // number and reports failure until setPaid is called.
    page(cashier).invokePayType(6, "");
    waitUntil(pay::done);
    assertFalse(pay.success);
    assertEquals("fail", pay.message);
    String orderNo = server.orders.keySet().iterator().next();
    assertTrue(ShadowLog.getLogsForTag("PayPlugin").get(0).msg.contains("token_id=TK" + orderNo));
    // the billing stand-in answers paid only after the test says so
    pay.failure = false;
    PayPlugin.setPaid(true);
    page(cashier).invokePayType(6, "");
    waitUntil(pay::done);
    assertTrue(pay.success);
    assertFalse(pay.failure);
  }

  @Test
  public void storedOrdersArePolledAfterALoginThatAsksForUploads() throws Exception {
    // The once-per-process flag is cleared so this test's login can start the timer, and the
    // server answers the login with upStatus set.
    setPollingRunning(false);
    server.upStatus = true;
    server.nextTime = 0;
    try {
      loginAndHandOver();
      PayActivity cashier = openCashier();
      page(cashier).invokePayType(2, "");
      waitUntil(() -> storedOrders().size() == 1);
      page(cashier).invokePayType(2, "");
      waitUntil(() -> storedOrders().size() == 2);
      // Rows come back in the order they were placed: the first will be paid and the second
      // closed.
      String paid = storedOrders().get(0).getOrder_no();
      String closed = storedOrders().get(1).getOrder_no();
      // Paying removes that order from the local store and sends a pay track report carrying its
      // number and charge; closing the other empties the store.
      server.payOrder(paid);
      waitUntil(() -> storedOrders().size() == 1);
      assertEquals(closed, storedOrders().get(0).getOrder_no());
      waitUntil(() -> "pay".equals(server.await("/trackapi/othersdk", "", 0).extra("action")));
      StandInServer.Request report = server.await("/trackapi/othersdk", "", 0);
      assertEquals(paid, report.extra("order_no"));
      assertEquals("6", report.extra("total_charge"));
      server.closeOrder(closed);
      waitUntil(() -> storedOrders().isEmpty());
    } finally {
      // Stops the timer and clears the flag again, so that later tests start without polling.
      if (UnionSDK.getInstance().payOrderInfo != null) {
        UnionSDK.getInstance().payOrderInfo.closeTimer();
      }
      setPollingRunning(false);
    }
  }

  /** PayOrderInfo's once-per-process flag: each test starts as a fresh process would. */
  private static void setPollingRunning(boolean running) throws Exception {
    // The flag is static, so it is set with a null target.
    Field flag = PayOrderInfo.class.getDeclaredField("isRunTimer");
    flag.setAccessible(true);
    flag.set(null, running);
  }

  @Test
  public void twoOrdersPlacedAtOnceLeaveNoLoadingDialogBehind() throws Exception {
    loginAndHandOver();
    PayActivity cashier = openCashier();
    // Two orders are placed back to back without waiting; after both are stored, no dialog may
    // still be showing.
    page(cashier).invokePayType(2, "");
    page(cashier).invokePayType(2, "");
    waitUntil(() -> storedOrders().size() == 2);
    for (Dialog shown : ShadowDialog.getShownDialogs()) {
      assertFalse(shown.isShowing());
    }
  }

  @Test
  public void backOnTheCashierAsksBeforeQuitting() throws Exception {
    loginAndHandOver();
    PayActivity cashier = openCashier();
    // The first back press shows the quit dialog, and continue closes it with the cashier kept.
    // The second back press followed by cancel finishes the cashier.
    cashier.onBackPressed();
    Dialog quit = ShadowDialog.getLatestDialog();
    assertTrue(quit.isShowing());
    view(quit.getWindow().getDecorView(), "zw_res2_btn_pay_continue").performClick();
    assertFalse(quit.isShowing());
    assertFalse(cashier.isFinishing());
    cashier.onBackPressed();
    view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "zw_res2_btn_pay_cancel").performClick();
    assertTrue(cashier.isFinishing());
  }

  @Test
  public void payChecksItsCallbackAndTheUserTheGameHandedOver() throws Exception {
    server.addUser("payer01", "secret1", "13800000001", true, false);
    initSdk();
    try {
      // A null callback throws at once instead of being reported through a callback.
      UnionSDK.getInstance().pay(game, order(), null);
      fail("a null callback must throw");
    } catch (RuntimeException expected) {
      assertTrue(expected.getMessage().contains("UnionCallBack can not be null"));
    }
    // Orders now carry a non-empty token, so the missing-user checks below are the ones that fire.
    token = "game-token";
    // an order without a required field, or with a zero amount, goes no further
    PayInfo noProduct = order();
    noProduct.setProduct_id(null);
    UnionSDK.getInstance().pay(game, noProduct, pay);
    idle();
    assertEquals("product_id can not be null", pay.message);
    PayInfo free = order();
    free.setTotal_charge(0);
    UnionSDK.getInstance().pay(game, free, pay);
    idle();
    assertEquals("total_charge can not be 0", pay.message);
    // no login answer handed over yet: neither the facade nor the cashier's order step has a user
    UnionSDK.getInstance().pay(game, order(), pay);
    idle();
    assertEquals("setUserInfo can not be null", pay.message);
    PayManager.getInstance().pay(game, order(), 2, pay);
    idle();
    assertEquals("setUserInfo is null", pay.message);
    assertTrue(server.orders.isEmpty());
    loginAs("payer01", "secret1");
    // Waits until the login has stored a password under "cur" before handing over.
    waitUntil(() -> !UserDao.getInstance().findPassword("cur").isEmpty());
    // An empty UnionUserInfo counts as handed over but has no access token, and pay rejects it
    // even though the order carries one.
    UnionSDK.getInstance().onLoginRsp(game, new UnionUserInfo());
    UnionSDK.getInstance().pay(game, order(), pay);
    idle();
    assertEquals("access_token can not be null", pay.message);
    // No cashier was started by any of the rejected calls.
    assertNull(shadowOf(app).getNextStartedActivity());
  }
}
