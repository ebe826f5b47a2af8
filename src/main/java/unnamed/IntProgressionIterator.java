/*
 * hasNext is set at construction from the direction of step, and it turns false once last has been
 * returned. Example: first 1, last 7, step 3 yields 1, 4, 7, while first 5, last 3, step 1 yields
 * nothing.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

// Walks first, first + step, ... up to last, which the progression has already aligned to the step.
public final class IntProgressionIterator implements Iterator {
    private final int last;
    private final int step;
    private int next;
    private boolean hasNext;

    public IntProgressionIterator(int first, int last, int step) {
        this.last = last;
        this.step = step;
        this.next = first;
        this.hasNext = step > 0 ? first <= last : first >= last;
    }

    @Override public boolean hasNext() {
        return hasNext;
    }

    @Override public Object next() {
        if (!hasNext) throw new NoSuchElementException();
        int value = next;
        // The iterator stops when it reaches last instead of stepping past it, so next is never
        // advanced beyond last and cannot overflow, even when last is Integer.MAX_VALUE.
        if (value == last) {
            hasNext = false;
        } else {
            next += step;
        }
        return value;
    }
}
