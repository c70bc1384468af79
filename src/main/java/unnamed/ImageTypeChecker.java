/*
 * Pairs a test on header bytes with the decoder for matching data.
 */
package unnamed;

public interface ImageTypeChecker {
    ImageFormatDecoder getDecoder();
    boolean matchesSignature(final byte[] header);
}
