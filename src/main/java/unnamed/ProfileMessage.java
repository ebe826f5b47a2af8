/*
 * A message holding two growable lists, entries and subscriptions, that the static put helpers
 * append to. A default instance is registered with GeneratedMessage when the class loads. dispatch
 * answers by code: 4 builds a fresh empty message, 5 a ConfigBuilder over the default instance,
 * and 6 the default instance itself. Any other code throws UnsupportedOperationException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ProfileMessage extends GeneratedMessage {
    private static final ProfileMessage DEFAULT_INSTANCE = new ProfileMessage();
    public final List<EntryValue> entries = new ArrayList<>();
    public final List<ConfigMessage> subscriptions = new ArrayList<>();

    static {
        GeneratedMessage.register(ProfileMessage.class, DEFAULT_INSTANCE);
    }

    public static void putEntry(ProfileMessage m, EntryValue entry) {
        m.entries.add(entry);
    }

    public static void putSubscription(ProfileMessage m, ConfigMessage subscription) {
        m.subscriptions.add(subscription);
    }

    @Override
    public final Object dispatch(int val) {
        switch (val) {
            case 4:
                return new ProfileMessage();
            case 5:
                return new ConfigBuilder(DEFAULT_INSTANCE);
            case 6:
                return DEFAULT_INSTANCE;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
