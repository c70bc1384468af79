/*
 * A single Dispatcher that hands every coroutine task to one shared TaskScheduler, built once at
 * class load from the pool sizes, keep-alive time and name held in SchedulerConfig.
 */
package unnamed;

public final class DefaultDispatcher extends SchedulerDispatcher {
    public static final DefaultDispatcher INSTANCE;
    public TaskScheduler scheduler;

    static {
        int corePoolSize = SchedulerConfig.corePoolSize;
        int maxPoolSize = SchedulerConfig.maxPoolSize;
        long idleWorkerKeepAliveNs = SchedulerConfig.idleWorkerKeepAliveNs;
        String schedulerName = SchedulerConfig.schedulerName;
        DefaultDispatcher defaultDispatcher = new DefaultDispatcher();
        defaultDispatcher.scheduler = new TaskScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName);
        // INSTANCE is published only after its scheduler is set, so no caller sees it without one.
        INSTANCE = defaultDispatcher;
    }

    @Override
    public final void close() {
        // The shared singleton cannot be shut down, so every close call throws.
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public final void dispatch(ExecutionContext context, Runnable runnable) {
        // Normal dispatch submits with 6; dispatchYield submits the same way with 2.
        TaskScheduler.submit(this.scheduler, runnable, 6);
    }

    @Override
    public final void dispatchYield(ExecutionContext context, Runnable runnable) {
        TaskScheduler.submit(this.scheduler, runnable, 2);
    }

    @Override
    public final String toString() {
        return "Dispatchers.Default";
    }
}
