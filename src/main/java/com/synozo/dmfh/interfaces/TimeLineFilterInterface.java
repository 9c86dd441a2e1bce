/*
 * Delivers a timeline filter: timeline and consultation date ids, start and end dates, group and
 * consultation ids, a filter count and a made-by-me flag.
 */
package com.synozo.dmfh.interfaces;

public interface TimeLineFilterInterface {
    void onTimeLineFilter(String strSelectedTimeLineId, String strConsultationDateId, String StartDate, String EndDate,
                          String strGrouId, String strConsultationId, int intFilterCount, boolean isMadeByMe);
}
