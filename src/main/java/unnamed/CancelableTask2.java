/*
 * Cancelling this task removes it from the scheduler passed at construction, so cancellation is
 * left entirely to that scheduler.
 */
package unnamed;

public final class CancelableTask2 extends CancelableTask {
    public final TaskScheduler scheduler;

    public CancelableTask2(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override // unnamed.CancelableTask
    public final void cancelTask() {
        this.scheduler.removeTask(this);
    }
}
