/*
 * Lets another thread ask for a redraw and then block until the next onDraw pass, counting
 * finished draws with a semaphore that starts with zero permits.
 */
package cc.evrotra.online.photoselector.polites;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 可缩放的图片控件：动画线程 redraw 后用 waitForDraw 等待一次绘制完成
 */
public class GestureImageView extends ImageView {
    private final Semaphore drawLock = new Semaphore(0);

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void redraw() {
        // Throws away permits left by earlier draws, so a following waitForDraw only succeeds on a
        // draw that happens after this call.
        drawLock.drainPermits();
        postInvalidate();
    }

    public boolean waitForDraw(long timeout) throws InterruptedException {
        // Returns false if no draw released a permit within timeout milliseconds.
        return drawLock.tryAcquire(timeout, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One permit per finished draw; any draw counts, not only the one requested by redraw.
        drawLock.release();
    }
}
