/*
 * Takes a MatchResultWrapper and returns group 2 wrapped in « and »; the text of groups 1 and 3 is
 * not copied into the result.
 */
package unnamed;

// Restyles a quoted passage: the quote marks of group 1 and 3 become « and ».
public final class QuoteStyler {
    public final int kind;

    public QuoteStyler(int kind) {
        this.kind = kind;
    }

    public final Object invoke(Object match) {
        return "«" + ((MatchResultWrapper) match).groups.get(2).value + "»";
    }
}
