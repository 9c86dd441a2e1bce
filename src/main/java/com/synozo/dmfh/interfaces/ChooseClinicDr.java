package com.synozo.dmfh.interfaces;

// interface for getting selected doctor details
public interface ChooseClinicDr {
    /**
     * Besides the doctor's name and id, reports online state, clinic id and last reason id.
     */
    void onClickOfDrName(String strDRName, int intDRId,boolean isDROnline,int clinicId,int lastReasonId);
}
