// Stand-in for MPAndroidChart (com.github.mikephil.charting): one legend item, a coloured form and
// its label.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

/**
 * The fields are final here, while the library's LegendEntry has fields that can be changed after
 * construction.
 */
public class LegendEntry {
    public final String label;
    public final Legend.LegendForm form;
    public final float formSize;
    public final float formLineWidth;
    public final DashPathEffect formLineDashEffect;
    public final int formColor;

    public LegendEntry(String label, Legend.LegendForm form, float formSize, float formLineWidth,
                       DashPathEffect formLineDashEffect, int formColor) {
        this.label = label;
        this.form = form;
        this.formSize = formSize;
        this.formLineWidth = formLineWidth;
        this.formLineDashEffect = formLineDashEffect;
        this.formColor = formColor;
    }
}
