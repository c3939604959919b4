/*
 * Runs the SDK's startup and its account, payment and exit flows behind ILogicAction. init loads
 * SdkInfo, sets logging, clears the login flag and asks the server for UI config. The answer
 * decides whether to go on at once or to poll a saved consent flag every second until it turns
 * true. After consent, on the main thread, it builds DeviceInfo, starts the AppLog tracker, looks
 * up the OAID two ways, and after the phone-state permission step reports activation once; the
 * server's reply fires the init callback. Real-name, phone-binding and pay checks chain server
 * answers into UiAction screens, and the inner callback classes forward results on the UI thread
 * of the Activity in mContext.
 */
package com.oblalio.core.action;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.oblalio.core.UnionApplication;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.adapter.UserCenterAdapter;
import com.oblalio.core.common.bean.DeviceInfo;
import com.oblalio.core.common.bean.InitInfoBean;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.RealNameBean;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.common.event.HeartbeatEvent;
import com.oblalio.core.httpServer.AccountHttpHelper;
import com.oblalio.core.interfaces.ExitCallBack;
import com.oblalio.core.interfaces.ILogicAction;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.oaid.DemoHelper;
import com.oblalio.core.permission.PermissionCallBack;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.server.pay.PayManager;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.usercenter.widget.ServerFloatView;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.TimeUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.log.JLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 业务层
 */
public class LogicAction implements ILogicAction {
    private Context loginContext;
    /**
     * Set to true once the policy screen has been opened, so later polling ticks calling
     * userPrivacy(false) don't open it again; nothing in this class resets it.
     */
    private boolean isRunActivity;
    /**
     * Consent poller; created only when the UI config call succeeds and a privacy config exists,
     * then cancelled and nulled when consent is seen.
     */
    private Timer timer;
    /**
     * Guards activation: startEmulatorService can be reached from two permission callbacks, and
     * this flag lets only the first one send the request.
     */
    private boolean isSdkInit = false;

    private SdkInfo mSdkInfo;
    /**
     * Replaced by setContext, init and exit; the inner callback classes cast it to Activity, so it
     * must hold an Activity by the time they run.
     */
    Context mContext;
    /**
     * Stays null until the consent branch of userPrivacy runs; isSDKInit and both activation
     * requests depend on it.
     */
    private DeviceInfo mDeviceInfo;

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void init(Context context, UnionCallBack initInnerCallback) {
        mContext = context;
        this.initInnerCallback = initInnerCallback;
        mSdkInfo = SdkInfo.getInstance().init(context.getApplicationContext());
        setDebugMode(mSdkInfo.isDebugEnable());
        PreferenceUtil.putBoolean(context.getApplicationContext(), "is_login", false);
        fetchUiConfig();
    }


