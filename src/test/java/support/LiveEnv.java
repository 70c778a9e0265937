package support;

import android.app.Application;

import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;

import org.robolectric.RuntimeEnvironment;

import cc.evrotra.xiaozhibo.TCApplication;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbHttpUtils;

/** Test set-up of the small-live area: its statics anew for this test's application, and a signed-in user. */
public final class LiveEnv {
    private LiveEnv() {
    }

    /**
     * Clears the statics that would carry an earlier test's application into this one (the prefs,
     * the request queue, the IM stand-in), then sets them up as the program's start does.
     */
    public static void reset() {
        for (String field : new String[]{"mSharedPreferencesUtil", "sp", "edit"}) {
            Env.clear(SharedPreferencesUtil.class, field);
        }
        Env.clear(cc.evrotra.online.utils.SharedPreferencesUtil.class, "instance");
        Env.clear(TIMManager.class, "instance");
        Env.clear(TIMGroupManager.class, "instance");
        Env.clear(XzbHttpUtils.class, "instance");
        // the banner tasks of an earlier test's tabs keep their pool threads
        Env.clear(cc.evrotra.online.utils.ThreadPoolManager.class, "instance");
        Application app = RuntimeEnvironment.getApplication();
        XzbHttpUtils.getInstance(app);
        TCApplication.initSDK(app);
    }

    /** Stores the user as the login answer does and logs in to the live IM, as the app does after a login. */
    public static void login() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        String[][] values = {{"uid", "1001"}, {"name", "Lin"}, {"avatar", "/img/lin.png"}, {"mobile", "13800000000"},
                {"zxbUserId", "a13800000000"}, {"agoraToken", "tk-1001"}, {"channelID", "ch1"}, {"channelName", "Growth"}};
        for (String[] value : values) {
            sp.editPutString(value[0], value[1]);
        }
        TCApplication.initSDK(RuntimeEnvironment.getApplication());
    }
}
