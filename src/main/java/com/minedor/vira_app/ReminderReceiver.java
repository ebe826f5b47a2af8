/*
 * Passes every broadcast it receives, whatever its action, to ReminderScheduler.sendTest with the
 * receiver's context.
 */
package com.minedor.vira_app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ReminderScheduler;

public final class ReminderReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        ReminderScheduler.sendTest(context);
    }
}
