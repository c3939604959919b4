package com.oblalio.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.oblalio.SdkTestSupport;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.server.StandInServer;

import org.json.JSONObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.FutureTask;

/** A logged-in player, and a page's side of the bridges: calling their methods and reading the callback url. */
abstract class BridgeTestSupport extends SdkTestSupport {

  protected StandInServer.User user;
  /**
   * Counter that gives each async call its own callback name.
   */
  private int calls;

  /** init, login through the screens and onLoginRsp as a game does, up to the SDK's phone check. */
  protected void loggedIn() throws Exception {
    // player01 / secret1 are the values accountActions and the login-page URL assertions expect.
    user = server.addUser("player01", "secret1", null, true, false);
    initSdk();
    Recorder<LoginResponse> login = loginAs("player01", "secret1");
    assertTrue(login.message, login.success);
    handOver(login.result);
    // loggedIn returns only after the phone check has reached the server, so later awaits see
    // bridge requests and not login ones.
    waitUntil(() -> server.await("/userapi/user/{uid}", "phone_is_existed", 0) != null);
    // The login screens leave started Activities behind. They are cleared so tests read only the
    // ones a bridge starts.
    shadowOf(app).clearNextStartedActivities();
  }

  /** Calls a @JavascriptInterface method by name as the page's script does (the WebView reflects, too). */
  protected static Object js(Object bridge, String method, Object... args) throws Exception {
    // Only methods annotated @JavascriptInterface are reachable from a page. Matching name, arity
    // and annotation keeps the test to that same set.
    for (Method m : bridge.getClass().getMethods()) {
      if (m.getName().equals(method) && m.getParameterCount() == args.length
          && m.isAnnotationPresent(JavascriptInterface.class)) {
        // Invoking a public method of a non-public class by reflection needs this, or it throws
        // IllegalAccessException.
        m.setAccessible(true);
        return m.invoke(bridge, args);
      }
    }
    // A renamed or unannotated method fails the test here instead of returning null.
    throw new AssertionError("no @JavascriptInterface " + method);
  }

  /** Calls it on a thread of its own, as a WebView calls its page's bridge, while the main looper runs. */
  protected Object jsOnBridgeThread(Object bridge, String method, Object... args) throws Exception {
    // waitUntil keeps the main looper running while the bridge works. After isDone, get does not
    // block and rethrows the bridge's exception wrapped in ExecutionException.
    FutureTask<Object> call = new FutureTask<>(() -> js(bridge, method, args));
    new Thread(call).start();
    waitUntil(call::isDone);
    return call.get();
  }

  /** A page on the SDK's own H5 host, which the stand-in takes the place of, as its answers link them. */
  protected static String h5Page(String path) {
    // The property is read at call time, so a changed oblalio.server is followed.
    return System.getProperty("oblalio.server") + path;
  }

  /** Calls an async method with the page's arguments plus a fresh callback name; returns what the callback gets. */
  protected JSONObject call(Object bridge, WebView web, String method, String args) throws Exception {
    // A fresh name per call (cb1, cb2, ...) ensures the URL read back belongs to this call, not an
    // earlier one.
    String name = "cb" + (++calls);
    js(bridge, method, new JSONObject(args).put("callback", name).toString());
    return callback(web, name);
  }

  /** Real name, password, then bind a phone and change it, as the page's forms do; checked on the stand-in. */
  protected void accountActions(Object bridge, WebView web) throws Exception {
    // The user_id the page sends must be the logged-in player's uid.
    assertEquals(1, call(bridge, web, "identificateWin", "{realname:'李四',idcard:'110101199003071234',user_id:"
        + user.uid + "}").getInt("state"));
    assertEquals("李四", user.realname);
    call(bridge, web, "modifyPasswordWin", "{raw_password:'secret1',new_password:'secret2',repeat_password:'secret2'}");
    assertEquals("secret2", user.password);
    call(bridge, web, "verifycodeWin", "{type:1,phone:'13800000001'}");
    // The code is the one the server recorded for this phone when verifycodeWin type 1 sent it.
    call(bridge, web, "bindPhoneWin", "{phone:'13800000001',verifycode:'" + server.lastSmsCode("13800000001") + "'}");
    assertEquals("13800000001", user.phone);
    call(bridge, web, "verifycodeWin", "{type:2,phone:'13800000001'}");
    // The type 1 step, with the old phone's code, yields phone_disbind_code. The type 2 step needs
    // that together with the new phone's code.
    String disbind = call(bridge, web, "modifyPhoneWin", "{type:1,old_phone:'13800000001',verifycode:'"
        + server.lastSmsCode("13800000001") + "'}").getJSONObject("data").getString("phone_disbind_code");
    call(bridge, web, "verifycodeWin", "{type:1,phone:'13900000002'}");
    call(bridge, web, "modifyPhoneWin", "{type:2,old_phone:'13800000001',new_phone:'13900000002',disbind_code:'"
        + disbind + "',verifycode:'" + server.lastSmsCode("13900000002") + "'}");
    assertEquals("13900000002", user.phone);
  }

