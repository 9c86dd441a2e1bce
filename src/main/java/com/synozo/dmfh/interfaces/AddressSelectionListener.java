/*
 * Two callbacks: one delivers the chosen AddressModel, the other reports dismissal and carries no
 * data.
 */
package com.synozo.dmfh.interfaces;

import com.synozo.dmfh.model.guestuser.AddressModel;

public interface AddressSelectionListener {
    void onAddressSelect(AddressModel addressModel);
    void onAddressDismiss();
}
