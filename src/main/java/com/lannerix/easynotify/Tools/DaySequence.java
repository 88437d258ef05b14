/*
 * Represents a set of weekdays, Monday to Sunday, and converts it between seven flags and a stored
 * string such as "1;3;5". Day numbers run 1 for Monday through 7 for Sunday, the same numbering
 * isEnabledOnDay accepts. getDays turns the set into a comma-separated list of localized day
 * names. A deprecated constructor reads an older seven-character flag form.
 */
package com.lannerix.easynotify.Tools;

import android.content.Context;

import com.lannerix.easynotify.R;

public class DaySequence {
	
	/**
	 * Stored form: ascending day numbers joined by ";".
	 */
	private String sequence;
	private String[] days;
	private int amount;
	private boolean mo,tu,we,th,fr,sa,su;

	public DaySequence(boolean mo, boolean tu, boolean we, boolean th, boolean fr, boolean sa, boolean su) {
		// The count is taken first so the days array can be sized exactly.
		amount = 0;
		
		this.mo = mo;
		this.tu = tu;
		this.we = we;
		this.th = th;
		this.fr = fr;
		this.sa = sa;
		this.su = su;
		
		if (mo)
			amount++;
		if (tu)
			amount++;
		if (we)
			amount++;
		if (th)
			amount++;
		if (fr)
			amount++;
		if (sa)
			amount++;
		if (su)
			amount++;
		
		days = new String[amount];
		
		int position = 0;
		if (mo)
			days[position++] = "1";
		if (tu)
			days[position++] = "2";
		if (we)
			days[position++] = "3";
		if (th)
			days[position++] = "4";
		if (fr)
			days[position++] = "5";
		if (sa)
			days[position++] = "6";
		if (su)
			days[position++] = "7";
		
		sequence = "";
		
		// For Monday, Wednesday and Friday the days array is {"1","3","5"}, which gives "1;3;5"
		// with no trailing separator.
		for (int i = 0; i < days.length; i++) {
			if (i == days.length - 1)
				sequence += days[i];
			else
				sequence += days[i] + ";";
		}
	}
	
	public DaySequence(String sequence) {
		this.sequence = sequence;
		// On an empty string, days stays null, the count stays 0 and every flag keeps its default
		// of false.
		if (!sequence.equals("")) {
			days = sequence.split(";");
			amount = days.length;
			mo = false; tu = false; we = false; th = false; fr = false; sa = false; su = false;
			for (int i = 0; i < days.length; i++) {
				String day = days[i];
				// Unknown entries are ignored, but they are still included in the count taken from
				// the split array.
				if (day.equals("1")) mo = true;
				else if (day.equals("2")) tu = true;
				else if (day.equals("3")) we = true;
				else if (day.equals("4")) th = true;
				else if (day.equals("5")) fr = true;
				else if (day.equals("6")) sa = true;
				else if (day.equals("7")) su = true;
			}
		}
	}
	
	public int amountOfDays() {
		return amount;
	}
	
	public String getDays(Context context) {
		// Sized for all seven days; only the first pos entries are filled.
		String[] days = new String[7];
		int pos = 0;
		if (onMonday())
			days[pos++] = context.getString(R.string.moE);
		if (onTuesday())
			days[pos++] = context.getString(R.string.tuE);
		if (onWednesday())
			days[pos++] = context.getString(R.string.weE);
		if (onThursday())
			days[pos++] = context.getString(R.string.thE);
		if (onFriday())
			days[pos++] = context.getString(R.string.frE);
		if (onSaturday())
			days[pos++] = context.getString(R.string.saE);
		if (onSunday())
			days[pos++] = context.getString(R.string.suE);
		
		String finalString = "";
		// Joins in Monday-to-Sunday order with ", "; returns an empty string if no day is set.
		for (int i = 0; i < pos; i++) {
			if (i == pos - 1)
				finalString += days[i];
			else
				finalString += days[i] + ", ";
		}
		
		return finalString;
	}
	
	public String toString() {
		return sequence;
	}
	
	public boolean onMonday() {
		return mo;
	}
	
	public boolean onTuesday() {
		return tu;
	}
	
	public boolean onWednesday() {
		return we;
	}
	
	public boolean onThursday() {
		return th;
	}
	
	public boolean onFriday() {
		return fr;
	}
	
	public boolean onSaturday() {
		return sa;
	}
	
	public boolean onSunday() {
		return su;
	}
	
	/**
	 * 1 is Monday and 7 is Sunday; any other number gives false.
	 */
	public boolean isEnabledOnDay(int day) {
		boolean enabled;
		
		switch (day) {
		case 1:
			enabled = onMonday();
			break;
		case 2:
			enabled = onTuesday();
			break;
		case 3:
			enabled = onWednesday();
			break;
		case 4:
			enabled = onThursday();
			break;
		case 5:
			enabled = onFriday();
			break;
		case 6:
			enabled = onSaturday();
			break;
		case 7:
			enabled = onSunday();
			break;
		default:
			enabled = false;
		}
		
		return enabled;
	}
	
	@Deprecated
	public DaySequence(String sequence, boolean i) {
		amount = 0;
		
		// Each of the first seven characters is a flag, and only '1' counts as set; "1010100"
		// gives Monday, Wednesday and Friday, stored as "1;3;5". A string shorter than seven
		// characters throws.
		mo = sequence.charAt(0) == '1';
		tu = sequence.charAt(1) == '1';
		we = sequence.charAt(2) == '1';
		th = sequence.charAt(3) == '1';
		fr = sequence.charAt(4) == '1';
		sa = sequence.charAt(5) == '1';
		su = sequence.charAt(6) == '1';
		
		if (sequence.charAt(0) == '1')
			amount++;
		if (sequence.charAt(1) == '1')
			amount++;
		if (sequence.charAt(2) == '1')
			amount++;
		if (sequence.charAt(3) == '1')
			amount++;
		if (sequence.charAt(4) == '1')
			amount++;
		if (sequence.charAt(5) == '1')
			amount++;
		if (sequence.charAt(6) == '1')
			amount++;
		
		String[] days = new String[amount];
		
		int position = 0;
		if (mo)
			days[position++] = "1";
		if (tu)
			days[position++] = "2";
		if (we)
			days[position++] = "3";
		if (th)
			days[position++] = "4";
		if (fr)
			days[position++] = "5";
		if (sa)
			days[position++] = "6";
		if (su)
			days[position++] = "7";
		
		this.sequence = "";
		
		for (int k = 0; k < days.length; k++) {
			if (k == days.length - 1)
				this.sequence += days[k];
			else
				this.sequence += days[k] + ";";
		}
	}

}
