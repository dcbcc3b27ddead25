/*
 * Sends HTTP requests with Volley to the one URL given to the constructor, and passes each result
 * to a ResponseListener as a string. Public entry methods that take a listener store it in
 * mResponseListener and then call a worker. The worker builds a StringRequest or JsonObjectRequest
 * and adds it to AppController's queue. Worker callbacks read the field only when a reply arrives,
 * so the listener stored last on the instance receives it. Request bodies are built from parallel
 * name/value arrays, either as form parameters or as a JSON object. Some workers show a
 * non-cancelable animated dialog that both callbacks dismiss, and getResponseCache reads back a
 * cached GET body.
 */
package com.galvetor.oxy.managers;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.galvetor.oxy.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance is bound to one URL for its whole life, so a caller needs one instance per endpoint;
 * the listener and dialog fields are shared by every request made through that instance.
 */
public class InternetManager {

    final String TAG = "InternetManager";
    /**
     * Set once in the constructor; every request and the cache lookup in getResponseCache use this
     * exact string.
     */
    String mRequestUrl;
    /**
     * Read only inside callbacks, at the moment a reply arrives, not when the request is queued;
     * the workers expect an entry method to have set it first.
     */
    ResponseListener mResponseListener;
    /**
     * Only jsonObjectRequestPost assigns this; its callbacks dismiss whatever dialog the field
     * holds when they run, while the other dialog-showing methods keep their own local dialog.
     */
    Dialog pDialog;

    /**
     * Only stores and prints the URL; nothing is sent until one of the request methods is called.
     */
    public InternetManager(String requestUrl) {
        this.mRequestUrl = requestUrl;
        System.out.println("27022015 RequestUrl:" + mRequestUrl);

    }

