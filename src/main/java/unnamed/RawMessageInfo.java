/*
 * Immutable holder tying a GeneratedMessage to an info string and an object array; the array is
 * stored as given, not copied.
 */
package unnamed;

public final class RawMessageInfo {
    public final GeneratedMessage message;
    public final String info;
    public final Object[] objects;

    public RawMessageInfo(GeneratedMessage message, String info, Object[] objects) {
        this.message = message;
        this.info = info;
        this.objects = objects;
    }
}
