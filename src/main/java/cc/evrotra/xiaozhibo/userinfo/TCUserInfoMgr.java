/*
 * Reads the current user's nickname through SharedPreferencesUtil under the key "name" on every
 * call, so nothing is cached and the singleton holds no state.
 */
package cc.evrotra.xiaozhibo.userinfo;

import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;

/**
 * 当前用户的资料
 */
public class TCUserInfoMgr {
    private static final TCUserInfoMgr instance = new TCUserInfoMgr();

    public static TCUserInfoMgr getInstance() {
        return instance;
    }

    public String getNickname() {
        return SharedPreferencesUtil.getInstance().spGetString("name");
    }
}
