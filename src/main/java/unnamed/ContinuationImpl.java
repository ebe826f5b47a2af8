/*
 * Frames link to their callers, so calling callerFrame repeatedly walks up the chain of suspended
 * calls one frame at a time.
 */
package unnamed;

import kotlin.coroutines.Continuation;

// A frame of a suspended call; callerFrame is the frame that called it.
public class ContinuationImpl implements Continuation {
    public final ContinuationImpl caller;

    public ContinuationImpl(ContinuationImpl caller) {
        this.caller = caller;
    }

    public final ContinuationImpl callerFrame() {
        return caller;
    }
}
