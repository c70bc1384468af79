/*
 * A GroupWriter that copies a group's first three input values to the output unchanged.
 */
package unnamed;

public final class TripleWriter extends GroupWriter
{
    /**
     * Shared instance with input length 3, input offset 0 and output length multiplier 2.
     */
    public static final TripleWriter DEFAULT = new TripleWriter(3, 0, 2);

    public TripleWriter(int inputLength, int inputOffset, int outputLengthMultiplier) {
        super(inputLength, inputOffset, outputLengthMultiplier);
    }

    @Override
    public final void encodeTriple(GroupInput groupInput, GroupOutput output,
            GroupState groupState, WriterConfig config, CreateMode createMode)
    {
    	// Passes the first three input values straight to the output
    	output.write(groupInput.get(0), groupInput.get(1), groupInput.get(2));
    }
}
