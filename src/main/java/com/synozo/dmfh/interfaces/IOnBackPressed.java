package com.synozo.dmfh.interfaces;

// interface for perform the back button action on fragment
public interface IOnBackPressed {
    /**
     * The boolean result lets the fragment report whether it consumed the press.
     */
    boolean onBackPressed();
}
