package com.oblalio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.db.DbHelper;
import com.oblalio.core.db.DbManager;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.usercenter.widget.FloatViewService;
import com.oblalio.core.usercenter.widget.ServerFloatView;
import com.oblalio.core.utils.HttpUtil;
import com.oblalio.server.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Base of the SDK's tests: a fresh backend stand-in and SDK state for each test, a plain game Activity, the two
 * services that init binds, and helpers that wait for the SDK's network callbacks while running the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {

  /** The game's own screen; the SDK is handed this Activity as a game would. */
  public static class GameActivity extends Activity {
  }

  /** Records what the SDK reports to a callback of the game. */
  public static class Recorder<T> implements UnionCallBack<T> {
    /**
     * Volatile because the SDK may call back on OkHttp threads while the test thread polls done.
     */
    public volatile boolean success;
    public volatile boolean failure;
    public volatile T result;
    public volatile String message;

    @Override
    public void onSuccess(T t) {
      // result is written before the flag, so a reader that sees success or failure also sees the
      // value.
      result = t;
      success = true;
    }

    @Override
    public void onFailure(String msg) {
      message = msg;
      failure = true;
    }

    public boolean done() {
      return success || failure;
    }
  }

  protected StandInServer server;
  protected Application app;
  protected Activity game;
  /**
   * Registered by initSdk; tests read it to see whether the SDK logged the player out.
   */
  protected final Recorder<Object> logout = new Recorder<>();
  /** What a thread threw and nothing caught: on a device, the app's crash. */
  protected final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
  /**
   * Only screens opened through open are here; destroy on any other screen throws
   * NullPointerException.
   */
  private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
  private Thread.UncaughtExceptionHandler uncaught;

  @Before
  public void startSdkHost() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // as on a fresh install, the runtime permissions of the manifest are not granted yet
    shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE);
    // Reset before the database and the server are set up, since it also clears DbManager's
    // instance.
    resetSdkState();
    // The database of this test's Application (UnionApplication opened it before the reset)
    DbManager.initializeInstance(new DbHelper(app));
    server = new StandInServer();
    // From here on every HttpUtil request goes to this server, because resolve reads the property
    // on each request.
    System.setProperty("oblalio.server", server.start());
    game = Robolectric.buildActivity(GameActivity.class).setup().get();
    // The previous handler is kept so stopSdkHost can restore it for the next test.
    uncaught = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
      e.printStackTrace();
      crashes.add(e);
    });
  }

  @After
  public void stopSdkHost() throws Exception {
    // a request still in flight would reach the next test's database once the SDK's state is reset
    awaitRequests();
    Thread.setDefaultUncaughtExceptionHandler(uncaught);
    server.stop();
  }

  /** The platform destroys a screen that was opened here (the player turned the phone, or left it in the background). */
  protected void destroy(Activity screen) {
    // The controller drives pause, stop and destroy in the platform's order.
    controllers.get(screen).pause().stop().destroy();
    idle();
  }

  /** Builds and shows the screen for this intent, as the platform does; it can be destroyed later. */
  protected <A extends Activity> A open(Class<A> cls, Intent intent) {
    ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
    // Keyed by the Activity so destroy can find its controller later.
    controllers.put(controller.get(), controller);
    idle();
    return controller.get();
  }

  /** Waits until the SDK has no request in flight: OkHttp counts a call until its callback has returned. */
  protected void awaitRequests() throws Exception {
    // Depends on HttpUtil keeping its client in a field named mClient.
    Field client = HttpUtil.class.getDeclaredField("mClient");
    client.setAccessible(true);
    Dispatcher calls = ((OkHttpClient) client.get(HttpUtil.getInstance())).dispatcher();
    waitUntil(() -> calls.runningCallsCount() == 0);
  }

  /**
   * The platform binds services; under Robolectric the real services' binders are registered for their intents. Both
   * services build their views from the context that init hands them, so they are created with the game's Activity.
   */
  protected void bindServices() throws Exception {
    // Both contexts are set before the services are built below, since the services build their
    // views from them.
    ServerFloatView.mContext = game;
    Field context = FloatViewService.class.getDeclaredField("mContext");
    context.setAccessible(true);
    context.set(null, game);
    Intent floatIntent = new Intent(game, FloatViewService.class);
    Intent serverIntent = new Intent(game, ServerFloatView.class);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(floatIntent,
        new ComponentName(app, FloatViewService.class),
        Robolectric.buildService(FloatViewService.class, floatIntent).create().get().onBind(floatIntent));
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(serverIntent,
        new ComponentName(app, ServerFloatView.class),
        Robolectric.buildService(ServerFloatView.class, serverIntent).create().get().onBind(serverIntent));
  }

  /** The SDK keeps its state in singletons and statics; each test starts from a clean process state. */
  private static void resetSdkState() throws Exception {
    // A singleton added to the SDK must be listed here, or its state carries over between tests.
    // Only static fields named sInstance or mInstance are cleared.
    String[] singletons = {"com.oblalio.core.UnionSDK", "com.oblalio.core.server.pay.PayManager",
        "com.oblalio.core.server.login.LoginManager", "com.oblalio.core.server.observer.ObserverManager",
        "com.oblalio.core.common.bean.SdkInfo", "com.oblalio.core.common.bean.DeviceInfo",
        "com.oblalio.core.manager.SdkServiceInfoManager", "com.oblalio.core.httpServer.AccountHttpHelper",
        "com.oblalio.core.httpServer.PayHttpHelper", "com.oblalio.core.status.SDKTimerTask",
        "com.oblalio.core.db.DbManager", "com.oblalio.core.db.PayOrderStatusDao", "com.oblalio.core.db.UserDao",
        "com.oblalio.core.usercenter.UserManager"};
    for (String name : singletons) {
      for (Field f : Class.forName(name).getDeclaredFields()) {
        if (java.lang.reflect.Modifier.isStatic(f.getModifiers())
            && (f.getName().equals("sInstance") || f.getName().equals("mInstance"))) {
          f.setAccessible(true);
          // The fields are static, so they are set with no receiver.
          f.set(null, null);
        }
      }
    }
    // EventBus is process-wide too: a fresh bus, without an earlier test's subscribers and main-thread poster
    Field bus = EventBus.class.getDeclaredField("defaultInstance");
    bus.setAccessible(true);
    bus.set(null, null);
    // These statics are not named like singletons, so the loop above does not clear them.
    UnionSDK.sLogoutInnerCallback = null;
    UnionSDK.floatViewServiceBinder = null;
    UnionSDK.serverFloatViewBinder = null;
  }

  /** Runs the main looper (and its clock) until the condition holds, for at most ten seconds. */
  protected void waitUntil(Callable<Boolean> condition) throws Exception {
    // Ten seconds of wall-clock time, not looper time.
    long end = System.currentTimeMillis() + 10000;
    while (!condition.call()) {
      assertTrue("timed out waiting", System.currentTimeMillis() < end);
      // Advancing the looper clock 50 ms per pass lets delayed main-thread posts run; the sleep
      // gives OkHttp threads time to call back.
      ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
      Thread.sleep(10);
    }
    // A final idle runs whatever the last callback posted to the main thread.
    idle();
  }

  protected void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Registers the logout listener and inits the SDK against the stand-in, as a game does, up to the init callback. */
  protected Recorder<Object> initSdk() throws Exception {
    final Recorder<Object> init = new Recorder<>();
    // Bound first because init binds these services.
    bindServices();
    UnionSDK.getInstance().setLogoutCallBack(logout);
    UnionSDK.getInstance().init(game, init);
    // the looper clock runs ahead of real time: the config answer comes first, as within the 2 s on a device after
    // which the service panel bound by init loads the link it carries
    server.await("/trackapi/start", "", 10000);
    awaitInit(init::done);
    return init;
  }

  /** Waits until init has gone on, which it does once the player has refused the phone-state permission prompt. */
  protected void awaitInit(Callable<Boolean> done) throws Exception {
    waitUntil(() -> {
      // Refused on every pass, so a prompt opened at any point during init is answered.
      answerPermissions(game, false);
      return done.call();
    });
  }

  /**
   * The player's answer at the platform's permission prompt that was opened over this Activity, if one is open: the
   * permissions are granted or not, and the platform hands the answer back to the Activity as its result.
   */
  protected boolean answerPermissions(Activity activity, boolean grant) {
    ShadowActivity.IntentForResult ask = shadowOf(activity).peekNextStartedActivityForResult();
    if (ask == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(ask.intent.getAction())) {
      return false;
    }
    // Taken off the queue so the next pass does not answer the same prompt again.
    shadowOf(activity).getNextStartedActivityForResult();
    // The same intent can also wait in the application's started queue; removing it there keeps
    // openStarted from opening the prompt.
    if (shadowOf(app).peekNextStartedActivity() == ask.intent) {
      shadowOf(app).getNextStartedActivity();
    }
    String[] names = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    int[] results = new int[names.length];
    Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
    // Only a grant changes the permissions; a refusal leaves them denied as set in startSdkHost.
    if (grant) {
      shadowOf(app).grantPermissions(names);
    }
    System.out.println("permission prompt " + Arrays.toString(names) + ": " + (grant ? "granted" : "refused"));
    // The platform reports a prompt with RESULT_OK and per-permission results, whether refused or
    // not.
    shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    return true;
  }

  /** The next Activity the SDK started, opened for real with the intent it was given. */
  @SuppressWarnings("unchecked")
  protected <A extends Activity> A openStarted() throws Exception {
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertTrue("no activity started", intent != null);
    // The class comes from the intent's component, so the SDK's intent must be explicit.
    return open((Class<A>) Class.forName(intent.getComponent().getClassName()), intent);
  }

  /**
   * Logs in as a player does: UnionSDK.login opens the login screens, the account tab takes the account and the
   * password, the agreement is ticked and 登录 is pressed; returns the game's login callback once it has heard.
   */
  protected Recorder<LoginResponse> loginAs(String account, String password) throws Exception {
    Recorder<LoginResponse> login = new Recorder<>();
    UnionSDK.getInstance().login(game, login);
    idle();
    enterAccount(account, password);
    waitUntil(login::done);
    return login;
  }

  /**
   * What a game does with its login callback's answer: after its own server round trip (by then the SDK has saved the
   * account as "cur") it hands the user to UnionSDK.onLoginRsp.
   */
  protected UnionUserInfo handOver(LoginResponse login) throws Exception {
    // Waits for the saved "cur" password, which the SDK writes around the login callback.
    waitUntil(() -> !UserDao.getInstance().findPassword("cur").isEmpty());
    UnionUserInfo info = new UnionUserInfo();
    info.setUnion_user_account(login.getUnionUserAccount());
    info.setAccess_token(login.getAccessToken());
    UnionSDK.getInstance().onLoginRsp(game, info);
    return info;
  }

  /** On the login screen the SDK opened: the account tab, the account and password, the agreement, 登录. */
  protected void enterAccount(String account, String password) throws Exception {
    Activity screen = openStarted();
    ((View) screen.getWindow().getDecorView().findViewWithTag("zw_res2_rbtn_tab_account_login")).performClick();
    // Idle lets the tab's fragment be shown before its views are looked up.
    idle();
    View form = shownFragment(screen).getView();
    ((EditText) view(form, "zw_res2_etx_account")).setText(account);
    ((EditText) view(form, "zw_res2_etx_pwd")).setText(password);
    ((CheckBox) view(form, "zw_res2_chk_agreement")).setChecked(true);
    view(form, "zw_res2_btn_login").performClick();
  }

  protected <V extends View> V view(Activity activity, String idName) {
    // Ids are looked up by resource name at run time through UIManager.
    return activity.findViewById(UIManager.getID(activity, idName));
  }

  protected <V extends View> V view(View parent, String idName) {
    return parent.findViewById(UIManager.getID(parent.getContext(), idName));
  }

  /** The fragment the player sees in a container screen (the others are added but hidden). */
  protected Fragment shownFragment(Activity activity) {
    Fragment shown = null;
    for (Fragment f : activity.getFragmentManager().getFragments()) {
      // If several fragments match, the last one in the list wins.
      if (f.isAdded() && !f.isHidden() && f.getView() != null) {
        shown = f;
      }
    }
    assertTrue("no fragment shown", shown != null);
    return shown;
  }
}
