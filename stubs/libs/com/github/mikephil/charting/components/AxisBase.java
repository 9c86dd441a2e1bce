// Stand-in for MPAndroidChart (com.github.mikephil.charting): what an axis keeps (its range when
// set by hand, grid and axis lines, label step and count, and the formatter for its labels) and
// the label values LineChart draws from it.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    private Float axisMinimum;
    private Float axisMaximum;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private float granularity = 1f;
    private boolean granularityEnabled = false;
    private int labelCount = 6;
    private boolean forceLabels = false;
    private ValueFormatter valueFormatter;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** The minimum set by hand, or dataMin when none was set. */
    public float getAxisMinimum(float dataMin) {
        return axisMinimum != null ? axisMinimum : dataMin;
    }

    /** The maximum set by hand, or dataMax when none was set. */
    public float getAxisMaximum(float dataMax) {
        return axisMaximum != null ? axisMaximum : dataMax;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    /** Sets the smallest step between two labels, and turns that limit on. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    /** With force true the labels are exactly count, evenly spaced from minimum to maximum. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, count);
        forceLabels = force;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        if (valueFormatter == null)
            valueFormatter = new ValueFormatter() {
            };
        return valueFormatter;
    }

    /** The values between min and max that get a label. */
    public List<Float> labelValues(float min, float max) {
        List<Float> values = new ArrayList<>();
        float range = max - min;
        if (range <= 0) {
            values.add(min);
            return values;
        }
        if (forceLabels) {
            for (int i = 0; i < labelCount; i++)
                values.add(min + range * i / (labelCount - 1));
            return values;
        }
        float step = range / (labelCount - 1);
        if (granularityEnabled && step < granularity)
            step = granularity;
        double first = Math.ceil(min / step) * step;
        for (double v = first; v <= max + step * 1e-4; v += step)
            values.add((float) v);
        return values;
    }
}
