/*
 * Concrete AbstractSequenceSource that only passes its config and elements up.
 */
package unnamed;

public final class SequenceSource extends AbstractSequenceSource {
    public SequenceSource(SequenceConfig config, SequenceElement[] elements) {
        super(config, elements);
    }
}
