/*
 * Converts a Joda Period to and from an eight-field colon string,
 * "years:months:weeks:days:hours:minutes:seconds:millis", and picks out its leading unit. A string
 * written by toString parses back to the same field values.
 */
package com.lannerix.easynotify.Tools;

import org.joda.time.Period;

public class PeriodBuilder {
	
	public static Period build(String raw) {
		Period period;
		// An empty string gives a zero-length period.
		if (raw.equals(""))
			period = new Period();
		else {
			String[] durationsRaw = raw.split(":");
			int[] durs = new int[durationsRaw.length];
			for (int i = 0; i < durs.length; i++)
				durs[i] = Integer.parseInt(durationsRaw[i]);
			// Needs at least eight numeric fields; fewer throws ArrayIndexOutOfBoundsException,
			// and a non-number throws NumberFormatException.
			period = new Period(durs[0], durs[1], durs[2], durs[3], durs[4], durs[5], durs[6], durs[7]);
		}
		return period;
	}
	
	public static String toString(Period period) {
		String raw = "";
		raw += period.getYears() + ":";
		raw += period.getMonths() + ":";
		raw += period.getWeeks() + ":";
		raw += period.getDays() + ":";
		raw += period.getHours() + ":";
		raw += period.getMinutes() + ":";
		raw += period.getSeconds() + ":";
		raw += period.getMillis();
		return raw;
	}

	public static int getDistanceInUnit(Period period) {
		// Returns the value of the largest non-zero unit; "0:0:0:2:5:0:0:0" gives 2, from days,
		// and an all-zero period gives 0.
		return period.getYears() != 0 ? period.getYears() :
			period.getMonths() != 0 ? period.getMonths() :
			period.getWeeks() != 0 ? period.getWeeks() :
			period.getDays() != 0 ? period.getDays() :
			period.getHours() != 0 ? period.getHours() :
			period.getMinutes() != 0 ? period.getMinutes() :
			period.getSeconds() != 0 ? period.getSeconds() :
			period.getMillis() != 0 ? period.getMillis() : 0;
	}
	
	public static int getSelectionUnit(Period period) {
		// Maps the largest non-zero unit to an index: months 4, weeks 3, days 2, hours 1, minutes
		// 0. Years, seconds and millis are not checked; a one-year period gives 0.
		int i = 0;
		if (period.getMonths() != 0) {
			i = 4;
		} else if (period.getWeeks() != 0) {
			i = 3;
		} else if (period.getDays() != 0) {
			i = 2;
		} else if (period.getHours() != 0) {
			i = 1;
		} else if (period.getMinutes() != 0) {
			i = 0;
		}
		return i;
	}
}
