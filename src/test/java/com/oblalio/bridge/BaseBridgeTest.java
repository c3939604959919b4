/*
 * Runs the common web screen's ZKNSDK interface, opened as the gift centre, through the shared
 * account and catalogue flows. It then checks how a failed network request is answered and that
 * switching account logs out and closes the screen.
 */
package com.oblalio.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.oblalio.core.action.UiAction;
import com.oblalio.core.res.UIManager;
import com.oblalio.ui.activity.CommonWebviewActivity;

import org.junit.Test;

/** ZKNSDK (core.view.BaseBridge) as the common web screen hosts it. */
public class BaseBridgeTest extends BridgeTestSupport {

  @Test
  public void pageRunsAccountCatalogueAndUtilityActions() throws Exception {
    loggedIn();
    new UiAction().invokeGift(game, "礼包中心", server + "/h5/gift");
    CommonWebviewActivity screen = openStarted();
    WebView web = screen.findViewById(UIManager.getID(screen, "zw_common_webview"));
    Object bridge = shadowOf(web).getJavascriptInterface("ZKNSDK");

    assertEquals("player01", call(bridge, web, "getUserInfo", "{}").getJSONObject("data").getString("user_name"));
    accountActions(bridge, web);
    catalogueActions(bridge, web);
    assertTrue(call(bridge, web, "serviceInfoWin", "{}").getJSONObject("data").getString("menu_service_weblink")
        .endsWith("/service"));
    // a request that fails on the network is answered to the page as failed
    String backend = System.getProperty("oblalio.server");
    // Pointing the server property at port 1 on localhost makes the next request fail to connect,
    // so the callback gets state 0. The property is restored right after, so later calls reach the
    // test server again.
    System.setProperty("oblalio.server", "http://127.0.0.1:1");
    assertEquals(0, call(bridge, web, "giftListWin", "{}").getInt("state"));
    System.setProperty("oblalio.server", backend);

    js(bridge, "switchAccountWin", "{}");
    idle();
    assertTrue(logout.success);
    // Switching account logs the player out and finishes the hosting screen.
    assertTrue(screen.isFinishing());
  }
}
