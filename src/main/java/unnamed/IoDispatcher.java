/*
 * A dispatcher that runs no threads of its own: dispatch and dispatchYield both hand the block to
 * DefaultDispatcher's shared scheduler with the second flag true, differing only in the third
 * flag.
 */
package unnamed;

public final class IoDispatcher extends BaseDispatcher {
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    @Override
    public final void dispatch(ExecutionContext context, Runnable block) {
        DefaultDispatcher.INSTANCE.scheduler.dispatch(block, true, false);
    }

    @Override
    public final void dispatchYield(ExecutionContext context, Runnable block) {
        DefaultDispatcher.INSTANCE.scheduler.dispatch(block, true, true);
    }

    @Override
    public final BaseDispatcher limitedParallelism(int parallelism) {
        ParallelismChecks.checkParallelism(parallelism);
        // A limit at or above MAX_PARALLELISM returns this dispatcher itself; smaller limits go to
        // the base implementation after the check.
        if (parallelism >= DispatcherDefaults.MAX_PARALLELISM) {
            return this;
        }
        return super.limitedParallelism(parallelism);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}
