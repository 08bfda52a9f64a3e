/*
 * A second process-wide Volley queue that works like the caching one but marks its requests as not
 * cacheable, with the same 30-second timeout and three retries. getInstance creates it lazily from
 * the application context, and ParamStringRequest enqueues itself here.
 */
package app.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

class NoCacheRequestQueue {

    private static NoCacheRequestQueue instance;
    private RequestQueue requestQueue;
    private Context context;

    private NoCacheRequestQueue(Context context) {
        this.context = context;
        requestQueue = getRequestQueue();
    }

    static synchronized NoCacheRequestQueue getInstance(Context context) {
        if (instance == null) instance = new NoCacheRequestQueue(context);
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
        // With caching off, Volley neither answers this request from its disk cache nor stores the
        // response.
        req.setShouldCache(false);
        int socketTimeout = 30000;//30 seconds
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(policy);
        getRequestQueue().add(req);
    }
}
