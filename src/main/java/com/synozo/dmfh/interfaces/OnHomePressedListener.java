/*
 * Separate callbacks for a short press and a long press of home.
 */
package com.synozo.dmfh.interfaces;

public interface OnHomePressedListener {
    void onHomeLongPressed();
    void onHomePressed();
}
