package com.lannerix.easynotify.Tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the app's settings, kept in one private SharedPreferences file.
 * A key that was never set reads as "".
 */
public class Cookie {

	private final static String PREFERENCES_NAME = "com.lannerix.easynotify.COOKIE";

	public static String get(String key, Context context) {
		return preferences(context).getString(key, "");
	}

	public static void set(String key, String value, Context context) {
		SharedPreferences.Editor editor = preferences(context).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static boolean isSet(String key, Context context) {
		return !get(key, context).equals("");
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
