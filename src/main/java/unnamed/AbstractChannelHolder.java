/*
 * A BaseHolder that adds a public, mutable ChannelModel field for subclasses.
 */
package unnamed;

public abstract class AbstractChannelHolder extends BaseHolder {
    public ChannelModel channelModel;
}
