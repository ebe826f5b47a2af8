/*
 * Walks a FilteredSequence lazily: hasNext asks the source for the match after last, starting from
 * null, until the predicate accepts one, and keeps that match in pending; next hands it out and
 * clears pending.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteredIterator implements Iterator {
    public final FilteredSequence sequence;
    private MatchResultWrapper last;
    private MatchResultWrapper pending;
    private boolean done;

    public FilteredIterator(FilteredSequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public final boolean hasNext() {
        // Calling hasNext again before next does not move on, and once the source has returned
        // null it is never asked again.
        while (pending == null && !done) {
            last = sequence.source.next(last);
            if (last == null) {
                done = true;
            } else if (sequence.predicate.test(last)) {
                pending = last;
            }
        }
        return pending != null;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        MatchResultWrapper item = pending;
        pending = null;
        return item;
    }
}
