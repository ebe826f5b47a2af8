/*
 * Home-screen widget provider. Updates and size changes rebuild each widget's views through
 * WidgetUtils. A NEXT_FACT broadcast picks new random texts from JSON lists in the Flutter
 * preferences, stores them, redraws all widgets and schedules the next rotation. Disabling the
 * last widget cancels that pending rotation.
 */
package com.minedor.vira_app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONArray;

import unnamed.CollectionUtils;
import unnamed.PrefPair;
import unnamed.RandomHolder;
import unnamed.WidgetUtils;

public final class ViraWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager mgr, int[] ids) {
        for (int id : ids) {
            mgr.updateAppWidget(id, WidgetUtils.buildWidgetViews(context, mgr, id));
        }
        // After a normal update, the next fact rotation is scheduled again.
        WidgetUtils.scheduleNextFact(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(
            Context context,
            AppWidgetManager mgr,
            int appWidgetId,
            Bundle newOptions
    ) {
        mgr.updateAppWidget(appWidgetId, WidgetUtils.buildWidgetViews(context, mgr, appWidgetId));
    }

    @Override
    public void onDisabled(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, ViraWidget.class).setAction("com.minedor.vira_app.NEXT_FACT");

        // Cancelling only hits the pending alarm if the alarm was made with an equal intent (same
        // component and action) and request code 7.
        PendingIntent pi = PendingIntent.getBroadcast(
                context,
                7,
                i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        am.cancel(pi);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.minedor.vira_app.NEXT_FACT".equals(intent.getAction())) {
            // This file and the flutter. key prefix are the ones the Flutter shared_preferences
            // plugin uses, so the Dart side reads the values written here.
            SharedPreferences fp = context.getSharedPreferences(
                    "FlutterSharedPreferences",
                    Context.MODE_PRIVATE
            );
            SharedPreferences.Editor ed = fp.edit();

            for (PrefPair p : CollectionUtils.listOf(
                    new PrefPair("flutter.w_facts", "flutter.w_fact"),
                    new PrefPair("flutter.w_lines", "flutter.w_title")
            )) {
                String listKey = p.listKey;
                String outKey = p.valueKey;

                JSONArray arr;
                try {
                    // A missing key parses "[]", and unparseable JSON also falls back to an empty
                    // array.
                    arr = new JSONArray(fp.getString(listKey, "[]"));
                } catch (Exception e) {
                    arr = new JSONArray();
                }
                // With fewer than two entries there is nothing to rotate, and the stored value is
                // left as it is.
                if (arr.length() < 2) continue;

                String prev = fp.getString(outKey, "");
                String pick = prev;

                // kleines Retry: versuche anderen als prev (max 8)
                for (int i = 0; i < 8; i++) {
                    // Up to eight draws try to get a value different from the previous one. With
                    // two entries, all eight draws repeat the old value with a chance of 1 in 256,
                    // and then the old value is kept.
                    pick = arr.optString(RandomHolder.instance.random().nextInt(arr.length()));
                    if (!pick.equals(prev)) break;
                }

                ed.putString(outKey, pick);
            }

            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            ed.apply();
            WidgetUtils.updateAllWidgets(context);
            WidgetUtils.scheduleNextFact(context);
            return;
        }

        // All other actions, including the standard widget broadcasts, go to the base class, which
        // dispatches them to onUpdate, onDisabled and the other callbacks.
        super.onReceive(context, intent);
    }
}
