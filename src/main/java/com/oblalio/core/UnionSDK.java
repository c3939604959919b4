/*
 * Singleton facade that a game calls for init, login, pay, exit, logout, role reporting and
 * Activity lifecycle forwarding; most calls wrap the caller's callback and hand the work to
 * LogicAction. Wrapped callbacks live in public static fields, and each new call replaces the one
 * stored by the previous call. Calls must come in order: setLogoutCallBack before init, init
 * before the lifecycle methods can reach the float window, and onLoginRsp before pay, because pay
 * rejects a missing user. The lifecycle methods drive the float window, AppLog, ObserverManager
 * events and broadcasts, and onDestroy tears down timers and clears the login flag.
 */
package com.oblalio.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.oblalio.core.action.LogicAction;
import com.oblalio.core.adapter.UserCenterAdapter;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.common.bean.UserPrivacyConfig;
import com.oblalio.core.common.constants.UnionCode;
import com.oblalio.core.common.event.HeartbeatEvent;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.interfaces.ExitCallBack;
import com.oblalio.core.interfaces.IActivityLifecycle;
import com.oblalio.core.interfaces.IUnionSdk;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.server.login.LoginManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.server.observer.EventMessage;
import com.oblalio.core.server.observer.ObserverManager;
import com.oblalio.core.server.pay.PayManager;
import com.oblalio.core.status.PayOrderInfo;
import com.oblalio.core.status.SDKTimerTask;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.usercenter.widget.FloatViewService;
import com.oblalio.core.usercenter.widget.ServerFloatView;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.PreferenceUtil;
import com.oblalio.core.utils.log.JLog;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

public class UnionSDK implements IActivityLifecycle, IUnionSdk {
    /**
     * These are public and static, so any class can read the current wrapper; login, exit,
     * setLogoutCallBack and pay each overwrite their own field.
     */
    public static LoginManager.LoginInnerCallback sLoginInnerCallback;
    public static LogicAction.ExitInnerCallback sExitInnerCallback;
    public static LogicAction.LogoutInnerCallback sLogoutInnerCallback;
    public static PayManager.PayInnerCallback sPayInnerCallback;
    /**
     * Both binders stay null until the matching service connects after init binds it, which is why
     * roleLogout checks before use.
     */
    public static FloatViewService.FloatViewServiceBinder floatViewServiceBinder;
    public static ServerFloatView.ServerFloatViewBinder serverFloatViewBinder;
    private static UnionSDK sInstance;
    /**
     * Null until init, which replaces it with a fresh SDKUserInfo on every call.
     */
    public SDKUserInfo sdkUserInfo = null;
    public PayOrderInfo payOrderInfo = null;
    public UserPrivacyConfig userPrivacyConfig = new UserPrivacyConfig();
    private UserCenterAdapter mUserCenterAdapter;
    private UnionUserInfo mUserInfo;
    private LogicAction mLogicAction;
    @Deprecated
    public boolean isRealName = false;

    private UnionSDK() {
        mLogicAction = new LogicAction();
    }

    /**
     * Builds the instance on the first call and returns that same object afterwards; the
     * constructor creates the one LogicAction that every call delegates to.
     */
    public static UnionSDK getInstance() {
        if (sInstance == null) {
            sInstance = new UnionSDK();
        }
        return sInstance;
    }

    /**
     * 设置登出回调(必须放在init接口前调用)。
     */
    @Override
    public void setLogoutCallBack(UnionCallBack unionCallBack) {
        LogUtil.d("UnionSDK setLogoutCallBack");
        // With no callback there is nothing to report through, so a null argument throws instead
        // of failing softly.
        if (unionCallBack == null) {
            throw new RuntimeException("UnionSDK logout fail,UnionCallBack can not be null");
        }
        sLogoutInnerCallback = mLogicAction.new LogoutInnerCallback(unionCallBack);
    }

