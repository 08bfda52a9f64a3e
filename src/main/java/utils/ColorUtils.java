package utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

public class ColorUtils {

    /**
     * Get resource protected
     *
     * @param resource to retrieve
     * @return the color, or black if it's not available
     */
    public static int getColor(Context context, int resource) {
        // Any failure falls back to black.
        try {
            return ContextCompat.getColor(context, resource);
        } catch (Throwable ignored) {
            return Color.BLACK;
        }
    }

}
