/*
 * Holds the three values a login returns: an authorize code, the union user account and an access
 * token. UnionLogin checks the token for null to decide whether to tag crash reports and save the
 * password.
 */
package com.oblalio.core.server.login;

/**
 * 登录后的获取的数据
 */
public class LoginResponse {
    private String authorizeCode;
    private String unionUserAccount;
    private String accessToken;//令牌

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public String getUnionUserAccount() {
        return unionUserAccount;
    }

    public void setUnionUserAccount(String unionUserAccount) {
        this.unionUserAccount = unionUserAccount;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
