/*
 * Converts bitmaps to and from Base64 text so they can be stored as strings, using lossless PNG on
 * the way out.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Utils bitmap
 */

public class BitmapUtils {

    /**
     * Encode bitmap into string
     */
    public static String encodeToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG ignores the quality argument, so 100 has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Decode bitmap from string
     */
    public static Bitmap decodeBase64(String data) {
        try {
            // An empty string gives null at once; a Throwable from decoding is swallowed and also
            // gives null.
            if (data != null && data.isEmpty())
                return null;

            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Throwable ignored) {
        }
        return null;
    }

}
