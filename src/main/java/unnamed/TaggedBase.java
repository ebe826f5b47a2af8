/*
 * Abstract base that fixes one int value at construction for its subclasses.
 */
package unnamed;

public abstract class TaggedBase {
    public final int value;

    public TaggedBase(int value) {
        this.value = value;
    }
}
