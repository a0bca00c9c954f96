// Stand-in for SublimePicker's SublimeOptions (com.appeaser.sublimepickerlibrary): which pickers to show.
package com.appeaser.sublimepickerlibrary.helpers;

import android.os.Parcel;
import android.os.Parcelable;

public class SublimeOptions implements Parcelable {
    public enum Picker { DATE_PICKER, TIME_PICKER }

    private int pickers;
    private boolean together;

    public SublimeOptions() {
    }

    /** Adds a picker to show. */
    public SublimeOptions addPicker(Picker picker) {
        pickers |= 1 << picker.ordinal();
        return this;
    }

    /** Shows the chosen pickers together instead of one after the other. */
    public SublimeOptions showPickersTogether() {
        together = true;
        return this;
    }

    public boolean shows(Picker picker) {
        return pickers == 0 || (pickers & (1 << picker.ordinal())) != 0;
    }

    public boolean together() {
        return together;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(pickers);
        out.writeInt(together ? 1 : 0);
    }

    public static final Creator<SublimeOptions> CREATOR = new Creator<SublimeOptions>() {
        @Override
        public SublimeOptions createFromParcel(Parcel in) {
            SublimeOptions o = new SublimeOptions();
            o.pickers = in.readInt();
            o.together = in.readInt() != 0;
            return o;
        }

        @Override
        public SublimeOptions[] newArray(int size) {
            return new SublimeOptions[size];
        }
    };
}
