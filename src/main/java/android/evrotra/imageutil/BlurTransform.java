/*
 * Blurs each decoded bitmap for Glide with RenderScript's intrinsic Gaussian blur, using the
 * radius fixed at construction.
 */
package android.evrotra.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Description: 高斯模糊
 * 模糊半径0~25 ，数值越大就越模糊
 */

class BlurTransform extends BitmapTransformation {

    private RenderScript rs;
    private final Context appContext;
    /**
     * Kept when the constructor receives 0, which is what loadBlurImage and loadBlurBackground
     * pass when no radius is given.
     */
    private float radius = 10;// 设置图片模糊的半径

    BlurTransform(Context context, float radius) {
        super(context);
        if (radius != 0) {
            this.radius = radius;
        }
        // A RenderScript context is created for each transform call and destroyed after it.
        appContext = context.getApplicationContext();
    }

    /**
     * The shared rs field is set and cleared inside each call, so the method is synchronized to
     * keep two concurrent calls from using or destroying each other's RenderScript context.
     */
    @Override
    protected synchronized Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Works on a mutable ARGB_8888 copy because the blur is copied back into it and U8_4
        // matches its four 8-bit channels; the result keeps the source size, and outWidth and
        // outHeight are not used.
        Bitmap blurBitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        rs = RenderScript.create(appContext);
        Allocation input = Allocation.createFromBitmap(rs, blurBitmap, Allocation.MipmapControl.MIPMAP_FULL,
            Allocation.USAGE_SHARED);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        scriptIntrinsicBlur.setInput(input);
        // Set the blur radius
        scriptIntrinsicBlur.setRadius(radius);
        // Start the ScriptIntrinisicBlur
        scriptIntrinsicBlur.forEach(output);
        output.copyTo(blurBitmap);
        scriptIntrinsicBlur.destroy();
        input.destroy();
        output.destroy();
        rs.destroy();
        rs = null;
        return blurBitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

}
