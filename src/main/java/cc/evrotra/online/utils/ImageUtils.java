/*
 * Thin wrappers route server image paths to the shared imageutil loader. A separate Glide path
 * fills an ImageZoomView, which takes a decoded bitmap instead of loading through an ImageView.
 */
package cc.evrotra.online.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import cc.evrotra.online.view.ImageZoomView;

/**
 * 加载服务器图片：相对地址由 android.evrotra.imageutil 的路径前缀补全
 */
public class ImageUtils {

    public static void setImage(String path, ImageView imageView, int placeholder) {
        // The same placeholder id is passed to both resource arguments of loadFromUrl.
        android.evrotra.imageutil.ImageUtils.loadFromUrl(imageView.getContext(), placeholder, path, imageView, placeholder);
    }

    public static void setBackGroundImage(String path, ImageView imageView, int placeholder) {
        android.evrotra.imageutil.ImageUtils.loadBackground(imageView.getContext(), placeholder, path, imageView, placeholder);
    }

    public static void setImageToImageButton(String path, ImageButton imageButton, int placeholder) {
        // This works because ImageButton is an ImageView.
        setImage(path, imageButton, placeholder);
    }

    /**
     * 加载到可缩放的图片视图；加载失败时显示 placeholder（能解码为位图时）
     */
    public static void setImage2ImageZoomView(final Context context, String path, final ImageZoomView view, final int placeholder) {
        // The relative path is completed before loading. The SimpleTarget is not bound to the
        // view, so only the two callbacks below ever touch it.
        Glide.with(context).asBitmap().load(android.evrotra.imageutil.Utils.getCompleteUrl(path)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                view.setImage(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                Bitmap bitmap = null;
                try {
                    // decodeResource returns null for resources it cannot decode as an image,
                    // hence the null check below; an unknown id throws and is swallowed.
                    bitmap = BitmapFactory.decodeResource(context.getResources(), placeholder);
                } catch (android.content.res.Resources.NotFoundException e) {
                    // a colour placeholder (default_course) is no file to decode
                }
                if (bitmap != null) {
                    view.setImage(bitmap);
                }
            }
        });
    }
}