  /** Gifts, news and coupons: each answer of the stand-in reaches the page; the requests carry token and sign. */
  protected void catalogueActions(Object bridge, WebView web) throws Exception {
    assertEquals("新手礼包", data(call(bridge, web, "giftListWin", "{}")).getJSONArray("list")
        .getJSONObject(0).getString("title"));
    assertTrue(data(call(bridge, web, "getGiftWin", "{gift_id:2}")).getString("code").startsWith("GF"));
    assertEquals(5, data(call(bridge, web, "newsListWin", "{page:1,page_size:5}")).getInt("page_size"));
    assertEquals("版本更新", data(call(bridge, web, "newsDetailWin", "{news_id:2}")).getString("title"));
    assertEquals(2, data(call(bridge, web, "getCouponWin", "{coupon_id:2}")).getInt("coupon_id"));
    assertEquals(2, data(call(bridge, web, "couponListWin", "{status:1}")).getJSONArray("list")
        .getJSONObject(0).getInt("coupon_id"));
    for (String action : new String[]{"gift_list", "gift_get", "news_list", "news_detail"}) {
      assertSigned(server.await("/userapi/gamebox", action, 0));
    }
    assertSigned(server.await("/payapi/coupon", "coupon_list", 0));
  }

  private static JSONObject data(JSONObject answer) throws Exception {
    assertEquals(answer.toString(), 1, answer.getInt("state"));
    return answer.getJSONObject("data");
  }

  /** The request holds the player's token and the sign ServiceInfo computes over its public params. */
  protected void assertSigned(StandInServer.Request r) {
    // The TreeMap copy means the removals leave the request untouched. sign and extra are not part
    // of the signed params.
    Map<String, Object> signed = new TreeMap<>(r.params);
    signed.remove("sign");
    signed.remove("extra");
    assertEquals(UserManager.getInstance().getUserInfo().getAccess_token(), r.str("access_token"));
    assertEquals(ServiceInfo.getSign(signed), r.str("sign"));
  }

  /** Waits for javascript:name(json) in the WebView and returns the json. */
  protected JSONObject callback(WebView webView, String name) throws Exception {
    String prefix = "javascript:" + name + "(";
    // String.valueOf turns a null last URL, before any load, into "null" instead of throwing.
    waitUntil(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith(prefix));
    String url = shadowOf(webView).getLastLoadedUrl();
    // Drops the prefix and the closing ")". For example, javascript:cb3({"state":1}) gives
    // {"state":1}.
    return new JSONObject(url.substring(prefix.length(), url.length() - 1));
  }

  /** The WebView in the newest window the SDK added to the game's window manager that holds the named interface. */
  protected WebView windowWebView(String interfaceName) {
    ShadowWindowManagerImpl wm = Shadow.extract(game.getSystemService(WindowManager.class));
    // Newest first, so a later window wins over an older one holding the same interface.
    for (int i = wm.getViews().size() - 1; i >= 0; i--) {
      WebView found = find(wm.getViews().get(i), interfaceName);
      if (found != null) {
        return found;
      }
    }
    throw new AssertionError("no window WebView with " + interfaceName);
  }

  /** The WebView under a screen's views that holds the named interface. */
  protected static WebView find(View v, String name) {
    // Depth-first: the first match in child order is returned.
    if (v instanceof WebView && shadowOf((WebView) v).getJavascriptInterface(name) != null) {
      return (WebView) v;
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        WebView found = find(((ViewGroup) v).getChildAt(i), name);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
