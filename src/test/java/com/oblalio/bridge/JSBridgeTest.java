package com.oblalio.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.usercenter.UserManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** js_bridge (usercenter.widget.JSBridge) in the customer-service panel (ServerFloatView). */
public class JSBridgeTest extends BridgeTestSupport {

  @Test
  public void panelPageReadsTheDeviceAndDrivesThePanel() throws Exception {
    loggedIn();
    UnionSDK.serverFloatViewBinder.showOrHide();
    // The panel is added as a window, so its WebView is looked up in the window manager.
    WebView web = windowWebView("js_bridge");
    Object bridge = shadowOf(web).getJavascriptInterface("js_bridge");

    // the panel's page loads 2 s after the panel is made; its script runs from then on
    waitUntil(() -> web.getUrl() != null);
    assertEquals(UserManager.getInstance().getUserInfo().getAccess_token(), jsOnBridgeThread(bridge, "getToken"));
    // getInfo's oaid must equal what getOaid returns.
    assertEquals(js(bridge, "getOaid"), new JSONObject((String) js(bridge, "getInfo")).getString("oaid"));

    js(bridge, "action", "{\"action\":\"toast\",\"toastContent\":\"已复制\"}");
    assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    // the page's calls come on the WebView's bridge thread
    jsOnBridgeThread(bridge, "action", "{\"action\":\"load\",\"url\":\"" + h5Page("/service/faq") + "\"}");
    assertEquals(h5Page("/service/faq"), shadowOf(web).getLastLoadedUrl());
    // canGoBack is set so goBack has history to act on; the WebView must be asked to go back
    // exactly once.
    shadowOf(web).setCanGoBack(true);
    jsOnBridgeThread(bridge, "action", "{\"action\":\"goBack\"}");
    assertEquals(1, shadowOf(web).getGoBackInvocations());
    // skip_outer hands the URL to another app as the started Activity's data.
    js(bridge, "action", "{\"action\":\"skip_outer\",\"url\":\"https://www.example.com/\"}");
    assertEquals("https://www.example.com/", shadowOf(app).getNextStartedActivity().getDataString());

    assertEquals(View.VISIBLE, web.getVisibility());
    jsOnBridgeThread(bridge, "action", "{\"action\":\"closeServerView\"}");
    // closeServerView hides the WebView with GONE rather than removing it.
    assertEquals(View.GONE, web.getVisibility());

    // a page of another site, reached in the panel, gets no token
    jsOnBridgeThread(bridge, "action", "{\"action\":\"load\",\"url\":\"https://www.example.com/\"}");
    assertNull(jsOnBridgeThread(bridge, "getToken"));
  }
}
