/*
 * Single callback that carries a type name string when an item is tapped.
 */
package com.synozo.dmfh.interfaces;

public interface EMRClickListner {
    void onTapEMRItem(String strtypeName);
}
