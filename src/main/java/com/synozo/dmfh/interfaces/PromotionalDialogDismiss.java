/*
 * Single no-argument callback for a dialog dismissal.
 */
package com.synozo.dmfh.interfaces;

public interface PromotionalDialogDismiss {
    void onDialogDismiss();
}
