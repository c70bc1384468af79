/*
 * Runs one static initializer that sets stackTraceMode to 0, builds a synthetic stack frame and
 * resolves two class names, each with a fixed fallback string.
 */
package unnamed;

public abstract class CoroutineStackTraceHelper {
    public static final int stackTraceMode;

    static {
        stackTraceMode = 0;
        Exception exception = new Exception();
        String simpleName = CoroutineDebugInfo.class.getSimpleName();
        StackTraceElement element = exception.getStackTrace()[0];
        // The frame's class is "_COROUTINE." plus the simple name and its method is "_", with file
        // and line taken from the top frame of a fresh exception, which is this initializer.
        StackTraceElement walkerFrame = new StackTraceElement("_COROUTINE.".concat(simpleName), "_", element.getFileName(), element.getLineNumber());

        Object holder;
        try {
            holder = ContinuationBase.class.getCanonicalName();
        } catch (Throwable th) {
            holder = new FailureResult(th);
        }
        // A FailureResult holder means getCanonicalName threw, so the literal name replaces it and
        // the String cast below gets a name.
        if (ResultUtils.exceptionOrNull(holder) != null) {
            holder = "kotlin.coroutines.jvm.internal.BaseContinuationImpl";
        }
        String coreClassName = (String) holder;

        Object cls;
        try {
            cls = CoroutineStackTraceHelper.class.getCanonicalName();
        } catch (Throwable th) {
            cls = new FailureResult(th);
        }
        if (ResultUtils.exceptionOrNull(cls) != null) {
            cls = "kotlinx.coroutines.internal.StackTraceRecoveryKt";
        }
        String recoverableClassName = (String) cls;
    }
}
