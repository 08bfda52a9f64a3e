/*
 * An image request that runs at Volley's highest priority and puts itself on the shared caching
 * queue as soon as it is built. Constructing one starts the download, and results arrive through
 * the listeners passed in.
 */
package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

public class ImmediateImageRequest extends ImageRequest {

    public ImmediateImageRequest(final Context fContext, final String fUrl,final Response.Listener<Bitmap> fresponse,
                                   final int fmaxWidth, final int fmaxHeight, final ImageView.ScaleType fscaleType,
                                   final Bitmap.Config fdecodeConfig, final Response.ErrorListener ferrorListener) {
        super(fUrl, fresponse, fmaxWidth, fmaxHeight,
                fscaleType, fdecodeConfig, ferrorListener);
        // The request is enqueued from the constructor, so a caller needs no separate add call.
        CachingRequestQueue.getInstance(fContext).addRequest(this);
    }
    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

}
