/*
 * concat appends each part's string form in order, writing "null" for null parts; format makes
 * exactly the same call.
 */
package unnamed;

public abstract class StringFormat {
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) sb.append(part);
        return sb.toString();
    }

    public static String format(Object... parts) {
        return concat(parts);
    }
}
