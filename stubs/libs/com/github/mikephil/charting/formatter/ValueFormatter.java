// Stand-in for MPAndroidChart (com.github.mikephil.charting): turns an axis or point value into
// its label. Without an override the number is shown with at most two decimals.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return new DecimalFormat("0.##").format(value);
    }
}
