/*
 * Runs one POST in AsyncTask order. onPreExecute shows a blocking spinner on the UI thread.
 * doInBackground builds the body from seven string params plus the build's environment and waits
 * for the answer. onPostExecute then dismisses the spinner and calls exactly one listener method,
 * chosen only by whether a result object was produced.
 */
package com.ixsatro.mevoy.network.asyntask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.utils.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends a petition, complaint, claim or congratulation to server_url plus
 * Constants.TAXIMETRO_CONDUCTOR_PQRS. A 2xx answer reaches DataPQRS as
 * {"success": true, "result": body}, where the body is "true" once stored; anything else reaches
 * Error. Both run on the UI thread.
 */
public class Asyntask_PQRS extends AsyncTask<String, Integer, JSONObject> {
    private static final MediaType JSON = MediaType.parse("application/json");
    private String url;
    private ProgressDialog mProgressDialog;
    private Activity context;
    private InterfacePQRS interfacePQRS;

    public Asyntask_PQRS(Activity context, InterfacePQRS interfacePQRS) {
        this.context = context;
        this.interfacePQRS = interfacePQRS;
        this.url = context.getResources().getString(R.string.server_url) + Constants.TAXIMETRO_CONDUCTOR_PQRS;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // Dismissed before either callback, so the spinner is gone whatever the listener does
        // next.
        mProgressDialog.dismiss();
        if (jsonObject != null) {
            interfacePQRS.DataPQRS(jsonObject);
        } else {
            interfacePQRS.Error();
        }
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject resultado = null;
        try {
            // A new client for each call, with 10-second connect and read limits. A timeout
            // throws, leaves resultado null and ends as Error.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();

            // params: company code, taximeter key, type letter (F, P, Q or R), city, name, email,
            // message.
            JSONObject jsonObject = new JSONObject();
            // Fewer than seven params throws inside the try, so nothing is sent and the task
            // reports Error.
            jsonObject.put("empresa_codigo", params[0]);
            jsonObject.put("conductor_key_taximetro", params[1]);
            jsonObject.put("pqr_tipo", params[2]);
            jsonObject.put("pqr_ciudad", params[3]);
            jsonObject.put("pqr_nombre", params[4]);
            jsonObject.put("pqr_email", params[5]);
            jsonObject.put("pqr_mensaje", params[6]);
            jsonObject.put("ENV", context.getResources().getString(R.string.environment));

            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            // The body is read before the status check, so an error response is logged but never
            // passed on.
            String result = response.body().string();
            Log.e("result_pqrs", result);
            // A non-2xx status leaves resultado null. A 2xx body is passed as a string, not
            // parsed.
            if (response.isSuccessful()) {
                resultado = new JSONObject();
                resultado.put("success", true);
                resultado.put("result", result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultado;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(context.getResources().getString(R.string.login));
        mProgressDialog.setIndeterminate(true);
        // Touching outside cannot close the spinner, but back still can, since setCancelable is
        // not called.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    public interface InterfacePQRS {
        void DataPQRS(JSONObject response);

        void Error();
    }
}
