/*
 * Runs the H5 user centre's JSNATIVE interface through the shared account and catalogue flows. It
 * then checks the sub-account screen and the account switch.
 */
package com.oblalio.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.oblalio.core.action.UiAction;
import com.oblalio.core.res.UIManager;
import com.oblalio.ui3.activity.H5CenterActivity;
import com.oblalio.ui4.activity.MemberActivity;

import org.junit.Test;

/** JSNATIVE (ui3.Js.CenterJsInterface) as the H5 user centre hosts it. */
public class CenterJsInterfaceTest extends BridgeTestSupport {

  @Test
  public void pageRunsAccountCatalogueAndUtilityActions() throws Exception {
    loggedIn();
    new UiAction().invokeH5UserCenterUI(game, server + "/h5/float");
    H5CenterActivity center = openStarted();
    WebView web = center.findViewById(UIManager.getID(center, "zw_res3_common_webview"));
    Object bridge = shadowOf(web).getJavascriptInterface("JSNATIVE");

    assertEquals("player01", call(bridge, web, "getUserInfo", "{}").getJSONObject("data").getString("user_name"));
    accountActions(bridge, web);
    catalogueActions(bridge, web);
    assertTrue(call(bridge, web, "serviceInfoWin", "{}").getJSONObject("data").getString("menu_service_weblink")
        .endsWith("/service"));

    // subaccountManageWin starts MemberActivity through the looper, so idle runs before the
    // started intent is read. The type extra must be 2; the 0 passed here is only the default for
    // a missing extra.
    js(bridge, "subaccountManageWin", "{}");
    idle();
    Intent member = shadowOf(app).getNextStartedActivity();
    assertEquals(MemberActivity.class.getName(), member.getComponent().getClassName());
    assertEquals(2, member.getIntExtra("type", 0));

    js(bridge, "switchAccountWin", "{}");
    idle();
    assertTrue(logout.success);
    // switchAccountWin logs the player out and finishes the centre screen.
    assertTrue(center.isFinishing());
  }
}
