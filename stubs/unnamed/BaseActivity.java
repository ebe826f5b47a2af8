// Stand-in for Flutter's FlutterActivity (Flutter's embedding is not served by any registry here):
// a plain Activity that keeps the method-call handlers by channel name and lets the Dart role send
// a call on a channel, answering into a Reply that the caller reads.
package unnamed;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends Activity {
    public final Map<String, CallHandler> channels = new HashMap<>();

    public void register(String channel, CallHandler handler) {
        channels.put(channel, handler);
    }

    /** Sends a call as Dart would; arguments come in key, value pairs. */
    public Reply send(String channel, String method, Object... arguments) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < arguments.length; i += 2) map.put((String) arguments[i], arguments[i + 1]);
        Reply reply = new Reply();
        // The handler runs at once on the calling thread; an unregistered channel throws
        // NullPointerException here, rather than giving Flutter's missing-plugin error.
        channels.get(channel).handle(new ListCallback(method, map), reply);
        return reply;
    }

    /** The answer of one call as Dart would receive it. */
    public static final class Reply implements CallResult {
        public boolean answered;
        public boolean notImplemented;
        public Object value;
        public String errorCode;
        public String errorMessage;

        @Override public void success(Object value) {
            answered = true;
            this.value = value;
        }

        /**
         * Details are dropped here, while Flutter passes them on to Dart.
         */
        @Override public void error(String code, String message, Object details) {
            answered = true;
            errorCode = code;
            errorMessage = message;
        }

        @Override public void notImplemented() {
            answered = true;
            notImplemented = true;
        }
    }
}
