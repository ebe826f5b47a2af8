/*
 * One shared immutable empty list, used where an empty result is needed.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class EmptyResultList {
    public static final List INSTANCE = Collections.emptyList();
}
