// Stand-in for kotlin.Unit, the one value that the Java code hands back.
package kotlin;

/**
 * toString here is the default of Object, unlike kotlin.Unit, which prints kotlin.Unit.
 */
public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {}
}
