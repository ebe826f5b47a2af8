/*
 * Serves platform calls for one activity. The type picked at construction chooses a group of
 * methods: 0 app install, 1 opening links, 2 the launch intent's extras, 3 media picking, 4 sounds
 * and music, 5 reminders, 6 sharing and saving, and any other value widget refresh. Within a group
 * the call's method name picks the action, and the answer goes through success, error or
 * notImplemented. A started pick is the exception: its result is kept on the activity until the
 * picker replies. Players, the sound pool and the pending pick live on the activity, so all
 * handlers for that activity share them.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.minedor.vira_app.MainActivity;

import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

// Platform call handler; the type selects which group of methods it serves.
public final class PlatformChannelHandler implements CallHandler {
    /**
     * Set once at construction; handle switches on it first, so an instance only ever serves one
     * group of methods.
     */
    public final int type;
    /**
     * Every action uses this activity's context, intents, files and shared media fields.
     */
    public final MainActivity activity;

    public PlatformChannelHandler(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    // Every character but letters, digits, '.', '_' and '-' becomes '_', and at most 80 are kept.
    public static String safeFileName(String rawName) {
        // Example: my photo (1).jpg becomes my_photo__1_.jpg, because the space and each
        // parenthesis are replaced one underscore per character; non-ASCII letters are replaced as
        // well, since the class lists only ASCII.
        final String replaced = Pattern.compile("[^A-Za-z0-9._-]").matcher(rawName).replaceAll("_");
        final int length = replaced.length();
        // Cut at 80 characters: a 100-character result keeps its first 80, and a 12-character one
        // stays whole.
        return replaced.substring(0, 80 <= length ? 80 : length);
    }

    @Override
    public final void handle(final ListCallback listCallback, final CallResult result) {
        // The outer switch is on type and the inner switches are on the method name. An unknown
        // method ends in notImplemented in every group except 1, which answers the bad/url error
        // for unknown methods and refused links alike.
        switch (this.type) {
            case 0: {
                switch (listCallback.method) {
                    case "canInstall": {
                        // Before Build.VERSION_CODES.O there is no per-app install permission, so
                        // the answer is always true there; from O on it reports whether this app
                        // may request package installs.
                        result.success(Build.VERSION.SDK_INT < Build.VERSION_CODES.O || this.activity.getPackageManager().canRequestPackageInstalls());
                        return;
                    }
                    case "allowInstall": {
                        try {
                            // Opens the system screen where the user can let this app install
                            // packages, narrowed to this app by the package URI. True only means
                            // the screen started, not that the user allowed anything.
                            this.activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + this.activity.getPackageName())));
                            result.success(true);
                        }
                        catch (final Exception ex) {
                            result.success(false);
                        }
                        return;
                    }
                    case "install": {
                        try {
                            final byte[] bytes = (byte[]) listCallback.argument("bytes");
                            if (bytes == null) {
                                throw new IllegalArgumentException("no data");
                            }
                            // The package is written to the cache's updates folder under one fixed
                            // name, so each install call replaces the previous download.
                            final File dir = new File(this.activity.getCacheDir(), "updates");
                            dir.mkdirs();
                            final File apkFile = new File(dir, "vira-update.apk");
                            WidgetUtils.writeBytes(apkFile, bytes);
                            // The file is exposed through the FileProvider authority made of the
                            // package name plus .share; if that provider does not cover the
                            // folder, getUriForFile throws and the call answers install_failed.
                            final Uri uri = FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".share", apkFile);
                            // A VIEW intent with the package-archive MIME type hands the file to
                            // whatever handles installs; the read flag lets that app open the
                            // content URI, and NEW_TASK is added for starting it.
                            final Intent intent = new Intent("android.intent.action.VIEW").setDataAndType(uri, "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            this.activity.startActivity(intent);
                            // Success means the install screen was started; the installation
                            // itself is not tracked.
                            result.success("ok");
                            return;
                        }
                        catch (final Exception ex) {
                            // Any failure, including missing bytes, answers install_failed with
                            // the exception's message.
                            result.error("install_failed", ex.getMessage(), null);
                            return;
                        }
                    }
                }
                result.notImplemented();
                return;
            }
            case 1: {
                final String method = listCallback.method;
                // A missing url becomes the empty string, which no check below accepts, so it ends
                // in the bad/url error.
                String url = (String) listCallback.argument("url");
                if (url == null) {
                    url = "";
                }
                switch (method) {
                    case "url": {
                        // url opens only links that start with one of four fixed https prefixes;
                        // any other link breaks out to the bad/url error.
                        if (url.startsWith("https://app.example/") || url.startsWith("https://www.app.example/") || url.startsWith("https://api.app.example/") || url.startsWith("https://pages.app.example/")) {
                            try {
                                this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                result.success(true);
                            }
                            catch (final Exception ex) {
                                // Failing to start a viewer answers false; only a refused link
                                // answers an error.
                                result.success(false);
                            }
                            return;
                        }
                        break;
                    }
                    case "ext": {
                        String host;
                        try {
                            // getHost is null when the text has no host part, and a parse failure
                            // is treated the same way.
                            host = Uri.parse(url).getHost();
                        }
                        catch (final Exception ex) {
                            host = null;
                        }
                        // ext opens any https link that has a non-empty host; a link with another
                        // scheme or without a host falls through to the error.
                        if (url.startsWith("https://") && host != null && host.length() != 0) {
                            try {
                                this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                result.success(true);
                            }
                            catch (final Exception ex) {
                                result.success(false);
                            }
                            return;
                        }
                        break;
                    }
                    case "pay": {
                        String host;
                        try {
                            host = Uri.parse(url).getHost();
                        }
                        catch (final Exception ex) {
                            host = null;
                        }
                        // pay opens only https links whose host exactly equals one of five fixed
                        // payment hosts; any other host, subdomains included, is refused.
                        if (url.startsWith("https://") && host != null && CollectionUtils.listOf(new String[] { "payment.zarinpal.com", "sandbox.zarinpal.com", "www.zarinpal.com", "idpay.ir", "www.idpay.ir" }).contains(host)) {
                            try {
                                this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                result.success(true);
                            }
                            catch (final Exception ex) {
                                result.success(false);
                            }
                            return;
                        }
                        break;
                    }
                }
                // Reached both by unknown method names and by links that failed their checks.
                result.error("bad", "url", null);
                return;
            }
            case 2: {
                // Group 2 has only take, which hands the launch intent's open and fact extras to
                // the caller once.
                if (!listCallback.method.equals("take")) {
                    result.notImplemented();
                    return;
                }
                final Intent intent = this.activity.getIntent();
                String openExtra;
                if (intent != null) {
                    openExtra = intent.getStringExtra("vira_open");
                }
                else {
                    openExtra = null;
                }
                // Without the open extra the answer is null, and any fact extra stays on the
                // intent.
                if (openExtra == null) {
                    result.success(null);
                    return;
                }
                // The map keeps open before fact, and a missing fact becomes the empty string, so
                // open=x with no fact gives {open=x, fact=}.
                final PrefPair openEntry = new PrefPair("open", openExtra);
                String factExtra = intent.getStringExtra("vira_fact");
                if (factExtra == null) {
                    factExtra = "";
                }
                final Map map = MapHelpers.mapOf(openEntry, new PrefPair("fact", factExtra));
                // getIntent keeps returning the same intent, so removing both extras before
                // answering makes a second take answer null instead of repeating them.
                intent.removeExtra("vira_open");
                intent.removeExtra("vira_fact");
                result.success(map);
                return;
            }
            case 3: {
                if (listCallback.method.equals("pick")) {
                    // Only one pick can be pending: while the activity still holds an earlier
                    // result, a new pick answers an empty list at once and the earlier one keeps
                    // waiting.
                    if (this.activity.pendingFilePick != null) {
                        result.success(EmptyResultList.INSTANCE);
                        return;
                    }
                    try {
                        final Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType("*/*").putExtra("android.intent.extra.MIME_TYPES", new String[] { "image/*", "audio/*", "video/mp4", "video/webm" }).putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                        // The result is stored on the activity before the picker starts, so the
                        // activity can answer it when the REQ_PICK_MEDIA reply arrives; nothing is
                        // answered here.
                        this.activity.pendingFilePick = result;
                        this.activity.startActivityForResult(intent, this.activity.REQ_PICK_MEDIA);
                        return;
                    }
                    catch (final Exception ex) {
                        // If the picker cannot start, the slot is cleared so later picks are not
                        // blocked, and the caller gets an empty list.
                        this.activity.pendingFilePick = null;
                        result.success(EmptyResultList.INSTANCE);
                        return;
                    }
                }
                result.notImplemented();
                return;
            }
            case 4: {
                switch (listCallback.method) {
                    case "stopUrl": {
                        try {
                            // Stop and release are guarded separately, so a player that throws on
                            // stop, for example one still preparing, is still released.
                            final MediaPlayer player = this.activity.previewPlayer;
                            if (player != null) {
                                player.stop();
                            }
                        }
                        catch (final Exception ex) {}
                        try {
                            final MediaPlayer player = this.activity.previewPlayer;
                            if (player != null) {
                                player.release();
                            }
                        }
                        catch (final Exception ex) {}
                        // The field is cleared even if release failed, so the next url call starts
                        // from no player.
                        this.activity.previewPlayer = null;
                        result.success(null);
                        return;
                    }
                    case "url": {
                        String url = (String) listCallback.argument("url");
                        if (url == null) {
                            url = "";
                        }
                        // Only https sources are played; any other url goes straight to a null
                        // success and leaves the current preview playing.
                        if (url.startsWith("https://")) {
                            // The loop argument is compared with Boolean.TRUE to decide whether
                            // the preview repeats.
                            final boolean loop = WidgetUtils.safeEquals(listCallback.argument("loop"), Boolean.TRUE);
                            final MainActivity activity = this.activity;
                            try {
                                // The previous preview player is stopped and released just as in
                                // stopUrl before a new one is made, so at most one preview player
                                // is kept.
                                final MediaPlayer oldPlayer = activity.previewPlayer;
                                if (oldPlayer != null) {
                                    oldPlayer.stop();
                                }
                            }
                            catch (final Exception ex) {}
                            try {
                                final MediaPlayer oldPlayer = activity.previewPlayer;
                                if (oldPlayer != null) {
                                    oldPlayer.release();
                                }
                            }
                            catch (final Exception ex) {}
                            activity.previewPlayer = null;
                            try {
                                final MediaPlayer player = new MediaPlayer();
                                player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
                                player.setDataSource(url);
                                player.setLooping(loop);
                                player.setOnPreparedListener(new PreparedListener(0));
                                player.setOnErrorListener(new PlayerErrorListener(activity));
                                // prepareAsync returns at once: what happens when preparation
                                // finishes is left to PreparedListener(0), and errors to
                                // PlayerErrorListener, so the success below does not mean sound
                                // has started.
                                player.prepareAsync();
                                // The player is stored only after its setup succeeds; a failure
                                // leaves the field null, and the call still answers success.
                                activity.previewPlayer = player;
                            }
                            catch (final Exception ex) {
                                activity.previewPlayer = null;
                            }
                        }
                        result.success(null);
                        return;
                    }
                    case "play": {
                        String name = (String) listCallback.argument("name");
                        if (name == null) {
                            name = "";
                        }
                        // Sound names must be 1 to 20 lowercase ASCII letters, so pop passes while
                        // pop2 and Pop do not; a rejected name still answers success without
                        // playing.
                        if (Pattern.compile("^[a-z]{1,20}$").matcher(name).matches()) {
                            final MainActivity activity = this.activity;
                            final HashMap<String, Integer> soundIds = activity.soundIds;
                            SoundPool pool = activity.soundPool;
                            // The pool is built on the first valid play call and kept on the
                            // activity, and later calls reuse it along with the ids it loaded.
                            if (pool == null) {
                                // At most three effects play at once, marked as game sonification.
                                pool = new SoundPool.Builder().setMaxStreams(3).setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
                                final AssetLoader loader = AppInjector.instance().loader;
                                // All ten effects are loaded up front; an effect whose asset
                                // cannot be opened is skipped and never gets an id, so playing it
                                // later does nothing.
                                for (final String sound : CollectionUtils.listOf(new String[] { "correct", "wrong", "success", "locked", "intro", "pop", "boing", "whoosh", "star", "flip" })) {
                                    try {
                                        final AssetManager assets = activity.getAssets();
                                        final String assetPath = "assets/sfx/" + sound + ".wav";
                                        // The asset path joins the loader's assetsDir with
                                        // assets/sfx/ plus the name and .wav.
                                        final AssetFileDescriptor descriptor = assets.openFd(loader.info.assetsDir + File.separator + assetPath);
                                        soundIds.put(sound, pool.load(descriptor, 1));
                                        descriptor.close();
                                    }
                                    catch (final Exception ex) {}
                                }
                                // Loads finish asynchronously, so an early play can return 0; the
                                // listener gets the activity and is set before the pool is stored
                                // on the activity.
                                pool.setOnLoadCompleteListener(new SoundLoadListener(activity));
                                activity.soundPool = pool;
                            }
                            // A valid name that is not one of the ten effects has no id and is
                            // ignored.
                            final Integer soundId = soundIds.get(name);
                            if (soundId != null) {
                                final int id = soundId;
                                // playback did not start (sound not loaded yet): remember the id
                                if (pool.play(id, 1.0f, 1.0f, 1, 0, 1.0f) == 0) {
                                    // Only the latest id that could not play is kept; an earlier
                                    // remembered id is overwritten.
                                    activity.currentSoundId = id;
                                }
                            }
                        }
                        // The answer is always a null success, whether or not a sound played.
                        result.success(null);
                        return;
                    }
                    case "music": {
                        String name = (String) listCallback.argument("name");
                        if (name == null) {
                            name = "";
                        }
                        // Music names allow 1 to 24 lowercase letters and underscores, for example
                        // forest_song.
                        if (Pattern.compile("^[a-z_]{1,24}$").matcher(name).matches()) {
                            // Current music is stopped first, even if the new track then fails to
                            // load.
                            this.activity.stopMusic();
                            try {
                                final AssetLoader loader = AppInjector.instance().loader;
                                final AssetManager assets = this.activity.getAssets();
                                final String assetPath = "assets/kids/" + name + ".mp3";
                                final AssetFileDescriptor descriptor = assets.openFd(loader.info.assetsDir + File.separator + assetPath);
                                final MediaPlayer player = new MediaPlayer();
                                player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
                                // openFd gives the asset's position inside the package file, so
                                // the descriptor, offset and length are passed together instead of
                                // a path.
                                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                                // The descriptor can be closed once setDataSource has returned.
                                descriptor.close();
                                player.setLooping(true);
                                // Music loops until stopped, at 0.35 volume on both channels.
                                player.setVolume(0.35f, 0.35f);
                                player.setOnPreparedListener(new PreparedListener(1));
                                player.prepareAsync();
                                // Stored so stopMusic can find it; a failure anywhere in setup
                                // leaves the field null, and the call still answers success.
                                this.activity.mediaPlayer = player;
                            }
                            catch (final Exception ex) {
                                this.activity.mediaPlayer = null;
                            }
                        }
                        result.success(null);
                        return;
                    }
                    case "stopMusic": {
                        this.activity.stopMusic();
                        result.success(null);
                        return;
                    }
                    default: {
                        break;
                    }
                }
                result.notImplemented();
                return;
            }
            case 5: {
                final String method = listCallback.method;
                switch (method) {
                    case "test": {
                        final Context applicationContext = this.activity.getApplicationContext();
                        // Sends a test reminder through ReminderScheduler using the application
                        // context, then answers with a null success.
                        ReminderScheduler.sendTest(applicationContext);
                        result.success(null);
                        return;
                    }
                    case "cancel": {
                        final Context applicationContext = this.activity.getApplicationContext();
                        final Object systemService = applicationContext.getSystemService(Context.ALARM_SERVICE);
                        final AlarmManager alarmManager = (AlarmManager) systemService;
                        // AlarmManager.cancel matches by an equal PendingIntent, so cancel depends
                        // on alarmIntent building the same intent that schedule registered.
                        final PendingIntent broadcast = ReminderScheduler.alarmIntent(applicationContext);
                        alarmManager.cancel(broadcast);
                        // Turns off the on flag in the reminder preferences after the alarm is
                        // cancelled; apply writes it in the background.
                        applicationContext.getSharedPreferences("vira_reminder", Context.MODE_PRIVATE).edit().putBoolean("on", false).apply();
                        result.success(null);
                        return;
                    }
                    case "schedule": {
                        // From Build.VERSION_CODES.TIRAMISU on, posting notifications needs a
                        // runtime grant. The request, code 11, is only started, and scheduling
                        // goes ahead without waiting for the user's answer.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && this.activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                            this.activity.requestPermissions(new String[] { "android.permission.POST_NOTIFICATIONS" }, 11);
                        }
                        final Context applicationContext = this.activity.getApplicationContext();
                        // prepare runs before schedule, both on the application context.
                        ReminderScheduler.prepare(applicationContext);
                        final Context scheduleContext = this.activity.getApplicationContext();
                        final Integer hour = (Integer) listCallback.argument("hour");
                        // A missing hour or minute defaults to 19 or 0, so a call with no
                        // arguments schedules 19:00.
                        final int hourValue = hour != null ? hour : 19;
                        final Integer minute = (Integer) listCallback.argument("minute");
                        ReminderScheduler.schedule(scheduleContext, hourValue, minute != null ? minute : 0);
                        result.success(null);
                        return;
                    }
                }
                result.notImplemented();
                return;
            }
            case 6: {
                final String method = listCallback.method;
                switch (method) {
                    case "file": {
                        try {
                            byte[] bytes = (byte[]) listCallback.argument("bytes");
                            if (bytes == null) {
                                bytes = new byte[0];
                            }
                            final String name = (String) listCallback.argument("name");
                            // A missing name becomes file.pdf, and every name passes through
                            // safeFileName before it is used as a file name in the share folder.
                            final String safeName = safeFileName(name == null ? "file.pdf" : name);
                            String mime = (String) listCallback.argument("mime");
                            if (mime == null) {
                                mime = "application/pdf";
                            }
                            // Empty payloads and payloads over 20,000,000 bytes are refused with
                            // bad/file before anything is written.
                            if (bytes.length == 0 || bytes.length > 20000000) {
                                result.error("bad", "file", null);
                            }
                            else {
                                final File dir = new File(this.activity.getCacheDir(), "share");
                                dir.mkdirs();
                                // The file keeps its cleaned name, so sharing another file with
                                // the same name overwrites the earlier copy in the share folder.
                                final File file = new File(dir, safeName);
                                WidgetUtils.writeBytes(file, bytes);
                                final Uri uri = FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".share", file);
                                final Intent intent = new Intent("android.intent.action.SEND");
                                intent.setType(mime);
                                intent.putExtra("android.intent.extra.STREAM", uri);
                                // The stream extra carries the URI to the receiving app, and the
                                // clip data together with the read flag make the grant reach
                                // whichever app is chosen.
                                intent.setClipData(ClipData.newRawUri(safeName, uri));
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // A chooser with no title is always shown; success means it was
                                // started.
                                this.activity.startActivity(Intent.createChooser(intent, null));
                                result.success(null);
                            }
                        }
                        catch (final Exception ex) {
                            result.error("share", ex.getMessage(), null);
                        }
                        return;
                    }
                    case "save": {
                        try {
                            byte[] bytes = (byte[]) listCallback.argument("bytes");
                            if (bytes == null) {
                                bytes = new byte[0];
                            }
                            final ContentValues contentValues = new ContentValues();
                            // Each save gets a display name built from the current time in
                            // milliseconds, stored as a PNG.
                            contentValues.put("_display_name", "VIRA_" + System.currentTimeMillis() + ".png");
                            contentValues.put("mime_type", "image/png");
                            // relative_path is set only from Build.VERSION_CODES.Q on; on earlier
                            // versions the column is left out and MediaStore picks the folder.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                contentValues.put("relative_path", "Pictures/VIRA");
                            }
                            final Uri insert = this.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            // A null insert means no entry was created, which answers the save
                            // error with no uri.
                            if (insert == null) {
                                result.error("save", "no uri", null);
                                return;
                            }
                            final OutputStream outputStream = this.activity.getContentResolver().openOutputStream(insert);
                            if (outputStream != null) {
                                try {
                                    // If the write throws, closeFinally closes the stream and
                                    // attaches any close failure to the write error; an exception
                                    // is then rethrown to the outer catch, which answers save with
                                    // its message.
                                    outputStream.write(bytes);
                                }
                                catch (final Throwable t) {
                                    Closeables.closeFinally(outputStream, t);
                                    throw t;
                                }
                                // On a successful write the stream is closed normally, so a close
                                // failure also ends in the save error.
                                outputStream.close();
                            }
                            result.success(null);
                        }
                        catch (final Exception ex) {
                            result.error("save", ex.getMessage(), null);
                        }
                        return;
                    }
                    case "image": {
                        try {
                            byte[] bytes = (byte[]) listCallback.argument("bytes");
                            if (bytes == null) {
                                bytes = new byte[0];
                            }
                            // Story images must be between 1 and 12,000,000 bytes; anything else
                            // answers bad/image.
                            if (bytes.length == 0 || bytes.length > 12000000) {
                                result.error("bad", "image", null);
                            }
                            else {
                                final File dir = new File(this.activity.getCacheDir(), "share");
                                dir.mkdirs();
                                // Every story image is written to the same fixed file, replacing
                                // the previous one.
                                final File file = new File(dir, "vira_story.png");
                                WidgetUtils.writeBytes(file, bytes);
                                final Uri uri = FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".share", file);
                                boolean shared;
                                // Up to three routes are tried in order: the story intent when the
                                // instagram argument is true, then the messenger packages when
                                // target is telegram, and then a general chooser. shared records
                                // whether an earlier route started.
                                if (WidgetUtils.safeEquals(listCallback.argument("instagram"), Boolean.TRUE)) {
                                    final boolean sticker = WidgetUtils.safeEquals(listCallback.argument("sticker"), Boolean.TRUE);
                                    final Intent storyIntent = new Intent("com.instagram.share.ADD_TO_STORY");
                                    // With sticker set, the image goes in as an interactive asset
                                    // over two fixed background colours; without it, the image is
                                    // the story's own data.
                                    if (sticker) {
                                        storyIntent.setType("image/png");
                                        storyIntent.putExtra("interactive_asset_uri", uri);
                                        storyIntent.putExtra("top_background_color", "#1C1640");
                                        storyIntent.putExtra("bottom_background_color", "#FF5A1F");
                                    }
                                    else {
                                        storyIntent.setDataAndType(uri, "image/png");
                                    }
                                    storyIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // setPackage limits the intent to that one app, so if it is
                                    // missing startActivity throws and shared stays false.
                                    storyIntent.setPackage("com.instagram.android");
                                    // The URI read grant is also given to that package directly,
                                    // in addition to the intent flag.
                                    this.activity.grantUriPermission("com.instagram.android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    try {
                                        this.activity.startActivity(storyIntent);
                                        shared = true;
                                    }
                                    catch (final Exception ex) {
                                        shared = false;
                                    }
                                }
                                else {
                                    shared = false;
                                }
                                // The messenger route runs only if the story route did not start
                                // and the target argument equals telegram.
                                if (!shared && WidgetUtils.safeEquals(listCallback.argument("target"), "telegram")) {
                                    final Intent telegramIntent = new Intent("android.intent.action.SEND");
                                    telegramIntent.setType("image/png");
                                    telegramIntent.putExtra("android.intent.extra.STREAM", uri);
                                    telegramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // Packages are tried in list order: the first one that starts
                                    // ends the loop, and a package whose start throws is skipped
                                    // for the next.
                                    for (final String packageName : CollectionUtils.listOf(new String[] { "org.telegram.messenger", "org.telegram.messenger.web", "org.thunderdog.challegram" })) {
                                        try {
                                            telegramIntent.setPackage(packageName);
                                            this.activity.startActivity(telegramIntent);
                                            shared = true;
                                            break;
                                        }
                                        catch (final Exception ex) {}
                                    }
                                }
                                // The chooser fallback adds the text argument, empty when missing,
                                // and has no catch of its own, so a failure there answers the
                                // share error.
                                if (!shared) {
                                    final Intent sendIntent = new Intent("android.intent.action.SEND");
                                    sendIntent.setType("image/png");
                                    sendIntent.putExtra("android.intent.extra.STREAM", uri);
                                    final String text = (String) listCallback.argument("text");
                                    sendIntent.putExtra("android.intent.extra.TEXT", text != null ? text : "");
                                    sendIntent.setClipData(ClipData.newRawUri("story", uri));
                                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    this.activity.startActivity(Intent.createChooser(sendIntent, null));
                                }
                                // Success only says that some route was started.
                                result.success(null);
                            }
                        }
                        catch (final Exception ex) {
                            result.error("share", ex.getMessage(), null);
                        }
                        return;
                    }
                    default: {
                        result.notImplemented();
                        return;
                    }
                }
            }
            default: {
                // Any type outside 0 to 6 serves only refresh, which updates all widgets through
                // the application context.
                if (listCallback.method.equals("refresh")) {
                    final Context applicationContext = this.activity.getApplicationContext();
                    WidgetUtils.updateAllWidgets(applicationContext);
                    result.success(null);
                    return;
                }
                result.notImplemented();
            }
        }
    }
}
