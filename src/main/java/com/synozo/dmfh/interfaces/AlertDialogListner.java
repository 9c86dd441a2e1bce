/*
 * Hands the clicked dialog's DialogInterface to the implementer on a positive button click.
 */
package com.synozo.dmfh.interfaces;

import android.content.DialogInterface;

public interface AlertDialogListner {
    void onPositiveButtonClick(DialogInterface dialogInterface);
}
