/*
 * ensureList turns a null list into the shared empty list, and any other list is returned
 * unchanged.
 */
package unnamed;

import java.util.List;

public abstract class ListUtils {
    public static List ensureList(List list) {
        return list == null ? EmptyResultList.INSTANCE : list;
    }
}
