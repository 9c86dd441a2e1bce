/*
 * Receives the tests picked in a multi-select dialog as a list of strings.
 */
package com.synozo.dmfh.interfaces;

import java.util.ArrayList;

public interface MultiSelectionDialogListner {
    void onDialogItemSelect(ArrayList<String> selectedTestsList);
}
