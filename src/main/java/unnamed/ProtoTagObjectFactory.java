/*
 * Plain ProtoTag implementation that returns the field number fixed at construction.
 */
package unnamed;

public final class ProtoTagObjectFactory implements ProtoTag {
    private final int tag;

    public ProtoTagObjectFactory(int tag) {
        this.tag = tag;
    }

    @Override
    public int tag() {
        return tag;
    }
}
