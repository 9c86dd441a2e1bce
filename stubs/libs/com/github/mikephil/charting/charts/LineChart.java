// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting): a View that keeps the
// LineData, axes, legend and formatters it is given and draws them plainly in onDraw (grid, axis
// labels, lines, point circles with their values, legend). A tap near a point, while touch is
// enabled, highlights it and calls the listener's onValueSelected; a tap elsewhere clears it and
// calls onNothingSelected. The whole axis range is always in view (no zoom or drag).
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;


/**
 * Draws a line chart with its axes, legend and tap highlight from the stored LineData, axis
 * objects and flags. The plot area is laid out again on every onDraw, and px and py map data onto
 * it over the full axis range.
 */
public class LineChart extends View {
    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    /**
     * The description is kept but never drawn, whereas the library draws its text in a corner of
     * the chart while it is enabled.
     */
    private final Description description = new Description();
    private OnChartValueSelectedListener listener;
    private Highlight highlight;
    private boolean touchEnabled = true;
    /**
     * This flag and the scale, pinch-zoom, highlight-per-drag and friction settings next to it are
     * stored but never read, so this chart never drags or zooms; the library lets the user drag
     * and pinch-zoom the chart when they are on.
     */
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;
    private boolean drawGridBackground = false;
    private boolean highlightPerDragEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private final float[] extraOffsets = new float[4];
    /** Share of the x range drawn so far while animateX runs; 1 otherwise. */
    private float phaseX = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        if (data != null)
            data.notifyDataChanged();
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Redraws after the data changed. */
    public void notifyDataSetChanged() {
        if (data != null)
            data.notifyDataChanged();
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    /** Extra space in dp around the plot: left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
        invalidate();
    }

    /** Draws the points from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * The stand-in always shows the whole range, so the point is already in view; this only
     * redraws.
     */
    public void centerViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float xMin() {
        return xAxis.getAxisMinimum(data != null ? data.getXMin() : 0f);
    }

    private float xMax() {
        float max = xAxis.getAxisMaximum(data != null ? data.getXMax() : 1f);
        return max > xMin() ? max : xMin() + 1f;
    }

    private YAxis axisFor(YAxis.AxisDependency side) {
        return side == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    private float yMin(YAxis axis) {
        return axis.getAxisMinimum(data != null ? data.getYMin(axis.getAxisDependency()) : 0f);
    }

    private float yMax(YAxis axis) {
        float max = axis.getAxisMaximum(data != null ? data.getYMax(axis.getAxisDependency()) : 1f);
        return max > yMin(axis) ? max : yMin(axis) + 1f;
    }

    private float px(float x) {
        return content.left + (x - xMin()) / (xMax() - xMin()) * content.width();
    }

    private float py(float y, YAxis axis) {
        return content.bottom - (y - yMin(axis)) / (yMax(axis) - yMin(axis)) * content.height();
    }

    private LegendEntry[] legendEntries() {
        if (legend.isLegendCustom())
            return legend.getEntries();
        int n = data != null ? data.getDataSetCount() : 0;
        LegendEntry[] entries = new LegendEntry[n];
        for (int i = 0; i < n; i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            entries[i] = new LegendEntry(set.getLabel(), Legend.LegendForm.SQUARE, 8f, 3f, null, set.getColor());
        }
        return entries;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(dp(legend.getTextSize()));
        float legendHeight = legend.isEnabled() ? drawLegend(canvas, false) : 0f;
        float labelHeight = dp(xAxis.getTextSize()) + dp(xAxis.getYOffset());
        content.set(getPaddingLeft() + dp(extraOffsets[0]) + dp(40),
                getPaddingTop() + dp(extraOffsets[1]) + dp(8),
                getWidth() - getPaddingRight() - dp(extraOffsets[2]) - (axisRight.isEnabled() ? dp(40) : dp(8)),
                getHeight() - getPaddingBottom() - dp(extraOffsets[3]) - dp(8));
        if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP)
            content.top += legendHeight;
        else
            content.bottom -= legendHeight;
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM)
                content.bottom -= labelHeight;
            else
                content.top += labelHeight;
        }
        if (content.width() <= 0 || content.height() <= 0)
            return;
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft);
        drawYAxis(canvas, axisRight);
        drawXAxis(canvas);
        // With no data, only the empty axes and legend are drawn, whereas the library shows a
        // no-data message instead.
        if (data != null) {
            for (int i = 0; i < data.getDataSetCount(); i++)
                drawDataSet(canvas, data.getDataSetByIndex(i));
            drawHighlight(canvas);
        }
        if (legend.isEnabled())
            drawLegend(canvas, true);
    }

    private void drawYAxis(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled())
            return;
        boolean left = axis == axisLeft;
        float min = yMin(axis), max = yMax(axis);
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float labelX = left ? content.left - dp(axis.getXOffset()) : content.right + dp(axis.getXOffset());
        for (float v : axis.labelValues(min, max)) {
            float y = py(v, axis);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                paint.setStrokeWidth(dp(0.5f));
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(axis.getTextColor());
            canvas.drawText(axis.getValueFormatter().getFormattedValue(v), labelX, y + paint.getTextSize() / 3, paint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(dp(1));
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled())
            return;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        float labelY = bottom ? content.bottom + dp(xAxis.getYOffset()) + paint.getTextSize()
                : content.top - dp(xAxis.getYOffset());
        for (float v : xAxis.labelValues(xMin(), xMax())) {
            float x = px(v);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                paint.setStrokeWidth(dp(0.5f));
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(v), x, labelY, paint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(dp(1));
            float y = bottom ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        YAxis axis = axisFor(set.getAxisDependency());
        float shownUpTo = xMin() + phaseX * (xMax() - xMin());
        Path path = new Path();
        boolean started = false;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() > shownUpTo)
                break;
            if (!started)
                path.moveTo(px(e.getX()), py(e.getY(), axis));
            else
                path.lineTo(px(e.getX()), py(e.getY(), axis));
            started = true;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(path, paint);
        // An empty default formatter labels every value, so any formatter on the data set is
        // ignored here, unlike the library, which formats with the data set's own formatter.
        ValueFormatter values = new ValueFormatter() {
        };
        paint.setTextSize(dp(data.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() > shownUpTo)
                break;
            float x = px(e.getX()), y = py(e.getY(), axis), r = dp(set.getCircleRadius());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor(i));
            canvas.drawCircle(x, y, r, paint);
            if (set.isDrawCircleHoleEnabled()) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, r / 2, paint);
            }
            paint.setColor(data.getValueTextColor());
            canvas.drawText(values.getFormattedValue(e.getY()), x, y - r - dp(3), paint);
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (highlight == null || highlight.getDataSetIndex() >= data.getDataSetCount())
            return;
        LineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
        float x = px(highlight.getX()), y = py(highlight.getY(), axisFor(set.getAxisDependency()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getHighLightColor());
        paint.setStrokeWidth(dp(1));
        canvas.drawLine(x, content.top, x, content.bottom, paint);
        canvas.drawLine(content.left, y, content.right, y, paint);
    }

    /** Lays the legend out and, with draw true, draws it; returns the height it takes. */
    private float drawLegend(Canvas canvas, boolean draw) {
        LegendEntry[] entries = legendEntries();
        if (entries.length == 0)
            return 0f;
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float lineHeight = Math.max(paint.getTextSize(), dp(8)) + dp(legend.getYEntrySpace());
        float startX = getPaddingLeft() + dp(legend.getXOffset());
        float maxX = getWidth() - getPaddingRight() - dp(legend.getXOffset());
        boolean top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        int lines = 1;
        float x = startX;
        float[] xs = new float[entries.length];
        int[] rows = new int[entries.length];
        for (int i = 0; i < entries.length; i++) {
            float form = dp(Float.isNaN(entries[i].formSize) ? 8f : entries[i].formSize);
            float width = form + dp(4) + paint.measureText(entries[i].label == null ? "" : entries[i].label) + dp(12);
            if (i > 0 && (vertical || (legend.isWordWrapEnabled() && x + width > maxX))) {
                lines++;
                x = startX;
            }
            xs[i] = x;
            rows[i] = lines - 1;
            x += width;
        }
        float height = lines * lineHeight + dp(legend.getYOffset());
        if (!draw)
            return height;
        boolean right = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT;
        float shift = right && !vertical && lines == 1 ? maxX - x : 0f;
        float firstBaseline = top ? getPaddingTop() + dp(legend.getYOffset()) + lineHeight - dp(legend.getYEntrySpace())
                : getHeight() - getPaddingBottom() - dp(legend.getYOffset()) - (lines - 1) * lineHeight;
        for (int i = 0; i < entries.length; i++) {
            LegendEntry e = entries[i];
            float form = dp(Float.isNaN(e.formSize) ? 8f : e.formSize);
            float baseline = firstBaseline + rows[i] * lineHeight;
            float left = xs[i] + shift;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(e.formColor);
            if (e.form == Legend.LegendForm.CIRCLE)
                canvas.drawCircle(left + form / 2, baseline - form / 2, form / 2, paint);
            else
                canvas.drawRect(left, baseline - form, left + form, baseline, paint);
            paint.setColor(legend.getTextColor());
            canvas.drawText(e.label == null ? "" : e.label, left + form + dp(4), baseline, paint);
        }
        return height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null)
            return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            selectNear(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Highlights the point nearest (x, y) within 24 dp and tells the listener, or clears the highlight. */
    private void selectNear(float x, float y) {
        Entry best = null;
        int bestSet = -1;
        float bestDistance = dp(24);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            YAxis axis = axisFor(set.getAxisDependency());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float d = (float) Math.hypot(px(e.getX()) - x, py(e.getY(), axis) - y);
                if (d <= bestDistance) {
                    bestDistance = d;
                    best = e;
                    bestSet = s;
                }
            }
        }
        // A tap on the point that is already highlighted keeps it highlighted and calls
        // onValueSelected again, whereas the library clears the highlight and calls
        // onNothingSelected for such a tap.
        if (best != null) {
            highlight = new Highlight(best.getX(), best.getY(), bestSet);
            invalidate();
            if (listener != null)
                listener.onValueSelected(best, highlight);
        } else if (highlight != null) {
            highlight = null;
            invalidate();
            if (listener != null)
                listener.onNothingSelected();
        }
    }
}
