/*
 * Callback pair: one method returns a Play services Task for a boolean argument, and the other
 * receives a ResultStatus.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

public interface ResultCallback {
    public Task requestAsync(boolean arg);
    public void handleResult(ResultStatus status);
}
