/*
 * Single callback that reports a booking value click by its list position.
 */
package com.synozo.dmfh.interfaces;

public interface OnBookingValue {
    void onBookingValueClick(int position);
}
