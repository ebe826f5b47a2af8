/*
 * The id is fixed, while next and the removed flag are volatile so that updates are seen across
 * threads. remove() only sets the flag and never unlinks the segment.
 */
package unnamed;

// A link of a segment list; next is the following segment, null, or the closed token.
public class Segment {
    public final long id;
    public volatile Object next;
    private volatile boolean removed;

    public Segment(long id) {
        this.id = id;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        removed = true;
    }
}
