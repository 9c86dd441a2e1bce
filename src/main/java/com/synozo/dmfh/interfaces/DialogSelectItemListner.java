/*
 * Single callback that hands the item selected in a dialog as a string.
 */
package com.synozo.dmfh.interfaces;

public interface DialogSelectItemListner {
    void onDialogItemSelect(String strSelectedItem);
}
