/*
 * Fetches a service code from the server behind a progress dialog. onPreExecute shows an
 * indeterminate spinner. doInBackground posts a JSON body holding only the environment string to
 * the URL fixed in the constructor. onPostExecute dismisses the spinner and hands "cliser_codigo"
 * to the Interface_consecutivo callback. A null result from the background step, or any parse
 * failure, is reported through Error_Consecutivo.
 */
package com.ixsatro.mevoy.network.asyntask;

import android.app.ProgressDialog;
import android.content.Context;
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

public class Asynctask_Consecutivo extends AsyncTask<String, Integer, JSONObject> {
	/**
	 * Built in onPreExecute and dismissed in onPostExecute, so the task has to be started with
	 * execute for the dialog to exist when the result arrives.
	 */
	private ProgressDialog mProgressDialog;
	private Context context;
	private String url;
	private Interface_consecutivo interface_consecutivo;
	private String url_data;
	private final static MediaType JSON = MediaType.parse("application/json");

	public Asynctask_Consecutivo(Context context, Interface_consecutivo interface_consecutivo) {
		this.context = context;
		this.interface_consecutivo = interface_consecutivo;
		// Fixed once: the server_url resource followed by the CONSECUTIVO path.
		this.url = context.getResources().getString(R.string.server_url) + Constants.CONSECUTIVO;
	}

	@Override
	protected void onPostExecute(JSONObject jsonObject) {
		super.onPostExecute(jsonObject);
		try {
			// Dismissed before branching, so the spinner closes on the success path and on both
			// error paths.
			mProgressDialog.dismiss();
			if (jsonObject != null) {
				// The "result" field holds the raw response body as a string, so it is parsed
				// again here. A body that is not a JSON object throws and ends in
				// Error_Consecutivo.
				JSONObject result = new JSONObject(jsonObject.getString("result"));
				// isNull is true for a missing key as well as a JSON null, so
				// {"cliser_codigo":null} and {} both call Consecutivo with "" rather than
				// Error_Consecutivo.
				String cliser_codigo = result.isNull("cliser_codigo") ? "" : result.getString("cliser_codigo");
				interface_consecutivo.Consecutivo(cliser_codigo);
			} else
				interface_consecutivo.Error_Consecutivo();

		} catch (Exception e) {
			e.printStackTrace();
			// Reached when the body is not a JSON object or getString finds no "result".
			interface_consecutivo.Error_Consecutivo();
		}
	}

	@Override
	protected JSONObject doInBackground(String... strings) {
		JSONObject object = null;
		try {
			// A new client for each run with 10 s connect and read timeouts; a timeout throws, the
			// result stays null and the UI side reports an error.
			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.readTimeout(10, TimeUnit.SECONDS)
					.build();

			JSONObject jsonObject = new JSONObject();
			// The request body is only {"ENV": environment}; the strings passed to execute are not
			// used.
			jsonObject.put("ENV", context.getResources().getString(R.string.environment));
			RequestBody body = RequestBody.create(JSON, jsonObject.toString());
			Request request = new Request.Builder()
					.url(url)
					.addHeader("Content-Type", "application/json")
					.post(body)
					.build();
			Response response = client.newCall(request).execute();
			// Read before the status check so the body is logged for failed responses too.
			String result_consecutivo = response.body().string();
			Log.e("result_sns_conectar", result_consecutivo);
			// Only a 2xx status builds the wrapper; any other status leaves object null.
			if (response.isSuccessful()) {
				object = new JSONObject();
				object.put("success", true);
				object.put("result", result_consecutivo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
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

	/**
	 * Results are delivered on the UI thread from onPostExecute.
	 */
	public interface Interface_consecutivo {
		void Consecutivo(String cliser_codigo);

		void Error_Consecutivo();

	}

}
