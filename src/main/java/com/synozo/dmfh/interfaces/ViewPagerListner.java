/*
 * Two no-argument callbacks, one for a fragment's resume and one for its pause.
 */
package com.synozo.dmfh.interfaces;

public interface ViewPagerListner {
    void onResumeFragment();
    void onPauseFragment();
}
