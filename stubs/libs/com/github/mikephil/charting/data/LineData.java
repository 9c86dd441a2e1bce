// Stand-in for MPAndroidChart (com.github.mikephil.charting): the data sets of a LineChart, the
// style of the value labels drawn at each point, and the data's x and y ranges.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 9f;
    private float xMin, xMax;
    private final float[] yMin = new float[2];
    private final float[] yMax = new float[2];

    public LineData(LineDataSet... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
        notifyDataChanged();
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public LineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /** Works out the ranges again after the points of a data set changed. */
    public void notifyDataChanged() {
        xMin = yMin[0] = yMin[1] = Float.MAX_VALUE;
        xMax = yMax[0] = yMax[1] = -Float.MAX_VALUE;
        for (LineDataSet set : dataSets) {
            int side = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? 0 : 1;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin[side] = Math.min(yMin[side], e.getY());
                yMax[side] = Math.max(yMax[side], e.getY());
            }
        }
    }

    /**
     * With no points this stub gives 0, while the library gives back its unset Float.MAX_VALUE.
     */
    public float getXMin() {
        return xMin == Float.MAX_VALUE ? 0f : xMin;
    }

    public float getXMax() {
        return xMax == -Float.MAX_VALUE ? 0f : xMax;
    }

    /**
     * An axis with no points gives 0 here, while the library falls back to the other axis's
     * minimum, and likewise for the maximum.
     */
    public float getYMin(YAxis.AxisDependency side) {
        float v = yMin[side == YAxis.AxisDependency.LEFT ? 0 : 1];
        return v == Float.MAX_VALUE ? 0f : v;
    }

    public float getYMax(YAxis.AxisDependency side) {
        float v = yMax[side == YAxis.AxisDependency.LEFT ? 0 : 1];
        return v == -Float.MAX_VALUE ? 0f : v;
    }
}
