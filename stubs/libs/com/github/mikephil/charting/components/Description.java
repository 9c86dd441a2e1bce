// Stand-in for MPAndroidChart (com.github.mikephil.charting): the chart's description label. Only
// whether it is shown is kept; the stand-in has no description text to draw.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
