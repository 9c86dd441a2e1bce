/*
 * Delivers one applied filter: test, status, group and consultation ids and start and end dates as
 * strings, plus a filter count, a doctor id and a made-by-me flag.
 */
package com.synozo.dmfh.interfaces;

public interface GetFilterParamInterface {
    void onClikFilter(String strSelectedTestId, String strStatusId, String StartDate, String EndDate,
                      String strGrouId, String strConsultationId, int intFilterCount,
                      int intDoctorId, boolean isMadeByMe);
}
