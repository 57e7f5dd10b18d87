/*
 * Posts a usage metric event as JSON to a pulse-trace endpoint through a Volley request queue. A
 * process-wide singleton from getInstance holds the application context and one lazily created
 * queue. sendMetricEvent builds the body from getBodyJSON, which nests getPageJSON, wraps it in a
 * StringRequest with fixed headers and queues it. Responses and errors are only logged.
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

import org.json.JSONException;
import org.json.JSONObject;

public class PulseTraceService {

    /**
     * Default endpoint; sendMetricEvent uses the system property movecoach.pulsetrace.url instead
     * when that property is set.
     */
    private static final String PULSE_URL = ("https://veteran.mobile.va.gov/pulse-trace/v1/event/YOUR_APP_ID");
    private static final String VERSION_NAME = "1.7.0 (build 1)";

    private RequestQueue requestQueue;
    private static PulseTraceService pulsetraceservice;
    private static Context context;


    private PulseTraceService(Context context){
        // Stores the application context rather than the caller's, so the long-lived singleton
        // does not keep an activity alive.
        this.context = context.getApplicationContext();
        requestQueue = getRequestQueue();
    }

    /**
     * synchronized so concurrent first calls create only one instance; later calls ignore their
     * context argument.
     */
    public static synchronized PulseTraceService getInstance(Context context){
        if(pulsetraceservice == null) {
            pulsetraceservice = new PulseTraceService(context);
        }
        return pulsetraceservice;
    }

    /**
     * Creates the queue on first use; the constructor calls this, so the null branch normally runs
     * only there.
     */
    public RequestQueue getRequestQueue(){
        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public<T> void addToRequestQueue(Request<T> req){
        getRequestQueue().add(req);
    }

    /**
     * Only metricTxt is passed on, to getBodyJSON; title and appLaunch are not read here.
     */
    public void sendMetricEvent(String title, String metricTxt, String appLaunch){

        final String requestBody = getBodyJSON(metricTxt).toString();

        StringRequest postRequest = new StringRequest(Request.Method.POST, System.getProperty("movecoach.pulsetrace.url", PULSE_URL),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("PULSE_RESPONSE", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d("PULSE_RESPONSE", error.toString() + " Message: " + error.getStackTrace());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // A fresh map per call; these header values are fixed and go out with every event.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Accept-Language", "en-US,en;q=0.9");
                headers.put("Content-Type", "application/json");
                headers.put("Origin", "https://sandbox.example/");
                headers.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.107 Safari/537.36");
                headers.put("Referer", "https://sandbox.example/");
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The body is the JSON text encoded as UTF-8; if that encoding cannot be
                    // found, the failure is logged and the request is sent without a body.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The success value is the HTTP status code as text, for example "200", which
                // onResponse logs; the response body is not read.
                return Response.success(response != null ? String.valueOf(response.statusCode) : "", HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                // Matches the Content-Type header so Volley sends the body as JSON.
                return "application/json";
            }
        };
        // add it to the RequestQueue
        getRequestQueue().add(postRequest);
    }

    /**
     * Page descriptor sent with each event; every field is a literal, and both the screen and
     * window sizes are fixed at 800 by 600.
     */
    private JSONObject getPageJSON(){
        JSONObject page = new JSONObject();
        try {
            page.put("name", "MOVE");
            page.put("url", "string");
            page.put("status", 0); // note: this is a number, not a string
            page.put("userAgent", "string"); // then get via android.webkit.WebSettings.getDefaultUserAgent()
            page.put("applicationVersion", "1.6.1");
            page.put("screen", new JSONObject().put("width", 800).put("height", 600));
            page.put("window", new JSONObject().put("width", 800).put("height", 600));
            page.put("referrer", "https://sandbox.example/"); // note this is web base URL
            page.put("mobileClient", true); // this is hardcoded to True
            page.put("operatingSystem", "android"); // this is hardcoded to "android"
            page.put("operatingSystemVersion", "29");
            page.put("deviceName", "Pixel5");
            page.put("browser", "chrome"); // TODO: Get this info
            page.put("browserVersion", "92"); //TODO: Get this info
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return page;
    }

    private JSONObject getBodyJSON(String value){
        JSONObject body = new JSONObject();

        try {
            // value is always the text "app launch"; the method's argument is not read.
            body.put("value", "app launch"); //TODO: pass in value
            body.put("page", getPageJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body;
    }
}
