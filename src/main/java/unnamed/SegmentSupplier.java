/*
 * Two-argument callback that returns an Object; implementers decide its meaning.
 */
package unnamed;

public interface SegmentSupplier {
    Object invoke(Object first, Object second);
}
