/*
 * Handles a MediaPlayer error by releasing the failing player and clearing the activity's
 * previewPlayer field.
 */
package unnamed;

import android.media.MediaPlayer;

import com.minedor.vira_app.MainActivity;

// Drops the stream player that failed.
public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final MainActivity activity;

    public PlayerErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        // Failures from release are swallowed so the field is cleared anyway; returning true marks
        // the error handled, so no completion callback follows.
        try { player.release(); } catch (Exception ignored) {}
        activity.previewPlayer = null;
        return true;
    }
}
