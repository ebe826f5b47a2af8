/*
 * Supplies the field number that ProtoEncoderContext writes as a field key.
 */
package unnamed;

public interface ProtoTag {
    int tag();
}
