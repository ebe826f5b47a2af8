/*
 * The pattern is compiled once for each instance and can be reused for any number of inputs.
 */
package unnamed;

import java.util.regex.Pattern;

// A «…» passage of up to 40 characters; group 1 is the text that gets highlighted.
public final class HighlightRegex {
    public final Pattern pattern = Pattern.compile("«([^»]{1,40})»");
}
