/*
 * Holds process-wide settings for the image helpers in one lazily created instance that keeps an
 * optional InitializeCallBack. Its getters take each setting from the callback when the callback
 * gives a usable value, and fall back to fixed defaults otherwise. ImageGlideModule reads the
 * directory, size and decode format only when Glide builds itself, so init must run before the
 * first Glide use for those values to apply. ImageUtils reads the strategy on every call.
 */
package android.evrotra.imageutil;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class AppImage {
    private static volatile AppImage instance;
    /**
     * Read when the single instance is created.
     */
    private String DIRECTORY = Environment.getExternalStorageDirectory().getPath();
    public final static String CACHEFOLDER = "GlideImageCache";// 缓存的文件夹
    public final static int CACHESIZE = 500 * 1024 * 1024;// 最大缓存区，最小250M
    private InitializeCallBack initializeCallBack;

    public static AppImage getInstance() {
        // The volatile field lets this unlocked check see a fully built instance; the second check
        // inside the lock stops two threads from both creating one.
        if (instance == null) {
            synchronized (AppImage.class) {
                if (instance == null) {
                    instance = new AppImage();
                }
            }
        }
        return instance;
    }


    public void init(InitializeCallBack initializeCallBack) {
        this.initializeCallBack = initializeCallBack;
    }

    /**
     * <pre>
     * 获取路径前缀地址
     * </pre>
     */
    String getUrlPrefix() {
       return  initializeCallBack != null && !Utils.isEmpty(initializeCallBack.getUrlPrefix()) ?
               initializeCallBack.getUrlPrefix() : "";
    }

    /**
     * <pre>
     * 获取缓存存放的地址
     * </pre>
     */
    String getCacheDirectory(Context context) {
        // Precedence: a non-empty callback directory first, then Utils.getDiskCacheDir when the
        // context is non-null, then DIRECTORY.
        return initializeCallBack != null && !Utils.isEmpty(initializeCallBack.getCacheDirectory()) ?
                initializeCallBack.getCacheDirectory() :
        context != null ? Utils.getDiskCacheDir(context) : DIRECTORY;
    }


    /**
     * <pre>
     *  获取解码格式
     * </pre>
     */
    DecodeFormat getDecodeFormat() {
        return initializeCallBack != null && initializeCallBack.getDecodeFormat() != null ? initializeCallBack.getDecodeFormat() : DecodeFormat.PREFER_ARGB_8888;
    }

    /**
     * <pre>
     * 获取缓存策略，默认AUTOMATIC
     * </pre>
     */
    DiskCacheStrategy getDiskCacheStrategy() {
        return initializeCallBack != null && initializeCallBack.getDiskCacheStrategy() != null ? initializeCallBack.getDiskCacheStrategy() : DiskCacheStrategy.AUTOMATIC;
    }

    /**
     * <pre>
     *获取缓存大小，默认500M 最小250M
     * </pre>
     */
    int getDiskCacheSize() {
        // Starts at the 250 MB floor. With no callback, or one returning 0, the result is
        // CACHESIZE (500 MB). A callback value below the floor, for example 100 MB or a negative
        // number, leaves 250 MB, while 1 GB is used as given.
        int cacheSize = 250 * 1024 * 1024;
        if (initializeCallBack != null && initializeCallBack.getDiskCacheSize() !=0 ) {
            if (initializeCallBack.getDiskCacheSize() >= cacheSize) {
                cacheSize = initializeCallBack.getDiskCacheSize();
            }
        } else {
            cacheSize = CACHESIZE;
        }
        return cacheSize;
    }

}
