// Stand-in for IndefinitePagerIndicator (com.rbrooks.indefinitepagerindicator): the dot-indicator
// view. The app only finds it in its layouts and never attaches it to a RecyclerView or ViewPager,
// so the stand-in is a plain View with nothing to show.
package com.rbrooks.indefinitepagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class IndefinitePagerIndicator extends View {

    public IndefinitePagerIndicator(Context context) {
        super(context);
    }

    public IndefinitePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndefinitePagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
