package com.oblalio.core.common.bean;

/**
 * One item of data.account_list in a login answer (several accounts on one phone). Gson fills it,
 * so the fields are the JSON keys.
 */
public class MoreAccountInfo {

    /**
     * Names must stay equal to the JSON keys. Gson fills fields by name and leaves a renamed one
     * null.
     */
    private String login_username;
    private String login_password;

    public String getLoginUsername() {
        return login_username;
    }

    public String getLoginPassword() {
        return login_password;
    }
}
