// Stand-in for SublimePicker's SublimeListener (com.appeaser.sublimepickerlibrary): result callbacks.
package com.appeaser.sublimepickerlibrary.helpers;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;

public interface SublimeListener {
    /** OK: the chosen day and time. */
    void onDateTimeSet(SelectedDate date, int hourOfDay, int minute);

    /** Cancel. */
    void onCancelled();
}
