/*
 * Uploads a local image to Qiniu storage and reports progress, the final URL or failure through
 * UploadDataCallBack. startUpload checks connectivity, clears the cancel flag and posts a
 * ResponseDeliveryRunnable through FileDelivery's main-thread handler. The runnable checks the
 * file, hashes it with FileMD5Util and requests a token for that hash; it then either reports an
 * existing URL or calls UploadManager.put. The shared instance has one isCancelled flag:
 * cancellUpload sets it and each upload's cancellation signal reads it, so it affects whichever
 * upload is running.
 */
package cc.evrotra.xiaozhibo.utils.file;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import cc.evrotra.live.file.fileutils.UtilFileOperation;
import cc.evrotra.xiaozhibo.TCApplication;
import cc.evrotra.xiaozhibo.bean.BeanToken;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.Executor;

public class ImageUploadUtil {
    private static ImageUploadUtil instance;
    /**
     * 是否停止上传
     */
    volatile boolean isCancelled = false;

    private final FileDelivery mDelivery;

    /**
     * Reuses the application-wide UploadManager and delivers work on the main looper.
     */
    private ImageUploadUtil() {
        UploadManager uploadManager = TCApplication.uploadManager;
        mDelivery = new FileDelivery(uploadManager, new Handler(Looper.getMainLooper()));
    }

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static ImageUploadUtil getInstance() {
        if (instance == null) {
            instance = new ImageUploadUtil();
        }
        return instance;
    }

    public void startUpload(String patch, UploadDataCallBack callBack) {

        // Without a connected network nothing is posted, and the callback is never invoked, not
        // even onFail.
        if (hasConnectedNetwork(TCApplication.context)) {
            isCancelled = false;
            mDelivery.postResponse(patch, callBack);
        }
    }

    public void cancellUpload() {
        isCancelled = true;

    }

    /**
     * 判断网络状态
     *
     * @param context
     * @return
     */
    public boolean hasConnectedNetwork(Context context) {
        // Becomes true at the first network whose state is CONNECTED; it stays false when the
        // manager or the network list is null or empty.
        boolean netState = false;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            //获取所有网络连接的信息
            NetworkInfo[] networks = connectivityManager.getAllNetworkInfo();

            if (networks != null) {
                //通过循环将网络信息逐个取出来
                for (int i = 0; i < networks.length; i++) {
                    // 判断当前网络状态是否为连接状态
                    if (networks[i].getState() == NetworkInfo.State.CONNECTED) {
                        netState = true;
                        break;
                    }
                }
            }

        }
        return netState;
    }

    public class FileDelivery {
        final UploadManager uploadManager;
        private final Executor mResponsePoster;

        public FileDelivery(UploadManager uploadManager, final Handler handler) {
            this.uploadManager = uploadManager;
            // Make an Executor that just wraps the handler.
            mResponsePoster = new Executor() {
                @Override
                public void execute(Runnable command) {
                    handler.post(command);
                }
            };
        }

        public void postResponse(String patch, UploadDataCallBack callBack) {
            mResponsePoster.execute(new ResponseDeliveryRunnable(patch, callBack));
        }

        class ResponseDeliveryRunnable implements Runnable {
            final String patch;
            final UploadDataCallBack callBack;

            public ResponseDeliveryRunnable(String patch, UploadDataCallBack callBack) {
                this.patch = patch;
                this.callBack = callBack;
            }

            @Override
            public void run() {

                // Missing paths, directories and unreadable files all end with onFail before any
                // hashing or network work.
                final File file = new File(patch);
                if (!file.exists() || !file.isFile()) {
                    if (callBack != null) {
                        callBack.onFail();
                    }
                    return;
                }
                if (!file.canRead()) {
                    if (callBack != null) {
                        callBack.onFail();
                    }
                    return;
                }
                // The hash goes with the token request; the response's isSame and fileUrl decide
                // whether an upload is needed at all.
                String md5 = FileMD5Util.getFileMD5(file);
                UtilFileOperation.getInstance().getToken(md5, new UtilFileOperation.TokenCallBack() {
                    @Override
                    public void onSuccess(final BeanToken token) {

                        // When isSame is "1" and fileUrl is non-empty, that URL is reported
                        // directly, with no upload and no progress calls.
                        if ("1".equals(token.getEntity().isSame) && !StringUtil.isEmpty
                                (token.getEntity().fileUrl)) {
                            callBack.onSuccess(token.getEntity().fileUrl);
                            return;
                        }
                        //上传文件到七牛云服务器

                        int dotIndex = patch.lastIndexOf(".");
                        String fileName = dotIndex >= 0 ? patch.substring(dotIndex, patch.length()) : "";
                        // For the path "/a/b.jpg" the key becomes "_" + type + "_" + millis +
                        // ".jpg". A path with no dot gets no extension.
                        fileName =  "_"+ UtilFileOperation.getInstance().getFileType(FileParams.TYPE_UPLOAD_IMG)+"_"
                                + System.currentTimeMillis()+fileName;
                        // Uploads the file at patch under the generated key, authorised by the
                        // token's uptoken.
                        uploadManager.put(patch, fileName, token.getEntity().uptoken,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        //res包含hash、key等信息，具体字段取决于上传策略的设置。
                                        if (info.isOK()) {
                                            callBack.onSuccess("http://" + token.getEntity().domain + "/" + key);
                                        } else if (callBack != null) {
                                            callBack.onFail();
                                        }
                                    }
                                }, new UploadOptions(null, null, false,
                                        new UpProgressHandler() {
                                            // Forwards the upload manager's progress value to
                                            // onOptions unchanged.
                                            public void progress(String key, double percent) {
                                                if (callBack != null) {
                                                    callBack.onOptions(percent);
                                                }
                                            }
                                        }, new UpCancellationSignal() {
                                    // The upload manager polls this method. After a cancel, onFail
                                    // is reported only on the first poll that sees it.
                                    private boolean failReported = false;

                                    public boolean isCancelled() {
                                        if (isCancelled && callBack != null && !failReported) {
                                            failReported = true;
                                            callBack.onFail();
                                        }
                                        return isCancelled;
                                    }
                                }));
                    }

                    @Override
                    public void onFail() {
                        if (callBack != null) {
                            callBack.onFail();
                        }
                    }
                });

            }
        }
    }

    /**
     * onSuccess receives either a reused fileUrl or a URL built from domain and key; onFail covers
     * file checks, token failure, upload failure and cancellation.
     */
    public interface UploadDataCallBack {
        void onOptions(double progress);

        @NonNull
        void onSuccess(String url);

        void onFail();
    }

}
