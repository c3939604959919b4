package com.oblalio.core.common.bean;

import java.io.Serializable;

/**
 * 实名认证提示: the message to show and whether the dialog may be cancelled, whether paying is
 * allowed and whether the user already has a real-name record. Passed as "real_name_bean".
 */
public class RealNameBean implements Serializable {

    /**
     * Serializable for the Bundle. Every field is a String or boolean, so any new field must stay
     * serializable.
     */
    private String msg;
    private boolean canCancel;
    private boolean canPay;
    private boolean realName;

    /**
     * Leaves msg null and all three flags false: no cancel, no pay, no record.
     */
    public RealNameBean() {
    }

    public RealNameBean(String msg, boolean canCancel, boolean canPay, boolean realName) {
        this.msg = msg;
        this.canCancel = canCancel;
        this.canPay = canPay;
        this.realName = realName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public boolean isCanPay() {
        return canPay;
    }

    public void setCanPay(boolean canPay) {
        this.canPay = canPay;
    }

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }
}
