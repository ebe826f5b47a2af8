/*
 * fail logs the message at error level under a fixed tag and does not throw.
 */
package unnamed;

import android.util.Log;

public abstract class Logger {
    public static void fail(String message) {
        Log.e("Vira", message);
    }
}
