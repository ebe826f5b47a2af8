/*
 * The test keeps no state, so the single INSTANCE is shared; it checks only whether group 1 is
 * null.
 */
package unnamed;

// Keeps the matches whose first group took part: they are the ones with text to highlight.
public final class SpanPredicate {
    public static final SpanPredicate INSTANCE = new SpanPredicate();

    public final boolean test(MatchResultWrapper match) {
        return match.groups.get(1) != null;
    }
}
