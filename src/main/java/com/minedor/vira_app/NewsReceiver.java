/*
 * Keeps the broadcast alive past onReceive with goAsync and passes the pending result to a
 * NewsTask on a new thread.
 */
package com.minedor.vira_app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.NewsTask;

public final class NewsReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        final PendingResult pr = goAsync();
        new Thread(new NewsTask(9, context, pr)).start();
    }
}
