/*
 * Posts a driver's key, shift code and shift position to the locations service and hands the
 * listener either a success wrapper or an error call. The Activity constructor shows a progress
 * dialog during the call. The Context constructor shows none and takes the ENV value from
 * resources. Any non-2xx status or exception ends in Error().
 */
package com.ixsatro.mevoy.network.asyntask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.interfaces.Interfaz_Localizacion;
import com.ixsatro.mevoy.utils.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class Asyntask_Localizacion extends AsyncTask<String, Integer,JSONObject> {

    /**
     * This field is set only by the Activity constructor and contextt only by the Context
     * constructor. The constructor that was called decides whether the dialog appears.
     */
    private Activity context;
    private Context contextt;

    private ProgressDialog mProgressDialog;
    private String url;
    private Interfaz_Localizacion mInterfaz_localizacion;
    private static final MediaType JSON = MediaType.parse("application/json");

    public Asyntask_Localizacion(Activity context, Interfaz_Localizacion mInterfaz){
        this.context= context;
        mInterfaz_localizacion=mInterfaz;
        url=Constants.URL_LOCATIONS+Constants.LOCALIZACION;
    }
    /**
     * An Activity argument whose static type is Activity binds to the other constructor. That
     * constructor leaves contextt null, which makes ENV "PROD".
     */
    public Asyntask_Localizacion(Context contextt, Interfaz_Localizacion mInterfaz){
        this.contextt= contextt;
        mInterfaz_localizacion=mInterfaz;
        url=Constants.URL_LOCATIONS+Constants.LOCALIZACION;
        Log.e("url_constante",url);
    }

    @Override
    protected void onPostExecute(JSONObject localizacionJson) {
        super.onPostExecute(localizacionJson);
        if(context!=null) {
            mProgressDialog.dismiss();
        }
        // Null covers both non-2xx responses and exceptions, and both lead to Error().
        if(localizacionJson!=null) {
            mInterfaz_localizacion.On_Localizacion(localizacionJson);
        }else{
            mInterfaz_localizacion.Error();
        }
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // json stays null unless the response is 2xx.
        JSONObject json= null;
        JSONObject data = null;
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
            data = new JSONObject();

                // All four values are posted as the given strings, with no numeric parsing. Fewer
                // than four params throws and leads to Error().
                data.put("conductor_key_taximetro", params[0]);
                data.put("turno_codigo", params[1]);
                data.put("turno_latitud", params[2]);
                data.put("turno_longitud", params[3]);
                // The environment resource is used only when the Context constructor was called.
                // Otherwise the literal "PROD" is sent.
                data.put("ENV", contextt!=null ? contextt.getResources().getString(R.string.environment) : "PROD");
                Log.e("json_localizacion",data.toString());
                RequestBody body = RequestBody.create(JSON, data.toString());
                // This request carries no Authorization header.
                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("Content-Type", "application/json")
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                String res=response.body().string();
                Log.e("result_localizacion", res);
                Log.e("result_localizacion", "" + response.code());
                if(response.isSuccessful()){
                    json=new JSONObject();
                    json.put("success",true);
                    // "result" holds the raw body text, so the listener has to parse it itself.
                    json.put("result",res);
                }

        } catch (Exception e) {
            e.printStackTrace();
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
