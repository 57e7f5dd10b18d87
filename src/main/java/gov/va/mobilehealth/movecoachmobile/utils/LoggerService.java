/*
 * Sends usage metric events as JSON POST requests through one shared Volley request queue.
 * getInstance creates the single instance, which keeps the application context and builds the
 * queue. sendMetricEvent builds a one-element JSON array holding app id, event, optional action,
 * random id, metric name, timestamp and version. The request goes to the URL in the
 * movecoach.metrics.url system property, or the built-in default when that property is unset.
 * Responses are reduced to their status code and logged, and errors are logged too.
 */
package gov.va.mobilehealth.movecoachmobile.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.Instant;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoggerService {

    private RequestQueue requestQueue;

    /**
     * The single shared instance, created lazily and guarded by the synchronized getInstance.
     */
    private static LoggerService loggerService = null;
    private final static String VERSION_NAME = "1.7.0 (build 1)";

    private final static String LOGGER_URL = "https://metrics.example/log/v1/events/";

    /**
     * Static, so the context saved by the first instance is what every later queue creation uses.
     */
    private static Context context;
    public static final String APPID = "YOUR_APP_ID";

    private LoggerService(Context context) {
        // Only the application context from the first getInstance call is ever stored. Arguments
        // passed on later calls are ignored.
        LoggerService.context = context.getApplicationContext();
        // The context must be assigned before this call, because getRequestQueue builds the queue
        // from it while the field is still null.
        requestQueue = getRequestQueue();

    }

    public static synchronized LoggerService getInstance(Context context) {
        if (loggerService == null) {
            loggerService = new LoggerService(context);
        }
        return loggerService;
    }

    public RequestQueue getRequestQueue() {

        if (requestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
    /**
     * Generic entry point for queuing any Volley request on the shared queue.
     */
    public  <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public void sendMetricEvent(String metricEvent, String event, String action) {
        // The body is serialized once when the call is made, so its id and timestamp stay fixed
        // even if Volley resends the request.
        final String mRequestBody = getLoggerJSON(metricEvent, event, action).toString();
        final String TAG = "LOG_RESPONSE";
        // A system property set at runtime overrides the default endpoint without code changes.
        StringRequest request = new StringRequest(Request.Method.POST, System.getProperty("movecoach.metrics.url", LOGGER_URL),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, error.toString() + " Message: " + error.getStackTrace());
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Accept-Language", "en-US,en;q=0.9");
                params.put("Content-Type", "application/json");
                params.put("User-Agent", "movecoach");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The body is encoded as UTF-8; if that encoding is reported unsupported, the
                    // request is sent with no body.
                    return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                    return null;
                }
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The server's response body is ignored; the success listener receives only the
                // status code as text, for example "200", or an empty string when the response is
                // null.
                String responseString = "";
                if (response != null) {
                    responseString = String.valueOf(response.statusCode);
                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        Log.d("STRING REQUEST", mRequestBody);
        getRequestQueue().add(request);
    }

    /**
     * Builds an array with one event object. If a put throws JSONException, the object may be
     * partial, but it is still added to the array.
     */
    private JSONArray getLoggerJSON(String metricEvent, String event, String action) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", APPID);
            jsonObject.put("event", event);
            if (action != null) {
                jsonObject.put("action", action);
            }
            // Math.random() is in [0, 1), so flooring its product with 1000000 gives 0 to 999999,
            // and adding 1 gives 1 to 1000000. Repeated ids are possible.
            jsonObject.put("id", (int) Math.floor(Math.random() * 1000000) + 1);
            jsonObject.put("metric_event", metricEvent);
            // Joda's Instant.toString gives an ISO-8601 UTC timestamp.
            jsonObject.put("ts", Instant.now().toString());
            jsonObject.put("ver", VERSION_NAME);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        jsonArray.put(jsonObject);
        return jsonArray;
    }



}
