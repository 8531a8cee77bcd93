/*
 * Shows how long ago a start Date was, on every tick of the chronometer. The Date is read from the
 * chronometer's tag. The text is an optional day count followed by zero-padded hours, minutes and
 * seconds.
 */
package com.custom.posa;

import android.widget.Chronometer;

import java.util.Date;

import unnamed.DatePickerButtonListener;
import unnamed.StringAppender;

public final class ChronometerTickListener implements Chronometer.OnChronometerTickListener {

    @Override
    public final void onChronometerTick(Chronometer it) {

        // The tag must already hold a Date when ticking starts; with no tag, the cast or the
        // getTime call fails.
        Date dataStart = (Date) it.getTag();
        Date dataEnd = new Date();
        long millis = dataEnd.getTime() - dataStart.getTime();

        int seconds = (int) (millis / 1000);
        int minutes = 0;
        int hours = 0;
        int kp_break = 0;

        // Splits whole seconds into days, hours mod 24, minutes mod 60 and seconds mod 60.
        // Example: 90061 s is 1501 minutes and 1 second, 1501 minutes is 25 hours and 1 minute,
        // and 25 hours is 1 day and 1 hour.
        int totalMinutes = seconds / 60;
        seconds %= 60;

        if (totalMinutes > 0) {
            minutes = totalMinutes % 60;
            int totalHours = totalMinutes / 60;

            if (totalHours > 0) {
                hours = totalHours % 24;
                int totalDays = totalHours / 24;

                if (totalDays > 0)
                    kp_break = totalDays;
            }
        }

        String result = "";

        String additional_zero1;
        String additional_zero2;
        String additional_zero3;


        // The day count and its space appear only once at least one full day has passed.
        if (kp_break > 0)
            result = new StringBuilder().append(result).append(Integer.toString(kp_break)).append(" ").toString();

        additional_zero1 = Integer.toString(hours);
        if (additional_zero1.length() == 1)
            additional_zero1 = StringAppender.concat("0", additional_zero1);
        result = DatePickerButtonListener.concatThree(result, additional_zero1, ":");

        additional_zero2 = Integer.toString(minutes);
        if (additional_zero2.length() == 1)
            additional_zero2 = StringAppender.concat("0", additional_zero2);
        result = DatePickerButtonListener.concatThree(result, additional_zero2, ":");

        additional_zero3 = Integer.toString(seconds);
        if (additional_zero3.length() == 1)
            additional_zero3 = StringAppender.concat("0", additional_zero3);
        // The seconds are followed by a trailing space. Example: 90061 s displays as "1 01:01:01
        // ".
        result = result + additional_zero3 + " ";

        it.setText(result);
    }
}
