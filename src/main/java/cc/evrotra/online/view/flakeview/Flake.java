/*
 * Makes one flake with random size, start position, fall speed and spin. Width is 5 to 55 dp, and
 * height keeps the source bitmap's aspect ratio. x lies between 0 and xRange minus the width. The
 * flake starts above the top edge. Speed is 50 to 200 dp, rotation -90 to 90, and spin -45 to 45.
 * Each flake holds its own scaled copy of the bitmap.
 */
package cc.evrotra.online.view.flakeview;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Random;

/**
 * 一片飘落的图片：位置、速度、旋转和缩放后的位图
 */
public class Flake {
    private static final Random random = new Random();
    public float x, y;
    public float rotation;
    public float speed;
    public float rotationSpeed;
    public int width, height;
    public Bitmap bitmap;

    /**
     * 在 0..xRange 内随机横向位置，从顶部上方开始
     */
    public static Flake createFlake(float xRange, Bitmap originalBitmap, Context context) {
        Flake flake = new Flake();
        float density = context.getResources().getDisplayMetrics().density;
        // Example: density 2 and nextFloat 0.5 give (5 + 25) × 2 = 60 px.
        flake.width = (int) ((5 + random.nextFloat() * 50) * density);
        float hwRatio = originalBitmap.getHeight() / (float) originalBitmap.getWidth();
        flake.height = (int) (flake.width * hwRatio);
        flake.x = random.nextFloat() * (xRange - flake.width);
        // The start is between one and two flake heights above the top, so the flake is fully out
        // of sight when it begins.
        flake.y = 0 - (flake.height + random.nextFloat() * flake.height);
        flake.speed = (50 + random.nextFloat() * 150) * density;
        flake.rotation = random.nextFloat() * 180 - 90;
        flake.rotationSpeed = random.nextFloat() * 90 - 45;
        flake.bitmap = Bitmap.createScaledBitmap(originalBitmap, flake.width, flake.height, true);
        return flake;
    }
}
