/*
 * Logs in to the SDM server with a user and password and passes the returned token string to the
 * listener. A null or empty result both lead to Error_Token(). The Activity constructor shows a
 * progress dialog during the call. The Context constructor runs without one.
 */
package com.ixsatro.mevoy.network.asyntask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.interfaces.Interfaz_Login_SDM;
import com.ixsatro.mevoy.utils.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The result type is the bare token string, not a JSON wrapper.
 */
public class Asyntask_Login_SDM extends AsyncTask<String, Integer,String> {

    @SuppressLint("StaticFieldLeak")
    private Activity context;
    private ProgressDialog mProgressDialog;
    private String url;
    private Interfaz_Login_SDM mInterfaz_login_SDM;
    private Context contextt;

    private static final MediaType JSON = MediaType.parse("application/json");

    public Asyntask_Login_SDM(Activity context, Interfaz_Login_SDM mInterfaz_login_SDM){
        this.context= context;
        this.mInterfaz_login_SDM=mInterfaz_login_SDM;
        url=context.getResources().getString(R.string.server_sdm_url)+ Constants.LOGIN;
    }
    /**
     * This constructor leaves context null, so both dialog steps are skipped.
     */
    public Asyntask_Login_SDM(Context contextt, Interfaz_Login_SDM mInterfaz_login_SDM){
        this.contextt= contextt;
        this.mInterfaz_login_SDM=mInterfaz_login_SDM;
        url=contextt.getResources().getString(R.string.server_sdm_url)+ Constants.LOGIN;
    }

    @Override
    protected void onPostExecute(String TokenJson) {
        super.onPostExecute(TokenJson);
        if(context!=null) {
            mProgressDialog.dismiss();
        }
        // Null means a non-2xx status, an unparseable body or another exception. An empty string
        // means a 2xx body without a usable token.
        if(TokenJson==null){
            mInterfaz_login_SDM.Error_Token();
        }else {
            if (!TokenJson.equals("")) {
                mInterfaz_login_SDM.On_Login_SDM(TokenJson);
            } else {
                mInterfaz_login_SDM.Error_Token();
            }
        }

    }

    @Override
    protected String doInBackground(String... params) {
        JSONObject data = null;
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();
            data = new JSONObject();
            data.put("usuario", params[0]);
            data.put("password", params[1]);
            RequestBody body = RequestBody.create(JSON, data.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            String res=response.body().string();
            // The body is parsed before the status check, so a non-JSON error body throws and ends
            // in the same null as any other failure.
            JSONObject respuestaJson = new JSONObject(res);
            if(response.isSuccessful()){
                String token="";

                // A 2xx body of {"token":"abc"} returns "abc". A body of {} or {"token":null}
                // returns "", which onPostExecute treats as an error.
                if(!respuestaJson.isNull("token"))
                    token=respuestaJson.getString("token");
                return token;
            }else {
                // The body of a non-2xx JSON response is only logged. Control then falls through
                // to the null return.
                Log.e("response",""+res);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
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
