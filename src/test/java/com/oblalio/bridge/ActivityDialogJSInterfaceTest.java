package com.oblalio.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
    ApplicationActivityDialog.dialog(game, server + "/h5/activity");
    WebView web = windowWebView("ZKNSDK");
    Object bridge = shadowOf(web).getJavascriptInterface("ZKNSDK");

    String token = UserManager.getInstance().getUserInfo().getAccess_token();
    assertEquals(token, new JSONObject((String) js(bridge, "getUserInfo")).getString("access_token"));
    Map<String, Object> params = new HashMap<>();
    params.put("a", "1");
    assertEquals(ServiceInfo.getSign(params), new JSONObject((String) js(bridge, "getSign", "{\"a\":\"1\"}"))
        .getString("sign"));
    assertEquals(server.await("/trackapi/start", "", 0).str("app_id"),
        new JSONObject((String) js(bridge, "getSdkInfo")).getString("app_id"));
    assertTrue((Boolean) js(bridge, "isInstallApplication", app.getPackageName()));
    assertFalse((Boolean) js(bridge, "isInstallApplication", "com.example.absent"));

    accountActions(bridge, web);
    catalogueActions(bridge, web);
    assertTrue(call(bridge, web, "serviceInfoWin", "{}").getJSONObject("data").getString("menu_service_weblink")
        .endsWith("/service"));

    js(bridge, "action", "{\"action\":\"toast\",\"toastContent\":\"领取成功\"}");
    assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
    js(bridge, "action", "{\"action\":\"load\",\"url\":\"" + server + "/h5/activity/2\"}");
    assertEquals(server + "/h5/activity/2", shadowOf(web).getLastLoadedUrl());

    // both ways out close the popup's window and leave the game's Activity running
    ShadowWindowManagerImpl wm = Shadow.extract(game.getSystemService(WindowManager.class));
    js(bridge, "switchAccountWin", "{}");
    idle();
    assertTrue(logout.success);
    assertFalse(wm.getViews().contains(web.getParent()));
    ApplicationActivityDialog.dialog(game, server + "/h5/activity");
    web = windowWebView("ZKNSDK");
    js(shadowOf(web).getJavascriptInterface("ZKNSDK"), "closePopupWin", "{}");
    idle();
    assertFalse(wm.getViews().contains(web.getParent()));
    assertFalse(game.isFinishing());
  }
}
