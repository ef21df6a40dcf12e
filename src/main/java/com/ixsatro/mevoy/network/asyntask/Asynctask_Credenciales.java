/*
 * Fetches the mobility login for a driver and stores company details. doInBackground posts the
 * environment, the taximeter key (strings[0]) and the company code (strings[1]). It wraps a 2xx
 * body under "result" and returns null in every other case. onPostExecute parses that body and
 * passes user and password to DataCredenciales. It then puts empmov_codigo into the static
 * Constants.ID_TAX_EXPRESS, which is visible app-wide. Finally it saves the company signature URL,
 * logo URL and name into the USER_DATA preferences. No dialog is shown.
 */
package com.ixsatro.mevoy.network.asyntask;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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

public class Asynctask_Credenciales extends AsyncTask<String, Integer, JSONObject> {
	@SuppressLint("StaticFieldLeak")
	private Context context;
	private DataCredenciales dataCredenciales;
	String url;
	private ProgressDialog mProgressDialog;
	private final static MediaType JSON = MediaType.parse("application/json");

	public Asynctask_Credenciales(Context context, DataCredenciales dataCredenciales) {
		this.context = context;
		this.dataCredenciales = dataCredenciales;
		this.url = context.getResources().getString(R.string.server_url) + Constants.CREDENCIALES_MOVILIDAD;
	}

	@Override
	protected void onPostExecute(JSONObject jsonObject) {
		super.onPostExecute(jsonObject);
		if (jsonObject != null) {
			try {
				// A body that is the literal text null, a JSON null from the server, counts as no
				// credentials and goes to Error.
				if (!jsonObject.getString("result").equals("null")) {
					JSONObject result = new JSONObject(jsonObject.getString("result"));
					String usuario = result.isNull("empmov_user") ? "" : result.getString("empmov_user");
					String password = result.isNull("empmov_password") ? "" : result.getString("empmov_password");
					// The callback runs before ID_TAX_EXPRESS and the preferences are written, so
					// code inside it still sees the previous values.
					dataCredenciales.Credenciales(usuario, password);
					// The code is read as a string and parsed. A non-numeric value such as "A1"
					// throws, jumps to the catch, and leaves the preferences unsaved.
					Constants.ID_TAX_EXPRESS = result.isNull("empmov_codigo") ? 0 : Integer.parseInt(result.getString("empmov_codigo"));
					Log.e("Credenciales_code",""+Constants.ID_TAX_EXPRESS);
					SharedPreferences save_data_user = context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = save_data_user.edit();
					// getString throws if any of the three company fields is missing. Because
					// apply comes after all three puts, none of them is saved then.
					editor.putString(Constants.EMPRESA_IMAGEN_FIRMA_URL, result.getString("empresa_imagen_firma"));
					editor.putString(Constants.EMPRESA_IMAGEN_LOGO_URL, result.getString("empresa_imagen_logo"));
					editor.putString(Constants.EMPRESA_NOMBRE, result.getString("empresa_nombre"));
					editor.apply();
				} else
					dataCredenciales.Error();
			} catch (Exception e) {
				// Parse failures are only printed; no callback runs from this path.
				e.printStackTrace();
			}
		} else
			dataCredenciales.Error();

	}

	@Override
	protected JSONObject doInBackground(String... strings) {
		JSONObject object = null;
		try {
			// Longer 15 s timeouts than the other requests here; a timeout ends in a null result
			// and Error.
			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(15, TimeUnit.SECONDS)
					.readTimeout(15, TimeUnit.SECONDS)
					.build();

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ENV", context.getResources().getString(R.string.environment));
			// The task needs at least two arguments. With fewer, the index throws, is caught
			// below, and the outcome is Error.
			jsonObject.put("conductor_key_taximetro", strings[0]);
			jsonObject.put("empresa_codigo", strings[1]);
			Log.e("credenciales_movilidd",jsonObject.toString());
			RequestBody body = RequestBody.create(JSON, jsonObject.toString());
			Request request = new Request.Builder()
					.url(url)
					.addHeader("Content-Type", "application/json")
					.post(body)
					.build();
			Response response = client.newCall(request).execute();

			String result_credenciales = response.body().string();

			// Only the status is logged: the body carries the mobility user and password.
			Log.e("credenciales_resultado", "" + response.code());
			// Non-2xx statuses leave object null, which onPostExecute turns into Error.
			if (response.isSuccessful()) {
				object = new JSONObject();
				object.put("result", result_credenciales);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Credenciales is called with "" for any credential that is missing or null in the response.
	 */
	public interface DataCredenciales {
		void Credenciales(String usuario, String password);

		void Error();
	}
}
