/*
 * Checks the ZKNSDK interface in the popup that ApplicationActivityDialog adds as a window on the
 * game's window manager, not as an Activity. The first test runs account, catalogue and utility
 * calls, then closes the popup in two ways. After each way it checks that the popup's window is
 * gone and the game keeps running. The second test checks which pages get the interface at all and
 * how links and load actions pointing off the SDK's host are handled. It also checks that saved
 * credentials are added only to a login url on the SDK's own host.
 */
package com.oblalio.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.view.ApplicationActivityDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.HashMap;
import java.util.Map;

/** ZKNSDK (core.view.ActivityDialogJSInterface) in the server-pushed activity popup. */
public class ActivityDialogJSInterfaceTest extends BridgeTestSupport {

  @Test
  public void popupPageRunsAccountCatalogueAndUtilityActions() throws Exception {
    loggedIn();
    ApplicationActivityDialog.dialog(game, h5Page("/h5/activity"));
    // windowWebView searches the window manager's views from newest to oldest, so this returns the
    // popup that was just added.
    WebView web = windowWebView("ZKNSDK");
    Object bridge = shadowOf(web).getJavascriptInterface("ZKNSDK");

    String token = UserManager.getInstance().getUserInfo().getAccess_token();
    assertEquals(token, new JSONObject((String) js(bridge, "getUserInfo")).getString("access_token"));
    Map<String, Object> params = new HashMap<>();
    params.put("a", "1");
    // Unlike the H5 centre's bridge, this getSign answers a JSON object with the sign under
    // "sign", so the value is unwrapped before comparing.
    assertEquals(ServiceInfo.getSign(params), new JSONObject((String) js(bridge, "getSign", "{\"a\":\"1\"}"))
        .getString("sign"));
    assertEquals(server.await("/trackapi/start", "", 0).str("app_id"),
        new JSONObject((String) js(bridge, "getSdkInfo")).getString("app_id"));
    // isInstallApplication is checked both ways: the test app's own package counts as installed,
    // and the example package does not.
    assertTrue((Boolean) js(bridge, "isInstallApplication", app.getPackageName()));
    assertFalse((Boolean) js(bridge, "isInstallApplication", "com.example.absent"));

    accountActions(bridge, web);
    catalogueActions(bridge, web);
    assertTrue(call(bridge, web, "serviceInfoWin", "{}").getJSONObject("data").getString("menu_service_weblink")
        .endsWith("/service"));

    js(bridge, "action", "{\"action\":\"toast\",\"toastContent\":\"领取成功\"}");
    assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
    // load is called from a separate thread, as a WebView calls its bridge, and the last loaded
    // url is read only after that call has finished.
    jsOnBridgeThread(bridge, "action", "{\"action\":\"load\",\"url\":\"" + h5Page("/h5/activity/2") + "\"}");
    assertEquals(h5Page("/h5/activity/2"), shadowOf(web).getLastLoadedUrl());

    // both ways out close the popup's window and leave the game's Activity running
    ShadowWindowManagerImpl wm = Shadow.extract(game.getSystemService(WindowManager.class));
    js(bridge, "switchAccountWin", "{}");
    idle();
    assertTrue(logout.success);
    // The WebView sits inside a container that was added to the window manager, so the check looks
    // for the WebView's parent among the window manager's views.
    assertFalse(wm.getViews().contains(web.getParent()));
    ApplicationActivityDialog.dialog(game, h5Page("/h5/activity"));
    web = windowWebView("ZKNSDK");
    js(shadowOf(web).getJavascriptInterface("ZKNSDK"), "closePopupWin", "{}");
    idle();
    assertFalse(wm.getViews().contains(web.getParent()));
    // Closing the popup removes only its window and must not finish the game's Activity.
    assertFalse(game.isFinishing());
  }

  @Test
  public void theBridgeStaysWithTheSdkOwnPages() throws Exception {
    loggedIn();
    ShadowWindowManagerImpl wm = Shadow.extract(game.getSystemService(WindowManager.class));
    ApplicationActivityDialog.dialog(game, "https://www.example.com/activity");
    // For a page off the SDK's host the window is still added, but its WebView gets no ZKNSDK
    // interface. A search by name would therefore find nothing, so the newest window's first child
    // is taken directly.
    WebView other = (WebView) ((ViewGroup) wm.getViews().get(wm.getViews().size() - 1)).getChildAt(0);
    assertNull(shadowOf(other).getJavascriptInterface("ZKNSDK"));

    ApplicationActivityDialog.dialog(game, h5Page("/h5/activity"));
    WebView web = windowWebView("ZKNSDK");
    // The settings and the WebViewClient are checked only once the WebView is attached to its
    // window.
    waitUntil(web::isAttachedToWindow);
    assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
    // a link to another site opens in the browser, one of the SDK's pages in the popup
    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/news"));
    assertEquals("https://www.example.com/news", shadowOf(app).getNextStartedActivity().getDataString());
    assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, h5Page("/h5/activity/2")));
    Object bridge = shadowOf(web).getJavascriptInterface("ZKNSDK");
    jsOnBridgeThread(bridge, "action", "{\"action\":\"load\",\"url\":\"https://www.example.com/\"}");
    // A load action for another site is ignored: the last loaded url stays the popup's own page.
    assertEquals(h5Page("/h5/activity"), shadowOf(web).getLastLoadedUrl());
    // the saved account and password go only to the SDK's own login page
    jsOnBridgeThread(bridge, "action", "{\"action\":\"skip_outer\",\"url\":\"https://www.example.com/login?from=sdk\"}");
    assertEquals("https://www.example.com/login?from=sdk", shadowOf(app).getNextStartedActivity().getDataString());
    jsOnBridgeThread(bridge, "action", "{\"action\":\"skip_outer\",\"url\":\"" + h5Page("/login?from=sdk") + "\"}");
    // For the SDK's own login page, the saved password and account are appended as query
    // parameters; the other site's url opened unchanged.
    assertEquals(h5Page("/login?from=sdk&password=secret1&account=player01"),
        shadowOf(app).getNextStartedActivity().getDataString());
  }
}
