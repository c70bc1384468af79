/*
 * Image header parser that reports no image type and no multi-picture data, and reads only the
 * EXIF orientation. The ByteBuffer overload wraps the buffer as a stream and delegates to the
 * stream overload.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

public final class ExifOrientationParser implements ImageHeaderParser {

  @Override
  public final ImageHeaderParser$ImageType getType(ByteBuffer byteBuffer) {
    return ImageHeaderParser$ImageType.UNKNOWN;
  }

  @Override
  public final boolean hasJpegMpf(ByteBuffer byteBuffer, DecodeOptions decodeOptions) {
    return false;
  }

  @Override
  public final ImageHeaderParser$ImageType getType(InputStream inputStream) {
    return ImageHeaderParser$ImageType.UNKNOWN;
  }

  @Override
  public final boolean hasJpegMpf(InputStream inputStream, DecodeOptions decodeOptions) {
    return false;
  }

  @Override
  public final int getOrientation(ByteBuffer byteBuffer, DecodeOptions decodeOptions) {
    AtomicReference byteBufferRef = ByteBufferHelper.bufferRef;
    return getOrientation(new ByteBufferInputStream(byteBuffer), decodeOptions);
  }

  /**
   * Returns the Orientation tag's integer read in the reader's byte order. A missing or unparsable
   * tag gives 1, and a value of 0 gives -1, while for example a tag value of 6 is returned as 6.
   */
  @Override
  public final int getOrientation(InputStream inputStream, DecodeOptions decodeOptions) {
    ExifReader exifReader = new ExifReader(inputStream);
    ExifTag orientationTag = exifReader.findAttribute("Orientation");
    int orientation = 1;
    if (orientationTag != null) {
      try {
        orientation = orientationTag.getIntValue(exifReader.byteOrder);
      } catch (NumberFormatException e) {
        // No valid orientation present.
      }
    }
    return orientation == 0 ? -1 : orientation;
  }
}
