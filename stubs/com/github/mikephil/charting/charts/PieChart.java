/*
 * Every setting is kept in a field, but onDraw reads only the padding, dp offsets, data, hole,
 * transparent circle, centre text, rotation angle and no-data text, so the other setters change
 * nothing on screen. The pie fills the smaller side of the box left after padding and offsets, and
 * each slice sweeps its value's share of 360 degrees.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieChart (the chart library isn't served here). It keeps the data
 * it is given and draws one arc per entry, sized by value, in the data set's colours, starting at
 * the rotation angle; with the hole on the slices form a ring, with the translucent circle around
 * the hole, and the centre text inside it. No animation, legend, slice or value text, and no touch.
 */
public class PieChart extends View {

    private PieData data;
    private boolean usePercentValues;
    private String description;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private float dragDecelerationFrictionCoef;
    private boolean drawHole = true;
    private boolean holeColorTransparent;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private CharSequence centerText;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private OnChartValueSelectedListener listener;
    private String noDataText = "No chart data available.";
    private boolean drawSliceText = true;
    private Highlight[] highlighted;
    private final Legend legend = new Legend();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setDescription(String description) {
        // The description is only stored and never drawn; MPAndroidChart draws it in a corner of
        // the chart.
        this.description = description;
    }

    /** Space around the pie, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColorTransparent(boolean transparent) {
        holeColorTransparent = transparent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** Percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** Percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    /** Degrees, clockwise from 3 o'clock, where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void highlightValues(Highlight[] highs) {
        // The highlights are stored but never drawn; MPAndroidChart draws highlighted slices
        // shifted outward from the centre.
        highlighted = highs;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + offsetLeft * density;
        float top = getPaddingTop() + offsetTop * density;
        float right = getWidth() - getPaddingRight() - offsetRight * density;
        float bottom = getHeight() - getPaddingBottom() - offsetBottom * density;
        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;
        float radius = Math.min(right - left, bottom - top) / 2;

        PieDataSet set = data == null ? null : data.getDataSet();
        List<Entry> entries = set == null ? null : set.getYVals();
        float sum = 0;
        if (entries != null) {
            for (Entry e : entries) {
                sum += e.getVal();
            }
        }
        if (sum <= 0 || radius <= 0) {
            if (noDataText != null && noDataText.length() > 0) {
                textPaint.setColor(Color.GRAY);
                textPaint.setTextSize(12 * density);
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }

        // With the hole on, each slice is a stroked arc: a ring from the hole's edge to the rim.
        float inner = drawHole ? radius * holeRadius / 100f : 0;
        float ringRadius = (radius + inner) / 2;
        oval.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius - inner);
        if (!drawHole) {
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            paint.setStyle(Paint.Style.FILL);
        }
        List<Integer> colors = set.getColors();
        float space = set.getSliceSpace();
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / sum * 360f;
            paint.setColor(colors == null || colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
            float gap = sweep > space ? space : 0;
            canvas.drawArc(oval, angle + gap / 2, sweep - gap, !drawHole, paint);
            angle += sweep;
        }

        if (drawHole) {
            paint.setStyle(Paint.Style.FILL);
            if (transparentCircleRadius > holeRadius) {
                paint.setColor(transparentCircleColor);
                paint.setAlpha(transparentCircleAlpha);
                paint.setStyle(Paint.Style.STROKE);
                float outer = radius * transparentCircleRadius / 100f;
                paint.setStrokeWidth(outer - inner);
                canvas.drawCircle(cx, cy, (outer + inner) / 2, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            if (!holeColorTransparent) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, inner, paint);
            }
            if (drawCenterText && centerText != null && centerText.length() > 0) {
                textPaint.setColor(Color.BLACK);
                textPaint.setTextSize(12 * density);
                textPaint.setTextAlign(Paint.Align.LEFT);
                int width = (int) Math.max(1, inner * 2 * 0.8f);
                StaticLayout layout = new StaticLayout(centerText, textPaint, width,
                        Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                canvas.save();
                canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
                layout.draw(canvas);
                canvas.restore();
            }
        }
    }
}
