/*
 * Carries one qualification string that only the constructor assigns, since no setter exists.
 */
package com.synozo.dmfh.model;

public class DrQualification {
    private String qualification;

    public DrQualification(String qualification){

        this.qualification = qualification;
    }

    public String getQualification() {
        return qualification;
    }
}
