/*
 * Sends form parameters by POST through Volley and passes the string reply or error to the
 * caller's listeners. Each callback first dismisses the optional progress dialog, and requests go
 * on one static queue made on first use.
 */
package com.eldarex.cisff.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class ServerRequest {

    public final String TAG = "Network Connection";

    /**
     * Replaced on each call that shows progress; the callbacks dismiss whatever dialog it refers
     * to when they run.
     */
    ProgressDialog progressDialog;
    /**
     * One queue for the whole app, so its worker threads are started once.
     */
    static RequestQueue requestQueue;

    public void newStringRequest(Context _context, final boolean progress, String URL, final Map<String, String> _param,
                                 final Response.Listener<String> _listener, final Response.ErrorListener _errorListener) {

        Log.i(TAG, URL);
        // _param must not be null, since its keySet is read here and it is later returned as the
        // POST body.
        Log.i(TAG, "param  " + _param.keySet().toString());

        if (progress) {
            progressDialog = new ProgressDialog(_context, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("processing");
            progressDialog.show();
        }

        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i(TAG, response);
                if (progress)
                    progressDialog.dismiss();


                _listener.onResponse(response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "ERROR ");
                error.printStackTrace();

                if (progress)
                    progressDialog.dismiss();

                _errorListener.onErrorResponse(error);

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return _param;
            }
        };
        // Zero retries, so the backoff multiplier 2 never applies; one timeout ends the request
        // with an error.
        RetryPolicy policy = new DefaultRetryPolicy(10000, 0, 2);//10s timeout

        if (requestQueue == null) {
            // Built from the application context so the shared queue does not keep the calling
            // screen alive.
            requestQueue = Volley.newRequestQueue(_context.getApplicationContext());
        }
        // Disabling the cache means each reply comes from the server, not from Volley's stored
        // responses.
        requestQueue.add(strReq).setShouldCache(false).setRetryPolicy(policy);
    }
}
