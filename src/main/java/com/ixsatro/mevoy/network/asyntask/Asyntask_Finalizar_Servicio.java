/*
 * Posts the end of a service as JSON to server_url plus Constants.TERMINAR_SERVICIO and reports
 * the outcome to an Interfaz_Finalizar_Servicio listener. Unlike its sibling tasks it shows no
 * progress dialog, because onPreExecute only calls the superclass. doInBackground builds the
 * payload from params and a value kept in the CARRERA preferences. onPostExecute calls
 * On_Finalizar_Servicio with a wrapper after a 2xx status and calls Error otherwise.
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
import com.ixsatro.mevoy.interfaces.Interfaz_Finalizar_Servicio;
import com.ixsatro.mevoy.utils.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class Asyntask_Finalizar_Servicio extends AsyncTask<String, Integer, JSONObject> {
    private static final MediaType JSON = MediaType.parse("application/json");

    private String url;

    private ProgressDialog mProgressDialog;
    @SuppressLint("StaticFieldLeak")
    private Activity context;
    private Interfaz_Finalizar_Servicio mInterfaz_finalizar_servicio;
    /**
     * Opens the Constants.CARRERA preferences file, which is read for the CLISER_CODIGO of the
     * current service.
     */
    SharedPreferences consecutivo;


    public Asyntask_Finalizar_Servicio(Activity context, Interfaz_Finalizar_Servicio mInterfaz_finalizar_servicio) {
        this.context = context;
        this.mInterfaz_finalizar_servicio = mInterfaz_finalizar_servicio;
        this.url = context.getResources().getString(R.string.server_url) + Constants.TERMINAR_SERVICIO;
        consecutivo = context.getSharedPreferences(Constants.CARRERA, Context.MODE_PRIVATE);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        if (jsonObject != null) {
            mInterfaz_finalizar_servicio.On_Finalizar_Servicio(jsonObject);
        } else {

            mInterfaz_finalizar_servicio.Error();

        }
    }

    @SuppressLint("LongLogTag")
    @Override
    protected JSONObject doInBackground(String... params) {
        // Starts null and is replaced only on a 2xx, so a non-2xx status and a caught exception
        // both reach onPostExecute as null.
        JSONObject resultado = null;
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();

            JSONObject jsonObject = new JSONObject();
            // params needs at least eight values. Each value read goes out as a string without
            // parsing, so no number format is checked. Fewer values throw
            // ArrayIndexOutOfBoundsException, which is caught below.
            jsonObject.put("conductor_key_taximetro", params[0]);
            jsonObject.put("turno_codigo", params[1]);
            // cliser_codigo comes from the stored value and is "0" when none is stored.
            jsonObject.put("cliser_codigo", consecutivo.getString(Constants.CLISER_CODIGO, "0"));
            jsonObject.put("cliser_destino_nombre_final", params[3]);
            jsonObject.put("cliser_destino_latitud_final", params[4]);
            jsonObject.put("cliser_destino_longitud_final", params[5]);
            jsonObject.put("cliser_tiempo_total", params[6]);
            jsonObject.put("cliser_valor_total", params[7]);
            jsonObject.put("ENV", context.getResources().getString(R.string.environment));

            Log.e("json_finalizar_servicio", jsonObject.toString());

            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")

                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            String result = response.body().string();
            Log.e("result_finalizar_servicio", result);

            // A 2xx with body abc yields {"success":true,"result":"abc"}. The body is never
            // parsed, so any text counts as success.
            if (response.isSuccessful()) {

                resultado = new JSONObject();
                resultado.put("success", true);
                resultado.put("result", result);


            }


        } catch (Exception e) {
            // Nothing is built here, so resultado stays null and the listener gets Error.
            e.printStackTrace();
        }

        return resultado;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
