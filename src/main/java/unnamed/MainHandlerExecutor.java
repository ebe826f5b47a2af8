/*
 * Runs each task by posting it to a Handler on the main looper, so tasks run later on the UI
 * thread in the order they were posted. The async handler's messages are not held back by
 * synchronization barriers.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class MainHandlerExecutor implements TaskExecutor {
    public final Handler handler;

    public MainHandlerExecutor() {
        Looper mainLooper = Looper.getMainLooper();
        // Handler.createAsync is only available from API 28 on
        handler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Handler.createAsync(mainLooper) : new Handler(mainLooper);
    }

    @Override public void execute(PendingTask task) {
        handler.post(task);
    }
}
