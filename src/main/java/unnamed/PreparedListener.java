/*
 * Starts playback as soon as the MediaPlayer reports it is prepared, whatever kind value was
 * given.
 */
package unnamed;

import android.media.MediaPlayer;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final int kind;

    public PreparedListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        player.start();
    }
}
