/*
 * The text of one captured group and the range of positions it covers.
 */
package unnamed;

public final class GroupMatch {
    public final String value;
    public final IntProgression range;

    public GroupMatch(String value, IntProgression range) {
        this.value = value;
        this.range = range;
    }
}
