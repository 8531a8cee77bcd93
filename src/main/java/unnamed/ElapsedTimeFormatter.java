/*
 * On each chronometer tick, shows the time since the Date stored in the chronometer's tag as
 * hh:mm:ss followed by a space, with a day count in front once a full day has passed.
 */
package unnamed;

import android.widget.Chronometer;

import java.util.Date;

public final class ElapsedTimeFormatter implements Chronometer.OnChronometerTickListener
{
    @Override
    public final void onChronometerTick(Chronometer chronometer)
    {
        // The tag must hold a Date; anything else fails the cast, and a null tag fails at getTime.
        Date date = (Date)chronometer.getTag();
        long time = new Date().getTime();
        long elapsedMs = time - date.getTime();
        // Milliseconds are truncated to whole seconds.
        int totalSeconds = (int)(elapsedMs / 1000);
        int seconds = totalSeconds % 60;
        int totalMinutes = totalSeconds / 60;
        int days = 0;
        int minutes;
        int hours;

        // Example: 93784 seconds gives 4 seconds and 1563 minutes, so 3 minutes and 26 hours, so 2
        // hours and 1 day, shown as "1 02:03:04 ".
        if ( totalMinutes > 0 ) {
            minutes = totalMinutes % 60;
            int totalHours = totalMinutes / 60;
            if ( totalHours > 0 ) {
                hours = totalHours % 24;
                int totalDays = totalHours / 24;
                if ( totalDays > 0 )
                    days = totalDays;
            } else {
                hours = 0;
            }
        } else {
            minutes = 0;
            hours = 0;
        }

        // format: [days ]hh:mm:ss
        String sHours = days > 0 ? StringBuilderFactory.create("")
                .append(Integer.toString(days))
                .append(" ")
                .toString() : "";
        String tmpString = Integer.toString(hours);
        // Single digits get a leading zero; days are not padded.
        if ( tmpString.length() == 1 )
            tmpString = StringAppender.concat("0", tmpString);
        sHours = DatePickerButtonListener.concatThree(sHours, tmpString, ":");
        tmpString = Integer.toString(minutes);
        if ( tmpString.length() == 1 )
            tmpString = StringAppender.concat("0", tmpString);
        sHours = DatePickerButtonListener.concatThree(sHours, tmpString, ":");
        tmpString = Integer.toString(seconds);
        if ( tmpString.length() == 1 )
            tmpString = StringAppender.concat("0", tmpString);
        chronometer.setText(sHours + tmpString + " ");
    }
}
