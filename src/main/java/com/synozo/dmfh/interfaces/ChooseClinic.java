package com.synozo.dmfh.interfaces;

// interface for getting selected clinic details
public interface ChooseClinic {
    /**
     * Reports both the display name and the numeric id of the selected clinic.
     */
    void onClickOfClinic(String strClinicName, int intClinicId);
}
