/*
 * Zero-size view group whose dispatchDraw does nothing, so no child is ever drawn onto the canvas.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;

public final class EmptyDrawView extends ZeroSizeViewGroup {
    public EmptyDrawView(Context context) {
        super(context);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
    }
}
