/*
 * Writes one value into an encoding context, which may fail with IOException.
 */
package unnamed;

import java.io.IOException;

// Encodes an object into an encoding context.
public interface ObjectEncoder {
    void encode(Object value, Object context) throws IOException;
}
