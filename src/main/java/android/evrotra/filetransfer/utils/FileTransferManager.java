/*
 * Singleton that holds the TransferConfig and builds the shared resources derived from it: a Qiniu
 * UploadManager with resumable chunked uploads, a greenDAO session on the "fileTransfers-db"
 * database, and a content observer on the system downloads provider. The setters and init methods
 * return this so they can be chained, and setConfig must come first, because each init does
 * nothing while config is null. The getters build their resource lazily on first use and return
 * null if no config has been set.
 */
package android.evrotra.filetransfer.utils;

import android.net.Uri;
import android.evrotra.filetransfer.DownloadObserver;
import android.evrotra.filetransfer.callback.TransferConfig;
import android.evrotra.greendao.TransferDaoMaster;
import android.evrotra.greendao.TransferDaoSession;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.persistent.FileRecorder;

import org.greenrobot.greendao.database.Database;

/**
 * 文件传输配置管理器
 */
public class FileTransferManager {

    /**
     * Downloads provider URI that the observer watches; it is registered with descendants, so
     * every download row under it notifies the observer.
     */
    private static final Uri MY_DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");

    private static FileTransferManager instance;

    private TransferConfig config;

    private DownloadObserver downloadObserver;

    private TransferDaoSession daoSession;

    /**
     * 七牛配置
     */
    private UploadManager uploadManager;

    /**
     * 构造函数
     */
    private FileTransferManager() {

    }

    /**
     * 创建单例获取管理方法
     *
     * @return FileTransferManager
     */
    public static FileTransferManager getInstance() {
        if (instance == null) {
            instance = new FileTransferManager();
        }
        return instance;

    }

    /**
     * 配置实例
     *
     * @param config 文件传输配置
     * @return FileTransferManager
     */
    public FileTransferManager setConfig(TransferConfig config) {
        this.config = config;
        return this;
    }

    /**
     * 注册下载观察者
     *
     * @return FileTransferManager
     */
    public FileTransferManager registerDownloadObserver() {
        if (config != null) {
            // Each call creates and registers a new observer without unregistering the previous
            // one.
            downloadObserver = new DownloadObserver(null);
            config.getContext().getContentResolver().registerContentObserver(
                    MY_DOWNLOADS_URI, true, downloadObserver);
        }
        return this;
    }

    /**
     * 获取文件传输配置实例
     *
     * @return TransferConfig
     */
    public TransferConfig getConfig() {
        return this.config;
    }

    /**
     * 初始化七牛实例
     *
     * @return FileTransferManager
     */
    public FileTransferManager initUploadManager() {
        if (config != null) {
            FileRecorder fileRecorder = null;
            try {
                // The recorder writes to the landmark root directory. If its construction throws,
                // the exception is printed and a null recorder is passed to the builder.
                fileRecorder = new FileRecorder(FileTransferBroadcaster.getRootDirectory());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 创建多片上传上下文的键生成器
            FileKeyGenerator keyGenerator = new FileKeyGenerator(this);
            // Files larger than 512 KiB upload in 256 KiB chunks, so a 1 MiB file becomes 4 chunks
            // whose progress the recorder tracks under the FileKeyGenerator key. Connecting times
            // out after 10 seconds and waiting for a response after 60, and the zone is fixed.
            Configuration configuration = new Configuration.Builder()
                    .chunkSize(256 * 1024)  // 分片上传时，每片的大小
                    .putThreshhold(512 * 1024)  // 启用分片上传阀值
                    .connectTimeout(10) // 链接超时（秒）
                    .responseTimeout(60) // 服务器响应超时（秒）
                    .recorder(fileRecorder) // 分片上传时，已上传片记录器
                    // keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
                    .recorder(fileRecorder, keyGenerator)
                    .zone(FixedZone.zone0)  // 设置区域
                    .build();
            uploadManager = new UploadManager(configuration);
        }
        return this;
    }

    /**
     * @return UploadManager
     */
    public UploadManager getUploadManager() {
        if (uploadManager == null) {
            // Lazy initialisation stays null until a config exists, so an early call returns null.
            initUploadManager();
        }
        return uploadManager;
    }

    /**
     * 初始化DaoSession（数据库会话）
     *
     * @return FileTransferManager
     */
    public FileTransferManager initDaoSession() {
        if (config != null) {
            // The database is opened writable here, on the calling thread.
            TransferDaoMaster.UpgradeHelper devOpenHelper = new TransferDaoMaster.UpgradeHelper(config.getContext(), "fileTransfers-db", null);
            Database db = devOpenHelper.getWritableDb();
            TransferDaoMaster daoMaster = new TransferDaoMaster(db);
            daoSession = daoMaster.newSession();
        }
        return this;
    }

    /**
     * @return TransferDaoSession
     */
    public TransferDaoSession getDaoSession() {
        if (daoSession == null) {
            initDaoSession();
        }
        return daoSession;
    }
}
