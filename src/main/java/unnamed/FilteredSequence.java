/*
 * Holds the source and the predicate that FilteredIterator reads: matches come from the source,
 * and only those the predicate accepts are returned.
 */
package unnamed;

// The source's matches that the predicate keeps, in order.
public final class FilteredSequence {
    public final SpanSource source;
    public final SpanPredicate predicate;
    public final int kind;

    public FilteredSequence(SpanSource source, SpanPredicate predicate, int kind) {
        this.source = source;
        this.predicate = predicate;
        this.kind = kind;
    }
}
