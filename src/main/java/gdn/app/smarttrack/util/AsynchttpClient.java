/*
 * Sends the app's HTTP requests through one shared loopj AsyncHttpClient, prefixing each relative
 * path with a base URL. The exception is post_url, which takes the URL whole. Every call is
 * asynchronous and returns nothing, so results reach the caller only through the response handler
 * passed in.
 */
package gdn.app.smarttrack.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.entity.StringEntity;

public class AsynchttpClient {

    /**
     * Read once when the class loads, from the system property or else the built-in fallback;
     * later changes to the property are not seen.
     */
    private static final String BASE_URL = System.getProperty("smarttrack.baseUrl", "https://timesheet-host.example/api/apiTimeSheet/");

    /**
     * Shared by every method, so any setting applied to it reaches all requests.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Same request as get, typed for a TextHttpResponseHandler that receives the body as a string.
     */
    public static void getCompany(String url, RequestParams params, TextHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * The entity is sent as the raw body, labelled application/json.
     */
    public static void postJson(Context ctx,String url, StringEntity params, AsyncHttpResponseHandler responseHandler) {
        client.post(ctx,getAbsoluteUrl(url), params, "application/json", responseHandler);
    }

    /**
     * The url goes out unchanged, so callers pass a complete address here.
     */
    public static void post_url(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }


    private static String getAbsoluteUrl(String relativeUrl) {
        // Plain concatenation with no slash handling: a base ending in "/" plus "Login" gives
        // ".../Login".
        return BASE_URL + relativeUrl;
    }
}
