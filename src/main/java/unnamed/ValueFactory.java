package unnamed;

/**
 * Builds a new value on each create() call, choosing the kind by the type code fixed at
 * construction.
 */
public final class ValueFactory implements Factory {
    public final int type;

    public ValueFactory(int type) {
        this.type = type;
    }

    @Override
    public final Object create() {
        switch (this.type) {
            case 0: {
                // random value in [65536, Integer.MAX_VALUE]
                return RandomHolder.instance.random().nextInt(2147418112) + 65536;
            }
            default: {
                return new DefaultValue();
            }
        }
    }
}
