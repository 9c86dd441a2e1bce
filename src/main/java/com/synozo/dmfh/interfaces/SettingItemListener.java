/*
 * Single callback that reports a clicked setting item by its name string.
 */
package com.synozo.dmfh.interfaces;

public interface SettingItemListener {
    void onclickItem(String strName);
}
