/*
 * Accepts a PendingTask to run; implementations decide the thread and timing.
 */
package unnamed;

public interface TaskExecutor {
    void execute(PendingTask task);
}
