package com.synozo.dmfh.utils;

import org.joda.time.LocalDate;

/**
 * Holds the screen-wide rule for the calendar lists of whether days after today can be picked.
 * A screen sets it while it is shown and clears it when it goes away.
 */
public class HRDateUtilNew {

    private static boolean currentDateAsMax = false;

    private HRDateUtilNew() {
    }

    public static void setCurrentDateAsMax(boolean currentDateAsMax) {
        HRDateUtilNew.currentDateAsMax = currentDateAsMax;
    }

    /**
     * True when the flag is set and the date lies after today.
     */
    public static boolean isAfterMax(LocalDate date, LocalDate today) {
        return currentDateAsMax && date.isAfter(today);
    }
}
