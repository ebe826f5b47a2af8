/*
 * Serves as the operation of CoroutineContext.fold: kind 2 gives true for any element, and every
 * other kind folds with plus, so for those kinds the initial value must be a CoroutineContext.
 */
package unnamed;

// A fold step over a context: 2 tells whether the context holds elements; 3 and 4 add each element
// to the accumulated context.
public final class ContextOp {
    public final int kind;

    public ContextOp(int kind) {
        this.kind = kind;
    }

    public final Object invoke(Object accumulated, CoroutineContext element) {
        if (kind == 2) {
            return Boolean.TRUE;
        }
        return ((CoroutineContext) accumulated).plus(element);
    }
}
