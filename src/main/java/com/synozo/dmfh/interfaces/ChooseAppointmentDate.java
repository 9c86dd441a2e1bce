package com.synozo.dmfh.interfaces;

// Interface to get clicked date
public interface ChooseAppointmentDate {
    /**
     * Despite the method name, the single argument is the clicked date as a string.
     */
    void onClickOfClinic(String strClinicDate);
}
