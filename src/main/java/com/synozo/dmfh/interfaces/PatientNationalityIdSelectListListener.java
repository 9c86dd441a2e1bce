/*
 * Delivers the PatientNationalityIdModel chosen from a list to the implementer in one callback.
 */
package com.synozo.dmfh.interfaces;

import com.synozo.dmfh.model.PatientNationalityIdModel;

public interface PatientNationalityIdSelectListListener {
    void onNationalityIdSelection(PatientNationalityIdModel patientNationalityIdModel);
}
