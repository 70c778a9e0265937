package android.evrotra.imageutil;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Description: 初始化的回调对象，该对象初始化时要配置一些信息，必须重写的方法获取路径使用
 * 其余的方法都需要根据情况来设置是否重写，如果不重写就使用默认的
 */

/**
 * 使用的时候如果不重写设置缓存大小，解码格式和缓存策略的方法，那么就默认使用AppImage中设置的值。
 * 如果重写了，就使用当前方法中的值。<br/>
 */
public abstract class InitializeCallBack {


    /**
     * <pre>
     * 设置缓存存放的地址
     * </pre>
     */
    protected abstract String getCacheDirectory();

    /**
     * <pre>
     * 设置路径前缀地址
     * </pre>
     */
    protected abstract String getUrlPrefix();

    /**
     * <pre>
     *  设置解码格式
     * </pre>
     */
    protected DecodeFormat getDecodeFormat() {
        // Matches the AppImage fallback, so leaving this method as it is changes nothing.
        return DecodeFormat.PREFER_ARGB_8888;
    }

    /**
     * <pre>
     * 设置缓存策略，默认AUTOMATIC
     * </pre>
     */
    protected DiskCacheStrategy getDiskCacheStrategy() {
        // Same as AppImage's own default of AUTOMATIC.
        return DiskCacheStrategy.AUTOMATIC;
    }

    /**
     * <pre>
     *设置缓存大小，默认500M 最小250M
     * </pre>
     */
    protected int getDiskCacheSize() {
        // Returning 0 gives 500 MB. Any value under 250 MB is raised to 250 MB by
        // AppImage.getDiskCacheSize.
        return 500 * 1024 * 1024;
    }
}
