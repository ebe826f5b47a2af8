/*
 * Abstract List for read-only lists that builds equality, hashing and searching on top of its own
 * iterators. Every mutator is final and always throws, so subclasses cannot make it writable.
 * Subclasses supply size() and the element access the iterator classes read through the list
 * reference passed to them. equals, hashCode, indexOf and lastIndexOf all walk elements in
 * iteration order.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Base for read-only lists; every mutating operation throws
 * {@link java.lang.UnsupportedOperationException}.
 */
public abstract class ReadOnlyList extends ReadOnlyCollection implements List {
    public ReadOnlyList() {}

    public final void add(int index, Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final boolean addAll(int index, Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final boolean equals(Object other) {
        // Any List qualifies, whatever its class, so two lists with the same elements in the same
        // order compare equal.
        if (other == this) {
            return true;
        } else if (!(other instanceof List)) {
            return false;
        } else {
            Collection otherCollection = (Collection)other;
            // Checking sizes first lets the loop advance both iterators together without running
            // past the end of the other list.
            if (this.size() != otherCollection.size()) {
                return false;
            } else {
                Iterator otherIterator = otherCollection.iterator();
                Iterator thisIterator = this.iterator();

                while(thisIterator.hasNext()) {
                    if (!WidgetUtils.safeEquals(thisIterator.next(), otherIterator.next())) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    public final int hashCode() {
        // Uses the standard List hash: for [a, b] the result is (31 + hash(a)) * 31 + hash(b),
        // with null elements counting as 0. This keeps it consistent with equals.
        int hash = 1;

        Object element;
        for(Iterator iterator = this.iterator(); iterator.hasNext(); hash = hash * 31 + (element != null ? element.hashCode() : 0)) {
            element = iterator.next();
        }

        return hash;
    }

    public int indexOf(Object element) {
        int index = 0;

        // The index rises only after a miss, so it matches the position of the element just
        // returned.
        for(Iterator iterator = this.iterator(); iterator.hasNext(); ++index) {
            if (WidgetUtils.safeEquals(iterator.next(), element)) {
                return index;
            }
        }

        return -1;
    }

    public final Iterator iterator() {
        return new ReadOnlyIterator(0, this);
    }

    public int lastIndexOf(Object element) {
        // The iterator starts past the last element, so the first match found walking backward is
        // the highest index.
        ListIterator iterator = this.listIterator(this.size());

        do {
            if (!iterator.hasPrevious()) {
                return -1;
            }
        } while(!WidgetUtils.safeEquals(iterator.previous(), element));

        // After previous() returns the match, the cursor sits just before it. For [x, y, x] and x,
        // the match is at 2, so nextIndex() returns 2.
        return iterator.nextIndex();
    }

    public final ListIterator listIterator() {
        return new ReadOnlyListIterator(this, 0);
    }

    public final Object remove(int index) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public List subList(int fromIndex, int toIndex) {
        return new SubList(this, fromIndex, toIndex);
    }

    public final ListIterator listIterator(int index) {
        return new ReadOnlyListIterator(this, index);
    }

    public ReadOnlyList(int i) {}
}
