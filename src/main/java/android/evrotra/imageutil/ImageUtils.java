/*
 * Static entry points that turn a source, a placeholder id, an error id, an optional
 * transformation and a disk cache strategy into one Glide request. Url sources pass through
 * Utils.getCompleteUrl first, while local files and resource ids are loaded directly. Results go
 * either into an ImageView or, wrapped in a new DrawableViewTarget, into any View's background. A
 * resource id of 0 means none, and overloads without a strategy take AppImage's current one: the
 * callback's value or AUTOMATIC.
 */
package android.evrotra.imageutil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ImageUtils {

    /**
    * 载入网络图片
    * */
    public static void loadFromUrl(Context context, int placeholder, String url, ImageView iv, int errorImgId) {
        // The shorter loadFromUrl overloads all route through here to the six-argument version;
        // the strategy is read from AppImage on every call, so a later init changes what following
        // loads use.
        loadFromUrl(context, placeholder, url, iv, errorImgId, AppImage.getInstance().getDiskCacheStrategy());
    }

    /**
     * 加载网络图片
     */
    public static void loadFromUrl(Context context, int placeholder, String url, ImageView iv, int errorImgId, DiskCacheStrategy diskCacheStrategy) {
        // Both branches build the same request and differ only in whether placeholder and error
        // drawables are set. An id of 0 is skipped because it is not a valid resource, so
        // loadFromUrl(ctx, 0, url, iv, errId) sets only the error image.
        if (placeholder == 0 && errorImgId == 0) {
            RequestOptions options = new RequestOptions().diskCacheStrategy(diskCacheStrategy);
            Glide.with(context).load(Utils.getCompleteUrl(url)).apply(options).into(iv);
        } else {
            RequestOptions options = new RequestOptions();
            if (placeholder != 0) {
                options.placeholder(placeholder);
            }
            if (errorImgId != 0) {
                options.error(errorImgId);
            }
            options.diskCacheStrategy(diskCacheStrategy);
            Glide.with(context).load(Utils.getCompleteUrl(url)).apply(options).into(iv);
        }
    }
    /**
    * 直接根据url加载图片
    * */
    public static void loadFromUrl(Context context, String url, ImageView iv) {
        // Passes 0 for both ids, which takes the branch that sets only the disk cache strategy.
        loadFromUrl(context, 0, url, iv, 0);
    }

    /**
    * 根据url加载图片,加载失败显示默认图片
    * */
    public static void loadFromUrl(Context context, int placeholder, String url, ImageView iv) {
        loadFromUrl(context, placeholder, url, iv, 0);
    }

    /**
    * 根据url加载图片,加载失败显示对应图片
    * */
    public static void loadFromUrl(Context context, String url, ImageView iv, int errorImgId) {
        loadFromUrl(context, 0, url, iv, errorImgId);
    }

    /**
     * setBackground,不会自动裁剪
     */
    public static void loadBackground(Context context, int placeholder, String url, View target, int errorImgId) {
        loadBackground(context, placeholder, url, target, errorImgId, AppImage.getInstance().getDiskCacheStrategy());
    }

    /**
     * setBackground,不会自动裁剪
     */
    public static void loadBackground(Context context, int placeholder, String url, View target, int errorImgId, DiskCacheStrategy diskCacheStrategy) {
        // Same option logic as loadFromUrl, but the image is delivered through a fresh
        // DrawableViewTarget and becomes the View's background rather than ImageView content.
        if (placeholder == 0 && errorImgId == 0) {
            RequestOptions options = new RequestOptions().diskCacheStrategy(diskCacheStrategy);
            Glide.with(context).load(Utils.getCompleteUrl(url)).apply(options).into(new DrawableViewTarget(target));
        } else {
            RequestOptions options = new RequestOptions();
            if (placeholder != 0) {
                options.placeholder(placeholder);
            }
            if (errorImgId != 0) {
                options.error(errorImgId);
            }
            options.diskCacheStrategy(diskCacheStrategy);
            Glide.with(context).load(Utils.getCompleteUrl(url)).apply(options).into(new DrawableViewTarget(target));
        }
    }

    /**
     * 直接根据url加载图片
     */
    public static void loadBackground(Context context, String url, View target) {
        // Plain background load: no placeholder, no error image, and the default strategy.
        loadBackground(context, 0, url, target, 0);
    }

    /**
     * 根据url加载图片,加载失败显示默认图片
     */
    public static void loadBackground(Context context, int placeholder, String url, View target) {
        loadBackground(context, placeholder, url, target, 0);
    }

    /**
     * 根据url加载图片,加载失败显示对应图片
     */
    public static void loadBackground(Context context, String url, View target, int errorImgId) {
        loadBackground(context, 0, url, target, errorImgId);
    }
    /**
     * 加载圆形图片
     */
    public static void loadCircleImage(Context ctx, String url, ImageView view, int placeholder) {
        RequestOptions options = new RequestOptions();
        // Unlike loadFromUrl, this helper takes no error id; a placeholder of 0 sets none.
        options.transform(new CircleTransform(ctx));
        if (placeholder != 0) {
            options.placeholder(placeholder);
        }
        // The strategy is read from AppImage per call; the transform helpers accept no other
        // strategy.
        options.diskCacheStrategy(AppImage.getInstance().getDiskCacheStrategy());
        Glide.with(ctx).load(Utils.getCompleteUrl(url)).apply(options).into(view);
    }

    /**
     * 加载圆角图片
     */
    public static void loadRoundImage(Context ctx, String url, ImageView view, int placeholder, int radius) {
        RequestOptions options = new RequestOptions();
        // The radius argument is in dp and RoundTransform converts it to pixels; 0 selects its 4
        // dp default.
        options.transform(new RoundTransform(ctx, radius));
        if (placeholder != 0) {
            options.placeholder(placeholder);
        }
        options.diskCacheStrategy(AppImage.getInstance().getDiskCacheStrategy());
        Glide.with(ctx).load(Utils.getCompleteUrl(url)).apply(options).into(view);
    }

    /**
     * 加载圆角图片
     */
    public static void loadRoundImage(Context ctx, String url, ImageView view, int placeholder) {
        // Passes 0, so RoundTransform falls back to 4 dp.
        loadRoundImage(ctx, url, view, placeholder, 0);
    }

    /**
     * 加载圆角背景
     */
    public static void loadRoundBackground(Context ctx, String url, View target, int placeholder, int radius) {
        RequestOptions options = new RequestOptions();
        // Corners are rounded in the bitmap before it becomes the background, so this drawable
        // replaces whatever background the View had.
        options.transform(new RoundTransform(ctx, radius));
        if (placeholder != 0) {
            options.placeholder(placeholder);
        }
        options.diskCacheStrategy(AppImage.getInstance().getDiskCacheStrategy());
        Glide.with(ctx).load(Utils.getCompleteUrl(url)).apply(options).into(new DrawableViewTarget(target));
    }

    /**
     * 加载圆角背景
     */
    public static void loadRoundBackground(Context ctx, String url, View target, int placeholder) {
        // Radius 0 gives corners of 4 dp.
        loadRoundBackground(ctx, url, target, placeholder, 0);
    }

    /**
     * glide加载模糊图片
     */
    public static void loadBlurImage(Context ctx, String url, ImageView view, int placeholder, float radius) {
        RequestOptions options = new RequestOptions();
        // The float radius goes straight to BlurTransform; 0 makes it use 10.
        options.transform(new BlurTransform(ctx, radius));
        if (placeholder != 0) {
            options.placeholder(placeholder);
        }
        options.diskCacheStrategy(AppImage.getInstance().getDiskCacheStrategy());
        Glide.with(ctx).load(Utils.getCompleteUrl(url)).apply(options).into(view);
    }

    /**
     * glide加载模糊图片
     */
    public static void loadBlurImage(Context ctx, String url, ImageView view, int placeholder) {
        // Radius 0 selects BlurTransform's default of 10.
        loadBlurImage(ctx, url, view, placeholder, 0);
    }

    /**
     * glide加载模糊背景
     */
    public static void loadBlurBackground(Context ctx, String url, View target, int placeholder, int radius) {
        RequestOptions options = new RequestOptions();
        // The int radius is widened to float for BlurTransform, so only whole-number radii reach
        // it here.
        options.transform(new BlurTransform(ctx, radius));
        if (placeholder != 0) {
            options.placeholder(placeholder);
        }
        options.diskCacheStrategy(AppImage.getInstance().getDiskCacheStrategy());
        Glide.with(ctx).load(Utils.getCompleteUrl(url)).apply(options).into(new DrawableViewTarget(target));
    }

    /**
     * glide加载模糊背景
     */
    public static void loadBlurBackground(Context ctx, String url, View target, int placeholder) {
        // Radius 0 again means BlurTransform's default of 10.
        loadBlurBackground(ctx, url, target, placeholder, 0);
    }

    /**
     * 加载Gif动图
     */
    public static void loadGifImage(Context ctx, int resId, ImageView view, int placeholder) {
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options.placeholder(placeholder);
        }
        options.diskCacheStrategy(AppImage.getInstance().getDiskCacheStrategy());
        // Loads a resource id rather than a url, so no url completion happens.
        Glide.with(ctx).load(resId).apply(options).into(view);
    }

    /**
     * 加载sd卡指定路径图片
     */
    public static void loadFromSDCard(Context ctx, String path, ImageView view, int placeholder) {
        loadFromSDCard(ctx, path, view, placeholder,AppImage.getInstance().getDiskCacheStrategy());
    }

    /**
     * 加载sd卡指定路径图片
     */
    public static void loadFromSDCard(Context ctx, String path, ImageView view, int placeholder, DiskCacheStrategy diskCacheStrategy) {
        // The toast only warns: loading continues whether or not external storage is writable.
        if (!Environment.getExternalStorageDirectory().canWrite()) {
            Toast.makeText(ctx, ctx.getString(R.string.text_msg_nocanwrite), Toast.LENGTH_SHORT).show();
        }
        File f = new File(path);
        // A missing file returns without starting a request, so the view is left as it was and not
        // even the placeholder is shown.
        if (f.exists()) {
            RequestOptions options = new RequestOptions();
            if (placeholder != 0) {
                options.placeholder(placeholder);
            }
            options.diskCacheStrategy(diskCacheStrategy);
            Glide.with(ctx).load(f).apply(options).into(view);
        }
    }

    /**
     * 加载sd卡指定路径图片
     */
    public static void loadBgFromSDCard(Context ctx, String path, View target, int placeholder) {
        loadBgFromSDCard(ctx, path,target, placeholder,AppImage.getInstance().getDiskCacheStrategy());
    }
    /**
     * 加载sd卡指定路径图片
     */
    public static void loadBgFromSDCard(Context ctx, String path, View target, int placeholder,DiskCacheStrategy diskCacheStrategy) {
        // Same checks as loadFromSDCard, but the image ends up as the View's background.
        if (!Environment.getExternalStorageDirectory().canWrite()) {
            Toast.makeText(ctx, ctx.getString(R.string.text_msg_nocanwrite), Toast.LENGTH_SHORT).show();
        }
        File f = new File(path);
        if (f.exists()) {
            RequestOptions options = new RequestOptions();
            if (placeholder != 0) {
                options.placeholder(placeholder);
            }
            options.diskCacheStrategy(diskCacheStrategy);
            Glide.with(ctx).load(f).apply(options).into(new DrawableViewTarget(target));
        }
    }

    /**
     * 预加载图片，结果通过回调返回
     */
    public static void loadImage(Context context, String url, final ImageLoadCallBack callBack) {
        loadImage(context, url, callBack,AppImage.getInstance().getDiskCacheStrategy());
    }
    /**
     * Starts a request with no view: preload() fetches and decodes into Glide's caches, and the
     * listener reports the outcome.
     */
    public static void loadImage(Context context, String url, final ImageLoadCallBack callBack,DiskCacheStrategy diskCacheStrategy) {
        Glide.with(context)
                .load(Utils.getCompleteUrl(url))
                .apply(new RequestOptions().diskCacheStrategy(diskCacheStrategy))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // callBack may be null, as preLoadImage passes, so each listener method
                        // checks before calling it.
                        if (callBack != null) {
                            callBack.onFailed();
                        }
                        // Returning false lets Glide finish its normal handling instead of
                        // treating the event as consumed by this listener.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (callBack != null) {
                            callBack.onImageSuccess(resource);
                        }
                        return false;
                    }
                })
                .preload();
    }

    public static void preLoadImage(Context context, String url) {
        // Warms the cache with the default strategy and no callback.
        loadImage(context, url, null);
    }

    /**
     * 清除指定的缓存目录下的所有文件，不包括文件夹
     */
    public static void delCacheFile(Context context) {
        // Builds directory + "/" + CACHEFOLDER + "/" from the same two values ImageGlideModule
        // gives DiskLruCacheFactory, so it points at Glide's disk cache folder as long as the
        // callback's directory has not changed since Glide was built.
        Utils.deleteFolderFile(AppImage.getInstance().getCacheDirectory(context) + "/" + AppImage.CACHEFOLDER + "/", false);
    }
}
