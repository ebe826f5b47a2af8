/*
 * Carries a context and a pending broadcast result: run hands the context to
 * NewsFetcher.fetchAndNotify, then ends the pending result whether the fetch returns or throws.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;

// Checks the news off the main thread, then lets the receiver finish.
public final class NewsTask implements Runnable {
    public final int kind;
    public final Context context;
    public final BroadcastReceiver.PendingResult pendingResult;

    public NewsTask(int kind, Context context, BroadcastReceiver.PendingResult pendingResult) {
        this.kind = kind;
        this.context = context;
        this.pendingResult = pendingResult;
    }

    @Override
    public final void run() {
        try {
            NewsFetcher.fetchAndNotify(context);
        } finally {
            // finish must run exactly once for the broadcast; because it sits in finally, a fetch
            // that throws still ends it.
            pendingResult.finish();
        }
    }
}
