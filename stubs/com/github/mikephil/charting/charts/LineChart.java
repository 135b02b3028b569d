// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry reachable here serves:
// a plain View that draws its data sets as lines (optionally smoothed and filled) scaled to the
// view, and shows the marker over the entry the user touches. It always shows the whole data: zoom
// and drag, which the app turns on but no job needs, are not kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * This stub extends View, whereas MPAndroidChart's charts extend ViewGroup, and it draws no axes,
 * grid lines or axis labels.
 */
public class LineChart extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final float density;
    private final int touchSlop;

    private LineData data;
    private MarkerView marker;
    private Entry highlighted;
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private boolean touchEnabled = true;
    private float offsetLeft;
    private float offsetTop;
    private float offsetRight;
    private float offsetBottom;

    private float downX;
    private float downY;
    private boolean moved;

    // Value range of the data, worked out when it is set.
    private float minX;
    private float rangeX = 1f;
    private float minY;
    private float rangeY = 1f;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextSize(12 * density);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Does nothing here, like the three setters below it; in MPAndroidChart these turn pinch zoom,
     * dragging and per-axis scaling on or off.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    /**
     * A null argument throws here, whereas MPAndroidChart's setData accepts null and leaves the
     * chart showing its no-data text.
     */
    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        minX = Float.MAX_VALUE;
        minY = Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        rangeX = maxX - minX;
        if (rangeX <= 0) {
            minX -= 0.5f;
            rangeX = 1f;
        }
        rangeY = maxY - minY;
        if (rangeY <= 0) {
            // A flat series is drawn across the middle of the chart.
            minY -= 0.5f;
            rangeY = 1f;
        }
        invalidate();
    }

    /** Drops the data and the highlight; the chart then shows its no-data text. */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    private boolean hasEntries() {
        if (data == null) {
            return false;
        }
        for (LineDataSet set : data.getDataSets()) {
            if (!set.getEntries().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private float pixelX(float x) {
        return content.left + (x - minX) / rangeX * content.width();
    }

    private float pixelY(float y) {
        return content.bottom - (y - minY) / rangeY * content.height();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasEntries()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // Tapping the highlighted entry again keeps it highlighted here, while
                    // MPAndroidChart clears the highlight on such a repeat tap.
                    highlight(event.getX());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Highlights the entry whose x lies nearest the touched pixel column. */
    private void highlight(float touchX) {
        Entry nearest = null;
        float best = Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                float distance = Math.abs(pixelX(e.getX()) - touchX);
                if (distance < best) {
                    best = distance;
                    nearest = e;
                }
            }
        }
        highlighted = nearest;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        content.set(offsetLeft, offsetTop, getWidth() - offsetRight, getHeight() - offsetBottom);
        if (!hasEntries()) {
            textPaint.setColor(noDataTextColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        canvas.save();
        canvas.clipRect(content);
        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set);
        }
        canvas.restore();
        drawLabels(canvas);
        drawMarker(canvas);
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        Path line = new Path();
        Entry previous = null;
        for (Entry e : entries) {
            float x = pixelX(e.getX());
            float y = pixelY(e.getY());
            if (previous == null) {
                line.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float previousX = pixelX(previous.getX());
                float middleX = (previousX + x) / 2;
                line.cubicTo(middleX, pixelY(previous.getY()), middleX, y, x, y);
            } else {
                line.lineTo(x, y);
            }
            previous = e;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(pixelX(entries.get(entries.size() - 1).getX()), content.bottom);
            fill.lineTo(pixelX(entries.get(0).getX()), content.bottom);
            fill.close();
            Drawable fillDrawable = set.getFillDrawable();
            if (fillDrawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                fillDrawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                fillDrawable.draw(canvas);
                canvas.restore();
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(line, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getCircleColor());
        textPaint.setColor(set.getColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (Entry e : entries) {
            float x = pixelX(e.getX());
            float y = pixelY(e.getY());
            // The dot radius follows the line width here, while MPAndroidChart sizes circles from
            // the data set's own circle radius and draws a hole in them.
            canvas.drawCircle(x, y, 2 * set.getLineWidth() * density, paint);
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(String.valueOf(e.getY()), x, y - 6 * density, textPaint);
            }
        }
    }

    private void drawLabels(Canvas canvas) {
        float baseline = getHeight() - 4 * density;
        float swatch = textPaint.getTextSize();
        if (legend.isEnabled()) {
            float x = 4 * density;
            textPaint.setTextAlign(Paint.Align.LEFT);
            for (LineDataSet set : data.getDataSets()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawRect(x, baseline - swatch * 0.8f, x + swatch * 0.8f, baseline, paint);
                x += swatch;
                textPaint.setColor(set.getColor());
                canvas.drawText(set.getLabel(), x, baseline, textPaint);
                x += textPaint.measureText(set.getLabel()) + swatch;
            }
        }
        // MPAndroidChart's description shows its own text at the bottom right, whereas here it
        // repeats the data sets' labels.
        if (description.isEnabled()) {
            float x = getWidth() - 4 * density;
            textPaint.setTextAlign(Paint.Align.RIGHT);
            for (LineDataSet set : data.getDataSets()) {
                textPaint.setColor(set.getColor());
                canvas.drawText(set.getLabel(), x, baseline, textPaint);
                x -= textPaint.measureText(set.getLabel()) + swatch;
            }
        }
    }

    private void drawMarker(Canvas canvas) {
        if (marker == null || highlighted == null) {
            return;
        }
        // MPAndroidChart calls refreshContent with the entry and its Highlight, and by default
        // draws the marker with its top-left corner at the entry, not centred above it.
        marker.refreshContent(highlighted);
        marker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = marker.getMeasuredWidth();
        int height = marker.getMeasuredHeight();
        marker.layout(0, 0, width, height);
        float left = Math.max(0, Math.min(getWidth() - width, pixelX(highlighted.getX()) - width / 2f));
        float top = Math.max(0, pixelY(highlighted.getY()) - height);
        canvas.save();
        canvas.translate(left, top);
        marker.draw(canvas);
        canvas.restore();
    }
}
