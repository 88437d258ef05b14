/*
 * Builds the display strings for a reminder's time and date lines, one method per repeat style:
 * once, custom, daily, monthly and yearly. Times and dates use the default locale's DateFormat
 * styles. Labels come from string resources.
 */
package com.lannerix.easynotify.Tools;

import android.content.Context;
import android.text.format.DateUtils;

import com.lannerix.easynotify.Models.Reminder;
import com.lannerix.easynotify.R;

import java.text.DateFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class ReminderText {

	public static String getTimeOnce(Reminder reminder) {
		DateTime dt = reminder.getStartTime();
    	DateFormat dateFormatter = DateFormat.getTimeInstance(
    			DateFormat.SHORT, Locale.getDefault());
    	return dateFormatter.format(dt.toDate());
	}
	
	public static String getDateOnce(Reminder reminder) {
		DateTime dt = reminder.getStartTime();
    	DateFormat dateFormatter = DateFormat.getDateInstance(
    			DateFormat.FULL, Locale.getDefault());
    	return dateFormatter.format(dt.toDate());
	}
	
	public static String getTimeCustom(Reminder reminder, Context context) {
		// Units are checked from minutes upward and the first non-zero one is shown; a period of 2
		// hours 30 minutes prints 30 with the minute label.
		Period distance = reminder.getDistance();
		
		int time = 0;
		String factor = "";
		
		if (distance.getMinutes() != 0) {
			time = distance.getMinutes();
			factor = context.getString(R.string.minute);
		} else if (distance.getHours() != 0) {
			time = distance.getHours();
			factor = context.getString(R.string.hour);
		} else if (distance.getDays() != 0) {
			time = distance.getDays();
			factor = context.getString(R.string.day);
		} else if (distance.getWeeks() != 0) {
			time = distance.getWeeks();
			factor = context.getString(R.string.week);
		} else if (distance.getMonths() != 0) {
			time = distance.getMonths();
			factor = context.getString(R.string.month);
		}
		
		// An all-zero period prints time 0 with an empty unit.
		return context.getString(R.string.repeat_every) + " " + time + " " + factor;
	}
	
	public static String getDateCustom(Reminder reminder, Context context) {
		DateTime dt = reminder.getStartTime();
		DateFormat dateFormatter = DateFormat.getTimeInstance(
				DateFormat.SHORT, Locale.getDefault());
		String timeText = dateFormatter.format(dt.toDate());
		dateFormatter = DateFormat.getDateInstance(
    			DateFormat.MEDIUM, Locale.getDefault());
    	String dateText = dateFormatter.format(dt.toDate());
    	
		// Short time, then medium date, after a fixed "Start: " prefix that is not taken from
		// resources.
		return "Start: " + timeText + ", " + dateText;
	}
	
	public static String getTimeDaily(Reminder reminder, Context context) {
		DateTime dt = reminder.getStartTime();
		DateFormat dateFormatter = DateFormat.getTimeInstance(
    			DateFormat.SHORT, Locale.getDefault());
    	return dateFormatter.format(dt.toDate());
	}
	
	public static String getDateDaily(Reminder reminder, Context context) {
		// Reads the day string returned by getExcludedDays and lists those days by name.
		DaySequence days = new DaySequence(reminder.getExcludedDays());
		
		return days.getDays(context);
	}
	
	public static String getTimeMonthly(Reminder reminder, Context context) {
		DateTime dt = reminder.getStartTime();
    	DateFormat dateFormatter = DateFormat.getTimeInstance(
    			DateFormat.SHORT, Locale.getDefault());
    	return dateFormatter.format(dt.toDate());
	}
	
	public static String getDateMonthly(Reminder reminder, Context context) {
		DateTime dt = reminder.getStartTime();
    	// Shows only the day-of-month number, for example 15, after the monthly label.
    	return context.getString(R.string.monthly) + " " +
    			dt.getDayOfMonth();
	}
	
	public static String getTimeYearly(Reminder reminder, Context context) {
		DateTime dt = reminder.getStartTime();
    	DateFormat dateFormatter = DateFormat.getTimeInstance(
    			DateFormat.SHORT, Locale.getDefault());
    	return dateFormatter.format(dt.toDate());
	}
	
	public static String getDateYearly(Reminder reminder, Context context) {
		DateTime dt = reminder.getStartTime();
		// FORMAT_NO_YEAR leaves the year out, since it repeats every year.
		String date = DateUtils.formatDateTime(context, dt.getMillis(),
    		    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
    	return context.getString(R.string.yearly) + " " + date;
	}
}
