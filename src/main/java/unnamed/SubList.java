/*
 * A read-only, random-access view of a window inside another ReadOnlyList. The window is checked
 * once at construction, and each get is shifted by offset.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class SubList extends ReadOnlyList implements RandomAccess {
    public final ReadOnlyList list;
    public final int offset;
    public final int size;

    public SubList(ReadOnlyList list, int fromIndex, int toIndex) {
        super(0);
        this.list = list;
        this.offset = fromIndex;
        RangeChecks.checkRange(fromIndex, toIndex, list.size2());
        this.size = toIndex - fromIndex;
    }

    @Override
    public final int size2() {
        return this.size;
    }

    @Override
    public final Object get(int index) {
        // An index outside 0..size-1 is reported through failWithMessage as "index: i, size: n".
        int i = this.size;
        if (index >= 0) {
            if (index < i) {
                return this.list.get(this.offset + index);
            }
        }
        Preconditions.failWithMessage(StringFormat.format("index: ", index, ", size: ", i));
        return null;
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        RangeChecks.checkRange(fromIndex, toIndex, this.size);
        int i = this.offset;
        // Offsets are added to this view's own, so nesting stays one level deep. For example,
        // offset 2 with subList(1, 3) reads underlying indices 3 and 4.
        return new SubList(this.list, fromIndex + i, i + toIndex);
    }
}
