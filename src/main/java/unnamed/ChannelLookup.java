/*
 * Finds channels by name by running a NameLookupTask against the repository through QueryExecutor,
 * and also builds a ChannelCache with the argument 3.
 */
package unnamed;

import java.util.List;

public final class ChannelLookup {
    public final ChannelRepository repository;

    public final ChannelCache cache;

    public ChannelLookup(ChannelRepository repository) {
        this.repository = repository;
        this.cache = new ChannelCache(3);
    }


    public final List findByName(String channelName) {
        // getClass() throws a NullPointerException for a null name before any query runs.
        channelName.getClass();
        return (List) QueryExecutor.execute(repository, true, false, new NameLookupTask(channelName, 1));
    }
}
