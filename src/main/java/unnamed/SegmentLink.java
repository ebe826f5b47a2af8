/*
 * A shared updater for atomic compare-and-set on Segment.next; it works only because that field is
 * a volatile Object.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class SegmentLink {
    public static final AtomicReferenceFieldUpdater nextUpdater = AtomicReferenceFieldUpdater.newUpdater(Segment.class, Object.class, "next");
}
