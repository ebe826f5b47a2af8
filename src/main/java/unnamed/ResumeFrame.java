/*
 * saveThreadContext stores a context and value pair in two public fields and overwrites any
 * earlier pair; nothing here reads or clears them.
 */
package unnamed;

// A frame that resumes undispatched and keeps the thread context to restore.
public final class ResumeFrame extends ContinuationImpl {
    public CoroutineContext savedContext;
    public Object savedValue;

    public ResumeFrame(ContinuationImpl caller) {
        super(caller);
    }

    public final void saveThreadContext(CoroutineContext context, Object value) {
        savedContext = context;
        savedValue = value;
    }
}
