/*
 * Sets up shared state for the live module once at start-up. init stores the application and its
 * context in static fields, prepares the HTTP helper and configures the file transfer manager. It
 * then copies that manager's upload manager into a static field and finally starts the IM SDK. The
 * static fields stay null until init runs, so nothing may read them earlier. initSDK can also be
 * called on its own; it logs back in any live user saved in preferences.
 */
package cc.evrotra.xiaozhibo;

import android.app.Application;
import android.content.Context;
import android.evrotra.filetransfer.callback.TransferConfig;
import android.evrotra.filetransfer.callback.TransferRequester;
import android.evrotra.filetransfer.utils.FileTransferManager;
import android.text.TextUtils;

import com.qiniu.android.storage.UploadManager;
import com.tencent.TIMManager;

import cc.evrotra.xiaozhibo.file.UtilFileRequest;
import cc.evrotra.xiaozhibo.login.TCLoginMgr;
import cc.evrotra.xiaozhibo.service.XzbFileManageService;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.utils.UserStateUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbHttpUtils;

/**
 * 小直播模块的全局信息，由程序启动时的 init 填写：上下文、七牛上传、请求队列、文件传输配置和直播IM
 */
public class TCApplication {
    public static Context context;
    public static UploadManager uploadManager;
    private static Application application;

    public static void init(Application app) {
        application = app;
        context = app.getApplicationContext();
        XzbHttpUtils.getInstance(context);
        // The configuration is set first, and the chained registerDownloadObserver,
        // initUploadManager and initDaoSession steps then run in that order on the same manager.
        FileTransferManager.getInstance().setConfig(new TransferConfig() {
            public Context getContext() {
                return context;
            }

            public String getServiceClasssName() {
                return XzbFileManageService.class.getName();
            }

            public TransferRequester getRequestUtil() {
                return new UtilFileRequest(context);
            }

            // 各类文件放在同一目录，按用户分开
            public String getFileDirpath(Integer fileType, int paramType) {
                // Both arguments are ignored, so every file type and parameter gets the same
                // relative folder.
                return "/xiaozhibo";
            }

            public String getQINIUKey(String folderName) {
                // The key joins folder, user id and current time in milliseconds; for example,
                // folder img and user 42 give img/42/ followed by the timestamp.
                return folderName + "/" + UserStateUtil.getUserId() + "/" + System.currentTimeMillis();
            }

            // The landmark id and the landmark name both return the user id.
            public String getlandmarkId() {
                return UserStateUtil.getUserId();
            }

            public String getlandmarkName() {
                return UserStateUtil.getUserId();
            }
        }).registerDownloadObserver().initUploadManager().initDaoSession();
        // 与文件传输库共用七牛上传
        uploadManager = FileTransferManager.getInstance().getUploadManager();
        initSDK(context);
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * 初始化直播IM，已登录过的小直播用户随即登录
     */
    public static void initSDK(Context ctx) {
        // The IM SDK is initialised before any login attempt.
        TIMManager.getInstance().init(ctx);
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        // Login is attempted only when a saved zxbUserId is non-empty; the stored agoraToken is
        // passed along as the signature.
        if (!TextUtils.isEmpty(sp.spGetString("zxbUserId"))) {
            TCLoginMgr.getInstance().imLogin(sp.spGetString("zxbUserId"), sp.spGetString("agoraToken"));
        }
    }
}
