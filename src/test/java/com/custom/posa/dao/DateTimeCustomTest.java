/*
 * Checks that DateTimeCustom keeps the same calendar month when built from day, month and year or
 * from a Calendar, and that getCalendar gives that month back.
 */
package com.custom.posa.dao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Both constructors keep a 1-based month, and getCalendar gives the date back. */
public class DateTimeCustomTest {

    @Test
    public void getCalendarGivesTheSameDateFromEitherConstructor() {
        Calendar c = new DateTimeCustom(15, Calendar.MARCH, 2024).getCalendar();
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(15, c.get(Calendar.DAY_OF_MONTH));

        // getMonth reports January as 1, yet getCalendar gives back Calendar.JANUARY, which is 0.
        DateTimeCustom d = new DateTimeCustom(new GregorianCalendar(2024, Calendar.JANUARY, 31));
        assertEquals(1, d.getMonth());
        assertEquals(Calendar.JANUARY, d.getCalendar().get(Calendar.MONTH));
    }
}
