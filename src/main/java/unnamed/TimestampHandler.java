/*
 * Handler callback that records the smallest value seen for each key carried in TimestampPair
 * messages, keeping them in a TreeMap ordered by key.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.TreeMap;

public final class TimestampHandler implements Handler.Callback {
    public final Handler handler;
    public TimestampListener listener;
    public final EventQueue queue;
    public final SinkChannel sink;
    public boolean started;
    public boolean stopped;
    public final SourceChannel source;
    public final TreeMap timestamps;
    public boolean released;

    public TimestampHandler(TimestampListener listener, SourceChannel source, SinkChannel sink) {
        super();
        this.listener = listener;
        this.source = source;
        this.sink = sink;
        this.timestamps = new TreeMap();
        Handler handler = HandlerUtils.createHandler(this);
        this.handler = handler;
        this.queue = new EventQueue(1);
    }

    @Override
    public final boolean handleMessage(final Message msg) {
        // Once stopped is set, every message is consumed, so no further timestamps are recorded.
        if (this.stopped) {
            return true;
        }
        // Other message codes return false, letting the Handler fall back to its own handling.
        if (msg.what != 1) {
            return false;
        }
        TimestampPair timestampPair = (TimestampPair) msg.obj;
        long freq = timestampPair.key;
        long value = timestampPair.value;
        final long val = value;
        final Long l3 = (Long) this.timestamps.get(Long.valueOf(freq));

        // For example, values 30, 20 and 25 arriving for one key leave 20 stored.
        if (l3 == null) {
            this.timestamps.put(Long.valueOf(freq), Long.valueOf(val));
            return true;
        }

        // Keep the smallest value seen for each key
        if (l3 > val) {
            this.timestamps.put(Long.valueOf(freq), Long.valueOf(val));
        }
        return true;
    }
}
