/*
 * Sends a new trip destination to the server in the background and reports the outcome to a
 * listener on the main thread. The constructor resolves the endpoint and opens two preference
 * stores. onPreExecute shows a spinner. doInBackground builds a JSON body from the three execute
 * params plus stored values and posts it. onPostExecute dismisses the spinner, then calls
 * Actualizar with the wrapped reply, or Error when the result is null. Callers pass destination
 * name, latitude and longitude, in that order, to execute.
 */
package com.ixsatro.mevoy.network.asyntask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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

public class Asyntask_ActualizarDestino extends AsyncTask<String, Integer, JSONObject> {
    @SuppressLint("StaticFieldLeak")
    private Activity context;
    private ProgressDialog mProgressDialog;
    private Interface_Destino mInterface_destino;
    private String url;
    private static final MediaType JSON = MediaType.parse("application/json");
    /**
     * preferences supplies the stored taximeter key and consecutivo supplies the current service
     * code; both are read only in doInBackground.
     */
    private SharedPreferences preferences, consecutivo;

    public Asyntask_ActualizarDestino(Activity context, Interface_Destino interface_destino) {
        this.context = context;
        this.mInterface_destino = interface_destino;
        url = context.getResources().getString(R.string.server_url) + Constants.ACTUALIZAR_TAXIMETRO;
        preferences = context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        consecutivo = context.getSharedPreferences(Constants.CARRERA, Context.MODE_PRIVATE);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        mProgressDialog.dismiss();
        // A null result means a non-2xx status or any exception during the request, including too
        // few params.
        if (jsonObject != null) {
            mInterface_destino.Actualizar(jsonObject);
        } else {
            mInterface_destino.Error();
        }

    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject result = null;
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();

            JSONObject jsonObject = new JSONObject();
            // A missing key is sent as an empty string, so the field is always present in the
            // body.
            jsonObject.put("conductor_key_taximetro", preferences.contains(Constants.KEY_TAXIMETRO) ? preferences.getString(Constants.KEY_TAXIMETRO, "") : "");
            // params must hold name, latitude and longitude at indexes 0 to 2; fewer than three
            // throws, is caught below, and ends in Error.
            jsonObject.put("cliser_destino_nombre_final", params[0]);
            jsonObject.put("cliser_destino_latitud_final", params[1]);
            jsonObject.put("cliser_destino_longitud_final", params[2]);
            jsonObject.put("cliser_codigo", consecutivo.contains(Constants.CLISER_CODIGO) ? consecutivo.getString(Constants.CLISER_CODIGO, "") : "");
            jsonObject.put("ENV",context.getResources().getString(R.string.environment));
            Log.e("json_actualizar_destino", jsonObject.toString());

            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            Request httpRequest = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build();
            Response Response_http = client.newCall(httpRequest).execute();
            // The body is read before the status check; it can be consumed only once.
            String cuerpo = Response_http.body().string();
            // Only a 2xx status produces a result, with the body kept as unparsed text under
            // "result"; a 500, for example, leaves result null and the listener gets Error.
            if (Response_http.isSuccessful()) {
                result = new JSONObject();
                result.put("success", true);
                result.put("result", cuerpo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (context != null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(context.getString(R.string.cargando_destino));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

    }


    /**
     * Both callbacks run on the main thread, from onPostExecute, after the spinner is dismissed.
     */
    public interface Interface_Destino {

        void Actualizar(JSONObject jsonObject);

        void Error();

    }
}
