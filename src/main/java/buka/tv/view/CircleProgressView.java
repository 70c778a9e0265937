/*
 * Draws a circular progress ring: a full track circle in live_line_color, then a blue arc starting
 * at the top and sweeping clockwise by progress over maxProgress, with a text line centered
 * inside. setProgress, setText and setTextSize store their value and request a redraw. onDraw
 * reads every value again on each pass.
 */
package buka.tv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import buka.tv.R;
import buka.tv.utils.AppUtil;

public class CircleProgressView extends View {
    private final Context context;
    private final RectF arcBounds;
    private final Paint paint;
    private final int strokeWidth = AppUtil.dp2px(3);
    private final int offset = 2;
    /**
     * 最大值;
     */
    private int maxProgress = 0;

    /**
     * 当前值;
     */
    private int progress = 0;

    /**
     * 文字内容;
     */
    private String text = "";

    /**
     * 文字大小;
     */
    private int textSize = 28;

    public CircleProgressView(Context context) {
        super(context);
        this.context = context;
        arcBounds = new RectF();
        paint = new Paint();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        arcBounds = new RectF();
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // The shorter side is used for both, so in a non-square view the ring sits at the top-left
        // rather than centered.
        if (width != height) {   // Try to make it always squared:
            int min = Math.min(width, height);
            width = min;
            height = min;
        }
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.live_line_color));
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        // The stroke is centered on the arc's path, so insetting by half the stroke width (integer
        // division) keeps the whole stroke inside the view.
        arcBounds.left = strokeWidth/2 ;
        arcBounds.top = strokeWidth/2 ;
        arcBounds.right = width - strokeWidth/2 ;
        arcBounds.bottom = height - strokeWidth/2 ;

        canvas.drawArc(arcBounds, -90, 360, false, paint);
        paint.setColor(getResources().getColor(R.color.blue));
        // Sweep is 360 times progress over maxProgress, e.g. 30 of 120 gives 90 degrees; the -90
        // start puts the arc's beginning at the top.
        canvas.drawArc(arcBounds, -90, 360 * ((float) progress / maxProgress), false, paint);

        paint.setStrokeWidth(2);
        paint.setTextSize(textSize);
        int textwidth = (int) paint.measureText(text, 0, text.length());
        paint.setStyle(Paint.Style.FILL);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centers the text box vertically: with top 4, bottom 96, ascent -22 and descent 6, y =
        // (100 + 22 - 6) / 2 = 58, so the glyphs span 36 to 64 around the middle, 50.
        int y = (int) (arcBounds.bottom + arcBounds.top - fontMetrics.ascent - fontMetrics.descent) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, arcBounds.centerX(), y, paint);
    }

    /**
     * 设置最大值
     */
    public void setMaxProgress(int progress) {
        // Doesn't call invalidate, so a new maximum appears only on the next redraw, for instance
        // one triggered by setProgress.
        this.maxProgress = progress;
    }

    /**
     * 设置当前值
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * 返回当前值
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 设置文字
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * 设置文字大小
     */
    public void setTextSize(int fontSize) {
        this.textSize = fontSize;
        invalidate();
    }
}
