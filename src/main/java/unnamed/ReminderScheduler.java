/*
 * prepare registers the notification channel on Android 8 and later. schedule stores the chosen
 * time in the vira_reminder preferences and sets a daily inexact wake-up alarm whose broadcast
 * targets ReminderReceiver. sendTest posts one notification at once, and tapping it opens
 * MainActivity. The alarm uses a fixed request code, and the notification uses a fixed id, so a
 * repeated call replaces the earlier alarm or notification instead of adding another.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.minedor.vira_app.MainActivity;
import com.minedor.vira_app.R;
import com.minedor.vira_app.ReminderReceiver;

import java.util.Calendar;

// The daily reminder: its channel, its alarm and its notification.
public abstract class ReminderScheduler {
    public static final String CHANNEL_ID = "vira_reminder";

    public static void prepare(Context context) {
        // Notification channels exist only from API 26; earlier versions post without one, and
        // sendTest matches this by using the plain Builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static void schedule(Context context, int hour, int minute) {
        // The time and on=true are written before the alarm is computed, using apply, so the
        // preference write happens asynchronously.
        context.getSharedPreferences("vira_reminder", Context.MODE_PRIVATE).edit().putBoolean("on", true).putInt("hour", hour).putInt("minute", minute).apply();
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // A time equal to or before now moves to tomorrow: at 09:00, asking for 8:30 first fires
        // the next day at 8:30 rather than immediately.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // With inexact repeating, the system may shift delivery; the alarm repeats every day from
        // the first trigger and replaces any alarm set with a matching PendingIntent.
        alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent(context));
    }

    // The daily alarm's broadcast; "cancel" on the reminder channel cancels the same one.
    public static PendingIntent alarmIntent(Context context) {
        // FLAG_UPDATE_CURRENT keeps a single PendingIntent for this request code and intent, and
        // FLAG_IMMUTABLE stops receivers from altering it.
        return PendingIntent.getBroadcast(context, 7, new Intent(context, ReminderReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void sendTest(Context context) {
        // Creates the channel before posting, since on API 26 and later a notification on a
        // missing channel is not shown.
        prepare(context);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context;
        // CLEAR_TOP reuses an existing MainActivity instead of stacking another.
        Intent intent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.ic_stat_vira).setContentTitle(context.getString(R.string.app_name)).setContentText(context.getString(R.string.reminder_text)).setAutoCancel(true).setContentIntent(pendingIntent);
        // A SecurityException from notify is swallowed, so the call returns quietly with nothing
        // posted.
        try {
            context.getSystemService(NotificationManager.class).notify(7, builder.build());
        } catch (SecurityException e) {
        }
    }
}
