/*
 * The returned list writes through to the given array and cannot grow or shrink.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public abstract class CollectionUtils {
    // A fixed-size list over the array.
    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return Arrays.asList(items);
    }
}
