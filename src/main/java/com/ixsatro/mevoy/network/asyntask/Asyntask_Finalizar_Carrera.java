/*
 * Ends the current ride through doInBackground. It builds nested JSON from seven params and the
 * stored ride id, keeps a copy in jsonObject_data and posts it with the stored token. It records
 * the sent payload and the reply through AplicationConect.trackEvent, and on a 2xx it clears two
 * USER_DATA keys. doInBackground returns one of three things: a wrapper holding the result, a
 * wrapper holding an error code, or null. onPostExecute stores the kept payload for the last two
 * before notifying the listener. jsonObject_data is written on the worker thread and read later in
 * onPostExecute.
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
import com.ixsatro.mevoy.interfaces.Interfaz_Finalizar_Carrera;
import com.ixsatro.mevoy.utils.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Closes a trip on the server_sdm_url service with a bearer token. When the server answers 401,
 * 403 or another non-2xx code, or the request does not get through, the sent payload is kept
 * locally through Dbquerys.Insert_Finalizar and the listener gets null.
 */
public class Asyntask_Finalizar_Carrera extends AsyncTask<String, Integer, JSONObject> {
    private static final MediaType JSON = MediaType.parse("application/json");

    private String url;

    private ProgressDialog mProgressDialog;
    @SuppressLint("StaticFieldLeak")
    private Activity context;
    /**
     * preferences reads the registration_complete file for TOKEN_MOVILIDAD. carrera reads the
     * Constants.CARRERA file for ID_CARRERA.
     */
    private SharedPreferences preferences, carrera;
    private Interfaz_Finalizar_Carrera mInterfaz_finalizar_carrera;

    private Dbquerys dbquerys;

    /**
     * Holds the request payload. doInBackground sets it just before sending, and onPostExecute
     * passes it to Insert_Finalizar when the call does not succeed. It stays null if building the
     * payload threw first.
     */
    private JSONObject jsonObject_data;


