/*
 * Holds one qualification string; its field is package-private, so package code can bypass the
 * accessors.
 */
package com.synozo.dmfh.model;

public class DoctorQualification {
    String qualification;

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

}
