/*
 * A RendezvousChannel built with a capacity that also records which policy applies when its buffer
 * overflows.
 */
package unnamed;

public final class BufferedChannel extends RendezvousChannel {
    public final ChannelOverflow onBufferOverflow;

    public BufferedChannel(int capacity, ChannelOverflow onBufferOverflow) {
        super(capacity);
        this.onBufferOverflow = onBufferOverflow;
    }
}
