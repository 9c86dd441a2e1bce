/*
 * Single no-argument callback asking the implementer to refresh the patient home screen.
 */
package com.synozo.dmfh.interfaces;

public interface PatientHomeScreenListener {
    void refreshPatientHomeScreen();
}
