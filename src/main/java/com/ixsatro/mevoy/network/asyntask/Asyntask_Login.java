/*
 * Sends a driver's identification, password and app token to the login endpoint and wraps a 2xx
 * body for the listener. A 2xx body that carries an errorMessage is shown as a toast and treated
 * as a failure. doInBackground returns null for every failure and onPostExecute turns null into
 * Error().
 */
package com.ixsatro.mevoy.network.asyntask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.interfaces.Interfaz_Login;
import com.ixsatro.mevoy.utils.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Asyntask_Login extends AsyncTask<String, Integer,JSONObject> {

    private Activity context;
    private ProgressDialog mProgressDialog;
    private String url;
    private Interfaz_Login mInterfaz_login;
    private static final MediaType JSON = MediaType.parse("application/json");

    public Asyntask_Login(Activity context, Interfaz_Login mInterfaz_login){
        this.context= context;
        this.mInterfaz_login=mInterfaz_login;
        // The base URL comes from server_url, not from the SDM server that the other login task
        // uses.
        url=context.getResources().getString(R.string.server_url)+Constants.TAX_METRO_LOGIN;
    }

    @Override
    protected void onPostExecute(JSONObject JsonLogin) {
        super.onPostExecute(JsonLogin);
         // The constructor dereferences context, so onPreExecute always creates the dialog and
         // this call has a dialog to dismiss.
         mProgressDialog.dismiss();
        // Null comes from a non-2xx answer, an exception or an "errorMessage" login.
        if(JsonLogin!=null) {
            mInterfaz_login.On_Login(JsonLogin);
        }else{
            mInterfaz_login.Error();
        }
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // The wrapper is returned only for a 2xx body that has no errorMessage. Every other path
        // replaces it with null.
        JSONObject json= new JSONObject();
        JSONObject data = null;
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
            data = new JSONObject();
            data.put("conductor_identificacion", params[0]);
            data.put("conductor_password", params[1]);
            data.put("conductor_app_token_taximetro", params[2]);
            // ENV tells the server which environment the app build targets, taken from a string
            // resource.
            data.put("ENV", context.getResources().getString(R.string.environment));
            RequestBody body = RequestBody.create(JSON, data.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            String res=response.body().string();
            Log.e("result_login", res);
            Log.e("res_status", "" + response.code());
            if(response.isSuccessful()){
                json.put("success",true);
                json.put("result",res);
                // The body is parsed a second time. A non-JSON 2xx body throws JSONException,
                // which is caught below and returns null.
                JSONObject object_data= new JSONObject(res);
                // isNull is true for an absent key and for a JSON null, so only a present non-null
                // message fails the login. For example, {"errorMessage":"x"} shows a toast "x" and
                // then leads to Error().
                if (!object_data.isNull("errorMessage")){
                // A toast must be shown on the UI thread, and doInBackground runs on a worker
                // thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(context,object_data.getString("errorMessage"),Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                    return  null;
                }
            }else {
               // Any non-2xx status gives null, whatever the body contains.
               json = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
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
