/*
 * unboxState returns its argument unchanged; the symbol is created once and shared.
 */
package unnamed;

public abstract class ObjectsUtil {
    // The state of a scope that waits for its children before it completes.
    public static final Symbol completingWaitingChildren = new Symbol("COMPLETING_WAITING_CHILDREN", 0);

    public static Object unboxState(Object state) {
        return state;
    }
}
