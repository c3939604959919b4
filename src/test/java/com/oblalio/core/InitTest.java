/*
 * Checks UnionSDK.init end to end against the test server: the start and sdkinit requests, the
 * float service binders, init being held by the permission prompt and by the privacy-consent
 * screen, and the failure paths (refused activation, no logout listener, null callbacks). It also
 * checks how the server's privacy config shapes the login screen and the notice text. Most tests
 * start with initSdk from SdkTestSupport. Tests that must step in mid-init instead bind services,
 * set the logout listener and call init themselves, then wait with awaitInit.
 */
package com.oblalio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.SdkTestSupport;
import com.oblalio.core.common.bean.TextData;
import com.oblalio.core.common.bean.UserPrivacyConfig;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.ui2.activity.RelevantPolicyActivity;
import com.oblalio.ui2.fragment.PrivateProtocolFragment;
import com.sdk.invoke.InvokeUi;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;

public class InitTest extends SdkTestSupport {

  @Test
  public void initReachesSuccessThroughStartAndActivation() throws Exception {
    Recorder<Object> init = initSdk();
    assertTrue(init.message, init.success);
    assertNotNull(server.await("/trackapi/start", "", 1000));
    assertNotNull(server.await("/trackapi/v2/sdkinit", "", 1000));
    assertNotNull(UnionSDK.floatViewServiceBinder);
    assertNotNull(UnionSDK.serverFloatViewBinder);
  }

  @Test
  public void activationWaitsForTheAnswerAtThePermissionPrompt() throws Exception {
    Recorder<Object> init = new Recorder<>();
    // These steps of initSdk are done by hand so the test can act between the init call and its
    // result.
    bindServices();
    UnionSDK.getInstance().setLogoutCallBack(logout);
    // The reference is kept to spot the moment init swaps in a new config object, since the loop
    // below compares identity, not content.
    UserPrivacyConfig before = UnionSDK.getInstance().userPrivacyConfig;
    UnionSDK.getInstance().init(game, init);
    // the config as a server sends it to prompt at most once a day, in place before the consent step runs
    long end = System.currentTimeMillis() + 10000;
    while (UnionSDK.getInstance().userPrivacyConfig == before) {
      assertTrue("timed out waiting", System.currentTimeMillis() < end);
      Thread.sleep(10);
    }
    UnionSDK.getInstance().userPrivacyConfig.requestPermissionsTime = 24;
    // Waits for the permission prompt, which is started for result from the game activity.
    waitUntil(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
    Thread.sleep(300);
    idle();
    // The sleep and idle give sdkinit time to be sent if it were going to be; it must not be,
    // while the prompt is open.
    assertNull(server.await("/trackapi/v2/sdkinit", "", 0));
    assertFalse(init.done());
    awaitInit(init::done);
    assertTrue(init.message, init.success);
  }

  @Test
  public void theConfigsRememberFlagKeepsAnEarlierAgreementOnTheLoginScreen() throws Exception {
    initSdk();
    // an earlier login agreed; the stand-in's config says is_checked false, remember true
    PreferenceUtil.putBoolean(app, "agreementChk", true);
    UnionSDK.getInstance().login(game, new Recorder<>());
    idle();
    Activity screen = openStarted();
    ((View) screen.getWindow().getDecorView().findViewWithTag("zw_res2_rbtn_tab_account_login")).performClick();
    idle();
    assertTrue(((CheckBox) view(shownFragment(screen).getView(), "zw_res2_chk_agreement")).isChecked());
  }

  @Test
  public void refusedActivationFailsInitAndShowsTheExitDialog() throws Exception {
    // An initState of 0 makes the server refuse activation. Init then fails with the server's
    // message and shows the exit dialog.
    server.initState = 0;
    Recorder<Object> init = initSdk();
    assertTrue(init.failure);
    assertEquals("游戏暂未开放", init.message);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals("初始化失败,退出游戏", shadowOf(dialog).getMessage().toString());
  }

  @Test
  public void initWithoutLogoutListenerReportsFailureAndGoesOn() throws Exception {
    Recorder<Object> init = new Recorder<>();
    // No setLogoutCallBack was called. Init still reports success, and it also reports a failure
    // whose message names setLogoutCallBack, so both flags end up true.
    UnionSDK.getInstance().init(game, init);
    awaitInit(() -> init.success);
    assertTrue(init.failure);
    assertTrue(init.message, init.message.contains("setLogoutCallBack"));
  }

  @Test
  public void nullCallbacksThrow() {
    try {
      // Both null checks throw synchronously, before any request is sent.
      UnionSDK.getInstance().setLogoutCallBack(null);
      fail();
    } catch (RuntimeException expected) {
      assertEquals("UnionSDK logout fail,UnionCallBack can not be null", expected.getMessage());
    }
    try {
      UnionSDK.getInstance().init(game, null);
      fail();
    } catch (RuntimeException expected) {
      assertEquals("UnionSDK init fail,UnionCallBack can not be null", expected.getMessage());
    }
  }

  @Test
  public void privacyConsentGatesInitUntilAgreed() throws Exception {
    // With openDialog on, init opens the privacy screen and waits for consent before finishing.
    server.openDialog = true;
    Recorder<Object> init = new Recorder<>();
    UnionSDK.getInstance().setLogoutCallBack(logout);
    UnionSDK.getInstance().init(game, init);
    waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
    Intent intent = shadowOf(app).peekNextStartedActivity();
    assertEquals(RelevantPolicyActivity.class.getName(), intent.getComponent().getClassName());
    // Type 18 selects the privacy fragment, which is PrivateProtocolFragment as asserted below.
    assertEquals(18, intent.getIntExtra("type", 0));
    RelevantPolicyActivity policy = openStarted();
    assertFalse(init.done());
    Fragment shown = shownFragment(policy);
    assertTrue(shown instanceof PrivateProtocolFragment);
    // The OK click stores isAgreePrivacyPolicy, finishes the screen and lets init go on.
    view(shown.getView(), "private_fragment_ok").performClick();
    assertTrue(PreferenceUtil.getBoolean(app, "isAgreePrivacyPolicy"));
    assertTrue(policy.isFinishing());
    awaitInit(init::done);
    assertTrue(init.message, init.success);
  }

  @Test
  public void privacyNoticeShowsItsOwnTextWhenASegmentOfTheServerHasNoText() throws Exception {
    // A single TextData with no fields set. The policy activity is opened directly, so no init is
    // needed.
    UnionSDK.getInstance().userPrivacyConfig.setTextList(new ArrayList<>(Collections.singletonList(new TextData())));
    InvokeUi.invokeRelevantPolicyActivity(game, 18);
    LinearLayout notice = view(shownFragment(openStarted()).getView(), "private_fragment_show_content_layout");
    // The empty server segment is replaced by the built-in notice text rather than shown blank.
    assertTrue(((TextView) notice.getChildAt(0)).getText().toString().startsWith("感谢您使用本游戏"));
  }
}
