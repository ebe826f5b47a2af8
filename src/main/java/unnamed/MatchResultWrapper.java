/*
 * Wraps a matcher that sits on one match: the constructor copies every group, group 0 included,
 * into GroupMatch values, and next finds the following match with a fresh matcher, so the groups
 * of this wrapper never change.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

// One match of a pattern in a text, with its groups, and the way to the following match.
public final class MatchResultWrapper {
    public final Matcher matcher;
    public final CharSequence input;
    public final List<GroupMatch> groups = new ArrayList<>();

    public MatchResultWrapper(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
        for (int i = 0; i <= matcher.groupCount(); i++) {
            // A group that took no part in the match has start -1 and is stored as null.
            groups.add(matcher.start(i) < 0 ? null : new GroupMatch(matcher.group(i), WidgetUtils.makeRange(matcher.start(i), matcher.end(i))));
        }
    }

    public final MatchResultWrapper next() {
        // An empty match moves on by one character so that the search always advances.
        int from = matcher.end() + (matcher.end() == matcher.start() ? 1 : 0);
        if (from > input.length()) {
            return null;
        }
        Matcher following = matcher.pattern().matcher(input);
        // Example, a* on ba: the empty match at 0 leads to a at 1 to 2, then to an empty match at
        // 2, and then from is 3, which is past the length, so the walk ends.
        return following.find(from) ? new MatchResultWrapper(following, input) : null;
    }
}
