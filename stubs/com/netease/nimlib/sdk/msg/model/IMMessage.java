/*
 * Unlike the NIM SDK's IMMessage interface, a plain class, and its session type has no getter.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Stand-in for the NetEase NIM SDK's message, text only.
 */
public class IMMessage {
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final String content;
    private final String fromAccount;

    public IMMessage(String sessionId, SessionTypeEnum sessionType, String fromAccount, String content) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.content = content;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getContent() {
        return content;
    }
}
