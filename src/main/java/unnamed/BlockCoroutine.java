/*
 * Runs a stored two-argument block once, passing the receiver and this continuation, and tracks
 * its progress in label.
 */
package unnamed;

/**
 * Continuation that runs a two-argument suspending block once, passing the given receiver.
 */
public final class BlockCoroutine extends pq3 {

    /**
     * label is 0 before the block runs, 1 while waiting to be resumed and 2 when done; any later
     * call reaches the default branch.
     */
    public int label;
    public final xl1 block;
    public final gg0 receiver;

    public BlockCoroutine(gg0 completion, gg0 receiver, xl1 block) {
        super(completion);
        this.block = block;
        this.receiver = receiver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.label) {
            case 0:
                // Set before invoking so that a resumption lands in case 1 and returns the result
                // unchanged.
                label = 1;
                fl0.y(result);
                xl1 block = this.block;
                is4.l(2, block);
                return block.invoke(this.receiver, this);
            case 1: {
                label = 2;
                fl0.y(result);
                return result;
            }
            default: {
                vw.m("This coroutine had already completed");
                return null;
            }
        }
    }

}
