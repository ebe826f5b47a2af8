/*
 * Keeps a concurrent map of default instances by class, where a later register for the same class
 * replaces the earlier one; subclasses implement dispatch, and createBuilder casts its answer to
 * code 5.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Base of the generated messages; dispatch answers 4 (a new instance), 5 (a builder) and 6 (the
// default instance).
public abstract class GeneratedMessage {
    public static final Map<Class, GeneratedMessage> defaults = new ConcurrentHashMap<>();

    public static void register(Class type, GeneratedMessage defaultInstance) {
        defaults.put(type, defaultInstance);
    }

    public final GeneratedBuilder createBuilder() {
        return (GeneratedBuilder) dispatch(5);
    }

    public abstract Object dispatch(int method);
}
