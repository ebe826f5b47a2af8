/*
 * Because each override is final, no subclass can turn writes back on. Subclasses still owe
 * iterator(), which AbstractCollection leaves abstract. The inherited contains, toArray and
 * toString all run over that iterator.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;

/** Base for read-only collections: the size comes from {@link #size2()}, and every mutator throws. */
public abstract class ReadOnlyCollection extends AbstractCollection {
    /**
     * The read-only iterators throw this same message, so every refusal reads alike.
     */
    public static final String READ_ONLY = "Operation is not supported for read-only collection";

    /**
     * Subclasses report their element count here instead of overriding size().
     */
    public abstract int size2();

    /**
     * Being final, size() can never disagree with size2().
     */
    @Override public final int size() {
        return size2();
    }

    @Override public final boolean add(Object element) {
        throw new UnsupportedOperationException(READ_ONLY);
    }

    @Override public final boolean addAll(Collection elements) {
        throw new UnsupportedOperationException(READ_ONLY);
    }

    @Override public final void clear() {
        throw new UnsupportedOperationException(READ_ONLY);
    }

    @Override public final boolean remove(Object element) {
        throw new UnsupportedOperationException(READ_ONLY);
    }

    @Override public final boolean removeAll(Collection elements) {
        throw new UnsupportedOperationException(READ_ONLY);
    }

    @Override public final boolean retainAll(Collection elements) {
        throw new UnsupportedOperationException(READ_ONLY);
    }
}
