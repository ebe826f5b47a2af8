/*
 * A cancellation exception tied to a JobHandle. It is compared and hashed by message, job and
 * cause, and it records no stack trace when created.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class JobCancellationException extends CancellationException {
    /**
     * Being transient, this field is left out of Java serialization and comes back null after
     * deserialization.
     */
    public final transient JobHandle job;

    public JobCancellationException(String message, Throwable cause, JobHandle job) {
        super(message);
        this.job = job;
        // initCause runs only for a non-null cause, so otherwise the cause stays unset.
        if (cause != null) {
            initCause(cause);
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other != this) {
            if (!(other instanceof JobCancellationException)) {
                return false;
            }
            JobCancellationException o = (JobCancellationException) other;
            // Equal only when message, job and cause all match under WidgetUtils.safeEquals. The
            // same instance short-circuits to true.
            if (WidgetUtils.safeEquals(o.getMessage(), getMessage())) {
                JobHandle otherJob = o.job;
                JobHandle thisJob = this.job;
                if (!WidgetUtils.safeEquals(otherJob, thisJob)) {
                    return false;
                }
                if (!WidgetUtils.safeEquals(o.getCause(), getCause())) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final Throwable fillInStackTrace() {
        // Because this override captures no frames, creating one is cheap and its stack trace is
        // empty.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    @Override
    public final int hashCode() {
        String message = getMessage();
        int i = 0;
        int result = message.hashCode();
        // Combined as ((message * 31) + job) * 31 + cause, where a null cause adds 0. For example,
        // message hash 1, job hash 2 and no cause give (31 + 2) * 31 = 1023.
        int result2 = ((result * 31) + this.job.hashCode()) * 31;
        Throwable cause = getCause();
        if (cause != null) {
            i = cause.hashCode();
        }
        return result2 + i;
    }

    @Override
    public final String toString() {
        return super.toString() + "; job=" + this.job;
    }
}
