/*
 * Exercises the boot, news and reminder broadcast receivers under Robolectric against a local HTTP
 * server. Each news test writes JSON into the served body, runs the news receiver and waits for
 * its async work to finish. It then reads back the posted notification titles and the "shown"
 * string set from preferences. NewsFetcher.URLS is static shared state, so every test repoints its
 * first two entries at this server before running. Alarm tests inspect the shadow alarm manager's
 * scheduled alarms and their saved intents.
 */
package com.minedor.vira_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBroadcastPendingResult;

import unnamed.NewsFetcher;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * Milliseconds in one day; item start times are set as offsets from the current time so their
     * age is fixed relative to the check.
     */
    static final long DAY = 86_400_000L;

    final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow exposes every scheduled alarm with its PendingIntent, which alarmFor and the boot
     * tests read back.
     */
    final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    final NotificationManager notifications = context.getSystemService(NotificationManager.class);
    /**
     * Profile language and the seen list are read from this file under "flutter."-prefixed keys,
     * while the shown ids live in the separate "vira_news" file below.
     */
    final SharedPreferences flutter = context.getSharedPreferences("FlutterSharedPreferences", 0);
    final SharedPreferences news = context.getSharedPreferences("vira_news", 0);
    HttpServer server;
    /**
     * Read on every request to /ok, so a test must assign it before calling receiveNews for the
     * server to return it.
     */
    String body = "{\"news\":[]}";

    @Before
    public void startNewsServer() throws Exception {
        // Port 0 lets the system pick a free port, so parallel runs don't collide; the real port
        // is read back when building the URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/down", exchange -> {
            // A 503 with length -1 sends no body, so the fetcher sees a failing server at the
            // first URL.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.createContext("/ok", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The first URL always fails and the second answers, so any posted item proves the fetcher
        // moved past a failed server to the next one.
        NewsFetcher.URLS.set(0, base + "/down");
        NewsFetcher.URLS.set(1, base + "/ok");
    }

    @After
    public void stopNewsServer() {
        server.stop(0);
    }

    /**
     * Returns the first scheduled alarm whose saved intent targets the given receiver class, or
     * null when none does; intents without a component are skipped.
     */
    Intent alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(receiver.getName())) return intent;
        }
        return null;
    }

    /**
     * The start time is what appears in the shown set (tests compare String.valueOf(start)), and
     * the title carries a default text next to the one language, so a missing language can be
     * tested.
     */
    static JSONObject item(long start, String lang, String title) throws Exception {
        return new JSONObject().put("", start).put("notify", true)
                .put("title", new JSONObject().put("", "fallback title").put(lang, title))
                .put("body", new JSONObject().put(lang, "body of " + title));
    }

    void receiveNews(JSONObject... items) throws Exception {
        // The served body becomes {"news":[...]} with the given items in order.
        body = new JSONObject().put("news", new JSONArray(List.of(items))).toString();
        receiveNews();
    }

    void receiveNews() throws Exception {
        // The receiver needs a pending result to hand its async work to; the constructor arguments
        // are placeholders that onReceive here never reads.
        BroadcastReceiver.PendingResult result = new BroadcastReceiver.PendingResult(0, null, null, 0, false, false, null, 0, 0);
        NewsReceiver receiver = new NewsReceiver();
        receiver.setPendingResult(result);
        receiver.onReceive(context, new Intent(context, NewsReceiver.class));
        ((ShadowBroadcastPendingResult) Shadow.extract(result)).getFuture().get(20, TimeUnit.SECONDS);
    }

    List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Collects the EXTRA_TITLE of every posted notification, in the order the shadow manager
        // returns them.
        for (Notification n : shadowOf(notifications).getAllNotifications()) titles.add(n.extras.getString(Notification.EXTRA_TITLE));
        return titles;
    }

    Set<String> shown() {
        // An empty set stands for "nothing shown yet" when the key is absent.
        return news.getStringSet("shown", Set.of());
    }

    @Test
    public void bootPlansTheNewsChecksAndTheStoredReminder() {
        // Stores the reminder flag together with an 8:30 time, so the boot receiver has a reminder
        // to plan.
        context.getSharedPreferences("vira_reminder", 0).edit().putBoolean("", true).putInt("hour", 8).putInt("minute", 30).commit();
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(alarmFor(ReminderReceiver.class) != null);
        assertTrue(alarmFor(NewsReceiver.class) != null);
        // Of the scheduled alarms, the first one not repeating every day must repeat every 3
        // hours, that is 10,800,000 ms.
        assertEquals(3 * 3_600_000L, alarms.getScheduledAlarms().stream().filter(a -> a.getIntervalMs() != AlarmManager.INTERVAL_DAY).findFirst().get().getIntervalMs());
    }

    @Test
    public void bootWithoutTheReminderFlagPlansNewsOnlyAndOtherActionsNothing() {
        // A time-change broadcast must schedule nothing; only a boot broadcast plans alarms, and
        // without the reminder flag it plans only the news check.
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_TIME_CHANGED));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(null, alarmFor(ReminderReceiver.class));
        assertTrue(alarmFor(NewsReceiver.class) != null);
    }

    @Test
    public void newsReceiverPostsNewItemsInTheProfileLanguageFromTheFirstServerThatAnswers() throws Exception {
        flutter.edit().putString("flutter.profile", "{\"lang\":\"fa\"}").commit();
        long start = System.currentTimeMillis() - DAY;
        // The item is one day old and in the profile language "fa", so it is posted with its fa
        // title and its start is recorded as shown.
        receiveNews(item(start, "fa", "خبر تازه"));
        assertEquals(List.of("خبر تازه"), titles());
        assertEquals(Set.of(String.valueOf(start)), shown());
    }

    @Test
    public void newsCheckPostsAtMostTwoAndOnlyMarksOldFutureSeenOrShownItems() throws Exception {
        long now = System.currentTimeMillis();
        // The seen list is a JSON array string of start times, here holding the "seen" item two
        // days back.
        flutter.edit().putString("flutter.news_seen", "[\"" + (now - 2 * DAY) + "\"]").commit();
        news.edit().putStringSet("shown", Set.of(String.valueOf(now - 3 * 3_600_000L))).commit();
        // Seven items: four days old, one day ahead, already seen, already shown, and three fresh
        // ones at 5, 6 and 7 seconds old.
        receiveNews(item(now - 4 * DAY, "", "old"), item(now + DAY, "", "future"), item(now - 2 * DAY, "", "seen"),
                item(now - 3 * 3_600_000L, "", "shown"), item(now - 5000, "", "first"), item(now - 6000, "", "second"),
                item(now - 7000, "", "third"));
        List<String> titles = titles();
        // Sorted because the order in which notifications are posted is not part of what is
        // checked.
        titles.sort(null);
        assertEquals(List.of("first", "second"), titles);
        // The set must hold the old, future and already shown starts plus the two posted ones; the
        // seen item and the unposted "third" stay out.
        assertEquals(Set.of(String.valueOf(now - 4 * DAY), String.valueOf(now + DAY), String.valueOf(now - 3 * 3_600_000L),
                String.valueOf(now - 5000), String.valueOf(now - 6000)), shown());
    }

    @Test
    public void missingLanguageFallsBackToTheDefaultText() throws Exception {
        // The item has only an "fa" title, so a "de" profile gets the item's default title.
        flutter.edit().putString("flutter.profile", "{\"lang\":\"de\"}").commit();
        receiveNews(item(System.currentTimeMillis() - DAY, "fa", "خبر"));
        assertEquals(List.of("fallback title"), titles());
    }

    @Test
    public void bodyThatIsNotJsonLeavesEverythingUntouched() throws Exception {
        news.edit().putStringSet("shown", Set.of("a")).commit();
        // A non-JSON body must leave the shown set as it was and post nothing.
        body = "<html>maintenance</html>";
        receiveNews();
        assertEquals(Set.of("a"), shown());
        assertTrue(titles().isEmpty());
    }

    @Test
    public void onlyTheLastHundredShownIdsAreKept() throws Exception {
        long listed = System.currentTimeMillis() - DAY;
        Set<String> many = new HashSet<>(Set.of(String.valueOf(listed)));
        // Stores 10,001 ids, including the start of an item that will be listed again below.
        for (int i = 0; i < 10000; i++) many.add("id" + i);
        news.edit().putStringSet("shown", many).commit();
        receiveNews(item(listed, "", "shown"), item(listed + 1, "", "new"));
        // The set is trimmed to exactly 100 while both listed starts survive; the first is already
        // shown, so only "new" is posted.
        assertEquals(100, shown().size());
        assertTrue(shown().containsAll(Set.of(String.valueOf(listed), String.valueOf(listed + 1))));
        assertEquals(List.of("new"), titles());
    }

    @Test
    public void reminderAlarmPostsTheReminder() {
        new ReminderReceiver().onReceive(context, new Intent(context, ReminderReceiver.class));
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        // The reminder shows the app's reminder_text resource as its text and ic_stat_vira as its
        // small icon.
        assertEquals(context.getString(R.string.reminder_text), reminder.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_stat_vira, reminder.getSmallIcon().getResId());
    }
}
