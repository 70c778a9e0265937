/*
 * Singleton that logs the live IM in and out; results are only written to the log. getLastUserInfo
 * reads the saved zxbUserId from preferences on each call, so it returns the value stored at that
 * moment.
 */
package cc.evrotra.xiaozhibo.login;

import android.util.Log;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;

/**
 * 直播IM的登录：以小直播用户（zxbUserId）和后台给的凭证（agoraToken）登录
 */
public class TCLoginMgr {
    private static final String TAG = "TCLoginMgr";
    private static final TCLoginMgr instance = new TCLoginMgr();

    public static TCLoginMgr getInstance() {
        return instance;
    }

    public void imLogin(String identifier, String userSig) {
        // Asynchronous; a failure is logged at warning level with its code and description, and
        // nothing is reported to the caller.
        TIMManager.getInstance().login(identifier, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.w(TAG, "IM login failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "IM login success");
            }
        });
    }

    public void logout() {
        // The callback is null, so the logout result is not observed.
        TIMManager.getInstance().logout(null);
    }

    /**
     * 最近登录的用户
     */
    public TCUserInfo getLastUserInfo() {
        TCUserInfo info = new TCUserInfo();
        // Only the identifier is filled; when nothing is saved, it holds whatever the preferences
        // helper returns for a missing key.
        info.identifier = SharedPreferencesUtil.getInstance().spGetString("zxbUserId");
        return info;
    }

    public static class TCUserInfo {
        public String identifier;
    }
}
