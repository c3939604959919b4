/*
 * Collects what one account screen gathers and carries it to the next screen: account, passwords,
 * phone, code, event, uid and token. Each field is plain state set by the screen. The object moves
 * as a Serializable, so any field type added must stay serializable.
 */
package com.oblalio.core.common.bean;

import java.io.Serializable;

/**
 * 本地用户信息: the credentials and form data a screen collects (account, passwords, phone,
 * SMS code, event) plus the uid and token of the session. Passed between screens in a Bundle
 * under "user_info".
 */
public class UserInfo implements Serializable {

    /**
     * Account and password start as empty strings while every other field starts null. Callers can
     * read these two without a null check but must check the rest.
     */
    private String userAccount = "";
    private String password = "";
    private String newPassword;
    private String telNum;
    private String verifyCode;
    private String token;
    private String uid;
    private String unionEvent;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUnionEvent() {
        return unionEvent;
    }

    public void setUnionEvent(String unionEvent) {
        this.unionEvent = unionEvent;
    }
}
