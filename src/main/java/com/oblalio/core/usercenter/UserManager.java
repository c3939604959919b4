package com.oblalio.core.usercenter;

import com.oblalio.core.common.bean.UnionUserInfo;

/**
 * Holds the logged-in user's session (set by UnionSDK.onLoginRsp); null before the first login.
 */
public class UserManager {

    private static UserManager sInstance;

    private UnionUserInfo mUserInfo;

    public static UserManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserManager();
        }
        return sInstance;
    }

    private UserManager() {
    }

    public UnionUserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Replaces the session. Passing null drops it, and getUserInfo returns null again.
     */
    public void setUserInfo(UnionUserInfo userInfo) {
        mUserInfo = userInfo;
    }
}
