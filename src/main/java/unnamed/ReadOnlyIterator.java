/*
 * Walks a ReadOnlyList forward by index. hasNext reads list.size() on every call, so a changed
 * size is seen. next() returns get(index) and then advances, and remove() always throws.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ReadOnlyIterator implements Iterator {
    public int index;
    public final ReadOnlyList list;

    public ReadOnlyIterator(int index, ReadOnlyList list) {
        this.index = index;
        this.list = list;
    }

    @Override public final boolean hasNext() {
        return index < list.size();
    }

    @Override public final Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        return list.get(index++);
    }

    @Override public final void remove() {
        throw new UnsupportedOperationException(ReadOnlyCollection.READ_ONLY);
    }
}
