/*
 * The three policies a full channel buffer can follow: suspend, drop the oldest or drop the
 * latest.
 */
package unnamed;

public enum ChannelOverflow {
    SUSPEND, DROP_OLDEST, DROP_LATEST
}
