package unnamed;

import java.util.concurrent.CancellationException;

/**
 * Thrown to stop collecting a flow once no more elements are needed;
 * {@link #owner} tells which owner aborted it.
 */
public final class FlowAbortException extends CancellationException {
  public final transient Object owner;

  public FlowAbortException(FlowOwner owner) {
    super("Flow was aborted, no more elements needed");
    this.owner = owner;
  }

  @Override
  public Throwable fillInStackTrace() {
    setStackTrace(new StackTraceElement[0]);
    return this;
  }
}
