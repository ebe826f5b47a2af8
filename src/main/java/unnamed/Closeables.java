/*
 * closeFinally is called inside a catch block, so the original failure stays the one the caller
 * rethrows afterwards.
 */
package unnamed;

import java.io.Closeable;

public abstract class Closeables {
    // Closes after a failure; an error while closing is added to that failure as suppressed.
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }
}
