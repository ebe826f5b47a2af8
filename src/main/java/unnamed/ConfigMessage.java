/*
 * A generated message type that keeps its config fields next to a bit mask recording which of them
 * were set. The static setters change an instance directly. dispatch maps operation codes to the
 * default instance, a fresh instance, a SettingsBuilder or a RawMessageInfo.
 */
package unnamed;

public final class ConfigMessage extends GeneratedMessage {
    private static final ConfigMessage DEFAULT_INSTANCE = new ConfigMessage();
    /**
     * Presence bits: 2 for enabled, 4 for durationMs, 8 for silent and 16 for retryCount. A bit
     * stays set even when the stored value is the default, so resetRetryCount sets 16 while
     * storing 0.
     */
    private int bitField0;
    private int version;
    private boolean enabled;
    private long durationMs;
    private boolean silent;
    private int retryCount;

    static {
        // Runs once, at class initialization.
        GeneratedMessage.register(ConfigMessage.class, DEFAULT_INSTANCE);
    }

    public static void setSilent(ConfigMessage m, boolean silent) {
        m.bitField0 |= 8;
        m.silent = silent;
    }

    public static void resetRetryCount(ConfigMessage m) {
        m.bitField0 |= 16;
        m.retryCount = 0;
    }

    public static void setDuration(ConfigMessage m, long duration) {
        m.bitField0 |= 4;
        m.durationMs = duration;
    }

    public static void enable(ConfigMessage m) {
        m.bitField0 |= 2;
        m.enabled = true;
    }

    public static SettingsBuilder newBuilder() {
        return (SettingsBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    @Override
    public final Object dispatch(int val) {
        // val is shifted down by one. So val 4 lands on case 3 and returns a fresh ConfigMessage,
        // and val 1 returns the byte 1. Val 2 and any value above 6 reach default.
        switch (val - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] info = new Object[]{"", "", "", "", "", ""};
                ConfigMessage instance = DEFAULT_INSTANCE;
                return new RawMessageInfo(instance, "", info);
            case 3:
                return new ConfigMessage();
            case 4:
                return new SettingsBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }
}
