/*
 * Drives the ZKNSDK interface that the H5 user centre and the cashier page expose. It calls the
 * interface's @JavascriptInterface methods by reflection, as page script would. Each answer is
 * checked against the logged-in player, the requests the test server recorded and the SDK's own
 * signing. Both tests start with loggedIn, so the user info and token the bridge reads exist
 * before any call.
 */
package com.oblalio.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.oblalio.core.action.UiAction;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.ui.floatview.CommonFragmentContainerActivity;
import com.oblalio.ui.pay.PayActivity;
import com.oblalio.ui3.activity.H5CenterActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** ZKNSDK (ui.Js.AccountJsInterface) on the H5 user centre, and on the cashier page. */
public class AccountJsInterfaceTest extends BridgeTestSupport {

  @Test
  public void pageReadsTheUserSignsCopiesBindsAndLogsOut() throws Exception {
    loggedIn();
    new UiAction().invokeH5UserCenterUI(game, server + "/h5/float");
    H5CenterActivity center = openStarted();
    WebView web = center.findViewById(UIManager.getID(center, "zw_res3_common_webview"));
    // The interface is looked up on the WebView's shadow by the name the page uses, so a renamed
    // interface leaves bridge null and the first js call fails.
    Object bridge = shadowOf(web).getJavascriptInterface("ZKNSDK");

    JSONObject me = new JSONObject((String) js(bridge, "getUserInfo"));
    assertEquals(user.uid, me.getString("user_id"));
    assertEquals("player01", me.getString("user_account"));
    assertEquals(UserManager.getInstance().getUserInfo().getAccess_token(), me.getString("access_token"));
    JSONObject sdk = new JSONObject((String) js(bridge, "getSdkInfo"));
    // The app_id the page gets must equal the one the SDK sent in its /trackapi/start request, so
    // the expected value is read from that recorded request instead of being written out here.
    assertEquals(server.await("/trackapi/start", "", 0).str("app_id"), sdk.getString("app_id"));
    Map<String, Object> params = new HashMap<>();
    params.put("b", "2");
    params.put("a", "1");
    // The keys are put in out of order, and the page's JSON is also out of order; getSign must
    // still give the same sign as ServiceInfo.getSign over the same map, so any key ordering has
    // to happen inside the signing.
    assertEquals(ServiceInfo.getSign(params), js(bridge, "getSign", "{\"b\":\"2\",\"a\":\"1\"}"));

    // copy answers 1 and leaves the text on the system clipboard, which the next line reads back
    // through ClipboardManager.
    assertEquals(1, js(bridge, "copy", "GF-CODE"));
    assertEquals("GF-CODE", app.getSystemService(ClipboardManager.class).getText().toString());
    js(bridge, "bindPhone");
    Intent bind = shadowOf(app).getNextStartedActivity();
    assertEquals(CommonFragmentContainerActivity.class.getName(), bind.getComponent().getClassName());
    assertEquals("手机绑定", bind.getStringExtra("type"));
    js(bridge, "logout");
    assertTrue(logout.success);
  }

  @Test
  public void cashierPageHasTheInterface() throws Exception {
    loggedIn();
    new UiAction().invokePayUI(game, UserManager.getInstance().getUserInfo(), new PayInfo(), server + "/pay/");
    PayActivity pay = openStarted();
    // The cashier's WebView appears only after the Activity has started, so the test waits for the
    // view carrying UnionSDK before it searches the same tree for ZKNSDK.
    waitUntil(() -> find(pay.getWindow().getDecorView(), "UnionSDK") != null);
    WebView web = find(pay.getWindow().getDecorView(), "ZKNSDK");
    assertNotNull(web);
    // an https cashier page loads no script or frame over plain http
    assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    assertEquals(user.uid, new JSONObject((String) js(shadowOf(web).getJavascriptInterface("ZKNSDK"), "getUserInfo"))
        .getString("user_id"));
  }
}
