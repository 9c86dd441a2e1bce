/*
 * Single callback passing the name and int id of a doctor chosen for a filter.
 */
package com.synozo.dmfh.interfaces;

public interface ChooseClinicDrForFilter {
    void onClickOfDr(String strDrName ,int intDrId);
}
