/*
 * Subscriber that forwards any error to its ErrorCallback, dropping the throwable itself.
 * shouldPropagateError returns false for every error.
 */
package unnamed;

public final class ErrorSubscriber extends BaseSubscriber {
    public final ErrorCallback callback;

    public ErrorSubscriber(ErrorCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(Throwable th) {
        this.callback.onError();
    }

    @Override
    public final boolean shouldPropagateError() {
        return false;
    }
}
