/*
 * Writes one object argument into a slot of a SlotStore at an int offset, then updates tracking
 * for the new and displaced values. Mode 0 finds the slot group through a SlotAnchor passed as the
 * second object; any other mode uses the store's currentIndex. A TrackedValue being stored moves
 * from pendingSet to activeList, while a displaced TrackedValue is untracked and a displaced
 * ScopeHandle released.
 */
package unnamed;

public final class FunctionCallOperation extends BaseOperation {
   /**
    * Mode 0: one int (offset) and two objects (value, anchor).
    */
   public static final FunctionCallOperation PRIMARY = new FunctionCallOperation(1, 2, 0);
   /**
    * Mode 1 takes the default branch, with no anchor argument.
    */
   public static final FunctionCallOperation SECONDARY = new FunctionCallOperation(1, 1, 1);
   public final int mode;


   public FunctionCallOperation(int intArgs, int objectArgs, int mode) {
      super(intArgs, objectArgs, 1, (byte) 0);
      this.mode = mode;
   }

   @Override
   public final void apply(OperationArgs arguments, OperationTarget ctx, SlotStore interpreter, ObserverTracker coroutineScope, OperationContext continuation) {
      switch (mode) {
         case 0: {
            Object value = arguments.getObject(0);
            // Must be a SlotAnchor, or the cast throws.
            SlotAnchor anchor = (SlotAnchor) arguments.getObject(1);
            int offset = arguments.getInt(0);
            if (value instanceof TrackedValue) {
               TrackedValue tracked = (TrackedValue) value;
               ((ObserverSet) coroutineScope.pendingSet).remove(tracked);
               ((ObserverList) coroutineScope.activeList).add(tracked);
            }

            Object previous = interpreter.setSlot(value, interpreter.indexOf(anchor), offset);
            if (previous instanceof TrackedValue) {
               coroutineScope.untrack((TrackedValue) previous);
            } else if (previous instanceof ScopeHandle) {
               ((ScopeHandle) previous).release();
            }
            return;
         }
         // Every mode other than 0 lands here.
         default: {
            Object value = arguments.getObject(0);
            int offset = arguments.getInt(0);
            if (value instanceof TrackedValue) {
               TrackedValue tracked = (TrackedValue) value;
               ((ObserverSet) coroutineScope.pendingSet).remove(tracked);
               ((ObserverList) coroutineScope.activeList).add(tracked);
            }

            Object previous = interpreter.setSlot(value, interpreter.currentIndex, offset);
            if (previous instanceof TrackedValue) {
               coroutineScope.untrack((TrackedValue) previous);
            } else if (previous instanceof ScopeHandle) {
               ((ScopeHandle) previous).release();
            }
            return;
         }
      }

   }
}
