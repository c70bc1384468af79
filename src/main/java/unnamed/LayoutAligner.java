/*
 * Places an item inside a parent described by a layout direction and a width. The x offset is
 * mirrored when the direction is not left-to-right and the width is non-zero. Lookahead items are
 * flagged before they are placed.
 */
package unnamed;

public abstract class LayoutAligner {
   public static final void applyAlignment(LayoutAligner aligner, PlaceableItem placeable) {
      // The getClass call only forces a NullPointerException when aligner is null.
      aligner.getClass();
      // Only lookahead items are flagged; any other item passes through unchanged.
      if (placeable instanceof LookaheadPlaceable) {
         ((LookaheadPlaceable)placeable).markPlacedInLookahead();
      }
   }

   public static void alignAndDraw(LayoutAligner aligner, PlaceableItem placeable) {
      int level = PlacementDefaults.defaultLevel;
      LayerBlock block = LayerBlock.DEFAULT;
      long offset = IntOffsets.pack(0, 0);
      // In right-to-left layouts the x offset is mirrored against the parent width.
      if (aligner.getLayoutDirection() != LayoutDirection.Ltr && aligner.getWidth() != 0) {
         // Unpacks the packed offset: x comes from the high 32 bits and y from the low 32 bits.
         int x = (int)(offset >> 32);
         int y = (int)(offset & 4294967295L);
         // Since x starts at 0, the item ends up flush with the right edge: a width of 400 and an
         // item width of 100 give x = 300.
         offset = IntOffsets.pack(aligner.getWidth() - placeable.width - x, y);
         applyAlignment(aligner, placeable);
         placeable.placeAt(OffsetMath.plus(offset, placeable.apparentOffset), 0.0F, block);
      } else {
         applyAlignment(aligner, placeable);
         placeable.placeAt(OffsetMath.plus(offset, placeable.apparentOffset), 0.0F, block);
      }
   }

   public abstract LayoutDirection getLayoutDirection();

   public abstract int getWidth();
}
