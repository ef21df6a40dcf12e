/*
 * One POST in AsyncTask order. onPreExecute shows a spinner. doInBackground sends the taximeter
 * key, the vehicle code and the environment, then wraps a 2xx body without parsing it.
 * onPostExecute dismisses the spinner and calls either On_Get_Tarjeta_De_Control or Error. Parsing
 * the card, and handling a body that reports no card, is left to the listener.
 */
package com.ixsatro.mevoy.network.asyntask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.interfaces.Interfaz_Tarjeta_De_Control;
import com.ixsatro.mevoy.utils.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Fetches the driver's control card for one vehicle: posts the taximeter key and empveh_codigo to
 * server_url plus Constants.TARJETA_CONTROL. A 2xx answer reaches the listener as
 * {"success": true, "result": body} on the UI thread; anything else as Error.
 */
public class Asyntask_Tarjeta_De_Control extends AsyncTask<String, Integer, JSONObject> {
    private static final MediaType JSON = MediaType.parse("application/json");
    private String url;
    private ProgressDialog mProgressDialog;
    private Activity context;
    private Interfaz_Tarjeta_De_Control mInterfaz_tarjeta_de_control;

    public Asyntask_Tarjeta_De_Control(Activity context, Interfaz_Tarjeta_De_Control mInterfaz_tarjeta_de_control) {
        this.context = context;
        this.mInterfaz_tarjeta_de_control = mInterfaz_tarjeta_de_control;
        this.url = context.getResources().getString(R.string.server_url) + Constants.TARJETA_CONTROL;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // Dismissed first, so the listener runs with the spinner already gone.
        mProgressDialog.dismiss();
        if (jsonObject != null) {
            mInterfaz_tarjeta_de_control.On_Get_Tarjeta_De_Control(jsonObject);
        } else {
            mInterfaz_tarjeta_de_control.Error();
        }
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject resultado = null;
        try {
            // A new client per call with 10-second limits. Timeouts and network failures are
            // caught and end as Error.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();

            // params: taximeter key, vehicle code.
            JSONObject jsonObject = new JSONObject();
            // Needs both params. Fewer throws inside the try before anything is sent.
            jsonObject.put("conductor_key_taximetro", params[0]);
            jsonObject.put("empveh_codigo", params[1]);
            jsonObject.put("ENV", context.getResources().getString(R.string.environment));

            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            // Read before the status check, so failed answers are logged too.
            String result = response.body().string();
            Log.e("result_tarjeta", result);
            // Only 2xx builds a result. A server message on any other status is dropped and the
            // listener sees a plain Error.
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
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Shown before doInBackground starts and not closable by touching outside.
        mProgressDialog.show();
    }
}
