package cc.evrotra.online.utils;

import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * 加载服务器图片：相对地址由 android.evrotra.imageutil 的路径前缀补全
 */
public class ImageUtils {

    public static void setImage(String path, ImageView imageView, int placeholder) {
        android.evrotra.imageutil.ImageUtils.loadFromUrl(imageView.getContext(), placeholder, path, imageView, placeholder);
    }

    public static void setBackGroundImage(String path, ImageView imageView, int placeholder) {
        android.evrotra.imageutil.ImageUtils.loadBackground(imageView.getContext(), placeholder, path, imageView, placeholder);
    }

    public static void setImageToImageButton(String path, ImageButton imageButton, int placeholder) {
        setImage(path, imageButton, placeholder);
    }
}
