/*
 * Holds one process-wide Volley queue that marks every request it receives as cacheable and gives
 * it a 30-second timeout with up to three retries. Callers get the singleton through getInstance,
 * which builds the queue once from the application context, and then pass requests to addRequest.
 * ImmediateImageRequest enqueues itself here.
 */
package app.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

class CachingRequestQueue {

    private static CachingRequestQueue instance;
    private RequestQueue requestQueue;
    private Context context;

    private CachingRequestQueue(Context context) {
        this.context = context;
        requestQueue = getRequestQueue();
    }

    /**
     * Only the first caller's context is used, because later calls find the instance already built
     * and return it unchanged.
     */
    static synchronized CachingRequestQueue getInstance(Context context) {
        if (instance == null) instance = new CachingRequestQueue(context);
        return instance;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    <T> void addRequest(Request<T> req) {
        req.setShouldCache(true);
        int socketTimeout = 30000;//30 seconds
        // With the default backoff multiplier, Volley lengthens the timeout on each retry, so a
        // failing request can take well over 30 seconds to report its error.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(policy);
        getRequestQueue().add(req);
    }


}
