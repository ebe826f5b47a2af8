package unnamed;

import java.io.IOException;

// An encoding context that fields are written to.
public interface xz {
    void d(vi descriptor, long value) throws IOException;
}
