/*
 * Fetches the server's date and a holiday flag in the background and hands them to a DateHour
 * callback on the UI thread. onPreExecute shows a spinner that cannot be dismissed by an outside
 * touch. doInBackground posts the environment name as JSON and wraps a 2xx body. onPostExecute
 * dismisses the spinner, parses that body and calls DateHour.Date. When the request or the parsing
 * fails, the callback gets the local date from Fechas_Convert.get_Fecha with the holiday flag
 * false.
 */
package com.ixsatro.mevoy.dateserver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.utils.Constants;
import com.ixsatro.mevoy.utils.Fechas_Convert;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class Date_Server extends AsyncTask<String, Integer, JSONObject> {

    /**
     * Activity used to read resources and to own the progress dialog; the reference is held for as
     * long as the task object lives.
     */
    @SuppressLint("StaticFieldLeak")
    private Activity context;
    private DateHour dateHour;
    private String url;
    private static final MediaType JSON = MediaType.parse("application/json");

    private ProgressDialog mProgressDialog;


    public Date_Server(Activity context, DateHour dateHour) {
        this.context = context;
        this.dateHour = dateHour;
        // The endpoint is resolved once, when the task is constructed, by appending
        // Constants.API_DATE to the server_url resource.
        url = context.getResources().getString(R.string.server_url) + Constants.API_DATE;


    }


    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        mProgressDialog.dismiss();
        try {
            if (jsonObject != null) {
                // doInBackground stored the body as a raw string under "result", so it is parsed
                // again here. A body that is not a JSON object throws and goes to the fallback in
                // the catch.
                JSONObject data = new JSONObject(jsonObject.getString("result"));

                // A JSON-null or absent fecha_hora is passed to the converter as "" instead of
                // throwing.
                String fecha_server = Fechas_Convert.get_fecha_convert(data.isNull("fecha_hora") ? "" : data.getString("fecha_hora"));
                Log.e("fecha_data", fecha_server);

                // getBoolean throws when dia_festivo is missing or not a boolean, which sends even
                // a valid date to the fallback.
                boolean festivo = data.getBoolean("dia_festivo");

                dateHour.Date(fecha_server, festivo);


            } else {
                // Null here means the request threw or the status was outside 200 to 299.
                dateHour.Date(Fechas_Convert.get_Fecha(), false);
            }

        } catch (Exception e) {
            dateHour.Date(Fechas_Convert.get_Fecha(), false);
            e.printStackTrace();
        }

    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        // Stays null unless the response is successful, and onPostExecute treats null as failure.
        JSONObject json = null;
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15L, TimeUnit.SECONDS)    //Tiempo de espera para conectar
                    .readTimeout(15L, TimeUnit.SECONDS)       // Tiempo de espera para la respuesta
                    .writeTimeout(15L, TimeUnit.SECONDS)      // Tiempo de espera para enviar peticion
                    .build();

            JSONObject jsonParamObject = new JSONObject();
            jsonParamObject.put("ENV", context.getResources().getString(R.string.environment));
            // The request body is a single object, {"ENV": environment resource}, sent with the
            // application/json media type.
            RequestBody body = RequestBody.create(jsonParamObject.toString(), JSON);
            Log.e("source_hora", jsonParamObject.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            String resp = response.body().string();
            Log.e("hora_fecha", resp);
            // isSuccessful covers codes 200 to 299. The body is read before this check, so an
            // error body is only logged and then dropped.
            if (response.isSuccessful()) {
                json = new JSONObject();
                json.put("success", true);
                json.put("result", resp);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //Create a new progress dialog
        if (context != null) {
            mProgressDialog = new ProgressDialog(context);
            //Set the progress dialog to display a spinner
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            //Set the dialog message
            mProgressDialog.setMessage(context.getString(R.string.cargando_datos));
            mProgressDialog.setIndeterminate(true);
            //This dialog can't be canceled by touching outside
            mProgressDialog.setCanceledOnTouchOutside(false);
            //Display the progress dialog
            mProgressDialog.show();
        }
    }

    public interface DateHour {
        void Date(String fecha, boolean festivo);
    }

}
