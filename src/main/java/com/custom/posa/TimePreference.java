/*
 * Time-of-day setting shown as a dialog with a 24-hour TimePicker. Hour and minute are kept as two
 * strings in SharedPreferences under the key plus "_hour" and "_minute", with 18:00 as the
 * default. onBindDialogView loads them into the picker, and onDialogClosed writes them back only
 * when the user confirms. getText formats the time for display from the picker once it exists,
 * otherwise from the stored strings.
 */
package com.custom.posa;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import unnamed.DatePickerButtonListener;
import unnamed.StringAppender;

public class TimePreference extends DialogPreference {
    public TimePicker timePicker;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Not persistent, so the base class stores no value under the bare key; only the two
        // suffixed entries are written, by onDialogClosed.
        setPersistent(false);
    }

    @Override
    public void onBindDialogView(View v) {
        super.onBindDialogView(v);
        this.timePicker = (TimePicker) v.findViewById(R.id.prefTimePicker);
        this.timePicker.setIs24HourView(true);
        String hour = getSharedPreferences().getString(getKey() + "_hour", "18");
        String minute = getSharedPreferences().getString(getKey() + "_minute", "0");
        // An empty stored string also falls back to 18 and 0; a non-numeric one makes parseInt
        // throw.
        int hourValue = !hour.equals("") ? Integer.parseInt(hour) : Integer.parseInt("18");
        int minuteValue = !minute.equals("") ? Integer.parseInt(minute) : Integer.parseInt("0");
        this.timePicker.setCurrentHour(hourValue);
        this.timePicker.setCurrentMinute(minuteValue);
    }

    /**
     * Returns "" until onBindDialogView has created the picker.
     */
    public String getHour() {
        TimePicker picker = this.timePicker;
        if (picker != null) {
            return picker.getCurrentHour().toString();
        }
        return "";
    }

    public String getMinute() {
        TimePicker picker = this.timePicker;
        if (picker != null) {
            return picker.getCurrentMinute().toString();
        }
        return "";
    }

    public CharSequence getText() {
        TimePicker picker = this.timePicker;
        String lStr = "0";
        if (picker == null) {
            // No picker shown yet: build the text from the stored preferences
            SharedPreferences sharedPreferences = getSharedPreferences();
            String timeText = "";
            if (!sharedPreferences.getString(getKey() + "_hour", "").equals("")) {
                String ora = getSharedPreferences().getString(getKey() + "_hour", "");
                String min = getSharedPreferences().getString(getKey() + "_minute", "");
                // Minutes are padded to two digits, so hour "9" and minute "5" show as "9:05"; the
                // hour is left unpadded.
                if (min.length() == 0) {
                    min = "00";
                } else if (min.length() == 1) {
                    min = StringAppender.concat("0", min);
                }
                timeText = DatePickerButtonListener.concatThree(ora.length() != 0 ? ora : lStr, ":", min);
            }
            // Empty when no hour has been stored.
            return timeText;
        }
        String min = picker.getCurrentMinute().toString();
        String paddedMin = min.length() == 1 ? StringAppender.concat("0", min) : min;
        return this.timePicker.getCurrentHour().toString() + ":" + paddedMin;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // clearFocus lets the picker take a value the user is still typing before it is read.
            this.timePicker.clearFocus();
            SharedPreferences.Editor editor = getEditor();
            editor.putString(getKey() + "_hour", this.timePicker.getCurrentHour().toString());
            editor.putString(getKey() + "_minute", this.timePicker.getCurrentMinute().toString());
            editor.commit();
        }
    }
}
