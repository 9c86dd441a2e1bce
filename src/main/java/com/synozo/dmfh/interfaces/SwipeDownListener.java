/*
 * Single no-argument callback for a swipe-down gesture.
 */
package com.synozo.dmfh.interfaces;

public interface SwipeDownListener {
    void swipeDown();
}
