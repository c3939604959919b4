/*
 * Drives UnionSDK's game-facing calls against the test server after init and a login, and checks
 * the outcomes through recorded server requests, broadcast intents, AppLog log lines, toasts and
 * private fields read by reflection. loginAndHandOver brings a test to a logged-in state with the
 * heartbeat already running, and the helpers scan a copy of server.requests rather than the live
 * list. Login must follow initSdk from SdkTestSupport. onDestroy clears the login and stops the
 * float service's timers, so tests call it last.
 */
package com.oblalio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;

import com.oblalio.SdkTestSupport;
import com.oblalio.core.interfaces.ExitCallBack;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.status.SDKTimerTask;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.usercenter.widget.FloatViewService;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.server.StandInServer;
import com.oblalio.ui.activity.ExitActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The game-facing calls of UnionSDK after init: logout, exit, role reports, lifecycle, tracking. */
public class FacadeJobsTest extends SdkTestSupport {

  /**
   * Sent with every role report in these tests: the role_name is compared with the role_json the
   * server receives, and the whole string is the expected debug toast text.
   */
  private static final String ROLE = "{\"role_id\":\"r1\",\"role_name\":\"勇者\",\"role_level\":3,\"server_id\":\"s1\"}";

  /** Records the exit prompt's answers and whether the SDK still held a user when the game heard them. */
  static class ExitRecorder implements ExitCallBack {
    /**
     * Number of onContinueGame calls, which counts both the prompt button and the direct continue
     * that happens when exit gets a null context.
     */
    int continued;
    int exited;
    /**
     * The "unset" value tells "onExitGame never ran" apart from a null user id captured inside it,
     * so asserting null proves that the exit callback ran.
     */
    String userIdAtExit = "unset";

    @Override
    public void onExitGame() {
      exited++;
      // Read at callback time, so it shows whether the SDK had already cleared its user before the
      // game heard of the exit.
      userIdAtExit = SDKUserInfo.userId;
    }

    @Override
    public void onContinueGame() {
      continued++;
    }
  }

  /** Logs in through the screens and hands the result to onLoginRsp as a game does, up to the first heartbeat. */
  private LoginResponse loginAndHandOver() throws Exception {
    server.addUser("player01", "secret1", "13800000001", true, false);
    Recorder<LoginResponse> login = loginAs("player01", "secret1");
    // The recorder's message is the assert text, so a failed login reports the SDK's own reason.
    assertTrue(login.message, login.success);
    handOver(login.result);
    // Returns only after the server has recorded a login_track request under /userapi/authorize,
    // which is the first heartbeat.
    waitUntil(() -> server.await("/userapi/authorize", "login_track", 0) != null);
    return login.result;
  }

  /**
   * Counts every recorded login_track request, so after server.requests.clear() it counts only the
   * beats sent since then.
   */
  private long heartbeats() {
    return new ArrayList<>(server.requests).stream().filter(r -> r.action.equals("login_track")).count();
  }

  private List<String> broadcasts() {
    List<String> actions = new ArrayList<>();
    // Robolectric keeps these intents in send order, which is why callers can compare indexOf
    // results to check ordering.
    for (Intent i : shadowOf(app).getBroadcastIntents()) {
      actions.add(i.getAction());
    }
    return actions;
  }

  /**
   * Returns the first /trackapi/othersdk request whose extra "action" matches, or null if none has
   * arrived yet, so waitUntil can poll it.
   */
  private StandInServer.Request otherSdk(String action) {
    for (StandInServer.Request r : new ArrayList<>(server.requests)) {
      if (r.path.equals("/trackapi/othersdk") && r.extra("action").equals(action)) {
        return r;
      }
    }
    return null;
  }

