/*
 * Requests a fare calculation for a trip from a separate server, authenticated with a bearer
 * token, and hands the outcome to a listener. If the request does not succeed, it stores the
 * request payload locally through Dbquerys. doInBackground builds the payload from the
 * constructor's distance and the execute params, keeps it in object_resultados, posts it, and
 * wraps the reply. onPostExecute reads that wrapper: a clean result is passed on as is, while an
 * "error" key or a null result leads to saving object_resultados and calling
 * On_Calcular_Carrera(null). object_resultados is the only state the two phases share.
 */
package com.ixsatro.mevoy.network.asyntask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.aplication.AplicationConect;
import com.ixsatro.mevoy.database.Dbquerys;
import com.ixsatro.mevoy.interfaces.Interfaz_Calcular_Carrera;
import com.ixsatro.mevoy.utils.Constants;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Asyntask_Calcular_Carrera extends AsyncTask<String, Integer, JSONObject> {
    @SuppressLint("StaticFieldLeak")
    private Activity context;
    private String url;
    private ProgressDialog mProgressDialog;
    private static final MediaType JSON = MediaType.parse("application/json");
    private Interfaz_Calcular_Carrera mInterfaz_calcular_carrera;
    private SharedPreferences shared_user;
    /**
     * Local store that receives the payload of any calculation the server did not accept.
     */
    Dbquerys dbquerys;
    /**
     * Trip distance, sent as text in the payload and checked against 100 after the response
     * arrives.
     */
    private double carrera;
    JSONObject object_resultados;

    public Asyntask_Calcular_Carrera(double carrera, Activity context, Interfaz_Calcular_Carrera mInterfaz_calcular_carrera) {
        this.context = context;
        this.mInterfaz_calcular_carrera = mInterfaz_calcular_carrera;
        this.carrera = carrera;
        dbquerys = new Dbquerys(context);
        // The bearer token is read from the "registration_complete" preference store.
        shared_user = context.getSharedPreferences("registration_complete", Context.MODE_PRIVATE);
        url = context.getResources().getString(R.string.server_sdm_url) + Constants.CALCULO_CARRERA;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        if (context != null) {
            mProgressDialog.dismiss();
        }
        try {
            if (jsonObject != null) {
                // isNull is true when the key is absent or JSON null; a 2xx wrapper never carries
                // "error", so success takes this branch.
                if (jsonObject.isNull("error")) { //VERIFICAMOS SI HAY ERROR
                    mInterfaz_calcular_carrera.On_Calcular_Carrera(jsonObject);
                } else { //VERIFICAMOS EL TIPO DE ERROR
                    try {
                        // The error code is the HTTP status set in doInBackground, e.g. 500 or
                        // 504; every case continues to the same storage and null callback.
                        switch (jsonObject.getInt("error")) {
                            case 500:
                                break;
                            case 504:
                                break;
                            default:
                                break;
                        }

                        // The payload is stored before the listener hears of the failure.
                        dbquerys.InsertCalcularCarrera(object_resultados);
                        mInterfaz_calcular_carrera.On_Calcular_Carrera(null);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A null result covers a 401 or 403, a 2xx body that is not valid JSON, and a
                // caught exception; each stores the payload and notifies null.
                Log.e("Carrera", "" + dbquerys.InsertCalcularCarrera(object_resultados));
                mInterfaz_calcular_carrera.On_Calcular_Carrera(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a non-cancelable dialog, so it must be called on the main thread.
     */
    private void Alert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Lo sentimos, no se pudo calcular la carrera comunícate con servicio al cliente")
                .setTitle("Algo a salido mal :c")
                .setCancelable(false)
                .setNegativeButton("aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject result = null;
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .build();

            // params must hold at least 17 entries; the payload values sit at indexes 1 to 16.
            JSONObject jsonObject = new JSONObject();
            // The distance goes as text, e.g. 12.5 becomes "12.5".
            jsonObject.put("distanciaCalculada", String.valueOf(carrera));
            jsonObject.put("factorCalidad", false);
            jsonObject.put("fechaHora", params[1]);
            jsonObject.put("idCarrera", params[2]);
            jsonObject.put("idCarreraPrevia", params[3]);
            jsonObject.put("numeroTC", params[4]);
            jsonObject.put("placa", params[5]);

            JSONObject posicion_destino = new JSONObject();
            // Destination coordinates come from indexes 6 and 7, origin from 8 and 9, each parsed
            // to a double.
            posicion_destino.put("latitud", Double.parseDouble(params[6]));
            posicion_destino.put("longitud", Double.parseDouble(params[7]));

            jsonObject.put("posicionDestino", posicion_destino);

            JSONObject posicion_origen = new JSONObject();
            posicion_origen.put("latitud", Double.parseDouble(params[8]));
            posicion_origen.put("longitud", Double.parseDouble(params[9]));
            jsonObject.put("posicionOrigen", posicion_origen);

            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
            // including null, gives false.
            jsonObject.put("recAeropuerto", Boolean.parseBoolean(params[10]));
            jsonObject.put("recNocturno", Boolean.parseBoolean(params[11]));
            jsonObject.put("recPuerta", Boolean.parseBoolean(params[12]));
            // params[13] must be JSON array text for the route; invalid text throws JSONException,
            // which is caught and leaves result null.
            jsonObject.put("recorrido", new JSONArray(params[13]));
            jsonObject.put("solPlataforma", Boolean.parseBoolean(params[14]));
            jsonObject.put("tiempoCalculado", Double.parseDouble(params[15]));
            jsonObject.put("valorCalculado", Double.parseDouble(params[16]));
            Log.e("puerta", "recpuerta:" + Boolean.parseBoolean(params[12]));
            Log.e("sol", "solpuerta:" + Boolean.parseBoolean(params[14]));
            Log.e("sol", "tiempoCalculado:" + params[15]);
            Log.e("json_calcular_carrera", jsonObject.toString());

            // The payload is kept before sending, so onPostExecute can store it even when the call
            // then fails with an IOException.
            object_resultados = jsonObject;
            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            Request httpRequest = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .header("Authorization", Constants.BEARER + " " + (shared_user.contains(Constants.TOKEN_MOVILIDAD) ? shared_user.getString(Constants.TOKEN_MOVILIDAD, "") : ""))
                    .post(body)
                    .build();
            Response response = client.newCall(httpRequest).execute();
            // The body is read before any status check so it can be logged and tracked even for
            // rejected requests.
            String cuerpo = response.body().string();
            Log.e("result_calcular_carrera", cuerpo);
            AplicationConect.getInstance().trackEvent("Carrera", "Calculando carrera", cuerpo);
            AplicationConect.getInstance().trackEvent("Carrera", "Calculando carrera ENVIADO", jsonObject.toString());
            // An authorization failure returns null, so onPostExecute treats it the same as a
            // network failure.
            if (response.code() == 401 || response.code() == 403) {
                return null;
            }
            // carrera of 100 or more is only reported through Error(), on the main thread. The
            // request has already been sent, and its result is still processed.
            if (carrera >= 100) {
                context.runOnUiThread(() -> mInterfaz_calcular_carrera.Error("los km no pueden ser mayor o igual a 100"));
            }
            // A 2xx body that is neither a JSON object nor an array leaves result null; a non-2xx
            // reply carries its status under "error".
            if (response.isSuccessful()) {
                if (isJSONValid(cuerpo)) {
                    result = new JSONObject();
                    result.put("success", true);
                    result.put("result", cuerpo);
                }

            } else {
                result = new JSONObject();
                result.put("success", false);
                result.put("result", cuerpo);
                result.put("error", response.code());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Tries the text as an object, then as an array: "[1,2]" fails the first parse but passes the
     * second, giving true, while "ok" fails both and gives false.
     */
    public boolean isJSONValid(String jsonInString) {
        try {
            new JSONObject(jsonInString);
        } catch (JSONException ex) {
            try {
                new JSONArray(jsonInString);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (context != null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(context.getString(R.string.calculando_carrera));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }


    }
}
