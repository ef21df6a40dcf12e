/*
 * Posts a driver key and turn code to the configured endpoint in the background and reports the
 * outcome to a listener. onPreExecute shows a spinner. doInBackground sends the request and wraps
 * a 2xx reply. If that reply carries a non-null "errorMessage", it also shows the message as a
 * toast. onPostExecute dismisses the spinner and calls On_Desenturnarse with the wrapper, or Error
 * when the result is null. A 2xx reply with an error message still counts as success.
 */
package com.ixsatro.mevoy.network.asyntask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.interfaces.Interfaz_Desenturnarse;
import com.ixsatro.mevoy.utils.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class Asyntask_Desenturnarse extends AsyncTask<String, Integer, JSONObject> {
    @SuppressLint("StaticFieldLeak")
    private Activity context;
    private ProgressDialog mProgressDialog;
    private Interfaz_Desenturnarse mInterfaz_desenturnarse;
    private String url;
    private static final MediaType JSON = MediaType.parse("application/json");

    public Asyntask_Desenturnarse(Activity context, Interfaz_Desenturnarse mInterfaz_desenturnarse) {
        this.context = context;
        this.mInterfaz_desenturnarse = mInterfaz_desenturnarse;
        url = context.getResources().getString(R.string.server_url) + Constants.DESENTURNAR;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // The spinner is dismissed before either callback, so listener code runs with it already
        // gone.
        mProgressDialog.dismiss();
        if (jsonObject != null) {
            mInterfaz_desenturnarse.On_Desenturnarse(jsonObject);
        } else {
            mInterfaz_desenturnarse.Error();
        }
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // Set to null after a non-2xx status or an exception, which onPostExecute reports through
        // Error.
        JSONObject result = new JSONObject();
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();
            JSONObject jsonObject = new JSONObject();
            // params[0] is the driver key and params[1] the turn code; fewer than two throws and
            // yields null.
            jsonObject.put("conductor_key_taximetro", params[0]);
            jsonObject.put("turno_codigo", params[1]);
            jsonObject.put("ENV", context.getResources().getString(R.string.environment));
            Log.e("json_desenturnarse", jsonObject.toString());

            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            Request httpRequest = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build();
            Response response = client.newCall(httpRequest).execute();
            String cuerpo = response.body().string();
            Log.e("result_desenturnarse", cuerpo);
            // A 2xx body such as {"errorMessage":"x"} both shows the toast "x" and reaches
            // On_Desenturnarse, so the listener must inspect the body for failures.
            if (response.isSuccessful()) {
                result.put("success", true);
                result.put("result", cuerpo);
                // The body must be a JSON object. If parsing fails here, the result becomes null.
                JSONObject dataJson = new JSONObject(cuerpo);
                // Only a present, non-null message triggers the toast.
                if (!dataJson.isNull("errorMessage")){
                    // Declared final so the anonymous Runnable below can capture it.
                    final String errorMessage = dataJson.getString("errorMessage");
                    // Toasts must be shown from the UI thread
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            } else {
                result = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Without a context no dialog is created, and the spinner field stays null.
        if (context != null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(context.getResources().getString(R.string.login));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

    }
}
