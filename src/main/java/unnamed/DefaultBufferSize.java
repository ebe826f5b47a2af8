/*
 * Holds the default buffer capacity, 64, as a compile-time constant.
 */
package unnamed;

public abstract class DefaultBufferSize {
    public static final int capacity = 64;
}
