/*
 * Completes a catching future by passing the caught Throwable to an AsyncTransform and adopting
 * the future it returns as the result. The outer future therefore finishes only when that returned
 * future does.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public final class AsyncTransformFuture extends CatchingFuture {
    @Override
    public final Object doTransform(Object function, Throwable input) throws IOException, ExecutionException {
        AsyncTransform asyncFunction = (AsyncTransform) function;
        ListenableFuture outputDelegate = asyncFunction.apply(input);
        // A null return fails this check, and the message names the function that returned null.
        Checks.checkNotNull(outputDelegate, "AsyncFunction.apply returned null instead of a Future. "
                + "Did you mean to return immediateFuture(null)? %s", asyncFunction);
        return outputDelegate;
    }

    @Override
    public final void setResult(Object result) {
        // Chains this future to the delegate returned by doTransform. The cast holds because
        // doTransform only returns a ListenableFuture.
        setFuture((ListenableFuture) result);
    }

    public AsyncTransformFuture(ListenableFuture input, Class function, Object target) {
        super(input, function, target);
    }
}
