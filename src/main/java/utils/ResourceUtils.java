package utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * This class is utils for resources
 */

public class ResourceUtils {

    /**
     * Get resource protected
     *
     * @param resource to retrieve
     * @return the drawable, or null if it's not available
     */
    public static Drawable getDrawable(Context context, int resource) {
        try {
            // A missing resource or null context makes this return null, so callers must handle
            // null.
            return ContextCompat.getDrawable(context, resource);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Get resource protected
     *
     * @param resource to retrieve
     * @return the color, or black if it's not available
     */
    public static int getColor(Context context, int resource) {
        try {
            // This duplicates ColorUtils.getColor, with the same black fallback.
            return ContextCompat.getColor(context, resource);
        } catch (Throwable ignored) {
            return Color.BLACK;
        }
    }

}
