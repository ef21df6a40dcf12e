/*
 * Posts the stored taximeter key and the build environment, and parses the whole 2xx body as JSON
 * in the background. onPostExecute then reads url and estado from it. Every path ends in exactly
 * one listener call: UrlListener, or Error for a failed request or an unreadable answer.
 */
package com.ixsatro.mevoy.network.asyntask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.interfaces.Linkdatalistaner;
import com.ixsatro.mevoy.utils.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The link: asks server_url plus Constants.LINK_LOCATIONS which base URL location reports go to.
 * The answer {"url": ..., "estado": bool} reaches UrlListener; a failed request reaches Error.
 * It runs from an alarm, so there is no dialog.
 */
public class Asyntask_See60senconds extends AsyncTask<String, Integer, JSONObject> {
    private static final MediaType JSON = MediaType.parse("application/json");
    private Context context;
    private Linkdatalistaner linkdatalistaner;
    private String url;

    public Asyntask_See60senconds(Context context, Linkdatalistaner linkdatalistaner) {
        this.context = context;
        this.linkdatalistaner = linkdatalistaner;
        this.url = context.getResources().getString(R.string.server_url) + Constants.LINK_LOCATIONS;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // A body without url or estado, or with estado not readable as a boolean, throws here and
        // is reported as Error.
        try {
            if (jsonObject != null) {
                linkdatalistaner.UrlListener(jsonObject.getString("url"), jsonObject.getBoolean("estado"));
            } else
                linkdatalistaner.Error();
        } catch (Exception e) {
            e.printStackTrace();
            linkdatalistaner.Error();
        }
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        JSONObject object = null;
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();

            SharedPreferences preferences = context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
            JSONObject jsonObject = new JSONObject();
            // A key never stored is sent as an empty string rather than stopping the request.
            jsonObject.put("conductor_key_taximetro", preferences.getString(Constants.KEY_TAXIMETRO, ""));
            jsonObject.put("ENV", context.getResources().getString(R.string.environment));
            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            String result = response.body().string();
            Log.e("result_link", result);
            if (response.isSuccessful()) {
                // A 2xx body that is not valid JSON throws, is caught, and leaves object null,
                // which becomes Error.
                object = new JSONObject(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
