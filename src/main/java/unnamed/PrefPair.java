/*
 * Immutable pair of two preference key strings, a list key and a value key.
 */
package unnamed;

public final class PrefPair {
    public final String listKey;
    public final String valueKey;

    public PrefPair(String listKey, String valueKey) {
        this.listKey = listKey;
        this.valueKey = valueKey;
    }
}
