/*
 * Posts a service rating to the server in the background and reports the outcome to a listener.
 * onPreExecute shows a spinner. doInBackground sends five execute params plus the environment name
 * and wraps a 2xx reply. onPostExecute dismisses the spinner and calls On_Calificar_Servicio when
 * a result exists, or Error when it is null.
 */
package com.ixsatro.mevoy.network.asyntask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.interfaces.Interfaz_Calificar_Servicio;
import com.ixsatro.mevoy.utils.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class Asyntask_Calificar_Servicio extends AsyncTask<String, Integer, JSONObject> {
    private Activity context;
    private ProgressDialog mProgressDialog;
    private Interfaz_Calificar_Servicio mInterfaz_calificar_servicio;
    private String url;
    private static final MediaType JSON = MediaType.parse("application/json");

    public Asyntask_Calificar_Servicio(Activity context, Interfaz_Calificar_Servicio mInterfaz_calificar_servicio) {
        this.context = context;
        this.mInterfaz_calificar_servicio = mInterfaz_calificar_servicio;
        url = context.getResources().getString(R.string.server_url) + Constants.CALIFICAR_SERVICIO;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        try {
            // Inside the try, an exception from dismiss or from the listener is only logged, and
            // the remaining steps are skipped.
            mProgressDialog.dismiss();
            if (jsonObject != null) {
                mInterfaz_calificar_servicio.On_Calificar_Servicio(jsonObject);
            } else {
                mInterfaz_calificar_servicio.Error();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("LongLogTag")
    protected JSONObject doInBackground(String... params) {
        // Set to null after a non-2xx status or an exception, which onPostExecute reports through
        // Error.
        JSONObject result = new JSONObject();
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();

            JSONObject jsonObject = new JSONObject();
            // Expected param order is driver key, rating number, service code, turn code and
            // company code; fewer than five throws and yields null.
            jsonObject.put("conductor_key_taximetro", params[0]);
            jsonObject.put("clisercal_numero", params[1]);
            jsonObject.put("cliser_codigo", params[2]);
            jsonObject.put("turno_codigo", params[3]);
            jsonObject.put("empresa_codigo", params[4]);
            jsonObject.put("ENV", context.getResources().getString(R.string.environment));
            Log.e("json_finalizar_servicio", jsonObject.toString());

            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            Request httpRequest = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build();
            Response response = client.newCall(httpRequest).execute();
            // The body is read before the status check so it is logged even for failed requests.
            String cuerpo = response.body().string();
            Log.e("result_finalizar_servicio",cuerpo);
            // The reply is stored as unparsed text under "result", so the listener must parse it
            // itself.
            if (response.isSuccessful()) {

                result.put("success", true);
                result.put("result", cuerpo);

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
        if (context != null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(context.getResources().getString(R.string.login));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // The spinner ignores touches outside it and stays until onPostExecute dismisses it.
            mProgressDialog.show();
        }

    }
}
