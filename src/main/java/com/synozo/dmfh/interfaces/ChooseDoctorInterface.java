/*
 * Single callback that receives a clicked doctor's name and int id.
 */
package com.synozo.dmfh.interfaces;

public interface ChooseDoctorInterface {
    void onClickOfDoctor(String doctorName, int doctorId);
}
