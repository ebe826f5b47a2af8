/*
 * All three helpers use the same channel id, so a builder from createBuilder posts to the channel
 * that createChannel describes. getChannel is null until that channel has been registered with the
 * manager, and createChannel only builds the object, at default importance.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

// The notification channel that news notifications are posted on.
public abstract class NotificationHelper {
    public static final String CHANNEL_ID = "vira_news";

    public static NotificationChannel getChannel(NotificationManager manager) {
        return manager.getNotificationChannel(CHANNEL_ID);
    }

    public static NotificationChannel createChannel() {
        return new NotificationChannel(CHANNEL_ID, "News", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static Notification.Builder createBuilder(Context context) {
        return new Notification.Builder(context, CHANNEL_ID);
    }
}
