package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.team.TeamService;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NetEase NIM SDK's entry point, whose IM server can't be had here; its services
 * play the server in this process.
 */
public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        services.put(AuthService.class, new AuthService());
        services.put(TeamService.class, new TeamService());
        services.put(MsgService.class, new MsgService());
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        return (T) services.get(clazz);
    }

    public static StatusCode getStatus() {
        return getService(AuthService.class).getAccount().isEmpty() ? StatusCode.UNLOGIN : StatusCode.LOGINED;
    }
}
