/*
 * Redraws each image for Glide at its own size with rounded corners, whose pixel radius is set
 * once from a dp value.
 */
package android.evrotra.imageutil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Description: 圆角变换
 */

public class RoundTransform extends BitmapTransformation {
    private float radius = 0f;
    public RoundTransform(Context context) {
        this(context, 4);
    }

    /**
     * A dp of 0 becomes 4, the same as the one-argument constructor, and negative values pass
     * through unchanged. The pixel radius uses the system display density; for example, density
     * 3.0 and 4 dp give 12 px.
     */
    public RoundTransform(Context context, int dp) {
        super(context);
        if (dp == 0) {
            dp = 4;
        }
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform, radius);
    }

    private static Bitmap roundCrop(BitmapPool pool, Bitmap source, float radius) {
        if (source == null) {
            return null;
        }

        // Takes a same-sized ARGB_8888 bitmap from Glide's pool or allocates one, then paints the
        // whole source into a rounded rectangle covering it.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

}
