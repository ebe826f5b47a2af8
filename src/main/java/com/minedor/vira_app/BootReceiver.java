/*
 * Runs after the device has booted and schedules the app's jobs again: the daily reminder is
 * scheduled at the stored hour and minute when a stored boolean in the vira_reminder preferences
 * is true, and the news checks are always scheduled.
 */
package com.minedor.vira_app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import unnamed.ReminderScheduler;
import unnamed.NewsFetcher;

public final class BootReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        // Any other action sent to this receiver returns here and schedules nothing.
        if (!"android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) return;

        // Reminder wieder einplanen
        SharedPreferences prefs = context.getSharedPreferences(
                "vira_reminder", Context.MODE_PRIVATE);
        if (prefs.getBoolean("", false)) {
            // Without a stored time, the defaults make the reminder fire at 19:00.
            int h = prefs.getInt("hour", 19);
            int m = prefs.getInt("minute", 0);
            ReminderScheduler.schedule(context, h, m);
        }

        // News-Checks wieder einplanen
        NewsFetcher.scheduleNewsChecks(context);
    }
}
