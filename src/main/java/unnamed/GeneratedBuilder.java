/*
 * copyOnWrite must run before instance is changed: it swaps in the new message from dispatch(4)
 * only while instance is still the default, so later calls keep the same copy, and build returns
 * the default itself if nothing changed.
 */
package unnamed;

// Builds on the shared default instance until the first change, which works on a new instance.
public class GeneratedBuilder {
    public final GeneratedMessage defaultInstance;
    public GeneratedMessage instance;

    public GeneratedBuilder(GeneratedMessage message) {
        this.defaultInstance = message;
        this.instance = message;
    }

    public final void copyOnWrite() {
        if (instance == defaultInstance) {
            instance = (GeneratedMessage) defaultInstance.dispatch(4);
        }
    }

    public final GeneratedMessage build() {
        return instance;
    }
}
