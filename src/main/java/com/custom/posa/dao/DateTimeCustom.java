/*
 * Keeps a day, a one-based month and a full year, converting from and to Calendar's zero-based
 * months.
 */
package com.custom.posa.dao;

import java.util.Calendar;

public class DateTimeCustom {
	public int day;
	public int month;
	public int shortYear;

	public int year;

	/**
	 * Expects a zero-based month as Calendar uses, so 0 is stored as 1.
	 */
	public DateTimeCustom(int dayOfMonth,int month, int year) {
		this.day = dayOfMonth;
		this.month = month + 1;
		this.year = year;
	}

	public Calendar getCalendar() {

		Calendar calendar = Calendar.getInstance();
		// Subtracts one again for Calendar; the time of day stays the current one from
		// getInstance.
		calendar.set(this.year, this.month - 1, this.day);
		return calendar;

	}

	/**
	 * Stores Calendar.MONTH plus one, like the day/month/year constructor.
	 */
	public DateTimeCustom(Calendar dateTime) {
		this.day = dateTime.get(Calendar.DAY_OF_MONTH);
		this.month = dateTime.get(Calendar.MONTH) + 1;
		this.year = dateTime.get(Calendar.YEAR);
	}

	public DateTimeCustom() {
	}

	public int getDayOfMonth() {
		return this.day;

	}

	public int getMonth() {
		return this.month;
	}

	public int getShortYear() {

		// A year of 2000 or later loses 2000, any earlier year loses 1900.
		return year >= 2000 ? year - 2000 : year - 1900;
	}

	public int getYear() {
		return year;

	}
}
