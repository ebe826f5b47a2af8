/*
 * Checks the read-only list base class and the integer progression type. The list test builds a
 * five-item list from just a size and an element getter, then checks sublists, searches, hashing,
 * backward iteration and that every change is refused. The progression test traces where
 * progressions end for positive and negative steps, empty ranges and refused steps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CollectionsTest {
    /**
     * Supplies only size2 and get; every other list operation tested below comes from ReadOnlyList
     * itself.
     */
    static ReadOnlyList of(Object... items) {
        return new ReadOnlyList() {
            @Override public int size2() {
                return items.length;
            }

            @Override public Object get(int index) {
                return items[index];
            }
        };
    }

    @Test
    public void readOnlyListsAndSubListsReadAndRefuseChanges() {
        ReadOnlyList list = of("a", "b", "c", "b", "d");
        // Items 1 to 4 of a, b, c, b, d give b, c, b, d, and its own sublist 1 to 3 gives c, b.
        List sub = list.subList(1, 5);
        assertEquals(List.of("b", "c", "b", "d"), sub);
        assertEquals(List.of("c", "b"), sub.subList(1, 3));
        assertEquals("c", sub.subList(1, 3).get(0));
        assertEquals(1, list.indexOf("b"));
        assertEquals(3, list.lastIndexOf("b"));
        assertEquals(-1, list.lastIndexOf("z"));
        assertEquals(List.of("b", "c", "b", "d").hashCode(), sub.hashCode());
        // Walking backward from the end reverses the sublist to d, b, c, b.
        assertEquals(List.of("d", "b", "c", "b"), reversed(sub));

        assertThrows(IndexOutOfBoundsException.class, () -> sub.get(4));
        // The list has 5 items, so an end of 6 is out of bounds, while a start above the end is an
        // illegal argument.
        assertThrows(IndexOutOfBoundsException.class, () -> list.subList(2, 6));
        assertThrows(IllegalArgumentException.class, () -> list.subList(3, 2));
        assertThrows(UnsupportedOperationException.class, () -> list.add("e"));
        assertThrows(UnsupportedOperationException.class, () -> sub.set(0, "e"));
        assertThrows(UnsupportedOperationException.class, () -> sub.remove(0));
        assertThrows(UnsupportedOperationException.class, () -> list.clear());
        assertThrows(UnsupportedOperationException.class, () -> list.iterator().remove());
    }

    static List<Object> reversed(List list) {
        List<Object> items = new ArrayList<>();
        // The list iterator starts past the last item and walks backward with previous.
        for (var it = list.listIterator(list.size()); it.hasPrevious(); ) items.add(it.previous());
        return items;
    }

    static List<Object> items(IntProgression progression) {
        List<Object> items = new ArrayList<>();
        progression.forEach(items::add);
        return items;
    }

    @Test
    public void progressionsEndOnAStepAndRefuseAZeroStep() {
        // From 1 by 3 the values are 1, 4, 7; the next value, 10, passes 9, so the last is 7.
        assertEquals(7, new IntProgression(1, 9, 3).last);
        assertEquals(List.of(1, 4, 7), items(new IntProgression(1, 9, 3)));
        // -14, -11, -8, and -5 passes -6, so the last is -8; likewise 10, 7, 4 stop before 1 drops
        // below 2.
        assertEquals(-8, new IntProgression(-14, -6, 3).last);
        assertEquals(4, new IntProgression(10, 2, -3).last);
        assertEquals(List.of(10, 7, 4), items(new IntProgression(10, 2, -3)));
        // An end of 1 reaches 10, 7, 4, 1, so its last differs from the end-2 progression and the
        // two are unequal.
        assertNotEquals(new IntProgression(10, 1, -3), new IntProgression(10, 2, -3));
        // A downward step over a rising range gives no values and equals EMPTY.
        assertEquals(IntProgression.EMPTY, new IntProgression(1, 5, -1));
        assertEquals(List.of(), items(new IntProgression(5, 1, 1)));
        assertEquals(List.of(), items(IntProgression.EMPTY));
        assertThrows(IllegalArgumentException.class, () -> new IntProgression(1, 9, 0));
        // Integer.MIN_VALUE is refused like zero.
        assertThrows(IllegalArgumentException.class, () -> new IntProgression(1, 9, Integer.MIN_VALUE));
    }
}