    /**
     * @describe 初始化sdk。
     */
    @Override
    public void init(Context context, UnionCallBack unionCallBack) {
        // The order here matters: user info and timer data are reset first, then the wrapper is
        // built, and only then is a null callback rejected by throwing.
        LogUtil.d("UnionSDK init");
        //初始化SDKUserInfo
        sdkUserInfo = new SDKUserInfo();
        //清空数据
        SDKTimerTask.getInstance().initData();
        LogicAction.InitInnerCallback innerCallback = mLogicAction.new InitInnerCallback(unionCallBack);
        if (unionCallBack == null) {
            throw new RuntimeException("UnionSDK init fail,UnionCallBack can not be null");
        }

        // A null context is reported through the wrapper and ends init, so neither the adapter nor
        // the services are set up.
        if (context == null) {
            LogUtil.e("UnionSDK init fail,context can not be null");
            innerCallback.onFailure("UnionSDK init fail,context can not be null");
            return;
        }
        // The inner callback reports on LogicAction's context: hand it on before the first report.
        mLogicAction.setContext(context);
        // A missing logout callback is reported as a failure, but the method does not return, so
        // the rest of init still runs.
        if (null == sLogoutInnerCallback) {
            LogUtil.e("UnionSDK init fail,\u8acb\u628asetLogoutCallBack\u653e\u5728init\u63a5\u53e3\u524d\u8abf\u7528");
            innerCallback.onFailure("UnionSDK init fail,\u8acb\u628asetLogoutCallBack\u653e\u5728init\u63a5\u53e3\u524d\u8abf\u7528");
        }
        // The adapter exists only after a successful init; the lifecycle methods null-check it for
        // calls made before that.
        mUserCenterAdapter = new UserCenterAdapter(context);
        mLogicAction.init(context, innerCallback);

        // ServerFloatView receives its context through this static field before the service is
        // bound.
        ServerFloatView.mContext = context;
        /**
         * 绑定ServerFloatView服务
         */
        Intent serverFloatIntent = new Intent(context, ServerFloatView.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the binder arrives
        // asynchronously in onServiceConnected.
        context.bindService(serverFloatIntent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                serverFloatViewBinder = (ServerFloatView.ServerFloatViewBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE);

        /**
         * 绑定FloatViewService服务
         */
        FloatViewService.bindService(context, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // Stored statically so that roleLogout can close the float activity later.
                floatViewServiceBinder = (FloatViewService.FloatViewServiceBinder) iBinder;
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        });
    }

    /**
     * @describe 登录账号。
     * @detail 用户调用登录账号。
     */
    @Override
    public void login(Context context, UnionCallBack<LoginResponse> unionCallBack) {
        JLog.d("UnionSDK login");
        //外部登录回调初始化
        sLoginInnerCallback = LoginManager.getInstance().new LoginInnerCallback(unionCallBack);
        LoginManager.LoginInnerCallback innerCallback = sLoginInnerCallback;
        if (unionCallBack == null) {
            throw new RuntimeException("UnionCallBack<LoginResponse> can not be null.");
        }

        // As in init, a null context fails through the callback rather than throwing.
        if (context == null) {
            LogUtil.e("UnionSDK login fail,context can not be null");
            innerCallback.onFailure("UnionSDK login fail,context can not be null");
            return;
        }

        mLogicAction.login(context, innerCallback);
    }

    /**
     * 登陆成功调用
     * userInfo 登陆获取的用户信息
     */
    @Override
    public void onLoginRsp(final Context context, UnionUserInfo userInfo) {
        LogUtil.d("UnionSDK onLoginRsp");
        LogUtil.d("UnionSDK UnionUserInfo = " + userInfo);

        // The caller's user info is overwritten: the account comes from the UserDao entry keyed
        // "cur", and the id comes from the static SDKUserInfo.userId.
        userInfo.setUnion_user_account(UserDao.getInstance().findPassword("cur"));
        userInfo.setUnion_user_id(SDKUserInfo.userId);
        mUserCenterAdapter.setUserInfo(userInfo);
        // pay later validates this field, so pay fails with "setUserInfo can not be null" until
        // this method has run.
        mUserInfo = userInfo;
        UserManager.getInstance().setUserInfo(mUserInfo);
        // A separate UserInfo with account, uid and token is built for the real-name check, which
        // is started with a null callback.
        UserInfo scanUser = new UserInfo();
        scanUser.setUserAccount(userInfo.getUnion_user_account());
        scanUser.setUid(userInfo.getUnion_user_id());
        scanUser.setToken(userInfo.getAccess_token());
        //进行实名认证相关操作
        mLogicAction.checkRealName(scanUser, null);
    }

    /**
     * @describe 登出账号。
     * @detail 调用此接口后会将主动触发登出回调。
     */
    @Override
    public void logout(Context context, UnionCallBack... unionCallBack) {
        // payCoin is cleared before delegating; the logout wrapper passed on is null if
        // setLogoutCallBack was never called or if onDestroy has cleared it.
        SDKUserInfo.payCoin = 0;
        mLogicAction.logout(context, mUserCenterAdapter, sLogoutInnerCallback);
    }

    /**
     * @describe 支付接口。
     * @detail 调起支付界面支付。
     */
    @Override
    public void pay(Context context, PayInfo payInfo, UnionCallBack unionCallBack) {
        LogUtil.d("UnionSDK pay");
        LogUtil.d("setUserInfo = " + mUserInfo);
        LogUtil.d("payInfo = " + payInfo);

        // The wrapper is stored before the null check, like in login.
        sPayInnerCallback = new PayManager.PayInnerCallback(unionCallBack);
        if (unionCallBack == null) {
            throw new RuntimeException("UnionSDK pay fail,UnionCallBack can not be null");
        }

        if (context == null) {
            LogUtil.e("UnionSDK pay fail,context can not be null");
            sPayInnerCallback.onFailure("UnionSDK pay fail,context can not be null");
            return;
        }

        //verify parameter
        Field[] payInfoFields = payInfo.getClass().getDeclaredFields();
        // Worked example: a field named x that is null gives "x can not be null", and an Integer
        // field holding 0 gives "x can not be 0".
        String fmtStr = "%s can not be %s";

        for (Field f : payInfoFields) {
            f.setAccessible(true);
            try {
                // extend and pay_type may be empty, pay_coin is filled in later from the server,
                // and synthetic fields are skipped because they are not real data.
                if (f.getName().equals("extend")
                        || f.getName().equals("pay_type")
                        || f.getName().equals("pay_coin")
                        || f.isSynthetic()) {
                    continue;
                }

                if (null == f.get(payInfo)) {
                    LogUtil.e(f.getName() + " can not be " + f.get(payInfo));
                    sPayInnerCallback.onFailure(String.format(fmtStr, f.getName(), f.get(payInfo)));
                    return;
                }

                // Field.get returns primitive int fields boxed as Integer, so they get the zero
                // check too; Long, Double and other types are only checked for null.
                if (f.get(payInfo).getClass().getName().equals("java.lang.Integer")) {
                    if (0 == (Integer) f.get(payInfo)) {
                        LogUtil.e(f.getName() + " can not be " + f.get(payInfo));
                        sPayInnerCallback.onFailure(String.format(fmtStr, f.getName(), f.get(payInfo)));
                        return;
                    }
                }

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        //verify setUserInfo
        if (null == mUserInfo) {
            // No login answer has been handed to onLoginRsp yet.
            String errStr = String.format(fmtStr, "setUserInfo", null);
            LogUtil.e(errStr);
            sPayInnerCallback.onFailure(errStr);
            return;
        }
        // The second pass checks the stored user info for null only, with no zero check;
        // union_app_id and union_channel may be null.
        Field[] setUserInfoFields = mUserInfo.getClass().getDeclaredFields();

        for (Field f : setUserInfoFields) {
            f.setAccessible(true);
            try {
                if (f.getName().equals("union_app_id")
                        || f.getName().equals("union_channel")
                        || f.isSynthetic()) {
                    continue;
                }
                if (null == f.get(mUserInfo)) {
                    String errStr = String.format(fmtStr, f.getName(), f.get(mUserInfo));
                    LogUtil.e(errStr);
                    sPayInnerCallback.onFailure(errStr);
                    return;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        //支付前检查是否需要实名认证
        mLogicAction.checkRealName2(mUserInfo.getUnion_user_id(), mUserInfo, payInfo, unionCallBack);
    }

    /**
     * @describe 退出游戏。
     * @detail 退出游戏,带提示弹出，会触发ExitCallBack的
     * {@link ExitCallBack#onContinueGame()} 与 {@link ExitCallBack#onExit()} 两个回调
     * {@link ExitCallBack#onContinueGame()}  表示关闭UserCenter,回到游戏
     * {@link ExitCallBack#onExit()}  表示退出游戏.
     */
    @Override
    public void exit(Context context, ExitCallBack exitCallBack) {
        LogUtil.d("UnionSDK exit");
        // The wrapper keeps the adapter so that exit handling can use the user center.
        sExitInnerCallback = mLogicAction.new ExitInnerCallback(mUserCenterAdapter, exitCallBack);

        if (exitCallBack == null) {
            throw new RuntimeException("UnionSDK exit fail,UnionCallBack can not be null");
        }

        // A null context is answered with onContinueGame rather than a failure, so the game keeps
        // running.
        if (context == null) {
            LogUtil.e("UnionSDK exit fail,context can not be null");
            sExitInnerCallback.onContinueGame();
            return;
        }

        mLogicAction.exit(context);
    }

    /**
     * 数据上报 - 创建角色时调用
     *
     * @param roleInfo 包含角色信息的jsonstring
     */
    @Override
    public void roleCreate(Context context, String roleInfo) {
        LogUtil.d("UnionSDK roleCreate = ", roleInfo);
        // Each role method passes its own code to roleBehavior: 0 for create here, 1 for login, 2
        // for update and 3 for logout.
        mLogicAction.roleBehavior(context, roleInfo, 0);
        // In debug mode the raw role string is shown as a toast.
        if (SdkInfo.getInstance().isDebugEnable()) {
            Toast.makeText(context, roleInfo, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void roleLogin(Context context, String roleInfo) {
        LogUtil.d("UnionSDK roleLogin = ", roleInfo);
        mLogicAction.roleBehavior(context, roleInfo, 1);
        if (SdkInfo.getInstance().isDebugEnable()) {
            Toast.makeText(context, roleInfo, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 数据上报 - 角色升级时调用
     *
     * @param roleInfo 包含角色信息的jsonstring
     */
    @Override
    public void roleUpdate(Context context, String roleInfo) {
        LogUtil.d("UnionSDK roleUpdate = ", roleInfo);
        mLogicAction.roleBehavior(context, roleInfo, 2);
        if (SdkInfo.getInstance().isDebugEnable()) {
            Toast.makeText(context, roleInfo, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 数据上报 - 角色退出登陆时调用
     *
     * @param roleInfo 包含角色信息的jsonstring
     */
    @Override
    public void roleLogout(Context context, String roleInfo) {
        LogUtil.d("UnionSDK roleLogout = ", roleInfo);
        // Logging out a role also closes the float activity once the service binder is present.
        mLogicAction.roleBehavior(context, roleInfo, 3);
        // 服务可能尚未绑定
        if (floatViewServiceBinder != null) {
            floatViewServiceBinder.closeActivity();
        }
        if (SdkInfo.getInstance().isDebugEnable()) {
            Toast.makeText(context, roleInfo, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @describe 生命周期监听。
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        LogUtil.d("UnionSDK onCreate");
        // onCreate only tells observers; onStart and onRestart only log.
        ObserverManager.getInstance().notifyObservers(new EventMessage(UnionCode.ObserverEvent.ON_CREATE, activity));
    }

    @Override
    public void onStart(Activity activity) {
        LogUtil.d("UnionSDK onStart");
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.d("UnionSDK onResume");
        // The float window is shown only while the "is_login" preference is true; onDestroy sets
        // it back to false.
        if (PreferenceUtil.getBoolean(activity.getApplicationContext(), "is_login")) {
            if (mUserCenterAdapter != null) {
                mUserCenterAdapter.showFloatWindow();
            }
        }
        //开源统计appLog
        try {
            // AppLog is called only when the privacy config allows other SDKs, and any exception
            // from it is printed so the rest of onResume still runs.
            if (UnionSDK.getInstance().userPrivacyConfig.useOtherSDK) {
                AppLog.onResume(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Observers are notified first, then a broadcast with the resume action goes out from the
        // activity.
        ObserverManager.getInstance().notifyObservers(new EventMessage(UnionCode.ObserverEvent.ON_RESUME, activity));
        //广播发送onResume
        activity.sendBroadcast(new Intent().setAction("com.dalan.onResume"));
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.d("UnionSDK onPause");
        //UserCenterAdapter内部依赖的浮窗控件，需要在onPause中hidden
        if (mUserCenterAdapter != null) {
            mUserCenterAdapter.hideFloatWindow();
        }
        //开源统计appLog
        try {
            // This uses the same privacy gate and exception handling as onResume.
            if (UnionSDK.getInstance().userPrivacyConfig.useOtherSDK) {
                AppLog.onPause(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ObserverManager.getInstance().notifyObservers(new EventMessage(UnionCode.ObserverEvent.ON_PAUSE, activity));
        //广播发送onPause
        activity.sendBroadcast(new Intent().setAction("com.dalan.onPause"));
    }

    @Override
    public void onStop(Activity activity) {
        // onStop does nothing but broadcast its action.
        LogUtil.d("UnionSDK onStop");
        //广播发送onStop
        activity.sendBroadcast(new Intent().setAction("com.dalan.onStop"));
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtil.d("UnionSDK onDestroy");
        // Clearing the login flag and the logout callback means a later init reports a failure
        // unless setLogoutCallBack is called again first.
        PreferenceUtil.putBoolean(activity.getApplicationContext(), "is_login", false);
        sLogoutInnerCallback = null;
        if (mUserCenterAdapter != null) {
            //发送停止事件(关闭心跳服务)
            EventBus.getDefault().post(new HeartbeatEvent(false));
            mUserCenterAdapter.release();
        }
        //关闭支付订单定时器
        if (payOrderInfo != null) payOrderInfo.closeTimer();
        //关闭定时器任务
        SDKTimerTask.getInstance().closeTask();
    }

    @Override
    public void onRestart(Activity activity) {
        LogUtil.d("UnionSDK onRestart");
    }

    /**
     * @describe 重写Activity的onActivityResult。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("UnionSDK onActivityResult");
        LogUtil.d("UnionSDK onActivityResult:" + resultCode);
        // The adapter sees every result first; only IMG_PICK results are then routed to
        // ServerFloatView's pending upload callback.
        if (mUserCenterAdapter != null)
            mUserCenterAdapter.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ServerFloatView.IMG_PICK) {
            if (ServerFloatView.mUploadMessage != null) {
                // 取消选择时返回null
                String dataString = data == null ? null : data.getDataString();
                // A cancelled pick arrives with null data and is passed on as null; otherwise a
                // single Uri parsed from the data string is delivered.
                ServerFloatView.mUploadMessage.onReceiveValue(dataString == null ? null : new Uri[]{Uri.parse(dataString)});
            }
            // The pending callback is cleared whether or not it was present, so each pick is
            // answered at most once.
            ServerFloatView.mUploadMessage = null;
        }
    }
}
