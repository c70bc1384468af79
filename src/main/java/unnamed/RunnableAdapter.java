/*
 * Adapts a CleanupScope to CleanupHandle: run invokes the scope's stored action.
 */
package unnamed;

public final class RunnableAdapter implements CleanupHandle {
   public final CleanupScope delegate;

   public RunnableAdapter(CleanupScope delegate) {
      this.delegate = delegate;
   }

   @Override
   public final void run() {
      this.delegate.action.invoke();
   }
}
