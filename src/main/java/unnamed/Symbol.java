/*
 * Stores a name and an int kind fixed at construction; without an equals override, markers compare
 * by identity.
 */
package unnamed;

// A named marker object.
public final class Symbol {
    public final String name;
    public final int kind;

    public Symbol(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }
}
