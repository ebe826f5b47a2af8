/*
 * Two static helpers that always throw, one an IllegalArgumentException and one an
 * IndexOutOfBoundsException, each with the given message.
 */
package unnamed;

public abstract class Preconditions {
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void failWithMessage(String message) {
        throw new IndexOutOfBoundsException(message);
    }
}
