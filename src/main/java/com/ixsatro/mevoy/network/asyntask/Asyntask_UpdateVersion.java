/*
 * Two steps. doInBackground posts only the environment and wraps a 2xx body as a string.
 * onPostExecute parses that string, reads the installed versionName and lets IsNewer decide. No
 * dialog is shown. Any parse or lookup failure, like a failed request, reaches Error.
 */
package com.ixsatro.mevoy.network.asyntask;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.utils.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Asks the server for the latest app version and calls UpdateAvaleible on the UI thread only when
 * it is newer than the installed versionName. A failed request reports Error.
 */
public class Asyntask_UpdateVersion extends AsyncTask<String, Integer, JSONObject> {
    private static final MediaType JSON = MediaType.parse("application/json");
    private Activity context;
    private UpdateListener updateListener;
    private String url;

    public Asyntask_UpdateVersion(Activity context, UpdateListener updateListener) {
        this.context = context;
        this.updateListener = updateListener;
        this.url = context.getResources().getString(R.string.server_url) + Constants.UPDATE_AVALIABLE;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        try {
            if (jsonObject != null) {
                // "result" holds the raw body, {"version": "x.y"}.
                String version = new JSONObject(jsonObject.getString("result")).getString("version");
                // A versionName with a non-numeric part, such as a suffix after a dash, makes
                // IsNewer throw NumberFormatException, which the catch below reports as Error.
                String instalada = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                // When the versions are equal or the installed one is newer, neither listener
                // method runs.
                if (IsNewer(version, instalada)) {
                    updateListener.UpdateAvaleible(version);
                }
            } else
                updateListener.Error();
        } catch (Exception e) {
            e.printStackTrace();
            updateListener.Error();
        }
    }

    /**
     * Compares dot-separated numbers from the left, so "1.10" is newer than "1.9"; missing parts
     * count as 0.
     */
    static boolean IsNewer(String version, String instalada) {
        // split takes a regex, hence the escaped dot. Example: server "1.2.1" against app "1.2"
        // matches on 1 and 2, then compares 1 with the missing part's 0 and returns true.
        String[] server = version.split("\\.");
        String[] app = instalada.split("\\.");
        for (int i = 0; i < Math.max(server.length, app.length); i++) {
            int s = i < server.length ? Integer.parseInt(server[i]) : 0;
            int a = i < app.length ? Integer.parseInt(app[i]) : 0;
            // The first differing part decides, and later parts are never read.
            if (s != a)
                return s > a;
        }
        // All parts equal, "2.0" against "2" included, means not newer.
        return false;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        JSONObject object = null;
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ENV", context.getResources().getString(R.string.environment));
            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            String result = response.body().string();
            Log.e("result_version", result);
            // A non-2xx status leaves object null, which onPostExecute turns into Error.
            if (response.isSuccessful()) {
                object = new JSONObject();
                object.put("success", true);
                object.put("result", result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public interface UpdateListener {
        void UpdateAvaleible(String version);

        void Error();
    }
}
