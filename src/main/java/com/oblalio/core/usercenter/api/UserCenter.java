/*
 * Implements IUserCenter by handing float-window show, hide and release to a FloatViewManager made
 * in init. Before init, show and hide only log a warning and release does nothing. The logout
 * callback, user info and activity-result hooks have empty bodies.
 */
package com.oblalio.core.usercenter.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.interfaces.IUserCenter;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.usercenter.widget.FloatViewManager;
import com.oblalio.core.utils.LogUtil;

public class UserCenter implements IUserCenter {

    private FloatViewManager mFloatWindowManager;

    private boolean isInit = false;

    private Context mContext;

    @Override
    public void init(Context context) {
        isInit = true;
        mContext = context;
        // The manager binds FloatViewService here; until that connection completes, show and hide
        // have no visible effect.
        mFloatWindowManager = new FloatViewManager(context);
    }

    @Override
    public void showFloatWindow(Context context) throws Exception {
        if (isInit) {
            Log.d("UserCenterInfo", "UserCenter showFloatWindow");
            mFloatWindowManager.show();
        } else {
            LogUtil.w("UserCenter is not init");
        }
    }

    @Override
    public void hideFloatWindow(Context context) throws Exception {
        if (isInit) {
            Log.d("UserCenterInfo", "UserCenter hideFloatWindow");
            mFloatWindowManager.hide();
        } else {
            LogUtil.w("UserCenter is not init");
        }
    }

    @Override
    public void release() throws Exception {
        if (isInit){
            mFloatWindowManager.release();
            Log.d("UserCenterInfo", "UserCenter release");
        }
    }

    @Override
    public void registerLogoutCallback(UnionCallBack callBack) throws Exception {

    }

    @Override
    public void setUserInfo(UnionUserInfo userInfo) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws Exception {
        
    }

}
