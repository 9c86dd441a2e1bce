/*
 * Same shape as the lab work filter: group id, start and end dates, encounter id and a boolean
 * status.
 */
package com.synozo.dmfh.interfaces;

public interface RadioFilterInterface {
    void onLabworkFilter(String strSelectedGroupId, String strStartDate, String strEndDate,
                         String strConsultantEncounterId, boolean status);
}
