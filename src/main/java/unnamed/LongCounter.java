/*
 * A final MultiAction type that is built from one long value.
 */
package unnamed;

public final class LongCounter extends MultiAction {
   public LongCounter(long value) {
      super(value);
   }
}
