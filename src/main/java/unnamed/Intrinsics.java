/*
 * Creates one suspension marker and returns that same object from every call.
 */
package unnamed;

public abstract class Intrinsics {
    private static final Symbol COROUTINE_SUSPENDED = new Symbol("COROUTINE_SUSPENDED", 0);

    public static Object getCOROUTINE_SUSPENDED() {
        return COROUTINE_SUSPENDED;
    }
}
