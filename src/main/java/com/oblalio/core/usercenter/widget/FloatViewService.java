package com.oblalio.core.usercenter.widget;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.HeartbeatBean;
import com.oblalio.core.common.bean.IconActivityParams;
import com.oblalio.core.common.bean.RealNameBean;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.common.event.HeartbeatEvent;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.log.JLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Method;

/**
 * descript : 实际进行悬浮窗初始化
 */
public class FloatViewService extends Service {

    private static Context mContext;

    private FloatView mFloatView;
    private HongBaoFloatView mHongBaoFloatView;
    public static int floatType = 1; //1为普通悬浮窗，其他为红包悬浮窗
    public static int iconPosition;

    private UnionUserInfo mUnionUserInfo;
    // 是否显示心跳
    private boolean showHeartbeat = true;

    @Override
    public IBinder onBind(Intent intent) {
        // The context given to bindService must be an Activity. The views are created here, not in
        // onCreate, so they exist only once a client has bound.
        mHongBaoFloatView = new HongBaoFloatView(FloatViewService.this, (Activity) mContext);
        mFloatView = new FloatView(FloatViewService.this, (Activity) mContext);
        return new FloatViewServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Checking isRegistered first avoids EventBus's error on a double registration; the
        // matching unregister is in destroyFloat.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    public class FloatViewServiceBinder extends Binder {

        public FloatViewService getService() {
            return FloatViewService.this;
        }

        public void hide() {
            hideFloat();
        }

        public void show() {
            showFloat();
        }

        public void setIconActivityParams(IconActivityParams iconActivityParams) {
            LogUtil.d("float View Server ->", iconActivityParams.toString());
            FloatViewService.this.setIconActivityParams(iconActivityParams);
        }

        public void closeActivity() {
            FloatViewService.this.closeActivity();
        }

        public void destroyFloat() {
            FloatViewService.this.destroyFloat();
        }

    }

    public void showFloat() {
         // Hides one view before showing the other: floatType 1 shows FloatView and 2 shows
         // HongBaoFloatView. A view that is null after destroyFloat is skipped.
         if (floatType == 1){
            if (mHongBaoFloatView != null) mHongBaoFloatView.hide();
            if (mFloatView != null) mFloatView.show();
        }else {
            if (mFloatView != null) mFloatView.hide();
            if (mHongBaoFloatView != null) mHongBaoFloatView.show();
        }
    }

    public void hideFloat(){
        if (mHongBaoFloatView != null) mHongBaoFloatView.hide();
        if (mFloatView != null) mFloatView.hide();
    }

    /**
     * 设置ICON、ACTIVITY 参数
     */
    public void setIconActivityParams(IconActivityParams iconActivityParams) {
        LogUtil.d("Float View server setIconActivityParams", iconActivityParams.toString());
        LogUtil.d("Float View server floatType", floatType + "a");
        // There are no null checks, so this must run between onBind and destroyFloat.
        if (floatType == 1) {
            mFloatView.setIconActivityParams(iconActivityParams);
        }else{
            mHongBaoFloatView.setIconActivityParams(iconActivityParams);
        }
    }

    public void closeActivity() {
        // Only FloatView has an activity to close; with any other floatType this does nothing.
        if (floatType == 1){
            mFloatView.closeActivity();
        }
    }

    public void updateIconPosition() {
        if (floatType != 1){
            mFloatView.updatePosition();
        }
    }

    /**
     * 销毁悬浮窗
     */
    public void destroyFloat() {
        if (mHongBaoFloatView != null){
            mHongBaoFloatView.destroy();
        }
        mHongBaoFloatView = null;
        if (mFloatView != null){
            mFloatView.destroy();
            mFloatView = null;
        }
        // Views are destroyed and set to null, so later show or hide calls do nothing; EventBus is
        // unregistered here, not in onDestroy.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void bindService(Context context, ServiceConnection serviceConnection) {
        mContext = context;
        // BIND_AUTO_CREATE creates the service if needed, and the connection then receives the
        // FloatViewServiceBinder from onBind.
        context.bindService(new Intent(context, FloatViewService.class), serviceConnection, BIND_AUTO_CREATE);

    }


