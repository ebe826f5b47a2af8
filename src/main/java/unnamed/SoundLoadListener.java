/*
 * Plays a SoundPool sample as soon as it finishes loading.
 */
package unnamed;

import android.media.SoundPool;

import com.minedor.vira_app.MainActivity;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final MainActivity activity;

    public SoundLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Plays only when loading succeeded (status 0) and the sample is still the activity's
        // current sound, so a sample replaced before its load finished stays silent. Playback is
        // at full volume, priority 1, with no loop.
        if (status == 0 && sampleId == this.activity.currentSoundId) {
            soundPool.play(sampleId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }
}
