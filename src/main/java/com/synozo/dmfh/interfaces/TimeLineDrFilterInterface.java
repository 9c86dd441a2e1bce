/*
 * Delivers a timeline doctor filter: timeline and consultation date ids, start and end dates, user
 * list and doctor speciality ids, a filter count and a made-by-me flag.
 */
package com.synozo.dmfh.interfaces;

public interface TimeLineDrFilterInterface {
    void onTimeLineDrFilter(String strSelectedTimeLineId, String strConsultationDateId, String StartDate, String EndDate,
                            String strUserListId, String strDoctorSpecialityId, int intFilterCount, boolean isMadeByMe);
}
