/*
 * The instance is built when the class loads, and random() always returns that same Random object.
 */
package unnamed;

import java.util.Random;

// The one Random that the app shares.
public final class RandomHolder {
    public static final RandomHolder instance = new RandomHolder();
    private final Random random = new Random();

    public final Random random() {
        return random;
    }
}
