/*
 * Serializable holder for a user's union id, account, access token, app id, channel and a VIP
 * flag, exposed through plain getters and setters.
 */
package com.oblalio.core.common.bean;

import java.io.Serializable;

public class UnionUserInfo implements Serializable {


    private String union_user_id;
    private String union_user_account;
    /**
     * The token is an ordinary field, so it is written out with everything else whenever the
     * object is serialized.
     */
    private String access_token;
    private String union_app_id;
    private String union_channel;
    /**
     * The accessors are isVip and setVip, so bean tools see this property as vip.
     */
    private boolean isVip;

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUnion_app_id() {
        return union_app_id;
    }

    public void setUnion_app_id(String union_app_id) {
        this.union_app_id = union_app_id;
    }

    public String getUnion_channel() {
        return union_channel;
    }

    public void setUnion_channel(String union_channel) {
        this.union_channel = union_channel;
    }

    public boolean isVip() { return isVip; }

    public void setVip(boolean vip) {
        isVip = vip;
    }
}
