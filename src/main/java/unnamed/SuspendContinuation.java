/*
 * Continuation for a suspending collect on SuspendingSource. It keeps the collector, the resumed
 * result and a label, and each resumption re-enters collect with itself.
 */
package unnamed;

public final class SuspendContinuation extends ContinuationImpl {
    public final SuspendingSource owner;
    public Collector collector;
    public Object result;
    public int label;

    public SuspendContinuation(SuspendingSource owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks this call as a resumption.
        this.label |= Integer.MIN_VALUE;
        // Re-enters collect with a null collector and this continuation, and returns whatever
        // collect returns to the resuming caller.
        return owner.collect(null, this);
    }
}
