/*
 * A single shared instance; it does not override equals, so it matches as a map key only by
 * identity.
 */
package unnamed;

// The key of a context's dispatcher.
public final class InterceptorKey {
    public static final InterceptorKey KEY = new InterceptorKey();
}
