/*
 * Posts the driver's answer to a trip offer behind a spinner. The payload holds the trip id from
 * CARRERA preferences, the time in strings[0] and the accept flag in strings[1]. The bearer token
 * comes from the "registration_complete" preferences. On a 2xx reply the background step also
 * updates local state: accepting calls Tools.SaveIniciar, while rejecting clears two USER_DATA
 * keys. onPostExecute reads the result's shape: no "error" key means success; anything else queues
 * the payload kept in object_data.
 */
package com.ixsatro.mevoy.network.asyntask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.aplication.AplicationConect;
import com.ixsatro.mevoy.database.Dbquerys;
import com.ixsatro.mevoy.interfaces.Interfaz_Aceptar_Carrera;
import com.ixsatro.mevoy.utils.Constants;
import com.ixsatro.mevoy.utils.Tools;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends the driver's accept or reject for the current trip. When the call is refused, fails with a
 * non-2xx status or does not get through, the same payload is stored through Insert_AceptarCancelar
 * and the caller gets null.
 */
public class Asyntask_Aceptar_Carrera extends AsyncTask<String, Integer, JSONObject> {
	@SuppressLint("StaticFieldLeak")
	private Activity context;
	private String url;
	private Interfaz_Aceptar_Carrera mInterfaz_Aceptar_Carrera;
	private ProgressDialog mProgressDialog;
	private Dbquerys dbquerys;
	private SharedPreferences preferences;
	private SharedPreferences carrera;
	private final static MediaType JSON = MediaType.parse("application/json");
	/**
	 * Written on the background thread and read in onPostExecute. It stays null if an exception
	 * occurs before it is assigned, and then null is what gets stored.
	 */
	private JSONObject object_data;

	public Asyntask_Aceptar_Carrera(Activity context, Interfaz_Aceptar_Carrera mInterfaz_Aceptar_Carrera) {
		this.context = context;
		this.mInterfaz_Aceptar_Carrera = mInterfaz_Aceptar_Carrera;
		this.url = context.getResources().getString(R.string.server_sdm_url) + Constants.ACEPTAR_CARRERA;
		dbquerys = new Dbquerys(context);
		preferences = context.getSharedPreferences("registration_complete", Context.MODE_PRIVATE);
		carrera = context.getSharedPreferences(Constants.CARRERA, Context.MODE_PRIVATE);
	}

	@Override
	protected void onPostExecute(JSONObject jsonObject) {
		super.onPostExecute(jsonObject);
		// Closes the spinner before any callback, for success and failure alike.
		if (context != null)
			mProgressDialog.dismiss();
		if (jsonObject != null) {
			// Only a 2xx reply builds an object without "error", so this branch is the success
			// path.
			if (jsonObject.isNull("error"))
				mInterfaz_Aceptar_Carrera.On_Aceptar_Carrera(jsonObject);
			else {
				try {
					int error = jsonObject.getInt("error");
					// A 500 and every other non-2xx status except 401 and 403 end the same way:
					// the payload is queued and the callback gets null.
					if (error == 500) {
						dbquerys.Insert_AceptarCancelar(object_data);
						mInterfaz_Aceptar_Carrera.On_Aceptar_Carrera(null);
					} else {
						dbquerys.Insert_AceptarCancelar(object_data);
						mInterfaz_Aceptar_Carrera.On_Aceptar_Carrera(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Null comes from 401 or 403 and from an exception such as a timeout or no connection.
			long resultado = dbquerys.Insert_AceptarCancelar(object_data);
			Log.e("Aceptar_cancelar", "" + resultado);
			mInterfaz_Aceptar_Carrera.On_Aceptar_Carrera(null);
		}
	}

	private void Alert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Lo sentimos, no se pudo solicitar el servicio, comuníquate con servicio al cliente")
				.setTitle("Algo a salido mal :c")
				.setCancelable(false)
				.setNegativeButton("aceptar", (dialog, which) -> {
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	protected JSONObject doInBackground(String... strings) {
		JSONObject object = new JSONObject();
		// With no saved token the header becomes Constants.BEARER followed by a single space.
		String Token = "";
		try {
			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.writeTimeout(10, TimeUnit.SECONDS)
					.readTimeout(10, TimeUnit.SECONDS)
					.build();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("idCarrera", carrera.getString(Constants.ID_CARRERA, ""));
			jsonObject.put("fechaHora", strings[0]);
			// parseBoolean returns true only for "true" in any letter case; any other string, or
			// null, sends a rejection.
			jsonObject.put("acepta", Boolean.parseBoolean(strings[1]));
			// Kept for onPostExecute so a failed attempt is stored with the exact payload that is
			// sent, even when the request itself throws.
			object_data = jsonObject;
			RequestBody body = RequestBody.create(JSON, jsonObject.toString());
			Request request = new Request.Builder()
					.url(url)
					.addHeader("Content-Type", "application/json")
					.header("Authorization", Constants.BEARER + " " + (preferences.contains(Constants.TOKEN_MOVILIDAD) ? preferences.getString(Constants.TOKEN_MOVILIDAD, Token) : Token))
					.post(body)
					.build();
			Response response = client.newCall(request).execute();
			String result_aceptar_carrera = response.body().string();
			Log.e("iniciar", result_aceptar_carrera);
			// Both the server reply and the payload sent are reported to the app's event tracking.
			AplicationConect.getInstance().trackEvent("Aceptar_carrera","acepto_carrera",result_aceptar_carrera);
			AplicationConect.getInstance().trackEvent("Aceptar_carrera","acepto_carrera_ENVIANDO",jsonObject.toString());
			// Checked before isSuccessful so that 401 and 403 give null, the same result as a
			// network failure.
			if (response.code() == 401 || response.code() == 403) {
				return null;
			} else if (response.isSuccessful()) {
				// These preference writes run on the background thread before the UI sees the
				// result.
				if (Boolean.parseBoolean(strings[1])) {
					Tools.SaveIniciar(context);
				} else {
					BorrarDataFinalizar();
					Borrar_dataNotification();
				}
				object.put("success", true);
				object.put("result", result_aceptar_carrera);

			}else {
				// A non-2xx reply still sets "success" true; onPostExecute decides by the presence
				// of "error", not by this flag.
				object.put("success", true);
				object.put("error", response.code());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Timeouts, connection errors and JSON failures all become null, which stores the
			// payload for a later retry.
			object = null;
		}
		return object;
	}

	/**
	 * Clears the saved "iniciar_servicio_save" entry after a rejection is accepted by the server.
	 */
	private void BorrarDataFinalizar() {
		SharedPreferences save_data_user = context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = save_data_user.edit();
		editor.remove("iniciar_servicio_save");
		editor.apply();
	}

	/**
	 * Clears the saved "iniciar_servicio_notification" entry after a rejection.
	 */
	private void Borrar_dataNotification() {
		SharedPreferences save_data_user = context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = save_data_user.edit();
		editor.remove("iniciar_servicio_notification");
		editor.apply();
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
