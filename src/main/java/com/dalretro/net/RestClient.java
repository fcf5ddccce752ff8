/*
 * Sends signed HTTP requests to a configured server and turns each reply into a RestResponse.
 * initialize stores the base URL, key and secret in static fields that every call reads, so
 * getInstance returns null until initialize has run. executeRequest builds the request, adds
 * api_key and an api_sig signature from signParams, and turns any failure into status 5555.
 * enqueue runs executeRequest on an AsyncTask and hands the result to a RequestCallback on the UI
 * thread, choosing the callback method from the status code.
 */
package com.dalretro.net;

import android.os.AsyncTask;
import android.util.Log;

import com.dalretro.sdk.internal.AuthManager;
import com.dalretro.util.JsEscaper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public final class RestClient {
    /**
     * Carries one request off the UI thread: doInBackground does the network work, and
     * onPostExecute, which AsyncTask runs on the UI thread, reports to the callback.
     */
    private final class RequestTask extends AsyncTask<RestRequest, Void, RestResponse> {

        private RequestCallback callback;

        public RequestTask(RequestCallback callback) {
            super();
            this.callback = callback;
        }

        @Override
        protected final RestResponse doInBackground(RestRequest... requests) {
            // Only the first request is used; enqueue, the only place a RequestTask is created,
            // passes exactly one.
            return executeRequest(requests[0]);
        }

        @Override
        protected final void onPostExecute(RestResponse response) {
            // The order of checks matters: 401 also falls inside the 4xx range, so it must be
            // tested before isClientError or it would reach onFailure. Anything else, including
            // the 5555 status used for network failures, goes to onServerError.
            if (response.isSuccess())
                callback.onSuccess(response);
            else
            if (response.isUnauthorized()) {
                Log.i("[DalreTro]", "Request unauthorized");
                callback.onUnauthorized(response.getMessage());
            } else
            if (response.isClientError()) {
                Log.i("[DalreTro]", "Request failed");
                callback.onFailure(response.getMessage());
            } else {
                Log.i("[DalreTro]", "Request server error");
                callback.onServerError(response.getMessage());
            }
        }
    }

    public static interface RequestCallback {
        public abstract void onSuccess(RestResponse response);

        public abstract void onUnauthorized(String message);

        public abstract void onFailure(String message);

        public abstract void onServerError(String message);
    }

    static String baseUrl;
    static String apiKey;
    static String apiSecret;
    static boolean initialized = false;

    /**
     * Each call returns a new RestClient; the instance holds no state of its own because all
     * configuration is static. Before initialize it logs an error and returns null.
     */
    public static RestClient getInstance() {
        RestClient instance;
        if(!initialized) {
        	Log.e("[DalreTro]","DALRETRO_RESTCLIENT:  ERROR -- call initialize first ");
        	instance = null;
        } else {
            instance = new RestClient();
        }
        return instance;
    }
    
    /**
     * A later call overwrites the earlier values for every client, because the fields are static.
     */
    public static void initialize(String _baseUrl, String _apiKey, String _apiSecret) {
    	apiKey = _apiKey;
    	apiSecret = _apiSecret;
    	baseUrl = _baseUrl;
    	initialized = true;
    }

    private RestClient() {
        Log.i("[DalreTro]", "RestClient initialized");
    }

    /**
     * Static and blocking; enqueue is the asynchronous path. The message starts as the
     * connect-failure text and is cleared once a response arrives, and the first two catch blocks
     * reuse whatever it holds, so a failure while reading the body reports an empty message.
     */
    public static RestResponse executeRequest(RestRequest restRequest) {
    	String url = "";
        String message = "Could not connect to server";
        RestResponse response;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
            Map<String, String> params = restRequest.getParams();
            // This writes into the RestRequest's own map, so the request keeps api_key, and
            // whatever AuthManager adds, after the call. Both are put in before signing so that
            // the signature covers them.
            params.put("api_key", apiKey);
            AuthManager.getInstance().addAuthParams(params);
            // Every method gets the path followed by "/?"; for base B and path /p the URL starts
            // as B/p/?.
            url = (new StringBuilder(baseUrl)).append(restRequest.getPath()).append("/?").toString();
            HttpResponse resp = null;
            switch (restRequest.getMethod()) {
            case GET: // Build up query on the url string
                // Each signed pair is appended as key=value&, with the value URL-encoded as UTF-8,
                // so {a=1} gives B/p/?a=1&api_sig=<sig>& with a trailing ampersand; pair order
                // follows HashMap iteration.
                for (Map.Entry<String, String> entry : signParams(params, apiSecret).entrySet()) {
                    url = (new StringBuilder(url)).append(entry.getKey())
                            .append("=")
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"))
                            .append("&").toString();
                }
                HttpGet getMethod = new HttpGet(url);
                getMethod.setHeader("Accept", "application/json");
                resp = client.execute(getMethod);
                break;
            case PUT: // Build up query on the org.apache.http params list in the body
                HttpPut putMethod = new HttpPut(url);
                // PUT and POST send the signed pairs as a form body instead of in the URL.
                putMethod.setEntity(toFormEntity(signParams(params, apiSecret)));
                putMethod.setHeader("Accept", "application/json");
                resp = client.execute(putMethod);
                break;
            case POST: // Build up query on the org.apache.http params list in the body
                HttpPost postMethod = new HttpPost(url);
                params = signParams(params, apiSecret);
                postMethod.setEntity(toFormEntity(params));
                postMethod.setHeader("Accept", "application/json");
                resp = client.execute(postMethod);
                break;
            case DELETE:
                for (Map.Entry<String, String> entry : signParams(params, apiSecret).entrySet()) {
                    url = (new StringBuilder(url)).append(entry.getKey())
                            .append("=")
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"))
                            .append("&").toString();
                }
                // DELETE carries its signed parameters in the query string, the same way GET does.
                HttpDelete deleteMethod = new HttpDelete(url);
                resp = client.execute(deleteMethod);
                break;
            default:
                break;
            }
            message = "";
            // An unknown method leaves resp null, which throws here and is caught by the generic
            // Exception handler.
            // A response without a body, such as 204 No Content, has no entity and reads as "".
            response = new RestResponse(resp.getEntity() == null ? "" : EntityUtils.toString(resp.getEntity(), "UTF-8"), resp.getStatusLine().getStatusCode(), message);
            client.getConnectionManager().shutdown();
        } catch (ClientProtocolException ex) {
            Log.e("[DalreTro]", (new StringBuilder("DALRETRO_RESTCLIENT:  Error accessing url: ")).append(url).append(" - ").append(ex.getMessage()).toString());
            // 5555 falls outside every range RestResponse checks, so onPostExecute sends it to
            // onServerError with the stored message.
            response = new RestResponse("",  5555, message);
        } catch (IOException ex) {
            Log.e("[DalreTro]", (new StringBuilder("DALRETRO_RESTCLIENT:  Error accessing url: ")).append(url).append(" - ").append(ex.getMessage()).toString());
            response = new RestResponse("",  5555, message);
        } catch(Exception ex) {
            Log.e("[DalreTro]", (new StringBuilder("DALRETRO_RESTCLIENT:  Error accessing url: ")).append(url).append(" - ").append(ex.getMessage()).toString());
            // Any other exception, such as the null resp from an unknown method, gets this fixed
            // text instead of the stored message.
            response = new RestResponse("",  5555, "Try again later");
        }
        return response;
    }

    /**
     * Starts a new RequestTask on each call, because an AsyncTask can only be executed once.
     */
    public final void enqueue(RestRequest restRequest,
            RequestCallback callback) {
        (new RequestTask(callback)).execute(new RestRequest[] {
            restRequest
        });
    }

    /**
     * Returns a copy holding the original pairs plus api_sig and leaves the input map unchanged.
     * The signature is computed over the pairs sorted by key in a TreeMap before api_sig is added,
     * so it never covers itself.
     */
    private static Map<String, String> signParams(
            Map<String, String> params, String secret) {
        Map<String, String> signedParams = new HashMap<String, String>(params);
        signedParams.put("api_sig",
                JsEscaper.createSignature(new TreeMap<String, String>(params), secret));
        return signedParams;
    }

    private static UrlEncodedFormEntity toFormEntity(
            Map<String, String> params) throws UnsupportedEncodingException {
        // Converts the map into name/value pairs for a URL-encoded form body; pair order follows
        // map iteration.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(params
                .size());
        for (Map.Entry<String, String> entry : params.entrySet())
            nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));

        return new UrlEncodedFormEntity(nameValuePairs);
    }

}
