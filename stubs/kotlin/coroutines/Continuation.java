// Stand-in for kotlin.coroutines.Continuation: the Java code only tests for it as a type.
package kotlin.coroutines;

/**
 * Empty here, unlike kotlin.coroutines.Continuation, which declares context and resumeWith.
 */
public interface Continuation {
}
