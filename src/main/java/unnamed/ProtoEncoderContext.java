/*
 * Encodes each long field as a protobuf varint key followed by a varint value. The key is the
 * ProtoTag number shifted left three bits, which leaves wire type 0 in the low bits.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

// Writes each field to the stream as a protobuf varint field under its descriptor's ProtoTag.
public final class ProtoEncoderContext implements ObjectEncoderContext {
    public final OutputStream out;

    public ProtoEncoderContext(OutputStream out) {
        this.out = out;
    }

    @Override
    public void add(FieldDescriptor descriptor, long value) throws IOException {
        ProtoTag tag = (ProtoTag) descriptor.properties.get(ProtoTag.class);
        writeVarint((long) tag.tag() << 3);
        writeVarint(value);
    }

    private void writeVarint(long value) throws IOException {
        // Emits seven bits per byte, lowest group first, and sets the high bit while more groups
        // remain; 300 becomes 0xAC then 0x02. Because the shift is unsigned, negative values
        // always take ten bytes.
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }
}