    /**
     * Queues a cached GET with Volley's default retry policy, since none is set here;
     * getResponseHome stores the listener before calling this.
     */
    public void getResponseGETHomeGrid(final Activity activity) {
        try {
            String tag_string_req = "string_req";
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    mRequestUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.v(TAG, "InternetManager " + response.toString());

                    // response is already a String, so toString returns it unchanged; the listener
                    // receives the raw body text.
                    mResponseListener.responseSuccess(response.toString());
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "InternetManager Error: " + error.getMessage());
                    // Throwable.getMessage can be null when the error carries no message, so
                    // responseFailure may receive null.
                    mResponseListener.responseFailure(error.getMessage());
                }
            });
            // Lets Volley keep the reply in its cache, where getResponseCache can later find it
            // under the request URL.
            strReq.setShouldCache(true);

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq,
                    tag_string_req);
        } catch (Exception e) {

        }
    }

    /**
     * senting responce to home grid listing
     */
    public void getResponseHome(Activity activity,
                                ResponseListener responseListener) {
        // Must come before the worker call, because the worker's callbacks read this field.
        mResponseListener = responseListener;
        getResponseGETHomeGrid(activity);
    }

    /**
     * Same GET as getResponseGETHomeGrid but with a 60000 ms timeout and one retry, and no dialog;
     * any exception while building or queuing is caught and dropped, so the listener is then never
     * called.
     */
    public void getResponseGETNoProgressBar(final Activity activity) {
        try {
            String tag_string_req = "string_req";
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    mRequestUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.v(TAG, "InternetManager " + response.toString());

                    mResponseListener.responseSuccess(response.toString());

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "InternetManager Error: " + error.getMessage());
                    mResponseListener.responseFailure(error.getMessage());

                }
            });
            // Adding request to request queue
            strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                    1, /* 1 is number of retry */
                    1.0f));
            // Caching is set after the retry policy; the order of these two settings does not
            // matter, as long as both happen before the request is queued.
            strReq.setShouldCache(true);
            AppController.getInstance().addToRequestQueue(strReq,
                    tag_string_req);
        } catch (Exception e) {

        }
    }

    /**
     * getting responce for GET request
     *
     * @param activity
     */
    public void getResponseGET(final Activity activity) {

        // Not wrapped in try, so an exception while building or queuing the request reaches the
        // caller.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                mRequestUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v(TAG, "InternetManager " + response.toString());
                mResponseListener.responseSuccess(response.toString());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "InternetManager Error: " + error.getMessage());
                mResponseListener.responseFailure(error.getMessage());
            }
        });
        strReq.setShouldCache(true);
        // With Volley's DefaultRetryPolicy, the first attempt times out after 60000 ms; a backoff
        // multiplier of 1.0 adds the current timeout to itself on retry, so the single retry waits
        // up to 120000 ms, about 180 s in the worst case.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                1, /* 1 is number of retry */
                1.0f));
        // Queued with an empty tag, unlike the other GET workers, which use "string_req".
        AppController.getInstance().addToRequestQueue(strReq, "");
    }

    /**
     * getting GET request responce
     *
     * @param responseListener
     */
    public void getResponse(Activity activity,
                            ResponseListener responseListener) {
        mResponseListener = responseListener;
        // The listener is stored first, so the callbacks of getResponseGET can reach it.
        getResponseGET(activity);
    }

    /**
     * getting GET request responce no progress bar
     *
     * @param responseListener
     */
    public void getResponseNoProgressBar(Activity activity, ResponseListener responseListener) {
        mResponseListener = responseListener;
        // Same pattern as getResponse, but the worker uses the no-dialog GET path.
        getResponseGETNoProgressBar(activity);
    }

    /**
     * getting responce from post response
     *
     * @param listener
     */
    public void getResponsePOST(final Activity activity, final String[] name,
                                final String[] value, ResponseListener listener) {
        try {
            // This four-argument overload sends a JSON body through jsonObjectRequestPost, not the
            // form-encoded body of the three-argument getResponsePOST.
            mResponseListener = listener;
            jsonObjectRequestPost(activity, name, value);
        } catch (Exception e) {

        }
    }

    public void getResponsePOSTNoProgressBar(final Activity activity, final String[] name,
                                             final String[] value, ResponseListener listener) {
        try {
            mResponseListener = listener;
            // Exceptions from the worker, such as a null entry in value or a value array shorter
            // than name, are caught here and dropped without calling the listener.
            jsonObjectRequestPostNoProgressBar(activity, name, value);
        } catch (Exception e) {

        }
    }

    public void getArrayResponsePOST(final Activity activity, final String[] name,
                                     final String[] value, ResponseListener listener) {
        try {
            mResponseListener = listener;
            // jsonArrayRequestPost also builds a JSON object body and expects a JSON object reply.
            jsonArrayRequestPost(activity, name, value);
        } catch (Exception e) {

        }
    }

    /**
     * to get responce from post response weith header
     */
    public void getResponsePOSTHeader(final Activity activity, final String[] name,
                                      final String[] value, ResponseListener listener) {
        try {
            mResponseListener = listener;
            // The call resolves to the three-argument overload, which shows the dialog and adds
            // the App-Id and App-Key headers.
            getResponsePOSTHeader(activity, name, value);
        } catch (Exception e) {

        }
    }

    /**
     * get the POST response with header without progress bar
     *
     * @param activity
     * @param name
     * @param value
     * @param listener
     */

    public void getResponsePOSTHeaderNoProgress(final Activity activity, final String[] name,
                                                final String[] value, ResponseListener listener) {
        try {
            mResponseListener = listener;
            // The call resolves to the three-argument overload: the same headers and body as
            // getResponsePOSTHeader, but with no dialog.
            getResponsePOSTHeaderNoProgress(activity, name, value);
        } catch (Exception e) {

        }
    }

    /**
     * getting responce for GET request with headers
     *
     * @param responseListener
     */
    public void getResponseHeader(Activity activity,
                                  ResponseListener responseListener) {
        mResponseListener = responseListener;
        // The listener is stored before the request is built, because requestWithHttpHeaders reads
        // it only in its callbacks.
        requestWithHttpHeaders(activity);
    }

    /**
     * Shows the progress dialog, then sends a GET with fixed headers; both callbacks notify the
     * listener and then close the dialog.
     */
    public void requestWithHttpHeaders(final Activity activity) {
        // AppController's shared queue, so no call starts worker threads of its own.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // This local final dialog, not the pDialog field, is the one the callbacks capture, so
        // later calls cannot swap it out.
        final Dialog pDialog = new Dialog(activity);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.setContentView(R.layout.dailog_progress);

        ImageView imageView = (ImageView) pDialog
                .findViewById(R.id.imageView_progressbar_circle);
        imageView.setBackgroundResource(R.drawable.new_log);
        // The cast works only if R.drawable.new_log is an animation-list drawable; otherwise a
        // ClassCastException is thrown here, before anything is queued.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView
                .getBackground();
        animationDrawable.start();
        // A transparent window background leaves only the animated image of the layout visible.
        pDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Non-cancelable, so the user cannot close it; the only dismissals are in the two
        // callbacks below.
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.GET,
                mRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The listener runs before dismiss, so the dialog is still showing while
                        // responseSuccess handles the body.
                        mResponseListener.responseSuccess(response.toString());
                        // response
                        Log.d("Response", response);
                        pDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d("ERROR", "error => " + error.toString());
                        mResponseListener.responseFailure(error.getMessage());
                        pDialog.dismiss();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Volley adds these header entries to the GET; no body is sent.
                headers.put("Content-Type", "application/json");
                headers.put("App-Id", "");
                headers.put("App-Key", "");
                return headers;
            }
        };
        // Added straight to the shared queue rather than through addToRequestQueue, so this
        // request gets no tag.
        queue.add(postRequest);
    }

    /**
     * Sends the name/value pairs as a form-encoded POST through a StringRequest and hands the raw
     * reply text to the listener; any exception while building or queuing is dropped.
     */
    public void getResponsePOST(final Activity activity, final String[] name,
                                final String[] value) {

        try {
            String tag_string_req = "string_req";
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    mRequestUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // This logging loop runs over value.length, while getParams runs over
                    // name.length.
                    for (int i = 0; i < value.length; i++) {
                        System.out.println("Name:" + name[i]);
                        System.out.println("Value:" + value[i]);
                    }
                    Log.v("LOG", "9122014 " + response);
                    mResponseListener.responseSuccess(response.toString());
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    for (int i = 0; i < value.length; i++) {
                        System.out.println("Name:" + name[i]);
                        System.out.println("Value:" + value[i]);
                    }
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    mResponseListener.responseFailure(error.getMessage());
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // name and value are parallel arrays; a later duplicate name overwrites the
                    // earlier one, for example names a,a with values 1,2 send only a=2.
                    for (int i = 0; i < name.length; i++) {

                        params.put(name[i], value[i]);
                    }
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // This header is returned in place of the default headers.
                    params.put("Content-Type",
                            "application/x-www-form-urlencoded");
                    return params;
                }

            };

            AppController.getInstance().addToRequestQueue(strReq,
                    tag_string_req);
        } catch (Exception e) {
        }

    }

    /**
     * Parses jStrint as a JSON object and posts it. If parsing fails, reqObject stays null, and
     * Volley's JsonObjectRequest constructor without a method argument then picks GET with no
     * body. For example, {"a":1} is sent as a POST with that body, while plain text is sent as a
     * GET.
     */
    public void JSONObjcetString(final Activity activity, String jStrint) {
        JSONObject reqObject = null;
        try {
            reqObject = new JSONObject(jStrint);

        } catch (Exception e) {
        }
        // Prints null when the parse above failed.
        System.out.println("16072015:JSONOBJECT:" + reqObject);
        JsonObjectRequest request = new JsonObjectRequest(mRequestUrl,
                reqObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("27022015 Response:" + response);
                mResponseListener.responseSuccess(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w("error in response", "Error- " + error.getMessage());
                System.out.println("27022015 Response failure:"
                        + error.getMessage());
                mResponseListener.responseFailure(error.getMessage());
            }
        });

        // Uses the overload without a tag, and keeps the default retry policy.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Shows the dialog, converts the pairs into a JSON object body, and posts it with a single
     * 20-second attempt; the dialog is stored in the pDialog field.
     */
    public void jsonObjectRequestPost(final Activity activity, String[] name, String[] value) {
        try {
            pDialog = new Dialog(activity);
            pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pDialog.setContentView(R.layout.dailog_progress);

            ImageView imageView = (ImageView) pDialog
                    .findViewById(R.id.imageView_progressbar_circle);
            imageView.setBackgroundResource(R.drawable.new_log);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView
                    .getBackground();
            animationDrawable.start();
            pDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            pDialog.setCancelable(false);
            pDialog.show();
            // Values of type Object let nested JSONArray and JSONObject values sit next to plain
            // strings in one map.
            Map<String, Object> params = new HashMap<String, Object>();
            for (int i = 0; i < name.length; i++) {
                Log.v("LOG", "name " + name[i]);
                Log.v("LOG", "value " + value[i]);
                // A value that begins with "[" is first tried as a JSON array; for example, name
                // ids with value [1,2] becomes "ids":[1,2] in the body, not the string "[1,2]".
                if (value[i].startsWith("[")) {
                    JSONArray sr = null;
                    try {
                        // If parsing fails, for example on "[x", control falls through; "[x" does
                        // not begin with "{", so it is sent as the plain string "[x".
                        sr = new JSONArray(value[i]);
                        params.put(name[i], sr);
                        continue;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // A value that begins with "{" is tried as a nested object; for example, {"a":1}
                // becomes a nested object rather than a quoted string.
                if (value[i].startsWith("{")) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(value[i]);
                        params.put(name[i], jsonObject);
                        continue;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Any value not consumed above is stored as a string; a null value has already
                // thrown a NullPointerException at startsWith.
                params.put(name[i], value[i]);
            }
            // JSONObject(Map) wraps the map entries, so nested arrays and objects are written as
            // JSON structure in the body.
            JSONObject reqObject = new JSONObject(params);
            Log.v("LOG", "17022015 Request parameters" + reqObject);
            // The request body is non-null, so Volley's constructor without a method argument
            // sends this as a POST.
            JsonObjectRequest request = new JsonObjectRequest(mRequestUrl,
                    reqObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    System.out.println("17072015 Response:" + response);
                    mResponseListener.responseSuccess(response.toString());
                    // Reads the pDialog field at callback time, after the listener has handled the
                    // reply.
                    pDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    System.out.println("17072015 Response failure:"
                            + error.getMessage());
                    mResponseListener.responseFailure(error.getMessage());
                    pDialog.dismiss();
                }
            });
            // 20000 ms timeout, zero retries, and a multiplier that is unused with no retries: one
            // attempt that gives up after 20 s.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {

        }

    }

    /**
     * To get the post response request
     *
     * @param activity
     * @param name
     * @param value
     */
    public void jsonObjectRequestPostNoProgressBar(final Activity activity, String[] name, String[] value) {
        // Same body building and retry policy as jsonObjectRequestPost, but with no dialog and no
        // try block, so a null value or a value array shorter than name throws to the caller.
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < name.length; i++) {
            Log.v("LOG", "name " + name[i]);
            Log.v("LOG", "value " + value[i]);
            // The same "[" then "{" then plain-string conversion as in jsonObjectRequestPost.
            if (value[i].startsWith("[")) {
                JSONArray sr = null;
                try {
                    sr = new JSONArray(value[i]);
                    params.put(name[i], sr);
                    continue;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            if (value[i].startsWith("{")) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(value[i]);
                    params.put(name[i], jsonObject);
                    continue;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            params.put(name[i], value[i]);
        }
        // The map becomes the JSON object body; an empty name array gives {} and still makes a
        // POST.
        JSONObject reqObject = new JSONObject(params);
        Log.v("LOG", "17022015 Request parameters" + reqObject);
        JsonObjectRequest request = new JsonObjectRequest(mRequestUrl,
                reqObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("17072015 Response:" + response);
                mResponseListener.responseSuccess(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("17072015 Response failure:"
                        + error.getMessage());
                mResponseListener.responseFailure(error.getMessage());

            }
        });
        // A single attempt with a 20000 ms timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds the same JSON object body and sends it as a JsonObjectRequest with the default retry
     * policy. The reply must therefore parse as a JSON object; one that does not reaches the error
     * callback.
     */
    public void jsonArrayRequestPost(final Activity activity, String[] name, String[] value) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            for (int i = 0; i < name.length; i++) {
                Log.v("LOG", "name " + name[i]);
                Log.v("LOG", "value " + value[i]);
                if (value[i].startsWith("[")) {
                    JSONArray sr = null;
                    try {
                        sr = new JSONArray(value[i]);
                        params.put(name[i], sr);
                        continue;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                if (value[i].startsWith("{")) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(value[i]);
                        params.put(name[i], jsonObject);
                        continue;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                params.put(name[i], value[i]);
            }
            // The body is an object whose keys are the entries of name, not a top-level JSON
            // array.
            JSONObject reqObject = new JSONObject(params);
            Log.v("LOG", "17022015 Request parameters" + reqObject);
            JsonObjectRequest request = new JsonObjectRequest(mRequestUrl,
                    reqObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // No logging and no dialog on this path; the listener receives the reply
                    // serialized back to a string.
                    mResponseListener.responseSuccess(response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mResponseListener.responseFailure(error.getMessage());
                }
            });
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {

        }

    }

    /**
     * Returns the body Volley cached under the request URL, which is the cache key it uses for GET
     * requests, decoded as UTF-8; it returns an empty string when nothing is cached.
     */
    public String getResponseCache() {
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(mRequestUrl);
        // This method does not check the entry's expiry, so the body of a stale entry is still
        // returned.
        if (entry != null) {
            try {
                // Every Java platform must support UTF-8, so the catch below does not run in
                // practice.
                return new String(entry.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            // No cached response for this URL
            return "";
        }
    }

    /**
     * To get the post response request.
     *
     * @param activity
     * @param name
     * @param value
     */
    public void getResponsePOSTHeader(final Activity activity, final String[] name, final String[] value) {
        // get the progress dialog box
        final Dialog pDialog = new Dialog(activity);
        // A local final dialog, captured by the callbacks, in the same way as in
        // requestWithHttpHeaders.
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.setContentView(R.layout.dailog_progress);

        ImageView imageView = (ImageView) pDialog
                .findViewById(R.id.imageView_progressbar_circle);
        imageView.setBackgroundResource(R.drawable.new_log);
        // The same animation-list cast as in requestWithHttpHeaders; a different drawable type
        // throws here, after the dialog has been created but before it is shown.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView
                .getBackground();
        animationDrawable.start();
        pDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        pDialog.setCancelable(false);
        pDialog.show();
        // getting the req object
        Map<String, Object> params = new HashMap<String, Object>();
        // Converts values in the same way as jsonObjectRequestPost: arrays first, then objects,
        // then plain strings.
        for (int i = 0; i < name.length; i++) {
            Log.v("LOG", "name " + name[i]);
            Log.v("LOG", "value " + value[i]);
            if (value[i].startsWith("[")) {
                JSONArray sr = null;
                try {
                    sr = new JSONArray(value[i]);
                    params.put(name[i], sr);
                    continue;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            if (value[i].startsWith("{")) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(value[i]);
                    params.put(name[i], jsonObject);
                    continue;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            params.put(name[i], value[i]);
        }
        JSONObject reqObject = new JSONObject(params);
        Log.v("LOG", "17022015 Request parameters" + reqObject);
        // The body is non-null, so this is sent as a POST with the default retry policy.
        JsonObjectRequest request = new JsonObjectRequest(mRequestUrl,
                reqObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mResponseListener.responseSuccess(response.toString());
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mResponseListener.responseFailure(error.getMessage());
                pDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only App-Id and App-Key are set here; JsonRequest supplies its own JSON content
                // type for the body, so no Content-Type entry is needed.
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("App-Id", "");
                header.put("App-Key", "");
                return header;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * The same body and headers as getResponsePOSTHeader, without a dialog; exceptions from the
     * conversion loop reach the caller, where getResponsePOSTHeaderNoProgress catches them.
     */
    public void getResponsePOSTHeaderNoProgress(final Activity activity, final String[] name, final String[] value) {
        // getting the req object
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < name.length; i++) {
            Log.v("LOG", "name " + name[i]);
            Log.v("LOG", "value " + value[i]);
            if (value[i].startsWith("[")) {
                JSONArray sr = null;
                try {
                    sr = new JSONArray(value[i]);
                    params.put(name[i], sr);
                    continue;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            if (value[i].startsWith("{")) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(value[i]);
                    params.put(name[i], jsonObject);
                    continue;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            params.put(name[i], value[i]);
        }
        JSONObject reqObject = new JSONObject(params);
        Log.v("LOG", "17022015 Request parameters" + reqObject);
        // Prints the final request body before it is queued.
        System.out.println(reqObject + "121212");
        JsonObjectRequest request = new JsonObjectRequest(mRequestUrl,
                reqObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mResponseListener.responseSuccess(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mResponseListener.responseFailure(error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("App-Id", "");
                header.put("App-Key", "");
                return header;
            }
        };
        // Uses the default retry policy and no tag, like getResponsePOSTHeader.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Every request this class queues ends in exactly one of these two calls, made on whichever
     * listener the field holds at that time.
     */
    public interface ResponseListener {
        /**
         * Receives the body text; for JSON requests this is the parsed reply turned back into a
         * string.
         */
        void responseSuccess(String responce);

        /**
         * Receives the error message from the VolleyError, which can be null.
         */
        void responseFailure(String failurResponce);
    }
}
