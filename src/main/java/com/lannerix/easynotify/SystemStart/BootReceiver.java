/*
 * Starts notification and reminder state after the device boots. Every broadcast first sets up
 * Joda-Time with the app context, re-applies the default time zone and creates the notification
 * channel. Only a BOOT_COMPLETED broadcast, and only once the app's settings are marked
 * initialised, goes on to refresh the shown notifications and start reminders.
 */
package com.lannerix.easynotify.SystemStart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannerix.easynotify.NotifyManager.NotifyManager;
import com.lannerix.easynotify.ReminderManager.ReminderManager;
import com.lannerix.easynotify.Tools.Setting;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTimeZone;

public class BootReceiver extends BroadcastReceiver {
	
   
	@Override
	public void onReceive(final Context context, Intent intent) {

        // Joda-Time needs its Android setup before any time zone or DateTime is used in the calls
        // below.
        JodaTimeAndroid.init(context);
        DateTimeZone.setDefault(DateTimeZone.getDefault());
        // The channel is created before updateAllNotifications so that notifications posted after
        // boot have a channel to go to.
        NotifyManager.createNotificationChannel(context);

		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			// A never-initialised install has nothing to restore, so the refresh is skipped.
			if (Setting.isInitialised(context)) {
                NotifyManager.updateAllNotifications(context);
                ReminderManager.init(context);
			}
		}
	}
}
