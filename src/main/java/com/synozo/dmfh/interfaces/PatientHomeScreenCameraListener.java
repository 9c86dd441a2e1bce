package com.synozo.dmfh.interfaces;

import com.synozo.dmfh.model.insurance.InsuranceImageList;

/**
 * Insurance document image actions: open the camera to add a named document, retake a given
 * InsuranceImageList entry, or delete an image, with a flag telling whether the delete button
 * caused it.
 */
public interface PatientHomeScreenCameraListener {
    void openCameraAddInsurance(String nameOfDocument);
    void openCameraRetakeInsurance(InsuranceImageList insuranceImageList);
    void deleteInsuranceImage(boolean isFromDeleteButton);
}
