package unnamed;

import java.io.IOException;

// Encodes an object into an encoding context.
public interface wz {
    void a(Object value, Object context) throws IOException;
}
