// Stand-in for SublimePicker's SublimeListener (com.appeaser.sublimepickerlibrary): result callbacks.
package com.appeaser.sublimepickerlibrary.helpers;

import com.appeaser.sublimepickerlibrary.datepicker.b;

public interface a {
    /** OK: the chosen day and time. */
    void a(b date, int hourOfDay, int minute);

    /** Cancel. */
    void a();
}
