/*
 * Holds one EntryValue that is set at construction and read through value.
 */
package unnamed;

public final class EntryWrapper {
    private final EntryValue value;

    public EntryWrapper(EntryValue value) {
        this.value = value;
    }

    public final EntryValue value() {
        return value;
    }
}
