/*
 * Runs at application start: it stores itself in a static field, then sets up image loading, the
 * live-class SDK, the small-live module, IM login for a user already logged in, and the network
 * layer. The network layer gets a callback object whose token handler sends the user to
 * LoginActivity instead of fetching a token. It also keeps a list of activities that callers add
 * and remove themselves.
 */
package cc.evrotra.online;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.upedu.netutil.interfaces.DataCallBack;
import android.upedu.netutil.interfaces.InitializeCallBack;
import android.upedu.netutil.interfaces.TokenSuccessCallBack;
import android.upedu.netutil.net.NetUtil;
import android.upedu.netutil.net.RequestVO;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.xiaozhibo.TCApplication;
import tv.buka.sdk.BukaSDK;

/**
 * 应用入口：初始化网络请求、图片加载，记录打开的页面
 */
public class OnlineApp extends Application {
    public static OnlineApp myApp;
    public Context context;
    public ImageLoader imageLoader;
    /**
     * Changed only through addActivity and removeActivity; remove takes out the first equal entry.
     */
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code run from the initializers that follow can already reach the
        // application through myApp.
        myApp = this;
        context = getApplicationContext();
        buka.tv.App.init(this);
        imageLoader = ImageLoader.getInstance();
        // Uses the library's default configuration; ImageLoader must be initialized before any
        // display call.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // 直播课SDK：机构密钥读自设置 buka.sdk.cipher
        BukaSDK.getInstance().init(System.getProperty("buka.sdk.cipher", ""), context);
        // 小直播：请求队列、七牛上传、文件传输和直播IM
        TCApplication.init(this);
        // 云信IM：已登录的用户以其 uid 登录
        if (UserStateUtil.isLogined()) {
            NIMClient.getService(AuthService.class).login(UserStateUtil.getUserId(), "");
        }
        // The callback supplies the application context, and token requests are answered by
        // opening the login page.
        NetUtil.getInstance().initDiskLruCache(new InitializeCallBack() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public void getToken(TokenSuccessCallBack tokenSuccessCallBack) {
                // 登录信息失效：重新登录
                jumpLogin();
            }

            @Override
            public boolean onTokenFailCallBack(int errorCode, RequestVO requestVO, DataCallBack callBack) {
                return false;
            }

            @Override
            public boolean onFailCallBack(int errorCode, String errorMessage) {
                return false;
            }

            @Override
            public void getFinalParamsMap(Map<String, String> map) {
            }

            @Override
            public boolean jumpLogin() {
                // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application
                // context, not from an Activity.
                startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }
        });
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
