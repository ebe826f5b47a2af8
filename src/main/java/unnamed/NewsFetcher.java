/*
 * Polls a news feed over HTTP and posts Android notifications for items that are new, flagged to
 * notify and recent, at most two per run. fetchAndNotify fetches the feed and reads the user's
 * language and the app's seen list from one preferences file. It keeps its own record of shown ids
 * in a second file, which it trims and writes back at the end. localizedText picks the text for
 * each title and body. scheduleNewsChecks sets up a repeating alarm broadcast to NewsReceiver.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.minedor.vira_app.MainActivity;
import com.minedor.vira_app.NewsReceiver;
import com.minedor.vira_app.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.RandomAccess;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class NewsFetcher {
    /**
     * Endpoints are tried in list order. The second is contacted only when the first throws or
     * does not answer with HTTP 200.
     */
    public static final List URLS = CollectionUtils.listOf("https://news.example/v1/broadcast?v=-1", "https://news-mirror.example/v1/broadcast?v=-1");

    public static void fetchAndNotify(Context context) {
        JSONArray newsArray;
        Iterator it = URLS.iterator();
        String body = null;
        // try each endpoint in turn until one returns a body
        while (it.hasNext()) {
            String urlStr = (String) it.next();
            try {
                // Each attempt gets 10-second connect and read timeouts, which bounds how long a
                // stalled endpoint can hold up the fallback.
                HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestProperty("accept", "application/json");
                // Any status other than 200 falls through to the reset below and moves on to the
                // next URL.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    Charset charset = StandardCharsets.UTF_8;
                    // The body is decoded as UTF-8 and copied in 8192-char chunks until read
                    // returns -1.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, charset), 8192);
                    try {
                        StringWriter stringWriter = new StringWriter();
                        char[] buffer = new char[8192];
                        while (true) {
                            int read = bufferedReader.read(buffer);
                            if (read >= 0) {
                                stringWriter.write(buffer, 0, read);
                            } else {
                                break;
                            }
                        }
                        body = stringWriter.toString();
                    } catch (Throwable th) {
                        Closeables.closeFinally(bufferedReader, th);
                        // The reader has already been closed with the original error attached.
                        // Rethrowing sends the error to the outer catch, which drops this
                        // endpoint.
                        throw th;
                    }
                    bufferedReader.close();
                    // Breaking here skips the reset below, so body keeps the text just read.
                    break;
                }
            } catch (Exception e) {
            }
            // Reached after a non-200 status or any exception, so a partly read body never reaches
            // parsing.
            body = null;
        }
        // When every endpoint fails, body is null and the method returns without touching
        // preferences.
        if (body != null) {
            try {
                JSONObject json = new JSONObject(body);
                // A missing or non-array news field counts as an empty list. A body that is not a
                // JSON object ends the run with no notifications and no preference writes.
                newsArray = json.optJSONArray("news");
                if (newsArray == null) {
                    newsArray = new JSONArray();
                }
            } catch (Exception e) {
                return;
            }
            SharedPreferences flutterPrefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
            String lang = "";
            try {
                // A missing or unparsable profile leaves lang empty, and localizedText then falls
                // back to its second lookup.
                String profileJson = flutterPrefs.getString("flutter.profile", "{}");
                String profile = new JSONObject(profileJson != null ? profileJson : "{}").optString("lang", "");
                lang = profile;
            } catch (Exception e2) {
            }
            JSONArray seen = null;
            try {
                // The seen list is stored as a JSON array string. If it fails to parse, nothing
                // counts as seen.
                JSONArray parsed = new JSONArray(flutterPrefs.getString("flutter.news_seen", "[]"));
                seen = parsed;
            } catch (Exception e2) {
                JSONArray parsed = new JSONArray();
                seen = parsed;
            }
            HashSet seenSet = new HashSet();
            int seenLen = seen.length();
            for (int j = 0; j < seenLen; j++) {
                seenSet.add(seen.optString(j));
            }
            SharedPreferences dedupPrefs = context.getSharedPreferences("vira_news", Context.MODE_PRIVATE);
            // shown is this class's own record of ids it has notified or skipped. LinkedHashSet
            // keeps insertion order, which the trimming at the end relies on.
            Set stringSet = dedupPrefs.getStringSet("shown", EmptySets.EMPTY);
            LinkedHashSet<String> shown = new LinkedHashSet(stringSet != null ? stringSet : EmptySets.EMPTY);
            long now = System.currentTimeMillis();
            int notifiedCount = 0;
            int n = newsArray.length();
            // ids the news still lists move to the end, after the older ones, so the tail below keeps them
            for (int k = 0; k < n; k++) {
                JSONObject listed = newsArray.optJSONObject(k);
                // Removing and re-adding moves an existing id to the end, and ids not already
                // present are not added here. For example, [a, b, c] with a still listed becomes
                // [b, c, a].
                if (listed != null && shown.remove(listed.optString(""))) {
                    shown.add(listed.optString(""));
                }
            }
            int i = 0;
            while (i < n) {
                JSONObject item = newsArray.optJSONObject(i);
                if (item != null) {
                    String newsId = item.optString("");
                    // An item is considered only when its id is non-empty, its notify flag is
                    // true, and the id is in neither shown nor the seen list. Items that fail are
                    // left unrecorded and may qualify on a later run.
                    if (newsId.length() != 0 && item.optBoolean("notify") && !shown.contains(newsId) && !seenSet.contains(newsId)) {

                        // A missing start time reads as 0, which falls outside the window, so such
                        // an item is marked shown with no notification.
                        long startMs = item.optLong("", 0L);
                        // only items from the last three days are shown, older or future ones are just marked
                        if (startMs > now || startMs < now - 259200000) {
                            // Once recorded, the item is skipped on later runs for as long as its
                            // id stays in the kept tail, even after a future-dated item's time
                            // arrives.
                            shown.add(newsId);
                        } else {
                            String title = localizedText(lang, item.optJSONObject("title"));
                            String body2 = localizedText(lang, item.optJSONObject("body"));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationManager nm = context.getSystemService(NotificationManager.class);
                                // On API 26 and later the channel is created only when none
                                // exists. The sound set here therefore applies only at first
                                // creation, since an app cannot change a channel's sound
                                // afterwards.
                                if (NotificationHelper.getChannel(nm) == null) {
                                    NotificationChannel ch = NotificationHelper.createChannel();
                                    Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "");
                                    AudioAttributes attrs = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
                                    ch.setSound(soundUri, attrs);
                                    nm.createNotificationChannel(ch);
                                }
                            }
                            Intent intent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Tapping any of these notifications opens MainActivity. Request code
                            // 1 with FLAG_UPDATE_CURRENT makes them all share one PendingIntent.
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            Notification.Builder builder = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                builder = NotificationHelper.createBuilder(context);
                            } else {
                                builder = new Notification.Builder(context);
                            }
                            Notification.Builder notification = builder;
                            notification.setSmallIcon(R.drawable.ic_stat_vira).setContentTitle(title).setContentText(body2).setStyle(new Notification.BigTextStyle().bigText(body2)).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.w_happy_1)).setColor(-42465).setAutoCancel(true).setContentIntent(pendingIntent);
                            // A SecurityException from notify is ignored, and the item is still
                            // recorded and counted below, so it is not retried.
                            try {
                                NotificationManager manager = context.getSystemService(NotificationManager.class);
                                // The hash is folded into 0..65535 and 1000 is added, giving
                                // 1000..66535. For example, a hash of 65537 gives 1 + 1000 = 1001.
                                // Ids that fold to the same value replace each other's
                                // notification.
                                int id = (newsId.hashCode() & 65535) + 1000;
                                manager.notify(id, notification.build());
                            } catch (SecurityException e3) {
                            }
                            shown.add(newsId);
                            notifiedCount++;
                            // The loop stops after the second notification, and qualifying items
                            // after it wait for a later run. Out-of-window items seen before the
                            // break are already marked.
                            if (notifiedCount >= 2) {
                                break;
                            }
                        }
                    }
                }
                i++;
            }
            SharedPreferences.Editor editor = dedupPrefs.edit();
            List<String> shownList = ListCopies.copyOf(shown);
            int listSize = shownList.size();
            // keep only the last 100 ids, in the order they were added
            List shownTail;
            // For example, with 130 ids the loop copies indices 30 through 129, dropping the 30
            // oldest.
            if (100 >= listSize) {
                shownTail = ListCopies.copyOf(shownList);
            } else {
                ArrayList tail = new ArrayList(100);
                // RandomAccess lists are read by index, and other lists through an iterator that
                // starts at the first kept position.
                if (shownList instanceof RandomAccess) {
                    for (int k = listSize - 100; k < listSize; k++) {
                        tail.add(shownList.get(k));
                    }
                } else {
                    Iterator tailIterator = shownList.listIterator(listSize - 100);
                    while (tailIterator.hasNext()) {
                        tail.add(tailIterator.next());
                    }
                }
                shownTail = tail;
            }
            // apply updates the in-memory preferences at once and writes them to disk
            // asynchronously.
            editor.putStringSet("shown", ListCopies.toSet(shownTail)).apply();
        }
    }

    /**
     * Returns obj's non-blank entry for lang when it has one. Otherwise it returns the result of a
     * second fixed lookup on obj, or an empty string when obj is null.
     */
    public static final String localizedText(String lang, JSONObject obj) {
        if (obj != null) {
            String it = obj.optString(lang);
            // A value that TextChecks.isBlank rejects falls through to the second lookup.
            if (it != null && !TextChecks.isBlank(it)) {
                return it;
            }
        }
        String optString = obj != null ? obj.optString("") : null;
        return optString == null ? "" : optString;
    }

    /**
     * Schedules an inexact repeating RTC alarm, first about 20 minutes (1,200,000 ms) from now and
     * then roughly every 3 hours (10,800,000 ms). An RTC alarm does not wake a sleeping device, so
     * a delivery may wait until it wakes.
     */
    public static void scheduleNewsChecks(Context context) {
        Object systemService = context.getSystemService(Context.ALARM_SERVICE);
        AlarmManager alarm = (AlarmManager) systemService;
        Intent intent = new Intent(context, NewsReceiver.class);
        // Request code 8 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so
        // rescheduling replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 8, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarm.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + 1200000, 10800000, pendingIntent);
    }
}
