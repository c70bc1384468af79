/*
 * Wraps a child sample stream and filters what it returns through a shared clip controller. While
 * the controller has a pending discontinuity, readiness, reads and skips all report nothing, and
 * the child is not touched. Format reads get their encoder delay and padding zeroed when the clip
 * trims the start or end. Buffers at or past the clip end, or an empty read once the controller
 * reports Long.MIN_VALUE as its buffered position, become one end-of-stream buffer. That
 * end-of-stream buffer is then repeated on every later read.
 */
package unnamed;

import androidx.media3.common.Format;

public final class ClippedSampleStream implements SampleStream {

    public final ClipController clipController;

    public final SampleStream childStream;

    /**
     * Latched by the first synthesized end-of-stream buffer and never cleared here, so from then
     * on readData skips the child and the controller.
     */
    public boolean sentEndOfStream;

    public ClippedSampleStream(ClipController clipController, SampleStream sampleStream) {
        this.clipController = clipController;
        this.childStream = sampleStream;
    }

    @Override // unnamed.SampleStream
    public final boolean isReady() {
        if (!this.clipController.isPendingDiscontinuity()) {
            return this.childStream.isReady();
        }
        return false;
    }

    @Override // unnamed.SampleStream
    public final int skipData(long positionUs) {
        // Returns -3 while a discontinuity is pending, the same code readData uses, so no data is
        // skipped until the discontinuity has been reported.
        return this.clipController.isPendingDiscontinuity() ? -3 : this.childStream.skipData(positionUs);
    }

    @Override // unnamed.SampleStream
    public final void maybeThrowError() {
        this.childStream.maybeThrowError();
    }

    @Override // unnamed.SampleStream
    public final int readData(FormatHolder formatHolder, DecoderInputBuffer decoderInputBuffer, int readFlags) {
        ClipController clipController = this.clipController;
        // Nothing is read while a discontinuity is still pending.
        if (clipController.isPendingDiscontinuity()) {
            return -3;
        }
        if (this.sentEndOfStream) {
            decoderInputBuffer.flags = 4;
            return -4;
        }
        // Captured before the child read, so the end-of-clip test further down uses the
        // controller's buffered position from before this read.
        long bufferedPositionUs = clipController.getBufferedPositionUs();
        int result = this.childStream.readData(formatHolder, decoderInputBuffer, readFlags);
        long pendingPositionUs = clipController.pendingDiscontinuityPositionUs;
        // The pending discontinuity is cleared once the child returns any result other than -3,
        // that is, after a format or buffer has actually come through.
        if (pendingPositionUs != -9223372036854775807L && result != -3) {
            clipController.pendingDiscontinuityPositionUs = -9223372036854775807L;
        }
        if (result == -5) {
            long startUs = clipController.startUs;
            long endUs = clipController.endUs;
            Format format = (Format) formatHolder.format;
            format.getClass();
            int encoderPadding = format.encoderPadding;
            int encoderDelay = format.encoderDelay;
            // Gapless metadata only applies when the clip keeps the media's own start or end.
            if (encoderDelay != 0 || encoderPadding != 0) {
                // Delay is kept only when startUs is 0, and padding only when endUs is
                // Long.MIN_VALUE. For example, startUs 1000000 with endUs Long.MIN_VALUE and a
                // delay of 576 gives delay 0 and keeps the padding.
                int newEncoderDelay = startUs != 0 ? 0 : encoderDelay;
                int newEncoderPadding = endUs != Long.MIN_VALUE ? 0 : encoderPadding;
                BlockingLock blockingLock = format.buildUpon();
                blockingLock.encoderDelay = newEncoderDelay;
                blockingLock.encoderPadding = newEncoderPadding;
                formatHolder.format = new Format(blockingLock);
            }
            return -5;
        }
        long clipEndUs = clipController.endUs;
        // Past the clip end the buffer is turned into an end-of-stream buffer.
        if (clipEndUs != Long.MIN_VALUE && ((result == -4 && decoderInputBuffer.timeUs >= clipEndUs) || (result == -3 && bufferedPositionUs == Long.MIN_VALUE && !decoderInputBuffer.waitingForKeys))) {
            decoderInputBuffer.clear();
            decoderInputBuffer.flags = 4;
            this.sentEndOfStream = true;
            return -4;
        }
        return result;
    }
}
