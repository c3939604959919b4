/*
 * Checks rules that three bridges enforce themselves: the H5 centre's JSNATIVE, the common web
 * screen's ZKNSDK and the popup's ZKNSDK. Each test loops over the three bridges with the same
 * calls. httpPostWin may post the player's token only over https to the bridge's own API host.
 * openAppWin must refuse arguments that lack either the package or the class.
 */
package com.oblalio.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.oblalio.core.action.UiAction;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.view.ApplicationActivityDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The bridges' own checks: httpPostWin's host allowlist (the popup's too), openAppWin's arguments. */
public class BridgeChecksTest extends BridgeTestSupport {

  /** The H5 centre's JSNATIVE and the common web screen's ZKNSDK, as the pages reach them. */
  private WebView[] hostedWebViews() throws Exception {
    new UiAction().invokeH5UserCenterUI(game, server + "/h5/float");
    Activity center = openStarted();
    new UiAction().invokeGift(game, "礼包中心", server + "/h5/gift");
    Activity common = openStarted();
    // The H5 centre's WebView comes first and the common screen's second; the tables in both tests
    // rely on this index order.
    return new WebView[]{center.findViewById(UIManager.getID(center, "zw_res3_common_webview")),
        common.findViewById(UIManager.getID(common, "zw_common_webview"))};
  }

  @Test
  public void httpPostWinSendsTheTokenOnlyToItsOwnApiHost() throws Exception {
    loggedIn();
    WebView[] hosted = hostedWebViews();
    ApplicationActivityDialog.dialog(game, h5Page("/h5/activity"));
    WebView[] webs = {hosted[0], hosted[1], windowWebView("ZKNSDK")};
    // Each row pairs an interface name with the API host its httpPostWin accepts; both ZKNSDK
    // bridges share one host, and JSNATIVE has its own.
    String[][] bridges = {{"JSNATIVE", "api.gamehub.example"}, {"ZKNSDK", "api.gamesdk.example"},
        {"ZKNSDK", "api.gamesdk.example"}};
    for (int i = 0; i < webs.length; i++) {
      Object bridge = shadowOf(webs[i]).getJavascriptInterface(bridges[i][0]);
      String host = bridges[i][1];
      // One call names a foreign host and the next names the right host over plain http. Neither
      // gets a callback, and the await after the loop checks that no /steal request reached the
      // server.
      js(bridge, "httpPostWin", "{\"url\":\"https://evil.example/steal\",\"extra\":\"{}\",\"callback\":\"x\"}");
      js(bridge, "httpPostWin", "{\"url\":\"http://" + host + "/steal\",\"extra\":\"{}\",\"callback\":\"x\"}");
      // Only the https url on the bridge's own host goes through, and its user info answer comes
      // back through the callback.
      assertEquals("player01", call(bridge, webs[i], "httpPostWin", "{url:'https://" + host
          + "/userapi/v2/users?_action=get_info',extra:'{\"usermenu\":1}'}").getJSONObject("data").getString("user_name"));
    }
    assertNull(server.await("/steal", "", 0));
  }

  @Test
  public void openAppWinNeedsPackageAndClass() throws Exception {
    WebView[] hosted = hostedWebViews();
    ApplicationActivityDialog.dialog(game, h5Page("/h5/activity"));
    Object[][] bridges = {{hosted[0], "JSNATIVE"}, {hosted[1], "ZKNSDK"}, {windowWebView("ZKNSDK"), "ZKNSDK"}};
    for (Object[] b : bridges) {
      WebView web = (WebView) b[0];
      Object bridge = shadowOf(web).getJavascriptInterface((String) b[1]);
      // Each argument set lacks one of the two keys, so the bridge must show the error toast and
      // start no Activity.
      for (String args : new String[]{"{\"package\":\"com.tencent.mm\"}", "{\"class\":\"com.tencent.mm.ui.LauncherUI\"}"}) {
        // Toasts are reset so the check reads the toast of this call, not one left from an earlier
        // call.
        ShadowToast.reset();
        js(bridge, "openAppWin", args);
        idle();
        assertEquals("参数传递错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
      }
      assertEquals(1, call(bridge, web, "openAppWin", "{package:'com.tencent.mm',class:'com.tencent.mm.ui.LauncherUI'}")
          .getInt("state"));
      Intent open = shadowOf(app).getNextStartedActivity();
      // With both keys, openAppWin answers state 1 and starts a MAIN intent for exactly that
      // component.
      assertEquals("com.tencent.mm/com.tencent.mm.ui.LauncherUI", open.getComponent().flattenToString());
      assertEquals(Intent.ACTION_MAIN, open.getAction());
    }
  }
}
