/*
 * error always throws IllegalStateException with the given message, so a call to it never returns
 * normally.
 */
package unnamed;

public abstract class Assertions {
    public static void error(String message) {
        throw new IllegalStateException(message);
    }
}
