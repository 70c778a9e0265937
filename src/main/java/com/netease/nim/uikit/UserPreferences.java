package com.netease.nim.uikit;

import cc.evrotra.online.utils.SharedPreferencesUtil;

/**
 * The chat that is open: its session id and session type, empty when none.
 */
public class UserPreferences {
    public static void setSessionId(String sessionId) {
        SharedPreferencesUtil.getInstance().editPutString("sessionId", sessionId);
    }

    public static void setSessionTypeEnumValue(String value) {
        SharedPreferencesUtil.getInstance().editPutString("sessionTypeEnumValue", value);
    }
}
