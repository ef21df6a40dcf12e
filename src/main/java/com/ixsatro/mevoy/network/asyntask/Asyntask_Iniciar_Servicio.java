/*
 * Requests the start of a service and reports the outcome to an Interfaz_Iniciar_Servicio
 * listener. It posts eleven values from params plus the environment string to server_url plus
 * Constants.SOLICITAR_SERVICIO. onPreExecute shows a spinner dialog. doInBackground runs the
 * blocking OkHttp call and, on a 2xx status, calls Tools.SaveIniciar before returning.
 * onPostExecute dismisses the dialog and calls either On_Iniciar_Servicio or Error.
 */
package com.ixsatro.mevoy.network.asyntask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.interfaces.Interfaz_Iniciar_Servicio;
import com.ixsatro.mevoy.utils.Constants;
import com.ixsatro.mevoy.utils.Tools;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class Asyntask_Iniciar_Servicio extends AsyncTask<String, Integer, JSONObject> {
    private static final MediaType JSON = MediaType.parse("application/json");

    private String url;

    private ProgressDialog mProgressDialog;
    @SuppressLint("StaticFieldLeak")
    private Activity context;
    private Interfaz_Iniciar_Servicio mInterfaz_iniciar_servicio;


    public Asyntask_Iniciar_Servicio(Activity context, Interfaz_Iniciar_Servicio mInterfaz_iniciar_servicio) {
        this.context = context;
        this.mInterfaz_iniciar_servicio = mInterfaz_iniciar_servicio;
        this.url = context.getResources().getString(R.string.server_url) + Constants.SOLICITAR_SERVICIO;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        // The dialog exists because a non-null activity is required by the constructor, so the
        // null check in onPreExecute passed.
        mProgressDialog.dismiss();

        if (jsonObject != null) {
            // has looks only at the wrapper's top-level keys, which doInBackground fills with
            // success and result. The server's reply stays a plain string under result.
            if (!jsonObject.has("errorMessage")) {
                mInterfaz_iniciar_servicio.On_Iniciar_Servicio(jsonObject);
            }else{
                mInterfaz_iniciar_servicio.Error();

            }


        } else {

            mInterfaz_iniciar_servicio.Error();

        }
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // Set to null after a non-2xx status or an exception, which onPostExecute reports through
        // Error.
        JSONObject resultado = new JSONObject();

        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();

            // Logged before any parsing, so the raw inputs are visible even when a later parse
            // throws.
            Log.e("json_iniciar_servicio", Arrays.toString(params));

            JSONObject jsonObject = new JSONObject();
            // Needs eleven values, and indexes 1, 2, 4 and 5 must parse as doubles. "4.61" becomes
            // 4.61, while "" or "4,61" throws NumberFormatException. The catch turns that into
            // null, which onPostExecute reports as Error. The other indexes, including the total
            // at 10, go out as strings.
            jsonObject.put("conductor_key_taximetro", params[0]);
            jsonObject.put("cliser_destino_latitud_inicial", Double.parseDouble(params[1]));
            jsonObject.put("cliser_destino_longitud_inicial", Double.parseDouble(params[2]));
            jsonObject.put("cliser_destino_nombre_inicial", params[3]);
            jsonObject.put("cliser_origen_latitud", Double.parseDouble(params[4]));
            jsonObject.put("cliser_origen_longitud", Double.parseDouble(params[5]));
            jsonObject.put("cliser_origen_nombre", params[6]);
            jsonObject.put("ciudad_codigo", params[7]);
            jsonObject.put("empresa_codigo", params[8]);
            jsonObject.put("turno_codigo", params[9]);
            jsonObject.put("cliser_valor_total",params[10]);
            jsonObject.put("ENV", context.getResources().getString(R.string.environment));

            Log.e("json_iniciar_servicio", jsonObject.toString());

            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")

                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            String result = response.body().string();
            Log.e("result_iniciar_servicio", result);


            if (response.isSuccessful()) {
                resultado.put("success", true);
                resultado.put("result", result);
                // Runs on the worker thread only after a 2xx and before onPostExecute, so whatever
                // it saves is in place when the listener is called.
                Tools.SaveIniciar(context);

            } else {

                resultado = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            resultado = null;
        }

        return resultado;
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
            mProgressDialog.show();
        }
    }

}
