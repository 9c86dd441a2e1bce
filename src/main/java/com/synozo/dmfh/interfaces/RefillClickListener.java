/*
 * Single no-argument callback for a refill tap.
 */
package com.synozo.dmfh.interfaces;

public interface RefillClickListener {
    void onTapRefill();
}
