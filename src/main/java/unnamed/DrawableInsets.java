package unnamed;

import android.graphics.Insets;
import android.graphics.drawable.Drawable;

/**
 * Utility class with helpers for Drawable optical insets
 */
public abstract class DrawableInsets {

    /**
     * Drawable.getOpticalInsets returning Insets needs API level 29 or newer.
     */
    public static Insets getOpticalInsets(Drawable drawable) {
        return drawable.getOpticalInsets();
    }
}
