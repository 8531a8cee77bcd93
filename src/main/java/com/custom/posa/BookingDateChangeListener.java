/*
 * Reacts to a day being picked in the booking calendar. It stores the choice as the booking
 * screen's selectedDate and shows it in the dateprel label, formatted for the device locale.
 */
package com.custom.posa;

import android.widget.CalendarView;
import android.widget.TextView;

import com.custom.posa.dao.DateTimeCustom;

import java.text.DateFormat;
import java.util.Date;

/**
 * Handler per il cambio di data sulla prenotazione, aggiornamento del giorno.
 */
public final class BookingDateChangeListener implements CalendarView.OnDateChangeListener {

    public final UtilityPrenotazioni booking;

    public BookingDateChangeListener(UtilityPrenotazioni booking) {
        this.booking = booking;
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        // CalendarView reports month as 0–11, and that value is handed to DateTimeCustom
        // unchanged.
        booking.selectedDate = new DateTimeCustom(dayOfMonth, month, year);
        // The date is rebuilt as month/day/year text from selectedDate's getters and parsed by
        // parseDate. It is then formatted with the default-style locale date format.
        Date date = booking.parseDate(booking.selectedDate.getMonth() + "/" + booking.selectedDate.getDayOfMonth() + "/" + booking.selectedDate.getYear());
        String formateDate = DateFormat.getDateInstance().format(date);
        ((TextView) booking.findViewById(R.id.dateprel)).setText(formateDate);
    }
}
