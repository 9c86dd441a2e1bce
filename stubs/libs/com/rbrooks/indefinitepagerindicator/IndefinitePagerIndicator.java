// Stand-in for IndefinitePagerIndicator (com.rbrooks.indefinitepagerindicator): the dot-indicator
// view. The app only finds it in its layouts and never attaches it to a RecyclerView or ViewPager,
// so the stand-in is a plain View with nothing to show. It measures, as the library does, to its
// row of dots (five, and a fading one each side; 4dp dots 10dp apart, the selected one 5.5dp), so
// a wrap_content indicator leaves the rest of its layout's space to the views beside it.
package com.rbrooks.indefinitepagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class IndefinitePagerIndicator extends View {
    private static final int DOTS = 5 + 2;

    public IndefinitePagerIndicator(Context context) {
        super(context);
    }

    public IndefinitePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndefinitePagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        int width = Math.round((DOTS * 2 * 4 + (DOTS - 1) * 10) * dp);
        int height = Math.round(2 * 5.5f * dp);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
