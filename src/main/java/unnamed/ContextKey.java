package unnamed;

import java.util.Map;

// The empty context.
public final class ContextKey extends CoroutineContext {
    public static final ContextKey INSTANCE = new ContextKey();

    private ContextKey() {
        super(Map.of());
    }
}
