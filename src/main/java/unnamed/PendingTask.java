/*
 * A Runnable with no members of its own.
 */
package unnamed;

public interface PendingTask extends Runnable {
}
