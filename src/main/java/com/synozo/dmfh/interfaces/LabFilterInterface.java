/*
 * Delivers lab filter values: group id, start and end dates, consultant encounter id and an online
 * flag.
 */
package com.synozo.dmfh.interfaces;

public interface LabFilterInterface {
    void onClikLabFilter(String strSelectedGroupId, String strStartDate, String strEndDate,
                         String strConsultantEncounterId,boolean bIsOnline);
}
