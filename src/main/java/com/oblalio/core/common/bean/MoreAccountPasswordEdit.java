package com.oblalio.core.common.bean;

/**
 * One item of data.account_list in a forgot-password answer: the same item as in a login answer, where
 * login_password is the token that the chosen account's password change sends back as password_token.
 */
public class MoreAccountPasswordEdit extends MoreAccountInfo {
}
