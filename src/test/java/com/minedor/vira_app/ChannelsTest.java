/*
 * Robolectric tests that start MainActivity with a shared fact in its launch intent. They then
 * drive its named method channels through send, checking replies, started intents, written files,
 * alarms, notifications and media players. Helpers build the full channel name, pop the next
 * started activity, and pump the main looper until a reply arrives. Each test gets a fresh
 * activity from launch.
 */
package com.minedor.vira_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.BaseActivity.Reply;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelsTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void launch() throws Exception {
        // FileProvider keeps the roots of the first app data folder; each test has its own folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection must open it before it can be cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Every media source reports a 1000 ms duration and no preparation delay, so the shadow
        // players can prepare and reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The extras seed the launch channel's first take, and setup() carries the activity
        // through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("vira_open", "fact").putExtra("vira_fact", "Bees dance.")).setup();
        activity = controller.get();
    }

    /**
     * Prepends the package channel namespace, so tests pass short names such as "audio".
     */
    Reply call(String channel, String method, Object... arguments) {
        return activity.send("com.minedor.vira_app/" + channel, method, arguments);
    }

    /**
     * Pops the intent, so each call consumes one started activity and a later call returns the
     * next one, or null.
     */
    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about five seconds, and idles the main looper each
     * time so posted results can be delivered. It returns the reply whether or not it was answered
     * and leaves the check to the caller.
     */
    Reply awaitAnswer(Reply reply) throws InterruptedException {
        for (int i = 0; i < 200 && !reply.answered; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply;
    }

    @Test
    public void updateChannelChecksAsksAndInstalls() throws Exception {
        // Only the reply's type is checked here, not its value.
        assertTrue(call("update", "canInstall").value instanceof Boolean);
        // allowInstall answers true and opens the unknown-sources settings page for this package.
        assertEquals(true, call("update", "allowInstall").value);
        Intent settings = started();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:com.minedor.vira_app", settings.getDataString());

        // Any bytes will do: the test checks that they are copied unchanged into cache/updates and
        // offered as an APK through the share FileProvider URI.
        byte[] apk = {80, 75, 3, 4};
        assertEquals("ok", call("update", "install", "bytes", apk).value);
        assertArrayEquals(apk, Files.readAllBytes(new File(activity.getCacheDir(), "updates/vira-update.apk").toPath()));
        Intent installer = started();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("content://com.minedor.vira_app.share/updates/vira-update.apk", installer.getDataString());
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // Without a bytes argument, install answers with the install_failed error code.
        assertEquals("install_failed", call("update", "install").errorCode);
    }

    @Test
    public void linksChannelOpensOnlyAllowedHosts() {
        // Method and URL pairs: url accepts app.example, ext accepts https on other.org, and pay
        // accepts idpay.ir; each opens the URL unchanged.
        String[][] allowed = {{"url", "https://app.example/help"}, {"ext", "https://other.org/page"}, {"pay", "https://idpay.ir/p/1"}};
        for (String[] link : allowed) {
            assertEquals(true, call("links", link[0], "url", link[1]).value);
            assertEquals(link[1], started().getDataString());
        }
        // Refused cases: url to another host, ext over plain http or with no host, and pay to the
        // app host. Each replies bad with the message url.
        String[][] refused = {{"url", "https://other.org/"}, {"ext", "http://other.org/"}, {"pay", "https://app.example/"}, {"ext", "https://"}};
        for (String[] link : refused) {
            Reply reply = call("links", link[0], "url", link[1]);
            assertEquals("bad", reply.errorCode);
            assertEquals("url", reply.errorMessage);
        }
        // The allowed loop already consumed its own intents, so any intent left here would have
        // come from a refusal.
        assertNull(started());
    }

    @Test
    public void launchChannelHandsTheSharedFactOnceAlsoFromANewIntent() {
        // The first take returns the launch extras as a map, and a second take answers with null,
        // so the fact is handed out only once.
        assertEquals(Map.of("open", "fact", "fact", "Bees dance."), call("launch", "take").value);
        Reply again = call("launch", "take");
        assertTrue(again.answered);
        assertNull(again.value);
        // A new intent without vira_fact refills the slot, with the fact as an empty string.
        controller.newIntent(new Intent().putExtra("vira_open", "fact"));
        assertEquals(Map.of("open", "fact", "fact", ""), call("launch", "take").value);
    }

    @Test
    public void mediaChannelPicksAndImportsFiles() throws Exception {
        Reply pick = call("media", "pick");
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The first pick stays pending until a result arrives, and a second pick made meanwhile
        // answers at once with an empty list.
        assertFalse(pick.answered);
        assertEquals(List.of(), call("media", "pick").value);

        File song = new File(activity.getCacheDir(), "my song.mp3");
        Files.write(song.toPath(), new byte[] {1, 2, 3});
        // A single chosen file arrives in the intent's data, and its copy in the files folder has
        // the space replaced by an underscore.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        File copy = new File(activity.getFilesDir(), "my_song.mp3");
        assertEquals(List.of(copy.getAbsolutePath()), awaitAnswer(pick).value);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));

        pick = call("media", "pick");
        File clip = new File(activity.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[] {4});
        // Several files arrive as ClipData, and the copied paths are listed in clip order;
        // my_song.mp3 is written again at the same path.
        ClipData many = ClipData.newRawUri("", Uri.fromFile(song));
        many.addItem(new ClipData.Item(Uri.fromFile(clip)));
        Intent several = new Intent();
        several.setClipData(many);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, several);
        assertEquals(List.of(copy.getAbsolutePath(), new File(activity.getFilesDir(), "clip.mp4").getAbsolutePath()), awaitAnswer(pick).value);

        pick = call("media", "pick");
        // Cancelling answers the pick synchronously with an empty list, so awaitAnswer is not
        // needed.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(), pick.value);
    }

    @Test
    public void audioChannelPlaysEffectsMusicAndStreams() {
        // An unknown effect name loads nothing and leaves the sound pool null; the first valid
        // name creates the pool with all ten effects loaded.
        call("audio", "play", "name", "Pop!");
        assertNull(activity.soundPool);
        call("audio", "play", "name", "pop");
        assertEquals(Set.of("correct", "wrong", "success", "locked", "intro", "pop", "boing", "whoosh", "star", "flip"), activity.soundIds.keySet());
        Object pool = activity.soundPool;
        // A later effect reuses the same pool instead of building another.
        call("audio", "play", "name", "star");
        assertSame(pool, activity.soundPool);

        // An unknown music name creates no player, while theme loops and reaches STARTED once the
        // looper runs the prepare callback.
        call("audio", "music", "name", "no-such");
        assertNull(activity.mediaPlayer);
        call("audio", "music", "name", "theme");
        MediaPlayer music = activity.mediaPlayer;
        assertTrue(music.isLooping());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
        // stopMusic releases the player, which moves it to END, and clears the field.
        call("audio", "stopMusic");
        assertNull(activity.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());

        // A plain http stream is refused; https with loop set to true creates a looping preview
        // player on that exact URL.
        call("audio", "url", "url", "http://cdn.example/a.mp3");
        assertNull(activity.previewPlayer);
        call("audio", "url", "url", "https://cdn.example/a.mp3", "loop", true);
        MediaPlayer stream = activity.previewPlayer;
        assertEquals(DataSource.toDataSource("https://cdn.example/a.mp3"), shadowOf(stream).getDataSource());
        assertTrue(stream.isLooping());
        call("audio", "stopUrl");
        assertNull(activity.previewPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stream).getState());
    }

    @Test
    public void reminderChannelSchedulesCancelsAndTests() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Scheduling requests the notification permission, sets a daily RTC wake-up alarm aimed at
        // ReminderReceiver, and stores on, hour and minute.
        call("reminder", "schedule", "hour", 8, "minute", 30);
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(ReminderReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        var prefs = activity.getSharedPreferences("vira_reminder", 0);
        assertTrue(prefs.getBoolean("on", false));
        assertEquals(8, prefs.getInt("hour", 0));
        assertEquals(30, prefs.getInt("minute", 0));

        // Cancel removes the alarm and writes on as false.
        call("reminder", "cancel");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(prefs.getBoolean("on", true));

        // The test method posts exactly one notification.
        call("reminder", "test");
        assertEquals(1, shadowOf(activity.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void shareChannelSharesFilesSavesAndPostsImages() throws Exception {
        // The file is written under the share path with spaces turned into underscores. It is sent
        // through a chooser whose inner intent carries the content URI and a PDF type taken from
        // the extension.
        call("share", "file", "bytes", new byte[] {1}, "name", "my report.pdf");
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://com.minedor.vira_app.share/share/my_report.pdf", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("application/pdf", send.getType());
        // Empty bytes are refused with the bad error code.
        assertEquals("bad", call("share", "file", "bytes", new byte[0]).errorCode);

        // Saving inserts one media-store row as a PNG under Pictures/VIRA.
        call("share", "save", "bytes", new byte[] {2});
        ContentValues saved = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", saved.getAsString("mime_type"));
        assertEquals("Pictures/VIRA", saved.getAsString("relative_path"));

        // An image share goes to Instagram when the flag is set and to Telegram by target name;
        // otherwise it opens a chooser.
        call("share", "image", "bytes", new byte[] {3}, "instagram", true);
        assertEquals("com.instagram.android", started().getPackage());
        call("share", "image", "bytes", new byte[] {3}, "target", "telegram");
        assertEquals("org.telegram.messenger", started().getPackage());
        call("share", "image", "bytes", new byte[] {3});
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        // Empty images are refused, and so is one byte over twelve million.
        assertEquals("bad", call("share", "image", "bytes", new byte[0]).errorCode);
        assertEquals("bad", call("share", "image", "bytes", new byte[12_000_001]).errorCode);
    }

    @Test
    public void widgetChannelRedrawsAndUnknownMethodsAreNotImplemented() {
        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        int id = shadowOf(manager).createWidget(ViraWidget.class, R.layout.vira_widget);
        ImageView text = shadowOf(manager).getViewFor(id).findViewById(R.id.w_text);
        Bitmap before = ((BitmapDrawable) text.getDrawable()).getBitmap();
        // A new fact is written under flutter.w_fact, and refresh must redraw the widget so that
        // its text bitmap differs from the earlier one.
        activity.getSharedPreferences("FlutterSharedPreferences", 0).edit().putString("flutter.w_fact", "Fresh fact").commit();
        call("widget", "refresh");
        text = shadowOf(manager).getViewFor(id).findViewById(R.id.w_text);
        assertFalse(before.sameAs(((BitmapDrawable) text.getDrawable()).getBitmap()));

        // Every channel answers an unknown method as not implemented.
        for (String channel : new String[] {"update", "launch", "media", "audio", "reminder", "share", "widget"}) {
            assertTrue(channel, call(channel, "nope").notImplemented);
        }
    }

    @Test
    public void pauseReleasesTheStreamAndDestroyAlsoTheSoundPool() {
        call("audio", "url", "url", "https://cdn.example/a.mp3");
        MediaPlayer stream = activity.previewPlayer;
        // Pausing releases the stream and clears its field, while the sound pool is kept until
        // destroy.
        controller.pause();
        assertNull(activity.previewPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stream).getState());

        call("audio", "play", "name", "pop");
        call("audio", "url", "url", "https://cdn.example/b.mp3");
        assertNotNull(activity.soundPool);
        // Stop and then destroy release the sound pool and the second stream, clearing both
        // fields.
        controller.stop().destroy();
        assertNull(activity.soundPool);
        assertNull(activity.previewPlayer);
    }
}
