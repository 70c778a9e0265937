/*
 * Configures Glide when it builds itself. The memory cache gets maxMemory cast to int and divided
 * by 8, so a 256 MB limit gives 32 MB. The disk cache goes in AppImage's directory under
 * CACHEFOLDER with AppImage's size, and the decode format also comes from AppImage.
 */
package android.evrotra.imageutil;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class ImageGlideModule implements GlideModule {
    // 单位byte
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 获取可用的最大内存
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory()/8;
        // 设置内存缓存大小
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        // 设置磁盘缓存大小
        builder.setDiskCache(new DiskLruCacheFactory(AppImage.getInstance().getCacheDirectory(context),
                AppImage.CACHEFOLDER, AppImage.getInstance().getDiskCacheSize()));
        builder.setDecodeFormat(AppImage.getInstance().getDecodeFormat());
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }
}
