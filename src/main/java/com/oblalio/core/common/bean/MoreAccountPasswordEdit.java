package com.oblalio.core.common.bean;

/**
 * One item of data.account_list in a forgot-password answer. login_password is the token that
 * the chosen account's password change sends back as password_token. Gson fills it, so the
 * fields are the JSON keys.
 */
public class MoreAccountPasswordEdit {

    private String login_username;
    private String login_password;

    public String getLoginUsername() {
        return login_username;
    }

    public String getLoginPassword() {
        return login_password;
    }
}
