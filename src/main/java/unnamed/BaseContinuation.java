/*
 * A ContinuationImpl that passes its caller frame straight to its parent.
 */
package unnamed;

public class BaseContinuation extends ContinuationImpl {
    public BaseContinuation(ContinuationImpl caller) {
        super(caller);
    }
}
