/*
 * Holds only the capacity fixed at construction; it has no other state or behavior.
 */
package unnamed;

public class RendezvousChannel {
    public final int capacity;

    public RendezvousChannel(int capacity) {
        this.capacity = capacity;
    }
}
