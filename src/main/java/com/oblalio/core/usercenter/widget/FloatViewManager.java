package com.oblalio.core.usercenter.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * descript : 控制悬浮窗是否开启与关闭，暂时不在该类中初始化悬浮窗
 */
public class FloatViewManager {

    /**
     * mContext is handed to FloatViewService, which casts it to Activity, so it must be an
     * Activity.
     */
    private Context mContext;
    /**
     * Null until onServiceConnected runs; show, hide and release skip the call while it is null.
     */
    private FloatViewService.FloatViewServiceBinder floatViewServiceBinder;

    public FloatViewManager(Context context) {
        mContext = context;
        initFloatWindow();
    }

    private void initFloatWindow() {
        FloatViewService.bindService(mContext, mServiceConnection);
    }

    /**
     * intro: 显示悬浮窗
     */
    public void show() {
        try {
            if (floatViewServiceBinder != null){
                floatViewServiceBinder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * intro: 隐藏悬浮窗
     */
    public void hide() {
        try {
            if (floatViewServiceBinder != null){
                floatViewServiceBinder.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * intro: 销毁悬浮窗并解绑服务
     */
    public void release(){
        try {
            // Before the service has connected there is no float to destroy, but the binding is
            // still undone.
            if (floatViewServiceBinder != null){
                floatViewServiceBinder.destroyFloat();
            }
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            floatViewServiceBinder = (FloatViewService.FloatViewServiceBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

}
