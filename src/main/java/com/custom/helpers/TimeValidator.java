package com.custom.helpers;

import java.util.regex.Pattern;

/** Checks a time of day written as HH:mm (24-hour, e.g. "07:30" or "23:59"). */
public class TimeValidator {

	private static final Pattern TIME24 = Pattern.compile("([01]?[0-9]|2[0-3]):[0-5][0-9]");

	public boolean validate(String time) {
		return time != null && TIME24.matcher(time).matches();
	}
}
