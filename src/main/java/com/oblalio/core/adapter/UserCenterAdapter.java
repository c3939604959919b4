/*
 * Forwards float-window, activity-result, logout-callback, user-info and release calls to a
 * UserCenter that is created from its class name and initialised with the given context. Every
 * forward is wrapped in try/catch. If construction failed, mUserCenter stays null, and each later
 * call throws a NullPointerException that is caught and printed instead of reaching the caller.
 */
package com.oblalio.core.adapter;

import android.content.Context;
import android.content.Intent;

import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.usercenter.api.UserCenter;
import com.oblalio.core.utils.LogUtil;

public class UserCenterAdapter {
    private Context mContext;
    private UserCenter mUserCenter;

    public UserCenterAdapter(Context context) {
        mContext = context;
        try {
            // Class.forName(...).newInstance() needs a public no-argument constructor, and the
            // cast needs the loaded class to be a UserCenter. init has to succeed before the
            // forwarding methods do anything useful.
            mUserCenter = (UserCenter) Class.forName("com.oblalio.core.usercenter.api.UserCenter").newInstance();
            mUserCenter.init(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFloatWindow() {
        try {
            mUserCenter.showFloatWindow(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideFloatWindow() {
        try {
            mUserCenter.hideFloatWindow(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            mUserCenter.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerLogoutCallback(UnionCallBack unionCallBack) {
        try {
            mUserCenter.registerLogoutCallback(unionCallBack);
            // This line logs only when registration returned without throwing.
            LogUtil.d("UserCenterAdapter registerLogoutCallback success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            mUserCenter.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUserInfo(UnionUserInfo unionUserInfo) {
        try {
            mUserCenter.setUserInfo(unionUserInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
