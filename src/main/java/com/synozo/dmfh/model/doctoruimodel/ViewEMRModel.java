/*
 * Bundles a display title and value with a reference to a PatientViewEMRModel; it carries no Gson
 * annotations, and the setters store their arguments as given.
 */
package com.synozo.dmfh.model.doctoruimodel;

import java.io.Serializable;

public class ViewEMRModel implements Serializable {
    private String EmrValue;
    private String Title;
    private PatientViewEMRModel patientViewEMRModel;

    public String getEmrValue() {
        return EmrValue;
    }

    public void setEmrValue(String emrValue) {
        EmrValue = emrValue;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public PatientViewEMRModel getPatientViewEMRModel() {
        return patientViewEMRModel;
    }

    public void setPatientViewEMRModel(PatientViewEMRModel patientViewEMRModel) {
        this.patientViewEMRModel = patientViewEMRModel;
    }
}
