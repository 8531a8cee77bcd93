/*
 * On each chronometer tick, shows the time since the Date held in the chronometer's tag as
 * hh:mm:ss, prefixed by days once a full day has passed.
 */
package com.custom.posa;

import android.widget.Chronometer;

import java.util.Date;

public final class ElapsedTimeTickListener implements Chronometer.OnChronometerTickListener {

    @Override
    public void onChronometerTick(Chronometer cArg) {
        // The tag must be a Date. Milliseconds are truncated to whole seconds.
        int time = (int) ((new Date().getTime()
                - ((Date) cArg
                .getTag())
                .getTime()) / 1000L);
        int s = time % 60;
        int m = time / 60;
        int h = 0;
        int d = 0;
        // For example, 93784 s gives s=4 and m=1563, so hours=26, then m=3, h=2, d=1, giving '1
        // 02:03:04 '.
        if (m > 0) {
            int totalHours = m / 60;
            m = m % 60;
            if (totalHours > 0) {
                h = totalHours % 24;
                d = totalHours / 24;
            }
        }
        // days are shown only when at least one full day has elapsed
        String dd = d > 0 ? d + " " : "";
        String hh = Integer.toString(h);
        hh = hh.length() == 1 ? "0" + hh : hh;
        String mm = Integer.toString(m);
        mm = mm.length() == 1 ? "0" + mm : mm;
        String ss = Integer.toString(s);
        ss = ss.length() == 1 ? "0" + ss : ss;
        String elapsedTime = dd + hh + ":" + mm + ":" + ss + " ";
        cArg.setText(elapsedTime);
    }

}
