/*
 * isBlank returns true for empty text or text made only of whitespace; a null text throws on
 * length().
 */
package unnamed;

public abstract class TextChecks {
    public static boolean isBlank(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) return false;
        }
        return true;
    }
}
