/*
 * Passes the applied timeline filter in one call: selected timeline and date ids, a title, start
 * and end dates, user list and doctor speciality ids, a filter count and a made-by-me flag.
 */
package com.synozo.dmfh.interfaces;

// interface for getting filter parameters
public interface TimeLineNewFilterInterface {
    void onTimeLineNewWorkFilter(String strSelectedTimeLineId, String strSelectedDatesId, String strTitle,
                                 String StartDate, String EndDate, String strUserListId,
                                 String strDoctorSpecialityId, int intFilterCount, boolean isMadeByMe);
}