    // 心跳
    private Handler mHandler = new Handler();
    /**
     * mDelayHandler carries both the delayed first run and every five-minute repeat; mHandler
     * carries only the immediate first run.
     */
    private Handler mDelayHandler = new Handler();
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void heartbeat(HeartbeatEvent heartbeatEvent){
        JLog.v("心跳","轮播1");
       if (heartbeatEvent != null){
            showHeartbeat = false;
            // Pending runs on both handlers are cleared first, so only one chain stays queued. A
            // delayTime of 2000 runs the heartbeat after 2 s and then every 300000 ms. A null
            // event is ignored.
            if (heartbeatEvent.isHeartbeat()){
                showHeartbeat = true;
                mHandler.removeCallbacks(mRunnable);
                mDelayHandler.removeCallbacks(mRunnable);
                if (heartbeatEvent.getDelayTime() > 0){
                    isDelay = true;
                    mDelayHandler.postDelayed(mRunnable, heartbeatEvent.getDelayTime());
                }else{
                    mHandler.postDelayed(mRunnable,0);
                }
            }else {
                mHandler.removeCallbacks(mRunnable);
                mDelayHandler.removeCallbacks(mRunnable);
            }
        }
    }

    /**
     * Reads the current user and calls heartbeatOption when a user exists and heartbeats are
     * allowed. It then always queues itself 5 * 60 * 1000 = 300000 ms later, so the chain
     * continues while showHeartbeat is false and only the server call is skipped.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mUnionUserInfo = UserManager.getInstance().getUserInfo();
            if (mUnionUserInfo != null && showHeartbeat){
                JLog.v("心跳","轮询2");
                heartbeatOption();
            }else{
                JLog.v("心跳","轮询3");
            }
            // After the delayed first run, any copy still queued on mDelayHandler is removed
            // before the repeat is posted.
            if (isDelay){
                isDelay = false;
                mDelayHandler.removeCallbacks(mRunnable);
            }
            mDelayHandler.postDelayed(mRunnable, 5 * 60 * 1000);
        }
    };

    private Boolean isDelay = false;

    private void heartbeatOption() {
        new AccountManager().heartbeat(mUnionUserInfo.getAccess_token(), new UnionCallBack<HeartbeatBean>() {
            @Override
            public void onSuccess(HeartbeatBean heartbeat) {
                JLog.v("心跳","轮询4");
                // pause stops further heartbeat calls and opens the real-name screen; tip shows
                // the message; logout stops calls, logs out and shows the message. Other values
                // are ignored.
                switch (heartbeat.getTodo()) {
                    case "pause":
                        showHeartbeat = false;
                        try {
                            // InvokeUi is loaded by name and invokeRealName is called by
                            // reflection. A missing class or method, or an empty list from
                            // findAllByTimeOrder, throws, and the exception is only printed.
                            Class invokeUiClass = Class.forName("com.sdk.invoke.InvokeUi");
                            Method invokeRealName = invokeUiClass.getDeclaredMethod("invokeRealName",
                                    new Class[]{Context.class, RealNameBean.class, UserInfo.class,
                                            UnionUserInfo.class});
                            Object invokeUi = invokeUiClass.newInstance();
                            RealNameBean realNameBean = new RealNameBean(heartbeat.getTodo_tip(),
                                    false, false, false);
                            invokeRealName.invoke(invokeUi, mContext, realNameBean,
                                    UserDao.getInstance().findAllByTimeOrder().get(0), mUnionUserInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "tip":
                        UiUtil.showLongToastOnUiThread(mContext, heartbeat.getTodo_tip());
                        break;
                    case "logout":
                        showHeartbeat = false;
                        UnionSDK.getInstance().logout(mContext);
                        JLog.v("logout");
                        UiUtil.showLongToastOnUiThread(mContext, heartbeat.getTodo_tip());
                        break;
                    default:
                        break;
                }
            }

            // Failures are ignored; the runnable still queues the next round.
            @Override
            public void onFailure(String msg) {

            }
        });
    }
}
