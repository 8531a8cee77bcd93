/*
 * Lets the user pick a date with a DatePicker and a CalendarView that are kept in step, and
 * returns it to the caller as a GregorianCalendar in the "Calendar" result extra. Intent extras
 * can enable past dates ("back_value") and set the heading text ("labeltitle_value"). Both widgets
 * start at today's date, and doFinish checks the chosen date before setting RESULT_OK and
 * finishing. clickAnnulla finishes with no result set.
 */
package com.custom.posa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CustomDatePicker extends CudroidActivity {

    /**
     * When true, doFinish accepts dates before today.
     */
    public boolean backEnabled = false;
    public DatePicker datePicker;
    public CalendarView calendarView;

    public void doFinish(View v) {
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year = datePicker.getYear();
        GregorianCalendar c = new GregorianCalendar(year, month, day);
        Calendar now = Calendar.getInstance();
        // The GregorianCalendar built here is at midnight, so today's date is already before now.
        // The same-year and same-day-of-year test is what lets today pass. For example, picking
        // today at 15:00 fails after(now) but matches the day test. Yesterday fails both tests and
        // shows DATE_ILLEGAL unless backEnabled is true.
        if (backEnabled || (now.get(Calendar.YEAR) == year && now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) || c.after(now)) {
            setResult(RESULT_OK, new Intent().putExtra("Calendar", c));
            finish();
        } else {
            Custom_Toast.makeText(CustomDatePicker.this, getString(R.string.DATE_ILLEGAL), 6000).show();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        if (StaticState.isA5Display()) {
            setContentView(R.layout.a5_datepicker_new);
        } else {
            setContentView(R.layout.activity_custom_datepicker);
        }

        // Only the exact string "true" enables past dates; if the key is absent, the flag stays
        // false.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("back_value") && getIntent().getExtras().getString("back_value").equals("true"))
            backEnabled = true;

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("labeltitle_value")) {
            ((TextView) findViewById(R.id.lista_clienti_text_search)).setText(getIntent().getExtras().getString("labeltitle_value"));

        }
        final Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);

        datePicker = (DatePicker) findViewById(R.id.pren_date_datePicker);
        calendarView = (CalendarView) findViewById(R.id.pren_date_calendarView);
        // Each widget's change listener pushes the new date into the other. Month indexes are
        // zero-based in both DatePicker and GregorianCalendar, so no offset is needed.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int i, int i2, int i3) {
                GregorianCalendar c = new GregorianCalendar(i, i2, i3);
                long res = c.getTimeInMillis();
                calendarView.setDate(res);
            }
        });
        calendarView.setDate(cal.getTimeInMillis());
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int i, int i2, int i3) {
                datePicker.updateDate(i, i2, i3);
            }
        });
    }

    public void clickAnnulla(View v) {
        finish();
    }
}
