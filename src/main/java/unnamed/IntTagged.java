/*
 * Wraps an int value as a final subclass of TaggedBase.
 */
package unnamed;

public final class IntTagged extends TaggedBase {
    public IntTagged(int value) {
        super(value);
    }
}
