/*
 * An input stream that seeks to an absolute byte offset. It marks the stream start at construction
 * and rewinds to that mark for backward seeks.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SeekableInputStream extends OrderedDataInputStream {
    public SeekableInputStream(InputStream inputStream) {
        super(inputStream);
        if (!inputStream.markSupported()) {
            ErrorReporter.fail("Cannot create SeekableByteOrderedDataInputStream with stream that does not support mark/reset");
            throw null;
        }
        // A readlimit of Integer.MAX_VALUE keeps the mark valid however far the stream is read.
        stream.mark(Integer.MAX_VALUE);
    }

    public SeekableInputStream(byte[] bytes) {
        super(bytes);
        stream.mark(Integer.MAX_VALUE);
    }

    // Seeking backwards rewinds to the marked start and skips forward from there
    public final void seekTo(long target) throws IOException {
        if (this.position > target) {
            this.position = 0;
            stream.reset();
        } else {
            // A forward seek skips only the distance from the current position, e.g. at 10,
            // seeking to 25 skips 15; seeking back from 25 to 10 resets to 0 and skips 10.
            target -= this.position;
        }
        skipFully((int) target);
    }
}
