/*
 * Posts a JSON body to an EPG URL with Volley and hands the reply to a registered listener. A
 * caller first registers an OnGetEpgResultsListener through onGetEpgResultsData, then calls
 * getEpgData; success delivers the response object, while a Volley error or a failure while
 * building the request delivers null instead. Each request waits up to MY_SOCKET_TIMEOUT_MS, with
 * Volley's default retry count and backoff multiplier.
 */
package com.raltenor.ddtv.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class GetEpgData {
    private int MY_SOCKET_TIMEOUT_MS = 20000;
    Context context;


    public GetEpgData(Context context) {

        this.context = context;

    }

    public void getEpgData(final JSONObject response, final String URL_LIVE_EPG) {



        // Instantiate the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(context);


        try {


            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, URL_LIVE_EPG, response,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", "" + response.toString());
                            // If the listener throws while handling the real response, it is
                            // called a second time with null, so a listener must cope with
                            // receiving both for one request.
                            try {
                                listener.onGetEpgResultsData(response);
                            } catch (Exception e) {
                                listener.onGetEpgResultsData(null);
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {


                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onGetEpgResultsData(null);
                }
            });

            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(jsObjRequest);



        } catch (Exception e) {
            listener.onGetEpgResultsData(null);
        }
    }


    /**
     * Must be set through onGetEpgResultsData before getEpgData is called, since every callback
     * path calls it without a null check.
     */
    private OnGetEpgResultsListener listener;

    public interface OnGetEpgResultsListener {
        void onGetEpgResultsData(JSONObject object);
    }

    public void onGetEpgResultsData(OnGetEpgResultsListener listener) {
        this.listener = listener;
    }
}
