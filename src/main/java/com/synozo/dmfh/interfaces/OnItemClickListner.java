/*
 * Single callback that reports an item click by its int position.
 */
package com.synozo.dmfh.interfaces;

public interface OnItemClickListner {
    void OnItemClick(int position);
}
