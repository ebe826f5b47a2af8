/*
 * One shared instance, built with no elements through a private constructor.
 */
package unnamed;

import java.util.Map;

// The empty context.
public final class EmptyContext extends CoroutineContext {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
        super(Map.of());
    }
}