  private boolean appLogged(String prefix) {
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
      if (item.msg.startsWith(prefix)) {
        return true;
      }
    }
    return false;
  }

  /**
   * getDeclaredField only sees fields declared on the owner's own class, so this helper cannot
   * reach inherited fields.
   */
  @SuppressWarnings("unchecked")
  private static <T> T field(Object owner, String name) throws Exception {
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return (T) f.get(owner);
  }

  @Test
  public void logoutTellsTheListenerOnlyWhileLoggedIn() throws Exception {
    initSdk();
    server.addUser("player02", "secret1", null, true, false);
    assertTrue(loginAs("player02", "secret1").success);
    // The first logout happens while logged in: the listener reports success and the stored
    // is_login flag is cleared.
    UnionSDK.getInstance().logout(game);
    waitUntil(logout::done);
    assertTrue(logout.message, logout.success);
    assertFalse(PreferenceUtil.getBoolean(app, "is_login"));

    // The recorder is reset so that the second call's outcome is read fresh. With no login left,
    // the listener gets the not-logged-in message instead of success.
    logout.success = false;
    UnionSDK.getInstance().logout(game);
    waitUntil(logout::done);
    assertEquals("没有登录", logout.message);
  }

  @Test
  public void exitPromptContinuesOrExitsAfterClearingTheUser() throws Exception {
    initSdk();
    loginAndHandOver();
    ExitRecorder exit = new ExitRecorder();

    UnionSDK.getInstance().exit(game, exit);
    ExitActivity prompt = openStarted();
    // The list is cleared here so heartbeats() counts only the beats sent after the continue
    // click.
    server.requests.clear();
    view(prompt, "zw_res2_btn_continue_game").performClick();
    idle();
    assertEquals(1, exit.continued);
    assertTrue(prompt.isFinishing());
    // continuing turns the heartbeat on again: a beat at once, then one loop of a beat every five minutes
    waitUntil(() -> heartbeats() == 1);
    // Ten minutes on the main looper gives beats at five and ten minutes. With the immediate beat,
    // that is 1 + 2 = 3.
    ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
    waitUntil(() -> heartbeats() >= 3);
    // The pause gives a surplus beat time to arrive, so the exact count of 3 is meaningful.
    Thread.sleep(300);
    assertEquals(3, heartbeats());

    UnionSDK.getInstance().exit(game, exit);
    prompt = openStarted();
    view(prompt, "zw_res2_btn_exit_game").performClick();
    idle();
    assertEquals(1, exit.exited);
    // A null user at exit time shows that the SDK cleared its user before calling onExitGame.
    assertNull(exit.userIdAtExit);
    assertTrue(broadcasts().contains("com.dalan.onExit"));

    // no context: the game goes on at once, no prompt
    UnionSDK.getInstance().exit(null, exit);
    // The count is 2 because it includes the earlier continue-button click.
    assertEquals(2, exit.continued);
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void roleReportsReachTheServerAndToastInDebug() throws Exception {
    // ZW_DEBUG is put into the manifest metadata before init reads it, which makes each role
    // report toast its JSON.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
        .applicationInfo.metaData.putString("ZW_DEBUG", "true");
    initSdk();
    LoginResponse login = loginAndHandOver();
    UnionSDK sdk = UnionSDK.getInstance();
    sdk.roleCreate(game, ROLE);
    sdk.roleLogin(game, ROLE);
    sdk.roleUpdate(game, ROLE);
    sdk.roleLogout(game, ROLE);
    // These are the action names exactly as the server records them, including the spelling
    // role_crate.
    for (String action : new String[] {"role_crate", "role_login", "role_up", "role_logout"}) {
      waitUntil(() -> server.await("/userapi/v2/users", action, 0) != null);
      StandInServer.Request r = server.await("/userapi/v2/users", action, 0);
      assertEquals(action, "勇者", r.map("role_json").get("role_name"));
      // Each report carries the access token from this test's login.
      assertEquals(login.getAccessToken(), r.str("access_token"));
    }
    assertTrue(ShadowToast.showedToast(ROLE));
  }

  @Test
  public void lifecycleShowsAndHidesTheFloatAndCleansUpOnDestroy() throws Exception {
    initSdk();
    loginAndHandOver();
    FloatViewService service = UnionSDK.floatViewServiceBinder.getService();
    // The ball view, the heartbeat handler and its runnable are read by reflection. hasCallbacks
    // being true means a beat is scheduled.
    View ball = field(service, "mFloatView");
    Handler beats = field(service, "mDelayHandler");
    Runnable beat = field(service, "mRunnable");
    assertTrue(beats.hasCallbacks(beat));
    UnionSDK sdk = UnionSDK.getInstance();

    sdk.onCreate(game, null);
    sdk.onResume(game);
    idle();
    // The ball shows on resume only after the looper idles, while onPause hides it synchronously.
    assertEquals(View.VISIBLE, ball.getVisibility());
    sdk.onPause(game);
    assertEquals(View.GONE, ball.getVisibility());
    sdk.onStop(game);
    List<String> sent = broadcasts();
    // indexOf returns -1 for a missing action. With onResume present, a missing onPause or onStop
    // makes a comparison fail, so all three must be sent and in this order.
    assertTrue(sent.toString(), sent.indexOf("com.dalan.onResume") < sent.indexOf("com.dalan.onPause")
        && sent.indexOf("com.dalan.onPause") < sent.indexOf("com.dalan.onStop")
        && sent.indexOf("com.dalan.onResume") >= 0);
    // use_other_sdk is off in the stand-in's config: AppLog hears nothing
    assertTrue(ShadowLog.getLogsForTag("AppLog").isEmpty());

    // onDestroy clears is_login and the inner logout callback, unschedules the heartbeat, drops
    // the ball view and nulls the timer.
    sdk.onDestroy(game);
    idle();
    assertFalse(PreferenceUtil.getBoolean(app, "is_login"));
    assertNull(UnionSDK.sLogoutInnerCallback);
    assertFalse(beats.hasCallbacks(beat));
    assertNull(field(service, "mFloatView"));
    assertNull(field(SDKTimerTask.getInstance(), "mTimer"));
  }

  @Test
  public void trackingUploadsCarryDeviceExtrasAndAppLogFollowsTheConfig() throws Exception {
    server.useOtherSdk = true;
    server.upStatus = true;
    initSdk();
    // The sdkinit activation carries device extras, including from=android.
    assertEquals("android", server.await("/trackapi/v2/sdkinit", "", 0).extra("from"));
    // With useOtherSdk on, an activate report goes to /trackapi/othersdk and carries the package
    // name.
    waitUntil(() -> otherSdk("activate") != null);
    assertEquals(app.getPackageName(), otherSdk("activate").extra("package_name"));
    assertTrue(appLogged("init"));

    server.addUser("player01", "secret1", null, true, false);
    assertTrue(loginAs("player01", "secret1").success);
    waitUntil(() -> otherSdk("login") != null);
    assertEquals("android", otherSdk("login").extra("from"));
    assertTrue(appLogged("login method=ZW"));
    UnionSDK.getInstance().onResume(game);
    assertTrue(appLogged("onResume"));
    // The test ends with onDestroy so the login and the float service's timers are torn down.
    UnionSDK.getInstance().onDestroy(game);
  }

  @Test
  public void extrasAreBuiltWhenThePhoneRefusesItsIdsDespiteThePermission() throws Exception {
    // Android 10 and later: READ_PHONE_STATE is granted, yet the device-id and subscriber-id reads throw
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    // Robolectric's TelephonyManager shadow throws a SecurityException on the id reads when this
    // is false, even though the app-level permission is granted.
    shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
    Recorder<Object> init = initSdk();
    assertTrue(init.message, init.success);
    StandInServer.Request activation = server.await("/trackapi/v2/sdkinit", "", 0);
    assertEquals("android", activation.extra("from"));
    // The subscriber id, which could not be read, falls back to UNKNOWN while the rest of the
    // extras are still sent.
    assertEquals("UNKNOWN", activation.extra("imsi"));
  }
}
