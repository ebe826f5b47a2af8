/*
 * One shared immutable empty set, used where an empty set is needed.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public abstract class EmptySets {
    public static final Set EMPTY = Collections.emptySet();
}
