package com.synozo.dmfh.utils;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Date lists for the vertical calendar screens. Weeks run Sunday to Saturday.
 */
public class HRDateUtil {

    private HRDateUtil() {
    }

    public static LocalDate getTodaysDate() {
        return LocalDate.now();
    }

    /**
     * The first day of each month in the range, oldest first: from the month monthsBack months
     * before the month of endDate up to and including that month. A negative count gives only the
     * month of endDate.
     */
    public static List<LocalDate> getMonths(LocalDate endDate, int monthsBack) {
        LocalDate lastMonth = endDate.withDayOfMonth(1);
        int count = Math.max(monthsBack, 0);
        List<LocalDate> months = new ArrayList<>(count + 1);
        for (int i = count; i >= 0; i--) {
            months.add(lastMonth.minusMonths(i));
        }
        return months;
    }

    /**
     * The cells of one month laid out in weeks of seven: null for the blank cells before the 1st
     * and after the last day, the date otherwise.
     */
    public static List<LocalDate> getMonthCells(LocalDate month) {
        LocalDate first = month.withDayOfMonth(1);
        // Joda numbers Monday 1 to Sunday 7; Sunday starts the week here.
        int leading = first.getDayOfWeek() % DateTimeConstants.DAYS_PER_WEEK;
        int days = first.dayOfMonth().getMaximumValue();
        List<LocalDate> cells = new ArrayList<>();
        for (int i = 0; i < leading; i++) {
            cells.add(null);
        }
        for (int d = 0; d < days; d++) {
            cells.add(first.plusDays(d));
        }
        while (cells.size() % DateTimeConstants.DAYS_PER_WEEK != 0) {
            cells.add(null);
        }
        return cells;
    }
}
