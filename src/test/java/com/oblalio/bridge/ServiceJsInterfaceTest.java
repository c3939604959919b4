/*
 * Covers two support interfaces. UnionSDK_Service on the common web screen hands a chat url to the
 * system, and service on the H5 centre passes the get_info answer to the page through a callback.
 */
package com.oblalio.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.oblalio.core.action.UiAction;
import com.oblalio.core.res.UIManager;
import com.oblalio.ui.activity.CommonWebviewActivity;
import com.oblalio.ui3.activity.H5CenterActivity;

import org.junit.Test;

/** The two support interfaces: UnionSDK_Service (ui.Js) on the common web screen, service (ui3.Js) on the H5 centre. */
public class ServiceJsInterfaceTest extends BridgeTestSupport {

  @Test
  public void invokeQQChatOpensTheChatUrl() throws Exception {
    // This test does not log in, so invokeQQChat is shown to work on the FAQ screen without a
    // player.
    new UiAction().invokeWebView(game, "常见问题", server + "/faq", false);
    CommonWebviewActivity screen = openStarted();
    WebView web = screen.findViewById(UIManager.getID(screen, "zw_common_webview"));
    js(shadowOf(web).getJavascriptInterface("UnionSDK_Service"), "invokeQQChat", "mqqwpa://im/chat?uin=10001");
    Intent chat = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, chat.getAction());
    // The url becomes the intent's data unchanged, with ACTION_VIEW, so whichever app handles that
    // scheme opens it.
    assertEquals("mqqwpa://im/chat?uin=10001", chat.getDataString());
  }

  @Test
  public void getUserInfoHandsTheGetInfoAnswerToThePage() throws Exception {
    loggedIn();
    new UiAction().invokeH5UserCenterUI(game, server + "/h5/float");
    H5CenterActivity center = openStarted();
    WebView web = center.findViewById(UIManager.getID(center, "zw_res3_common_webview"));
    assertEquals(user.uid, call(shadowOf(web).getJavascriptInterface("service"), web, "getUserInfo", "{}")
        .getJSONObject("data").getString("user_id"));
    // The get_info request behind the callback must carry the player's token and a valid sign.
    assertSigned(server.await("/userapi/v2/users", "get_info", 0));
  }
}
