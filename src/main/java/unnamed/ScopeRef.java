/*
 * makeCompletingOnce is synchronized, so among racing callers exactly one stores its state; every
 * later call throws an IllegalStateException that names the stored state.
 */
package unnamed;

// A scope that completes once with a state.
public class ScopeRef {
    public Object state;
    private boolean completed;

    public synchronized Object makeCompletingOnce(Object proposedState) {
        if (completed) {
            throw new IllegalStateException("Scope is already complete: " + state);
        }
        completed = true;
        state = proposedState;
        return proposedState;
    }
}
