/*
 * A null previous match starts a fresh matcher at position 0 and wraps the first find, or returns
 * null when nothing matches. A non-null match delegates to its own next(), so iteration continues
 * from the last match. The caller stops at the first null.
 */
package unnamed;

import java.util.regex.Matcher;

// Yields the matches of the regex in the text one after another: the first, then each one's next.
public final class SpanSource {
    public final int kind;
    public final HighlightRegex regex;
    public final CharSequence text;

    public SpanSource(int kind, HighlightRegex regex, CharSequence text) {
        this.kind = kind;
        this.regex = regex;
        this.text = text;
    }

    public final MatchResultWrapper next(MatchResultWrapper previous) {
        if (previous != null) {
            return previous.next();
        }
        Matcher matcher = regex.pattern.matcher(text);
        return matcher.find(0) ? new MatchResultWrapper(matcher, text) : null;
    }
}
