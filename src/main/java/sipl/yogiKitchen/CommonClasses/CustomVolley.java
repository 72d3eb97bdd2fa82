package sipl.yogiKitchen.CommonClasses;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts form fields to the server through one Volley request queue.
 */
public class CustomVolley {
    private static CustomVolley instance;
    private RequestQueue requestQueue;

    public interface IRequestCallbacks {
        void onStringResponse(String response);

        void onErrorResponse(VolleyError error);
    }

    public static synchronized CustomVolley getInstance() {
        if (instance == null) {
            instance = new CustomVolley();
        }
        return instance;
    }

    private synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Built by hand: Volley.newRequestQueue also names the old Apache HTTP stack, which
            // newer Android releases no longer carry. Replies are never cached (see postVolley).
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    /**
     * Posts params as an application/x-www-form-urlencoded body (a null value is sent as "").
     * The reply body goes to onStringResponse and a failure to onErrorResponse, both on the main
     * thread. Replies are not cached, since Volley keys a POST's cache entry by its address, not its body,
     * and every call goes to one of two addresses. A request is not sent twice, since most calls
     * record something on the server.
     */
    public void postVolley(Context context, String url, Map<String, String> params, String tag, final IRequestCallbacks callbacks) {
        final Map<String, String> formFields = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            formFields.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callbacks.onStringResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callbacks.onErrorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return formFields;
            }
        };
        request.setTag(tag);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue(context).add(request);
    }
}
