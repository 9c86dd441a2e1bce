/*
 * Wraps a single month-name string with no validation, defaults or formatting.
 */
package com.synozo.dmfh.model;

public class DisplayMonth {
    private String MonthsName;

    public String getMonthsName() {
        return MonthsName;
    }

    public void setMonthsName(String monthsName) {
        MonthsName = monthsName;
    }
}
