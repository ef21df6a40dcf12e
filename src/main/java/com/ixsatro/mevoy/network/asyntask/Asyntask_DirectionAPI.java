/*
 * Asks a route service for the distance and travel time between two points and delivers them to a
 * listener as a DataAPIGoogle. The constructor keeps both points and the user preference store.
 * onPreExecute shows a spinner. doInBackground posts the coordinates with the environment name and
 * driver key and returns the parsed reply only on a 2xx status. onPostExecute copies four reply
 * fields, with defaults, into the model, or calls Error when there is no reply.
 */
package com.ixsatro.mevoy.network.asyntask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.maps.model.LatLng;
import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.models.DataAPIGoogle;
import com.ixsatro.mevoy.utils.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class Asyntask_DirectionAPI extends AsyncTask<JSONObject, Integer, JSONObject> {
    private ProgressDialog mProgressDialog;
    @SuppressLint("StaticFieldLeak")
    private Activity activity;
    /**
     * posicion_1 is sent as the origin and posicion_2 as the destination.
     */
    private LatLng posicion_1, posicion_2;
    private SharedPreferences preferences;
    private DataApiListener dataApiListener;
    private static final MediaType JSON = MediaType.parse("application/json");

    public interface DataApiListener {
        void SuccesData(DataAPIGoogle datos);
        void Error();
    }

    public Asyntask_DirectionAPI(LatLng posicion_1, LatLng posicion_2, Activity activity, DataApiListener dataApiListener) {
        this.dataApiListener = dataApiListener;
        this.activity = activity;
        this.posicion_1 = posicion_1;
        this.posicion_2 = posicion_2;
        preferences = activity.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
    }

    @Override
    protected JSONObject doInBackground(JSONObject... jsonObjects) {
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .build();
            JSONObject object = new JSONObject();
            object.put("ENV", activity.getResources().getString(R.string.environment));
            // A missing driver key is sent as an empty string, so the field is always present.
            object.put("conductor_key", preferences.contains(Constants.KEY_TAXIMETRO) ? preferences.getString(Constants.KEY_TAXIMETRO, "") : "" );
            object.put("cliser_origen_latitud", posicion_1.lat);
            object.put("cliser_origen_longitud", posicion_1.lng);
            object.put("cliser_destino_latitud", posicion_2.lat);
            object.put("cliser_destino_longitud", posicion_2.lng);

            RequestBody requestBody = RequestBody.create(JSON, object.toString());
            // No explicit Content-Type header is added; OkHttp takes it from the body's JSON media
            // type.
            Request newRequest = new Request.Builder()
                    .post(requestBody)
                    .url(activity.getString(R.string.maps_url) + Constants.GOOGGLE_API_URL)
                    .build();

            Response response = client.newCall(newRequest).execute();
            String databody = response.body().string();
            // A non-2xx status falls through to return null; a 2xx body that is not a JSON object
            // throws, is caught, and also yields null.
            if (response.isSuccessful()) {
                return new JSONObject(databody);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        try {
            // Everything sits inside the try, so any exception here, including one thrown by
            // SuccesData, ends in Error.
            mProgressDialog.dismiss();

            if (jsonObject != null) {
                DataAPIGoogle data = new DataAPIGoogle();

                // Missing or null fields default to "" or 0; for example, {"distancia_valor":1500}
                // gives an empty distance label, a distance value of 1500, and an empty time with
                // value 0.
                String distancia = jsonObject.isNull("distancia_label") ? "" : jsonObject.getString("distancia_label");
                long distanciaValor = jsonObject.isNull("distancia_valor") ? 0 : jsonObject.getLong("distancia_valor");

                String tiempo = !jsonObject.isNull("tiempo_label") ? jsonObject.getString("tiempo_label") : "";
                // getLong throws on non-numeric text, and that sends the listener to Error instead
                // of SuccesData.
                long tiempoValor = !jsonObject.isNull("tiempo_valor") ? jsonObject.getLong("tiempo_valor") : 0;
                data.setDistancia(distancia);
                data.setDistancia_valor(distanciaValor);
                data.setTiempo(tiempo);
                data.setTiempo_valor(tiempoValor);
                dataApiListener.SuccesData(data);
            } else {
                dataApiListener.Error();
            }

        } catch (Exception e) {
            // If SuccesData itself throws, the listener gets Error after SuccesData was already
            // called.
            dataApiListener.Error();
            e.printStackTrace();

        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Unlike the other tasks here, the spinner is created without a null check, as an
        // indeterminate dialog with an empty title.
        mProgressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.txt_load_datos_ruta), true);

    }
}
