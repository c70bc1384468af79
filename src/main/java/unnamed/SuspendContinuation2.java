/*
 * Continuation for StateMachine.execute: resuming stores the result, sets the top bit of label
 * while keeping its lower bits, then calls execute again with this object.
 */
package unnamed;

public final class SuspendContinuation2 extends ContinuationImpl {
    public final StateMachine owner;

    public int label;
    public Object result;

    public SuspendContinuation2(StateMachine owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute(this);
    }
}
