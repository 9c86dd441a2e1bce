package com.synozo.dmfh.utils;

import android.content.Context;

/**
 * Settings of the home screens' card stacks.
 */
public class Prefs {

    private Prefs() {
    }

    public static boolean isShowInitAnimationEnabled() {
        return true;
    }

    public static boolean isParallaxEnabled() {
        return true;
    }

    public static boolean isReverseClickAnimationEnabled() {
        return true;
    }

    /**
     * How far, in pixels, each card behind the top one is drawn up.
     */
    public static int getParallaxScale(Context context) {
        return -Math.round(8 * context.getResources().getDisplayMetrics().density);
    }
}
