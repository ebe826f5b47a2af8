/*
 * Hosts the platform channels that Flutter code calls, and keeps the media players, the sound pool
 * and the open file-pick callback those handlers share. onCreate registers one handler per channel
 * name. The pick result comes back through onActivityResult, which collects the chosen URIs and
 * hands them to a background import that answers the stored callback.
 */
package com.minedor.vira_app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.BaseActivity;
import unnamed.CallResult;
import unnamed.EmptyResultList;
import unnamed.ImportFilesTask;
import unnamed.PlatformChannelHandler;

public final class MainActivity extends BaseActivity {
    /**
     * Only results with this request code are handled in onActivityResult; all others are ignored
     * there.
     */
    public final int REQ_PICK_MEDIA = 4711;

    /**
     * Holds the callback for the one open media pick. onActivityResult takes it and clears it.
     */
    public CallResult pendingFilePick;

    public final HashMap<String, Integer> soundIds = new HashMap<>();
    public MediaPlayer mediaPlayer;
    public SoundPool soundPool;
    public int currentSoundId = -1;

    public MediaPlayer previewPlayer;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] channels = {"update", "links", "launch", "media", "audio", "reminder", "share", "widget"};
        for (int type = 0; type < channels.length; type++) {
            // Each handler receives its channel's index in the array, so reordering the names
            // changes which behaviour each channel gets.
            register("com.minedor.vira_app/" + channels[type], new PlatformChannelHandler(this, type));
        }
    }

    public void stopMusic() {
        // stop can throw when the player is not in a stoppable state. The exception is swallowed
        // so that release and the null reset still run.
        try { if (mediaPlayer != null) mediaPlayer.stop(); } catch (Exception ignored) {}
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override public void onPause() {
        // The preview player is freed as soon as the activity leaves the foreground, not only on
        // destroy.
        releasePreviewPlayer();
        super.onPause();
    }

    @Override public void onDestroy() {
        releasePreviewPlayer();

        if (soundPool != null) soundPool.release();
        soundPool = null;

        super.onDestroy();
    }

    public void releasePreviewPlayer() {
        try { if (previewPlayer != null) previewPlayer.stop(); } catch (Exception ignored) {}
        if (previewPlayer != null) previewPlayer.release();
        previewPlayer = null;
    }

    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest launch intent
        // rather than the first one.
        setIntent(intent);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != REQ_PICK_MEDIA) return;

        CallResult cb = pendingFilePick;
        if (cb == null) return;
        // The callback is cleared before it is answered, so a repeated result cannot reply twice.
        pendingFilePick = null;

        if (resultCode != Activity.RESULT_OK || data == null) {
            // A cancelled pick or a missing result still answers the caller, with an empty list.
            cb.success(EmptyResultList.INSTANCE);
            return;
        }

        // collect uris
        ArrayList<Uri> uris = new ArrayList<>();

        // A multi-select pick returns its items in ClipData. A single pick only sets getData,
        // which is used as the fallback.
        ClipData clip = data.getClipData();
        if (clip != null) {
            int count = clip.getItemCount();
            for (int i = 0; i < count; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else {
            Uri single = data.getData();
            if (single != null) uris.add(single);
        }

        // background import
        new Thread(new ImportFilesTask(uris, this, cb, 3)).start();
    }
}