    /**
     * Turns the UI config answer into a consent decision. A missing privacy config, a failed
     * request or a thrown exception all go on as if consent were given, so startup is never
     * blocked by the config call.
     */
    private void fetchUiConfig() {
        try {
            this.fetchUiConfig(new UnionCallBack() {
                @Override
                public void onSuccess(Object t) {
                    if (UnionSDK.getInstance().userPrivacyConfig == null) {
                        userPrivacy(true);
                    } else {
                        // The null check stops a second timer if this success callback fires
                        // again.
                        if (timer == null) {
                            timer = new Timer();
                            //这里由于弹窗按钮点击后，需要手动保存了是否弹窗了。所以这里采用轮询的机制
                            timer.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    // Runs on the timer thread: the first check is after 200 ms,
                                    // then one every 1000 ms. If the user agrees at 3.5 s, the
                                    // ticks at 0.2, 1.2, 2.2 and 3.2 s read false and the one at
                                    // 4.2 s reads true.
                                    boolean isAgree = PreferenceUtil.getBoolean(mContext, "isAgreePrivacyPolicy");
                                    userPrivacy(isAgree);
                                }
                            }, 200L, 1000L);
                        }
                    }

                }

                @Override
                public void onFailure(String msg) {
                    userPrivacy(true);
                }
            });
        } catch (Exception e) {
            Log.d("fetchUiConfig", e.getMessage());
            userPrivacy(true);
        }
    }

    /**
     * Posts to the main looper because callers include the timer thread and network callbacks,
     * while the body opens UI and creates a plain Handler that needs the current thread's looper.
     */
    private void userPrivacy(final boolean isAgree) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // userPrivacy(false) only comes from the polling timer, which exists only when
                // userPrivacyConfig is non-null, so the dereference below has a config to read.
                if (!isAgree) {
                    if (isRunActivity) {
                        return;
                    }
                    if (UnionSDK.getInstance().userPrivacyConfig.isOpenDialog()) {
                        isRunActivity = true;
                        new UiAction().invokeRelevantPolicy(mContext);
                    } else {
                        // When the config turns the dialog off, consent is assumed and the call
                        // re-posts itself with true.
                        userPrivacy(true);
                    }
                } else {
                    // Stops polling first, so no further ticks call back here after consent.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // DeviceInfo is built only after consent; oaidActivate and toActivate read
                    // mDeviceInfo when they build their request maps.
                    mDeviceInfo = DeviceInfo.getInstance().init(mContext);

                    // Instrumentation.callApplicationOnCreate just invokes onCreate, so initTTSDK
                    // runs synchronously through this throwaway Application.
                    new Instrumentation().callApplicationOnCreate(new Application() {
                        @Override
                        public void onCreate() {
                            super.onCreate();
                            initTTSDK(mContext);
                        }
                    });
                    // First OAID route, used only when an oaidKey is configured. A result fills
                    // the three static OAID fields, sends a separate OAID activation and updates
                    // the crash reporter's device id and user data.
                    if (!TextUtils.isEmpty(SdkInfo.getInstance().oaidKey)) {//这个就是手动注册的获取oaid的机制
                        new DemoHelper(new DemoHelper.OaidListener() {
                            @Override
                            public void fetchOaid(String oaid) {
                                DeviceInfo.oaid_status = "成功";
                                DeviceInfo.oaid = oaid;
                                DeviceInfo.mediaOaid = oaid;
                                oaidActivate();
                                CrashReport.setDeviceId(mContext, DeviceInfo.getInstance().getDeviceUUID());//更新了oaid,需要在bugly上更新device_id
                                CrashReport.putUserData(mContext, "oaid", oaid);
                            }
                        }).getDeviceIds(mContext, true, false, false, SdkInfo.getInstance().oaidKey);
                    }

                    // Second route: one check 2000 ms later, made only if the OAID is still null
                    // or "UNKNOWN". The catch covers only exceptions thrown while posting, not
                    // ones thrown inside the delayed task.
                    try {//延迟2秒后若仍未获取到oaid，使用DeviceID获取
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if ((DeviceInfo.oaid == null || DeviceInfo.oaid.equals("UNKNOWN"))) {
                                    DeviceID.getOAID(mContext, new IGetter() {
                                        @Override
                                        public void onOAIDGetComplete(String oaid) {
                                            DeviceInfo.oaid_status = "成功";
                                            DeviceInfo.mediaOaid = oaid;
                                            DeviceInfo.oaid = oaid;
                                            oaidActivate();
                                            CrashReport.setDeviceId(mContext, DeviceInfo.getInstance().getDeviceUUID());//更新了oaid,需要在bugly上更新device_id
                                            CrashReport.putUserData(mContext, "oaid", oaid);
                                        }

                                        @Override
                                        public void onOAIDGetError(Exception error) {
                                            DeviceInfo.oaid_status = error.getMessage();
                                        }
                                    });
                                }
                            }
                        }, 2000);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        DeviceInfo.oaid_status = e.getMessage();
                    }

                    // Permission step, then activation. If this callback runs at once (no prompt
                    // needed), activate has already set isSdkInit before check runs, so check does
                    // nothing. If a prompt is shown, check asks again, and whichever callback
                    // comes first activates.
                    checkAndRequestPermission(mContext, new PermissionCallBack() {
                        @Override
                        public void onCallBack() {
                            LogUtil.d("checkAndRequestPermission");
                            startEmulatorService(mContext);
                        }
                    });
                    check(mContext);
                }
            }
        });
    }


    /**
     * Repeats the permission-then-activate step only while activation hasn't happened yet.
     */
    private void check(Context context) {
        if (!isSdkInit) {
            checkAndRequestPermission(context, new PermissionCallBack() {
                @Override
                public void onCallBack() {
                    LogUtil.d("checkAndRequestPermission");
                    startEmulatorService(context);
                }
            });
        }
    }

    /**
     * 初始化推广的api
     *
     * @param context
     */
    private void initTTSDK(Context context) {
        if (UnionSDK.getInstance().userPrivacyConfig.useOtherSDK) {

            InitConfig config = new InitConfig(SdkInfo.getInstance().init(context).getTTId(), SdkInfo.getInstance().getUnionChannel());
            config.setUriConfig(0);
            config.setImeiEnable(false);
            config.setAutoTrackEnabled(true);
            config.setEnablePlay(true);
            config.setLogEnable(SdkInfo.getInstance().isDebugEnable());
            AppLog.setEncryptAndCompress(false);
            config.setAndroidIdEnabled(true);
            config.setMacEnable(true);
            config.setLogger(new ILogger() {
                @Override
                public void log(String message, Throwable throwable) {
                    if (SdkInfo.getInstance().isDebugEnable()) {
                        JLog.v("TTLog", message + "/" + throwable);
                    }
                }
            });
            AppLog.init(context, config);
        }
    }

    private void printOtherSdkOaidInfo() {
        LogUtil.d("otherSDKOaid=" + DeviceInfo.mediaOaid);
        System.out.println("oaid -> " + DeviceInfo.oaid);
    }


    /**
     * JLog and LogUtil follow the same flag, so debug output for both is switched together at
     * init.
     */
    private void setDebugMode(boolean debugMode) {
        JLog.init(debugMode);
        if (debugMode) {
            LogUtil.d("UnionSDK had open debug model");
            LogUtil.enableLog();
        } else {
            LogUtil.d("UnionSDK had close debug model");
            LogUtil.disableLog();
        }
    }

    /**
     * Runs emulator detection synchronously and stores the result under three preference keys,
     * then activates. If detection throws, the keys aren't written, but activation still runs, so
     * a detection error never stops init.
     */
    private void startEmulatorService(Context context) {
        try {
            boolean isEmulator = EmulatorDetectUtil.isEmulator(context);
            PreferenceUtil.putBoolean(context, "is_emulator1", isEmulator);
            PreferenceUtil.putBoolean(context, "is_emulator3", isEmulator);
            PreferenceUtil.putBoolean(context, "is_emulator2", isEmulator);
            activate(context, initInnerCallback);
            LogUtil.d("LogicAction-startEmulatorService1");
        } catch (Exception e) {
            LogUtil.d("LogicAction-startEmulatorService2");
            activate(context, initInnerCallback);
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * toActivate only sends the request, so the flag is set right away; any later call finds it
     * true and skips.
     */
    private void activate(final Context context, final UnionCallBack initInnerCallback) {
        if (!isSdkInit) {
            toActivate(context, initInnerCallback);
            isSdkInit = true;
        }
    }

    /**
     * Builds the same signed fields as toActivate, but sends them to the OAID activation endpoint
     * with no callback, so its result never reaches the init callback.
     */
    private void oaidActivate() {
        Map map = new HashMap();
        map.put("app_id", SdkInfo.getInstance().getAppId());
        map.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        map.put("action_type", "active");
        map.put("time", TimeUtil.unixTimeString());
        map.put("extra", DeviceInfo.getInstance().getExtraData());
        map.put("app_version", DeviceInfo.getInstance().getVersionCode() + "");
        map.put("os", "1");
        map.put("clientid", mDeviceInfo.getIMEI());
        map = ServiceInfo.putSignAndExtraData(map);
        AccountHttpHelper.getInstance().oaidActivate(map);
    }

    /**
     * On success the current orientation of mContext picks the image: in landscape
     * getHorizontalImg is stored as the game right image, otherwise getVerticalImg. Only then is
     * init reported as successful; a failure passes the server message to the init callback.
     */
    private void toActivate(final Context context, final UnionCallBack initInnerCallback) {
        LogUtil.d("LogicAction-toActivate");
        Map map = new HashMap();
        map.put("app_id", SdkInfo.getInstance().getAppId());
        map.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        map.put("action_type", "active");
        map.put("time", TimeUtil.unixTimeString());
        map.put("extra", DeviceInfo.getInstance().getExtraData());
        map.put("app_version", DeviceInfo.getInstance().getVersionCode() + "");
        map.put("os", "1");
        map.put("clientid", mDeviceInfo.getIMEI());
        map = ServiceInfo.putSignAndExtraData(map);
        AccountHttpHelper.getInstance().activate(map, new UnionCallBack<InitInfoBean>() {
            @Override
            public void onSuccess(InitInfoBean bean) {

                int orientation = mContext.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    SdkInfo.getInstance().setGameRight(bean.getHorizontalImg());
                } else {
                    SdkInfo.getInstance().setGameRight(bean.getVerticalImg());
                }
                initInnerCallback.onSuccess(null);
            }

            @Override
            public void onFailure(String message) {
                initInnerCallback.onFailure(message);
            }
        });
    }

    /**
     * sdk_version is sent twice: at the top level as a Double parsed from the version string, and
     * as the raw string inside extra. A non-numeric version makes the parse throw, which the
     * no-argument fetchUiConfig catches and treats as consent. The request is signed with putSign,
     * the response body is ignored, and only "success" or the error message is passed on. The
     * parameter hides the field of the same name.
     */
    private void fetchUiConfig(final UnionCallBack initInnerCallback) {
        LogUtil.d("LogicAction-fetchUiConfig");
        Map map = new HashMap<>();
        map.put("app_id", SdkInfo.getInstance().getAppId());
        map.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        map.put("time", TimeUtil.unixTimeString());
        map.put("sdk_version", Double.valueOf(SdkInfo.getInstance().getSdkVersion()));
        Map extra = new HashMap<>();
        extra.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        extra.put("package_name", mContext.getPackageName());
        map.put("extra", extra);
        map = ServiceInfo.putSign(map);
        AccountHttpHelper.getInstance().getUiConfig(map, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String bean) {
                initInnerCallback.onSuccess("success");
            }

            @Override
            public void onFailure(String message) {
                initInnerCallback.onFailure(message);
            }
        });
    }


    /**
     * Asks for READ_PHONE_STATE only when the privacy config enables requests and the saved time
     * plus requestPermissionsTime hours is already in the past. For example, with 48 hours and a
     * saved time T, there is no prompt until T + 172,800,000 ms. After a prompt, the current time
     * is saved and then the caller's callback runs; in every other case the callback runs at once.
     */
    private void checkAndRequestPermission(final Context context, final PermissionCallBack permissionCallBack) {
        if (UnionSDK.getInstance().userPrivacyConfig.requestPermissions) {
            long time = PreferenceUtil.getLong(UnionApplication.getContext(), "requestPermissionsTime");
            if (time + UnionSDK.getInstance().userPrivacyConfig.requestPermissionsTime * 60 * 60 * 1000 < System.currentTimeMillis()) {
                // The timestamp is saved when the user answers, so a second check made while the
                // prompt is open joins it instead of going on at once. A denied or dismissed
                // prompt still starts the waiting window.
                UiUtil.requestSelfPermission(context, 258, new PermissionCallBack() {
                    @Override
                    public void onCallBack() {
                        PreferenceUtil.putLong(UnionApplication.getContext(), "requestPermissionsTime", System.currentTimeMillis());
                        permissionCallBack.onCallBack();
                    }
                }, Manifest.permission.READ_PHONE_STATE);
            } else {
                permissionCallBack.onCallBack();
            }
        } else {
            permissionCallBack.onCallBack();
        }
    }

    /**
     * Collects only the permissions among the three that aren't yet granted and asks for them in
     * one batch; if all three are granted, nothing is requested.
     */
    private void checkAndRequestPermission(Context context) {
        List<String> permissionList = new ArrayList<>();
        //查看android.Manifest.permission .READ_PHONE_STATE 这个权限有没有拒绝
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        //查看android.Manifest.permission.WRITE_EXTERNAL_STORAGE 这个权限有没有拒绝
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        //查看android.Manifest.permission.READ_EXTERNAL_STORAGE 这个权限有没有拒绝
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (permissionList.size() != 0) {
            //动态请求这些权限
            UiUtil.requestSelfPermission(context, permissionList.toArray(new String[permissionList.size()]));
        }
    }

    private UnionCallBack<LoginResponse> loginInnerCallback;
    /**
     * Set by init and used when activation runs, so activation depends on init having been called
     * first.
     */
    private UnionCallBack initInnerCallback;

    @Override
    public void login(Context context, UnionCallBack<LoginResponse> loginInnerCallback) {
        this.loginInnerCallback = loginInnerCallback;
        loginContext = context;
        if (isSDKInit()) {
            JLog.d("UnionSDK invokeLoginUI");
            ServerFloatView.action = ServerFloatView.ACTION.BEFORE;
            new UiAction().invokeLoginUI(context);
        } else {
            JLog.e("UnionSDK not init yet");
            loginInnerCallback.onFailure("UnionSDK not init yet");
        }

    }

    @Override
    public void logout(Context context, UserCenterAdapter userCenterAdapter, UnionCallBack unionCallBack) {
        EventBus.getDefault().post(new HeartbeatEvent(false));
        if (PreferenceUtil.getBoolean(UnionApplication.getContext(), "is_login")) {
            LogUtil.d("UnionSDK logout onSuccess");
            unionCallBack.onSuccess(null);
        } else {
            LogUtil.d("UnionSDK logout onFailure");
            unionCallBack.onFailure("没有登录");
        }
    }

    @Override
    public void pay(final Context context, final UnionUserInfo userInfo, final PayInfo payInfo) {
        LogUtil.d("UnionSDK invokePayUI");
        PayManager payManager = PayManager.getInstance();
        payManager.init(userInfo, payInfo);
        payManager.isAntiAddiction(new UnionCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean isAntiAddiction) {
                if (isAntiAddiction) {
                    new UiAction().invokeAntiAddictionDialog(context);
                } else {
                    new UiAction().invokePayUI(context, userInfo, payInfo, SDKUserInfo.payUrl);
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d(msg);
            }
        });
    }

    /**
     * Opens the pay page with no anti-addiction check; checkRealName2 uses it when no other dialog
     * applies.
     */
    public void pay2(final Context context, final UnionUserInfo userInfo, final PayInfo payInfo) {
        PayManager payManager = PayManager.getInstance();
        payManager.init(userInfo, payInfo);
        new UiAction().invokePayUI(context, userInfo, payInfo, SDKUserInfo.payUrl);
    }

    @Override
    public void checkRealName(final UserInfo userInfo, UnionCallBack unionCallBack) {
        JLog.v("实名");
        new AccountManager().checkRealName(userInfo.getUid(), "", "login", new UnionCallBack<RealNameBean>() {
            @Override
            public void onSuccess(RealNameBean bean) {
                JLog.v("实名", bean);
                if (bean != null && !bean.isRealName()) {
                    new UiAction().invokeRealNameUI(mContext, bean, userInfo);
                } else {
                    checkBindTel(userInfo, null);
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("checkBindTel", "checkRealName2");
                checkBindTel(userInfo, null);
            }
        });

    }

    @Override
    public void checkRealName2(String uid, final UnionUserInfo userInfo, final PayInfo payInfo, final UnionCallBack unionCallBack) {
        new AccountManager().checkRealName(uid, String.valueOf(payInfo.getTotal_charge()), "pay", new UnionCallBack<RealNameBean>() {
            @Override
            public void onSuccess(RealNameBean bean) {
                JLog.v(bean);
                if (bean != null) {
                    if (!bean.isRealName()) {
                        UserInfo realNameUser = new UserInfo();
                        realNameUser.setUserAccount(userInfo.getUnion_user_account());
                        realNameUser.setUid(userInfo.getUnion_user_id());
                        realNameUser.setToken(userInfo.getAccess_token());
                        new UiAction().invokeRealNameUI2(mContext, bean, realNameUser, userInfo, payInfo);
                    } else {
                        if (bean.isCanPay()) {
                            new UiAction().invokePayDialog(mContext, bean, userInfo, payInfo);
                        } else {
                            pay2(mContext, userInfo, payInfo);
                        }
                    }
                } else {
                    pay2(mContext, userInfo, payInfo);
                }
            }

            @Override
            public void onFailure(String msg) {
                pay2(mContext, userInfo, payInfo);
            }
        });
    }

    @Override
    public void checkBindTel(final UserInfo userInfo, UnionCallBack unionCallBack) {
        new AccountManager().checkBindTel(userInfo, new UnionCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean isBound) {
                if (!isBound) {
                    if (!PreferenceUtil.getBoolean(mContext, "is_remind_bind_phone")) {
                        new UiAction().invokeBindPhoneUI(mContext, userInfo.getToken(), userInfo.getUid());
                    } else {
                        EventBus.getDefault().post(new HeartbeatEvent(true));
                    }
                } else {
                    EventBus.getDefault().post(new HeartbeatEvent(true));
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtil.d(error);

            }
        });
    }


    @Override
    public void exit(Context context) {
        LogUtil.d("UnionSDK invokeExitUI");
        mContext = context;
        new UiAction().invokeExitUI(context);
    }

    @Override
    public void roleBehavior(Context context, String data, int type) {
        new AccountManager().roleBehavior(UserManager.getInstance().getUserInfo().getAccess_token(), data, type);
    }


    /**
     * For example, after init but before consent, mDeviceInfo is still null, so this returns false
     * and login fails with "UnionSDK not init yet".
     */
    private boolean isSDKInit() {
        return mContext != null && this.mSdkInfo != null && this.mDeviceInfo != null;
    }


    /**
     * Wraps the game's exit callback. Exiting broadcasts the exit action, and when an adapter is
     * given it clears the adapter's user and stops the heartbeat. Continuing restarts the
     * heartbeat only when an adapter is present. Both results are forwarded on the UI thread.
     */
    public class ExitInnerCallback implements ExitCallBack {
        private UserCenterAdapter userCenterAdapter;
        private ExitCallBack exitCallBack;

        public ExitInnerCallback(UserCenterAdapter userCenterAdapter, ExitCallBack exitCallBack) {
            this.userCenterAdapter = userCenterAdapter;
            this.exitCallBack = exitCallBack;
        }

        @Override
        public void onExitGame() {
            LogUtil.d("ExitInnerCallback onExitGame");
            //发送游戏退出的广播
            mContext.sendBroadcast(new Intent().setAction("com.dalan.onExit"));

            if (userCenterAdapter != null) {
                userCenterAdapter.setUserInfo(null);
                EventBus.getDefault().post(new HeartbeatEvent(false));


            }
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    exitCallBack.onExitGame();
                }
            });
        }

        @Override
        public void onContinueGame() {
            LogUtil.d("ExitInnerCallback onContinueGame");
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (userCenterAdapter != null) {
                        EventBus.getDefault().post(new HeartbeatEvent(true));
                    }
                    exitCallBack.onContinueGame();
                }
            });
        }
    }


    /**
     * On success, clears is_login before forwarding, so a later logout call reports failure. On
     * failure, shows a toast with the error and forwards it, both on the UI thread.
     */
    public class LogoutInnerCallback implements UnionCallBack {

        private UnionCallBack unionCallBack;

        public LogoutInnerCallback(UnionCallBack unionCallBack) {
            this.unionCallBack = unionCallBack;
        }

        @Override
        public void onSuccess(Object t) {
            PreferenceUtil.putBoolean(UnionApplication.getContext(), "is_login", false);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    unionCallBack.onSuccess(null);
                }
            });
        }

        @Override
        public void onFailure(final String error) {
            LogUtil.d("LogoutInnerCallback onFailure : " + error);
            UiUtil.showShortToastOnUiThread(mContext, error);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    unionCallBack.onFailure(error);
                }
            });
        }
    }

    /**
     * Forwards init results on the UI thread. A failure is passed to the game first, then a
     * non-cancellable dialog opens whose only button ends the process with System.exit(0).
     */
    public class InitInnerCallback implements UnionCallBack {
        private UnionCallBack unionCallBack;

        public InitInnerCallback(UnionCallBack unionCallBack) {
            this.unionCallBack = unionCallBack;
        }

        @Override
        public void onSuccess(Object t) {
            LogUtil.d("InitInnerCallback onSuccess");
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    unionCallBack.onSuccess(null);
                }
            });
        }

        @Override
        public void onFailure(final String error) {
            LogUtil.d("InitInnerCallback onFailure : " + error);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    unionCallBack.onFailure(error);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示");
                    builder.setMessage("初始化失败,退出游戏");
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            System.exit(0);
                        }
                    });
                    builder.create().show();
                }
            });

        }
    }
}
