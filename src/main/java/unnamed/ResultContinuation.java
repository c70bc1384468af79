/*
 * Continuation that stores the resumed value, marks resultState by setting its highest bit, then
 * re-enters SafeCalls.callSafely with itself as the continuation.
 */
package unnamed;

public final class ResultContinuation extends ContinuationImpl {
    public Throwable failure;
    public Object result;
    public int resultState;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resultState |= Integer.MIN_VALUE;
        return SafeCalls.callSafely(null, null, null, this);
    }

    public ResultContinuation(Continuation2 completion) {
        super(completion);
    }

}
