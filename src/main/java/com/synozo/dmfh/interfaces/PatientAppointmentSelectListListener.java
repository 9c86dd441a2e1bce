/*
 * Single callback that reports the position of the selected appointment item.
 */
package com.synozo.dmfh.interfaces;

public interface PatientAppointmentSelectListListener {
   void onSelectItem(int position);
}
