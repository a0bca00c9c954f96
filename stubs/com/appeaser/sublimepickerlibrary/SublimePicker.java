// Stand-in for SublimePicker (com.appeaser.sublimepickerlibrary): a date and time picker view with OK and Cancel.
package com.appeaser.sublimepickerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListener;

import java.util.Calendar;

public class SublimePicker extends LinearLayout {
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private SublimeOptions options = new SublimeOptions().showPickersTogether();
    private SublimeListener listener;

    public SublimePicker(Context context) {
        this(context, null);
    }

    public SublimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(context));
        pickers.addView(datePicker);
        pickers.addView(timePicker);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(pickers);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            if (listener != null) listener.onCancelled();
        });
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> ok());
        buttons.addView(cancel);
        buttons.addView(ok);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
        show();
    }

    /** Sets what to show (null: date and time together) and who hears the result. */
    public void initializePicker(SublimeOptions options, SublimeListener listener) {
        this.options = options != null ? options : new SublimeOptions().showPickersTogether();
        this.listener = listener;
        show();
    }

    private void show() {
        boolean date = options.shows(SublimeOptions.Picker.DATE_PICKER);
        datePicker.setVisibility(date ? VISIBLE : GONE);
        timePicker.setVisibility(options.shows(SublimeOptions.Picker.TIME_PICKER) && (options.together() || !date) ? VISIBLE : GONE);
    }

    private void ok() {
        if (timePicker.getVisibility() == GONE && options.shows(SublimeOptions.Picker.TIME_PICKER)) {
            datePicker.setVisibility(GONE);
            timePicker.setVisibility(VISIBLE);
            return;
        }
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        // The library's listener gets onDateTimeRecurrenceSet, which also passes the picker and a
        // recurrence option and rule. This stub calls the narrower onDateTimeSet and has no
        // recurrence picker.
        if (listener != null) listener.onDateTimeSet(new SelectedDate(day), timePicker.getHour(), timePicker.getMinute());
    }
}
