/*
 * One POST in AsyncTask order. onPreExecute shows a spinner. doInBackground sends the taximeter
 * key and the environment, then wraps a 2xx body as a string. onPostExecute dismisses the spinner
 * and calls either On_Get_Vehiculos or Error. Parsing the array, for example into Placas rows, is
 * left to the listener. An empty array still counts as success.
 */
package com.ixsatro.mevoy.network.asyntask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.interfaces.Interfaz_Vehiculos;
import com.ixsatro.mevoy.utils.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Lists the driver's vehicles: posts the taximeter key to server_url plus Constants.VEHICULOS. A
 * 2xx answer reaches the listener as {"success": true, "result": body}, the body being a JSON
 * array, on the UI thread; anything else as Error.
 */
public class Asyntask_Vehiculos extends AsyncTask<String, Integer, JSONObject> {
    private static final MediaType JSON = MediaType.parse("application/json");
    private String url;
    private ProgressDialog mProgressDialog;
    private Activity context;
    private Interfaz_Vehiculos mInterfaz_vehiculos;

    public Asyntask_Vehiculos(Activity context, Interfaz_Vehiculos mInterfaz_vehiculos) {
        this.context = context;
        this.mInterfaz_vehiculos = mInterfaz_vehiculos;
        this.url = context.getResources().getString(R.string.server_url) + Constants.VEHICULOS;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // Dismissed before either callback, so the listener starts with the spinner gone.
        mProgressDialog.dismiss();
        if (jsonObject != null) {
            mInterfaz_vehiculos.On_Get_Vehiculos(jsonObject);
        } else {
            mInterfaz_vehiculos.Error();
        }
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject resultado = null;
        try {
            // A new client per call with 10-second connect and read limits. Failures are caught
            // and end as Error.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();

            JSONObject jsonObject = new JSONObject();
            // params[0] must be present. A call with no params throws inside the try and ends as
            // Error without sending.
            jsonObject.put("conductor_key_taximetro", params[0]);
            jsonObject.put("ENV", context.getResources().getString(R.string.environment));

            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            // Read before the status check, so the answer is logged even when it is discarded.
            String result = response.body().string();
            Log.e("result_vehiculos", result);
            // Only 2xx builds a result, and the body string is not checked to be an array here.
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
        // The spinner cannot be closed by touching outside while the request runs.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }
}
