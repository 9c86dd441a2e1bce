// Stand-in for MPAndroidChart (com.github.mikephil.charting): the chart's legend, its placement and
// the custom entries it is given. Without custom entries LineChart shows one entry per data set.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendVerticalAlignment {
        TOP, BOTTOM
    }

    public enum LegendHorizontalAlignment {
        LEFT, RIGHT
    }

    public enum LegendOrientation {
        HORIZONTAL, VERTICAL
    }

    /**
     * Only two forms exist here; the library's LegendForm also has others, such as LINE and NONE.
     */
    public enum LegendForm {
        SQUARE, CIRCLE
    }

    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private float yEntrySpace = 0f;
    private boolean wordWrapEnabled = false;
    private LegendEntry[] custom;

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public LegendOrientation getOrientation() {
        return orientation;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }

    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }

    public void setCustom(LegendEntry[] entries) {
        custom = entries.clone();
    }

    /** The custom entries, or none while no custom entries were set. */
    public LegendEntry[] getEntries() {
        // Without custom entries this stub gives an empty array, unlike the library, whose legend
        // fills its entries from the data sets when the chart is drawn.
        return custom != null ? custom.clone() : new LegendEntry[0];
    }

    public boolean isLegendCustom() {
        return custom != null;
    }
}
