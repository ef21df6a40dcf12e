/*
 * Sends a JSON POST built from three string parameters and the app's environment string to
 * server_url plus Constants.ENTURNAR, then reports the outcome to an Interfaz_Enturnarse listener.
 * onPreExecute shows a spinner dialog on the UI thread. doInBackground makes the blocking OkHttp
 * call on a worker thread. onPostExecute closes the dialog and calls On_Enturnarse with a wrapper
 * object, or calls Error when the result is null. All three steps share the activity passed in,
 * which supplies resources, the dialog and a toast.
 */
package com.ixsatro.mevoy.network.asyntask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.interfaces.Interfaz_Enturnarse;
import com.ixsatro.mevoy.utils.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class Asyntask_Enturnarse extends AsyncTask<String, Integer, JSONObject> {
    private static final MediaType JSON = MediaType.parse("application/json");
    private String url;

    private ProgressDialog mProgressDialog;

    private Activity context;
    private Interfaz_Enturnarse mInterfaz_enturnarse;


    public Asyntask_Enturnarse(Activity context, Interfaz_Enturnarse mInterfaz_enturnarse) {
        this.context = context;
        this.mInterfaz_enturnarse = mInterfaz_enturnarse;
        // The endpoint is fixed at construction. A null activity therefore throws here, before the
        // task can run.
        this.url = context.getResources().getString(R.string.server_url)+ Constants.ENTURNAR;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        // onPreExecute creates the dialog and AsyncTask runs it before doInBackground, so the
        // field is set by now.
        mProgressDialog.dismiss();

        // Null after a non-2xx status or an exception.
        if (jsonObject != null) {
            mInterfaz_enturnarse.On_Enturnarse(jsonObject);
        } else {

            mInterfaz_enturnarse.Error();

        }
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // Starts empty and is filled only on a 2xx status. For example, a 200 with body {"a":1}
        // yields {"success":true,"result":"{\"a\":1}"}, with the body kept as a raw string.
        JSONObject resultado = new JSONObject();

        try {
            // A new client is built for each call, with 10-second connect and read limits. A
            // timeout throws and so turns into null.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();

            JSONObject jsonObject = new JSONObject();
            // params must hold at least three values, in the order driver key, vehicle code, city
            // code. Fewer values throw inside the try and yield null.
            jsonObject.put("conductor_key_taximetro", params[0]);
            jsonObject.put("empveh_codigo", params[1]);
            jsonObject.put("ciudad_codigo", params[2]);
            jsonObject.put("ENV", context.getResources().getString(R.string.environment));

            Log.e("json_enturnarse", jsonObject.toString());

            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            String result = response.body().string();
            Log.e("result_enturnarse", result);


            if (response.isSuccessful()) {
                resultado.put("success", true);
                resultado.put("result", result);

                // The body is parsed a second time only to look for errorMessage. A 2xx body that
                // is not a JSON object throws here, which turns the whole result into null.
                JSONObject json = new JSONObject(result);
                // isNull is true both for an absent key and for JSON null, so only a real message
                // shows a toast. The success wrapper is returned either way.
                if (!json.isNull("errorMessage")) {
                    final String errorMessage = json.getString("errorMessage");
                    // Toasts must be shown from the UI thread
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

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
