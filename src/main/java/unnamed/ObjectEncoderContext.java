/*
 * Receives a long value for the field named by a descriptor, which may fail with IOException.
 */
package unnamed;

import java.io.IOException;

// An encoding context that fields are written to.
public interface ObjectEncoderContext {
    void add(FieldDescriptor descriptor, long value) throws IOException;
}
