/*
 * Builds a ride-interruption payload from ten string parameters and the stored ride id, then POSTs
 * it with a bearer token. The result goes to the listener from onPostExecute. doInBackground keeps
 * the payload in json_data so that onPostExecute, which runs after it on the UI thread, can insert
 * that same payload through Dbquerys when the call fails. A 2xx response also clears two keys from
 * the USER_DATA preferences. onPreExecute shows a progress dialog and onPostExecute dismisses it.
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
import com.ixsatro.mevoy.interfaces.Interfaz_Interrumpir_Carrera;
import com.ixsatro.mevoy.utils.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends a ride interruption to the server. If the server answers with an error code or with
 * 401/403, or the request does not get through, the payload that was built is stored through
 * Dbquerys and the listener receives null.
 * Only a response without an "error" key is passed on as is.
 */
public class Asyntask_Interrumpir_Carrera extends AsyncTask<String, Integer,JSONObject> {

    /**
     * The Activity supplies resources, both preference files, the Dbquerys instance and the
     * progress dialog, and the task keeps it for its whole run.
     */
    @SuppressLint("StaticFieldLeak")
    private Activity context;
    private ProgressDialog mProgressDialog;
    private String url;
    private Interfaz_Interrumpir_Carrera mInterfaz_interrumpir_carrera;
    private static final MediaType JSON = MediaType.parse("application/json");
    /**
     * preferences holds the mobility token under the "registration_complete" file. carrera holds
     * the current ride id, which is read when the request is built rather than in the constructor.
     */
    private SharedPreferences preferences,carrera;
    private Dbquerys dbquerys;
    /**
     * Written on the worker thread and read in onPostExecute, so the local insert stores exactly
     * the payload that was sent.
     */
    private JSONObject json_data;


    public Asyntask_Interrumpir_Carrera(Activity context, Interfaz_Interrumpir_Carrera mInterfaz){
        this.context= context;
        mInterfaz_interrumpir_carrera=mInterfaz;
        // The endpoint is the SDM server base from resources followed by the interruption path
        // constant.
        url=context.getResources().getString(R.string.server_sdm_url)+ Constants.INTERRUMPIR_CARRERA;
        preferences=context.getSharedPreferences("registration_complete", Context.MODE_PRIVATE);
        carrera=context.getSharedPreferences(Constants.CARRERA,
                Context.MODE_PRIVATE);
        // The constructor dereferences context, so context is never null afterwards, and the null
        // checks in onPreExecute and onPostExecute always pass.
        dbquerys= new Dbquerys(context);
    }

    @Override
    protected void onPostExecute(JSONObject InterrumpirJson) {
        super.onPostExecute(InterrumpirJson);
        if(context!=null) {
            mProgressDialog.dismiss();
        }
        // Null arrives in two cases: a 401 or 403 status, or any exception thrown while building
        // or sending the request.
        if(InterrumpirJson!=null) {
            // The "error" key is put only for non-2xx statuses other than 401 and 403. Both
            // branches below insert the payload and report null, so a 500 and, for example, a 404
            // end the same way. A 502, for example, yields {"success":true,"error":502}, which
            // leads to an insert and then a listener call with null.
            if(!InterrumpirJson.isNull("error")){
                try {
                    if(InterrumpirJson.getInt("error")==500){
                        //Insertar sqlite
                        dbquerys.Insert_Interrumpir(json_data);
                        mInterfaz_interrumpir_carrera.On_Interrumpir_Carrera(null);
                    }else{
                        //Insertar sqlite
                        dbquerys.Insert_Interrumpir(json_data);
                        mInterfaz_interrumpir_carrera.On_Interrumpir_Carrera(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // Only the 2xx wrapper reaches the listener, with the raw response text under
                // "result".
                mInterfaz_interrumpir_carrera.On_Interrumpir_Carrera(InterrumpirJson);
            }

        }else{
            //Insertar sqlite
           long res= dbquerys.Insert_Interrumpir(json_data);
            Log.e("interrumpir",""+res);
            mInterfaz_interrumpir_carrera.On_Interrumpir_Carrera(null);
        }
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // "success" is set to true on both the 2xx and the error path, so callers must check for
        // "error" to tell them apart.
        JSONObject json= new JSONObject();
        JSONObject data = null;
        String token="";
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();
            data = new JSONObject();
            // The order of params is: rating, distance, reason, destination lat and lng, origin
            // lat and lng, travel time, paid value and passengers. A value that does not parse, or
            // fewer than ten params, throws inside the try and the method returns null.
            data.put("calificacion", Double.parseDouble(params[0]));
            data.put("distanciaViaje", Double.parseDouble(params[1]));
            // If no ride id is stored, an empty string is sent.
            data.put("idCarrera", carrera.getString(Constants.ID_CARRERA,""));
            data.put("motivoInterrupcion", params[2]);
            JSONObject posicionDestino = new JSONObject();
            posicionDestino.put("latitud", Double.parseDouble(params[3]));
            posicionDestino.put("longitud", Double.parseDouble(params[4]));


            data.put("posicionDestino", posicionDestino);

            JSONObject posicionOrigen = new JSONObject();
            posicionOrigen.put("latitud", Double.parseDouble(params[5]));
            posicionOrigen.put("longitud", Double.parseDouble(params[6]));

            data.put("posicionOrigen", posicionOrigen);
            data.put("tiempoViaje", Double.parseDouble(params[7]));
            data.put("valorPagado", Integer.parseInt(params[8]));
            data.put("numeroPasajeros", Integer.parseInt(params[9]));
            Log.e("data_interrumpir",data.toString());
            // The payload is saved before the call, so a network failure still leaves it available
            // for the local insert.
            json_data=data;
            RequestBody body = RequestBody.create(JSON, data.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .header("Authorization", Constants.BEARER+" "+(preferences.contains(Constants.TOKEN_MOVILIDAD) ? preferences.getString(Constants.TOKEN_MOVILIDAD, "") : token))
                    .post(body)
                    .build();

            Response response = client.newCall(request).execute();
            String res=response.body().string();
            Log.e("interrumpir",res);
            // Both events are tracked before the status is checked, so 401, 403 and error
            // responses are recorded too.
            AplicationConect.getInstance().trackEvent( "Interrumpir", "interrumpir_carrera",res);
            AplicationConect.getInstance().trackEvent( "Interrumpir", "interrumpir_carrera_ENVIADO",data.toString());
            // Returning null here sends these statuses down the same store-locally path as an
            // exception.
            if(response.code()==401 || response.code()==403){
                return null;
            }
            if(response.isSuccessful()){
                json.put("success",true);
                json.put("result",res);
                // Both preference keys are cleared only after a 2xx response.
                Borrar_dataNotification();
               BorrarData();
            }else {
                json.put("success",true);
                json.put("error",response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }
    private void Alert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Lo sentimos, no se pudo interrumpir la carrera comunícate con servicio al cliente")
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
    /**
     * Removes only the notification key. apply() writes asynchronously, so doInBackground does not
     * wait for the disk.
     */
    private void Borrar_dataNotification() {
        SharedPreferences pref_user_data = context.getSharedPreferences(Constants.USER_DATA,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref_user_data.edit();
        editor.remove("iniciar_servicio_notification");
        editor.apply();
    }
    private void BorrarData() {
        SharedPreferences pref_user_data = context.getSharedPreferences(Constants.USER_DATA,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref_user_data.edit();
        editor.remove("iniciar_servicio_save");
        editor.apply();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created under the same condition that onPostExecute uses before it
        // dismisses it.
        if(context!=null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(context.getResources().getString(R.string.login));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }
}
