/*
 * Receives the outcome of a preload started by ImageUtils.loadImage.
 */
package android.evrotra.imageutil;

import android.graphics.drawable.Drawable;

/**
 * Description: 预加载图片的回调，加载完成后回调一个drawable，获取对应的宽高
 */

public interface ImageLoadCallBack {

    void onImageSuccess(Drawable drawable);

    void onFailed();
}
