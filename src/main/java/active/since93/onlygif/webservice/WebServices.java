/*
 * Sends a GET request for a JSON object through the app's shared Volley queue and reports the
 * outcome to a caller-supplied listener. When the device is online it can show a progress dialog,
 * which it hides on success or failure before calling the listener. When offline it sends nothing
 * and may instead report a network error message.
 */
package active.since93.onlygif.webservice;

import active.since93.onlygif.R;
import active.since93.onlygif.controller.AppController;
import active.since93.onlygif.customview.CustomProgressDialog;
import active.since93.onlygif.utils.CommonUtils;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class WebServices {
    /**
     * The interface Web service response listener.
     */
    public interface WebServiceResponseListener {

        /**
         * On response.
         *
         * @param jsonObject   the json object
         */
        void onResponse(JSONObject jsonObject);

        /**
         * On network error.
         *
         * @param message the message
         */
        void onNetworkError(String message);

        /**
         * On volley error.
         *
         * @param error the error
         */
        void onVolleyError(VolleyError error);
    }

    /**
     * Returns at once; results come later through the listener's callbacks.
     */
    public static void callGetAPI(final Context context, String url, final boolean showProgress, final WebServiceResponseListener webServiceResponseListener) {
        if (CommonUtils.isConnectionAvailable(context)) {
            // Each request keeps its own dialog, so overlapping requests each hide only theirs.
            final ProgressDialog progressDialog = showProgress ? CustomProgressDialog.showProgressDialog(context) : null;
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The dialog is hidden before the listener runs, so it closes even if
                            // the listener then throws.
                            CustomProgressDialog.hideProgressDialog(progressDialog);
                            // A null response is dropped, so no listener method is called for that
                            // request.
                            if (response != null) {
                                // Exceptions thrown by the listener are printed and swallowed
                                // here, so they do not escape into Volley's response delivery.
                                try {
                                    webServiceResponseListener.onResponse(response);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError volleyError) {
                    CustomProgressDialog.hideProgressDialog(progressDialog);
                    if (webServiceResponseListener != null) {
                        webServiceResponseListener.onVolleyError(volleyError);
                    }
                }
            });

            // Waits up to 20000 ms. With zero retries each request is sent only once, so the
            // backoff multiplier never takes effect.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } else {
            // Offline calls made with showProgress false get no callback at all, so the caller
            // hears nothing back.
            if (webServiceResponseListener != null && showProgress) {
                webServiceResponseListener.onNetworkError(context.getString(R.string.no_internet_connection));
            }
        }
    }
}
