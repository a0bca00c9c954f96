/*
 * Dialog fragment that hosts a SublimePicker inflated from a layout and configured from an
 * optional SublimeOptions parcelable stored under the "SUBLIME_OPTIONS" argument key. When the
 * picker reports a date and time, the registered DateSetListener, if there is one, receives them
 * and the dialog dismisses. Cancelling only dismisses. Call setListener before the user picks,
 * because the callback reads the field at that moment.
 */
package oklo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListener;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.priratec.arabicfoodrecipes.R;

import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class DatePickerDialogFragment extends DialogFragment {
    DateSetListener listener;
    SublimePicker picker;
    
    public interface DateSetListener {
        void onDateSelected(SelectedDate selectedDate, int hourOfDay, int minute);
    }
    
    public final void setListener(DateSetListener listener) {
        this.listener = listener;
    }
    SublimeListener pickerCallback = new SublimeListener() {
        
        @Override
        public void onDateTimeSet(SelectedDate date, int hourOfDay, int minute) {
            if (listener!=null) {
                listener.onDateSelected(date,hourOfDay, minute);
            }
            dismiss();
        
        }
        
        @Override
        public void onCancelled() {
            
            dismiss();
        }
    };
    DateFormat dateFormat, timeFormat;

    public DatePickerDialogFragment() {
        dateFormat = java.text.DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        // The time formatter is pinned to GMT+0, so any time it formats is not shifted by the
        // device's time zone.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
    }
    
    @Nullable
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        picker =
            (SublimePicker) getActivity().getLayoutInflater().inflate(R.layout.sublime_picker, container);

        Bundle arguments = getArguments();
        // Options stay null when no arguments bundle was set, and that null is what
        // initializePicker receives.
        SublimeOptions options = null;

        if (arguments != null) {
            options = arguments.getParcelable("SUBLIME_OPTIONS");
        }

        picker.initializePicker(options, pickerCallback);
        
        return picker;
    }

    
}
