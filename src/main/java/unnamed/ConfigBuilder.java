/*
 * Builder that adds entries and subscriptions to a wrapped ProfileMessage, calling copyOnWrite
 * before every change to the instance.
 */
package unnamed;

public final class ConfigBuilder extends GeneratedBuilder {
    public ConfigBuilder(GeneratedMessage message) {
        super(message);
    }

    public final void addEntry(EntryWrapper entry) {
        copyOnWrite();
        ProfileMessage.putEntry((ProfileMessage) this.instance, entry.value());
    }

    public final void addSubscription(SettingsBuilder sub) {
        copyOnWrite();
        // sub is built first, and its result must be a ConfigMessage or the cast throws
        // ClassCastException.
        ProfileMessage.putSubscription((ProfileMessage) this.instance, (ConfigMessage) sub.build());
    }
}
