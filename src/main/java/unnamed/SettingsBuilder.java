/*
 * GeneratedBuilder subclass that only passes its ConfigMessage to the superclass constructor.
 */
package unnamed;

public final class SettingsBuilder extends GeneratedBuilder {
    public SettingsBuilder(ConfigMessage message) {
        super(message);
    }
}
