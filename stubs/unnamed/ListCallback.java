// Stand-in for a message from Flutter's Dart side: a method call with its map of arguments, and the
// list reply that a ResultHandler sends back.
package unnamed;

import java.util.List;
import java.util.Map;

public class ListCallback {
    public final String method;
    public final Map<String, Object> arguments;
    public List reply;

    public ListCallback(String method, Map<String, Object> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String key) {
        return arguments == null ? null : arguments.get(key);
    }

    public void accept(List reply) {
        this.reply = reply;
    }
}