    public Asyntask_Finalizar_Carrera(Activity context, Interfaz_Finalizar_Carrera mInterfaz_finalizar_carrera) {
        this.context = context;
        this.mInterfaz_finalizar_carrera = mInterfaz_finalizar_carrera;
        this.url = context.getResources().getString(R.string.server_sdm_url)+ Constants.FINALIZAR_CARRERA;
        preferences = context.getSharedPreferences("registration_complete", Context.MODE_PRIVATE);
        carrera = context.getSharedPreferences(Constants.CARRERA, Context.MODE_PRIVATE);
        dbquerys=new Dbquerys(context);

    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // Matches the guard in onPreExecute, which creates the dialog only for a non-null
        // activity.
        if (context != null) {
            mProgressDialog.dismiss();
        }



        if (jsonObject != null) {
            // An error key is present only after a non-2xx status other than 401 or 403, and it
            // holds that status code, such as 500 or 404.
            if (!jsonObject.isNull("error")){

                try {
                    int errorcode=jsonObject.getInt("error");
                    // Both branches store the payload and pass null, so a 500 ends the same way as
                    // any other code.
                    if (errorcode==500){

                        dbquerys.Insert_Finalizar(jsonObject_data);
                        mInterfaz_finalizar_carrera.On_Finalizar_Carrera(null);

                    }else {
                        dbquerys.Insert_Finalizar(jsonObject_data);
                        mInterfaz_finalizar_carrera.On_Finalizar_Carrera(null);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }else {
                // No error key means a 2xx, so the listener receives {"success":true,"result":<raw
                // body>}.
                mInterfaz_finalizar_carrera.On_Finalizar_Carrera(jsonObject);

            }
        } else {
            // doInBackground returns null for a 401 or 403 response and for an exception, such as a
            // timeout or no connection.
            long id_data = dbquerys.Insert_Finalizar(jsonObject_data);
            Log.e("finalizar",""+id_data);
            mInterfaz_finalizar_carrera.On_Finalizar_Carrera(null);

        }
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject resultado = new JSONObject();



        try {
            // A write timeout is also set here. Reaching any of the three 10-second limits throws
            // and yields null.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();

            // For params {"4.5","4.60","-74.08","4.65","-74.05","12","2"}, this builds
            // calificacion 4.5, posicionDestino {latitud 4.6, longitud -74.08}, posicionOrigen
            // {latitud 4.65, longitud -74.05}, tiempoViaje 12.0 and numeroPasajeros 2.
            JSONObject jsonObject = new JSONObject();
            // Expected params: 0 rating, 1-2 destination latitude/longitude, 3-4 origin
            // latitude/longitude, 5 travel time, 6 passenger count. A missing or non-numeric value
            // throws inside the try and yields null.
            jsonObject.put("calificacion", Double.parseDouble(params[0]));
            // idCarrera comes from the stored ride, not from params, and is an empty string when
            // none is stored.
            jsonObject.put("idCarrera", carrera.getString(Constants.ID_CARRERA,""));

            JSONObject jsonObject_destino = new JSONObject();
            jsonObject_destino.put("latitud", Double.parseDouble(params[1]));
            jsonObject_destino.put("longitud", Double.parseDouble(params[2]));
            jsonObject.put("posicionDestino", jsonObject_destino);

            JSONObject jsonObject_origen = new JSONObject();
            jsonObject_origen.put("latitud", Double.parseDouble(params[3]));
            jsonObject_origen.put("longitud", Double.parseDouble(params[4]));
            
            jsonObject.put("posicionOrigen", jsonObject_origen);
            jsonObject.put("tiempoViaje", Double.parseDouble(params[5]));

            // The passenger count must be an integer string. "2.0" throws NumberFormatException
            // here, unlike the double fields.
            jsonObject.put("numeroPasajeros", Integer.parseInt(params[6]));

            Log.e("json_finalizar_carrera", jsonObject.toString());
            Log.e("numeroPasajeros",(Integer.parseInt(params[6]))+"");

            // Saved before the request so that a failure during sending still leaves a payload for
            // Insert_Finalizar.
            jsonObject_data=jsonObject;
            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            // The Authorization value is Constants.BEARER, a space and the stored TOKEN_MOVILIDAD.
            // When that key is absent, nothing follows the space.
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .header("Authorization", Constants.BEARER + " " + (preferences.contains(Constants.TOKEN_MOVILIDAD) ? preferences.getString(Constants.TOKEN_MOVILIDAD, "") : ""))

                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            String result = response.body().string();
            Log.e("result_finalizar", result);
            // Both events are recorded before the status check, so they are sent for every status
            // that returns a response, 401 and 403 included.
            AplicationConect.getInstance().trackEvent("Finalizar_carrera","respuesta_finalizar",result);
            AplicationConect.getInstance().trackEvent("Finalizar_carrera","respuesta_finalizar_ENVIANDO",jsonObject.toString());

            // A 401 or 403 returns null rather than an error wrapper. onPostExecute then takes the
            // same path as for a network exception.
            if (response.code() == 401 || response.code() == 403) {




                return null;
            }

            if (response.isSuccessful()) {
                resultado.put("success", true);
                resultado.put("result", result);

                // Only a 2xx clears these keys. apply updates the in-memory preferences at once
                // and writes to disk asynchronously.
                Borrar_dataNotification();
                BorrarData();



            } else {
                // success is true here as well, so onPostExecute tells this case apart only by the
                // error key.
                resultado.put("success", true);

                resultado.put("error", response.code());

            }


        } catch (Exception e) {
            e.printStackTrace();
            resultado = null;
        }

        return resultado;
    }


    private void Alert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Lo sentimos, no se pudo finalizar el servicio comunícate con servicio al cliente")
                .setTitle("Algo a salido mal :c")
                .setCancelable(false)
                .setNegativeButton("aceptar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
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

    /**
     * Both helpers edit the same USER_DATA file and each removes one key. Removing an absent key
     * leaves the file unchanged.
     */
    private void Borrar_dataNotification(){
        SharedPreferences getpreferences = context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = getpreferences.edit();
        editor.remove("iniciar_servicio_notification");
        editor.apply();
    }
    private void BorrarData(){
        SharedPreferences getpreferences = context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = getpreferences.edit();
        editor.remove("iniciar_servicio_save");
        editor.apply();
    }
}
