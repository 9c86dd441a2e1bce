package com.synozo.dmfh.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The vertical pager of the single-doctor slot screen, which shows two of them. It pages the same
 * way as VerticalViewPager.
 */
public class VerticalViewPagerMoreSlot extends VerticalViewPager {

    public VerticalViewPagerMoreSlot(Context context) {
        super(context);
    }

    public VerticalViewPagerMoreSlot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
