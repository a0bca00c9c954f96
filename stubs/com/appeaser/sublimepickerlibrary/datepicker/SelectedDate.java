// Stand-in for SublimePicker's SelectedDate (com.appeaser.sublimepickerlibrary): the picked day.
package com.appeaser.sublimepickerlibrary.datepicker;

import java.util.Calendar;

public class SelectedDate {
    private final Calendar date;

    public SelectedDate(Calendar date) {
        this.date = date;
    }

    /** The picked day as a Calendar. */
    public Calendar getStartDate() {
        return date;
    }
}
