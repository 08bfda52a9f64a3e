/*
 * A string request that carries a caller-supplied parameter map, runs at IMMEDIATE priority and
 * sends itself through the non-caching queue as soon as it is constructed.
 */
package app.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class ParamStringRequest extends StringRequest {

    private Map<String, String> params;

    public ParamStringRequest(final Context fContext, int method, String url, Map<String, String> params, Response.Listener<String> response, Response.ErrorListener errorListener) {
        super(method, url, response, errorListener);
        this.params = params;
        NoCacheRequestQueue.getInstance(fContext).addRequest(this);
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

    /**
     * Volley encodes this map into the body of POST and PUT requests, and a null or empty map
     * yields no body.
     */
    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
