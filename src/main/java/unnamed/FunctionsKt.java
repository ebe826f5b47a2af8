/*
 * Example: 1, 2, 3 with separator ", " and brackets as prefix and postfix gives [1, 2, 3]; no
 * items give only the prefix and postfix.
 */
package unnamed;

public abstract class FunctionsKt {
    // A null prefix or postfix adds nothing; the list is never cut, so truncated is not used.
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, CharSequence truncated, int flags) {
        StringBuilder sb = new StringBuilder();
        if (prefix != null) sb.append(prefix);
        int count = 0;
        for (Object item : items) {
            if (count++ > 0) sb.append(separator);
            sb.append(item);
        }
        if (postfix != null) sb.append(postfix);
        return sb.toString();
    }
}
