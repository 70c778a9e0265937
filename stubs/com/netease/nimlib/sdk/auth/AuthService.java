package com.netease.nimlib.sdk.auth;

/**
 * Stand-in for the NetEase NIM SDK's login service. Any non-empty account logs in; the token is
 * not checked.
 */
public class AuthService {
    private String account = "";

    public void login(String account, String token) {
        this.account = account == null ? "" : account;
    }

    public String getAccount() {
        return account;
    }
}
