/*
 * Replays trip events queued in the local database. doInBackground drains four queues from
 * Dbquerys in a fixed order: accept/cancel, fare calculation, finish, then interrupt. Each row is
 * posted to its endpoint on server_sdm_url with strings[0] as the bearer token. A row is deleted
 * by its UID only after a 2xx reply, so failed rows wait for a later run. One try block wraps all
 * four loops, so the first exception ends the whole pass and leaves the remaining rows untouched.
 * The task always returns null, and onPostExecute does nothing with it.
 */
package com.ixsatro.mevoy.network.asyntask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.database.Dbquerys;
import com.ixsatro.mevoy.utils.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Asynctask_Syncronize extends AsyncTask<String, Integer, JSONObject> {
	@SuppressLint("StaticFieldLeak")
	private Context context;
	/**
	 * One Dbquerys built in the constructor is used for every read and delete in the pass.
	 */
	private Dbquerys dbquerys;
	private final static MediaType JSON = MediaType.parse("application/json");

	public Asynctask_Syncronize(Context context) {
		this.context = context;
		dbquerys = new Dbquerys(context);
	}

	@Override
	protected void onPostExecute(JSONObject jsonObject) {
		super.onPostExecute(jsonObject);
	}

	@Override
	protected JSONObject doInBackground(String... strings) {
		try {
			// Rows come back as JSON objects, each carrying a local "UID" next to the fields the
			// server expects.
			JSONArray array_aceptar = dbquerys.Show_Aceptar_Cancelar();
			String url = context.getResources().getString(R.string.server_sdm_url) + Constants.ACEPTAR_CARRERA;
			if (array_aceptar != null && array_aceptar.length() >0) {
				for (int u = 0; u < array_aceptar.length(); u++) {
					JSONObject o = array_aceptar.getJSONObject(u);
					// The UID is read before it is removed: the delete needs it, and it must not
					// be sent in the request body.
					int UID = o.getInt("UID");
					o.remove("UID");
					// A new client per row; building it inside the loop leaves the timeouts the
					// same for every request.
					OkHttpClient client = new OkHttpClient.Builder()
							.connectTimeout(10, TimeUnit.SECONDS)
							.writeTimeout(10, TimeUnit.SECONDS)
							.readTimeout(10, TimeUnit.SECONDS)
							.build();
					RequestBody body = RequestBody.create(JSON, o.toString());
					Log.e("aceptar_cancelar", o.toString());
					// The header is Constants.BEARER, a space and strings[0], so the task must be
					// executed with the token as its first argument.
					Request request = new Request.Builder()
							.url(url)
							.addHeader("Content-Type", "application/json")
							.header("Authorization", Constants.BEARER + " " + strings[0])
							.post(body)
							.build();

					Response response = client.newCall(request).execute();
					// Reading the body for the log also consumes and closes it before the next row
					// is sent.
					Log.e("aceptar_cancelar", response.body().string());
					if (response.isSuccessful()) {
						// Only a 2xx reply removes the row; any other status keeps it queued for
						// the next run.
						dbquerys.DeleteAceptar(UID);
					}
				}
			}
			JSONArray array_carrera = dbquerys.ShowCalcularCarrera();
			String url_calculo = context.getResources().getString(R.string.server_sdm_url) + Constants.CALCULO_CARRERA;
			if (array_carrera != null && array_carrera.length() >0) {
				for (int u = 0; u < array_carrera.length(); u++) {
					JSONObject o = array_carrera.getJSONObject(u);
					// Origin and destination are stored as JSON text. They are parsed and put back
					// as objects, so the server gets nested objects rather than quoted strings:
					// "{\"lat\":1}" becomes {"lat":1}. A text that is not valid JSON throws here
					// and stops the pass.
					JSONObject posicionDestino = new JSONObject(o.getString("posicionDestino"));
					JSONObject posicionOrigen = new JSONObject(o.getString("posicionOrigen"));
					int UID =o.getInt("UID");
					o.remove("posicionOrigen");
					o.remove("posicionDestino");
					o.remove("UID");
					o.put("posicionDestino", posicionDestino);
					o.put("posicionOrigen", posicionOrigen);
					// The fare calculation allows more time than the other calls: 30 s to read and
					// 20 s to write and connect.
					OkHttpClient client = new OkHttpClient.Builder()
							.readTimeout(30, TimeUnit.SECONDS)
							.writeTimeout(20, TimeUnit.SECONDS)
							.connectTimeout(20, TimeUnit.SECONDS)
							.build();
					RequestBody body = RequestBody.create(JSON, o.toString());
					Log.e("calcular_carrera", o.toString());
					Request request = new Request.Builder()
							.url(url_calculo)
							.addHeader("Content-Type", "application/json")
							.header("Authorization", Constants.BEARER + " " + strings[0])
							.post(body)
							.build();

					Response response = client.newCall(request).execute();
					Log.e("calcular_carrera", response.body().string());
					if (response.isSuccessful()) {
						dbquerys.DeleteCarrera(UID);
					}
				}
			}
			// Finish rows get the same reshaping as calculation rows: nested positions restored
			// and UID stripped.
			JSONArray array_finalizar = dbquerys.ShowFinalizar();
			String url_finalizar = context.getResources().getString(R.string.server_sdm_url) + Constants.FINALIZAR_CARRERA;
			if (array_finalizar != null && array_finalizar.length() >0) {
				for (int u = 0; u < array_finalizar.length(); u++) {
					JSONObject o = array_finalizar.getJSONObject(u);
					int UID =o.getInt("UID");
					JSONObject posicionDestino = new JSONObject(o.getString("posicionDestino"));
					JSONObject posicionOrigen = new JSONObject(o.getString("posicionOrigen"));
					o.remove("posicionOrigen");
					o.remove("posicionDestino");
					o.remove("UID");
					o.put("posicionDestino", posicionDestino);
					o.put("posicionOrigen", posicionOrigen);
					OkHttpClient client = new OkHttpClient.Builder()
							.connectTimeout(10, TimeUnit.SECONDS)
							.writeTimeout(10, TimeUnit.SECONDS)
							.readTimeout(10, TimeUnit.SECONDS)
							.build();
					RequestBody body = RequestBody.create(JSON, o.toString());
					Log.e("finalizar", o.toString());
					Request request = new Request.Builder()
							.url(url_finalizar)
							.addHeader("Content-Type", "application/json")
							.header("Authorization", Constants.BEARER + " " + strings[0])
							.post(body)
							.build();

					Response response = client.newCall(request).execute();
					Log.e("finalizar", response.body().string());
					if (response.isSuccessful()) {
						dbquerys.DeleteFinalizar(UID);
					}
				}
			}
			String url_interrumpir = context.getResources().getString(R.string.server_sdm_url) + Constants.INTERRUMPIR_CARRERA;
			JSONArray array_interrumpir = dbquerys.ShowInterrumpir();
			if (array_interrumpir != null && array_interrumpir.length() >0) {
				for (int u = 0; u < array_interrumpir.length(); u++) {
					JSONObject o = array_interrumpir.getJSONObject(u);
					// No write timeout is set here, so OkHttp's default applies.
					OkHttpClient client = new OkHttpClient.Builder()
							.readTimeout(10, TimeUnit.SECONDS)
							.connectTimeout(10, TimeUnit.SECONDS)
							.build();
					int UID = o.getInt("UID");
					JSONObject posicionDestino = new JSONObject(o.getString("posicionDestino"));
					JSONObject posicionOrigen = new JSONObject(o.getString("posicionOrigen"));
					o.remove("posicionOrigen");
					o.remove("posicionDestino");
					o.remove("UID");
					o.put("posicionDestino", posicionDestino);
					o.put("posicionOrigen", posicionOrigen);
					RequestBody body = RequestBody.create(JSON, o.toString());
					Log.e("interrumpir_carrera", o.toString());
					Request request = new Request.Builder()
							.url(url_interrumpir)
							.addHeader("Content-Type", "application/json")
							.header("Authorization", Constants.BEARER + " " + strings[0])
							.post(body)
							.build();

					Response response = client.newCall(request).execute();
					Log.e("interrumpir_carrera", response.body().string());
					if (response.isSuccessful()) {
						dbquerys.DeleteInterrumpir(UID);
					}
				}
			}

		} catch (Exception e) {
			// Any failure in any queue lands here and skips every later row and queue until the
			// next run.
			e.printStackTrace();
		}
		// Always null; success or failure shows only in which rows remain in the database.
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
