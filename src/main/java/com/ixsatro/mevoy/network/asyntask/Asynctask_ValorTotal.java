/*
 * Sends the trip's total value to the server. doInBackground builds the request from several
 * sources. The service type is strings[0]; the taximeter key and total value come from USER_DATA
 * preferences; cliser_codigo comes from CARRERA preferences; the environment comes from resources.
 * A 2xx reply becomes {"success":true,"result":body} and goes to ValorTotal.Success. A non-2xx
 * status or an exception returns null, which goes to Error.
 */
package com.ixsatro.mevoy.network.asyntask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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

public class Asynctask_ValorTotal extends AsyncTask<String, Integer, JSONObject> {
	@SuppressLint("StaticFieldLeak")
	private Activity context;
	private ValorTotal mValorTotal;
	private String url;
	/**
	 * Preferences for the current trip; the source of cliser_codigo.
	 */
	private SharedPreferences consecutivo;
	/**
	 * User preferences; the source of the taximeter key and the total value.
	 */
	private SharedPreferences preferences;
	private final static MediaType JSON = MediaType.parse("application/json");

	public Asynctask_ValorTotal(Activity context, ValorTotal mValorTotal) {
		this.context = context;
		this.mValorTotal = mValorTotal;
		this.url = context.getResources().getString(R.string.server_url)+ Constants.ENVIAR_VALOR_TOTAl;
		consecutivo = context.getSharedPreferences(Constants.CARRERA, Context.MODE_PRIVATE);
		preferences = context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
	}

	@Override
	protected void onPostExecute(JSONObject jsonObject) {
		super.onPostExecute(jsonObject);
		if (jsonObject!=null){
			mValorTotal.Success(jsonObject);
		}else {
			mValorTotal.Error();
		}

	}

	@Override
	protected JSONObject doInBackground(String... strings) {
		// Set to null after a non-2xx status or an exception, which onPostExecute reports through
		// Error.
		JSONObject object = new JSONObject();
		try {
			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.readTimeout(10, TimeUnit.SECONDS)
					.build();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cliser_tipo", strings[0]);
			// A missing key is sent as "", so every field is present in the body even before the
			// values have been saved.
			jsonObject.put("conductor_key_taximetro", preferences.contains(Constants.KEY_TAXIMETRO) ? preferences.getString(Constants.KEY_TAXIMETRO, "") : "");
			jsonObject.put("cliser_codigo", consecutivo.contains(Constants.CLISER_CODIGO) ? consecutivo.getString(Constants.CLISER_CODIGO, "") : "");
			// The total is read from USER_DATA under the ENVIAR_VALOR_TOTAl key, stored as a
			// string.
			jsonObject.put("cliser_valor_total", preferences.contains(Constants.ENVIAR_VALOR_TOTAl) ? preferences.getString(Constants.ENVIAR_VALOR_TOTAl, "") : "");
			jsonObject.put("ENV", context.getResources().getString(R.string.environment));
			Log.e("json_valor_total",jsonObject.toString());
			RequestBody body = RequestBody.create(JSON, jsonObject.toString());
			Request request = new Request.Builder()
					.url(url)
					.addHeader("Content-Type", "application/json")
					.post(body)
					.build();
			Response response = client.newCall(request).execute();
			String result_valor_total = response.body().string();
			Log.e("result_valor_total",result_valor_total);
			if (response.isSuccessful()) {
				object.put("success", true);
				// "result" holds the raw body text, so Success has to parse it to read any field.
				object.put("result", result_valor_total);
			}else {
				object = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Called on the UI thread; Success receives the wrapper object, not the parsed server
	 * response.
	 */
	public interface ValorTotal {
		void Success(JSONObject data);

		void Error();
	}
}
