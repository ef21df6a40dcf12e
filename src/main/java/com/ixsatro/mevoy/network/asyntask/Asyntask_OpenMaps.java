/*
 * Requests a route between two points from the maps service over TLS, using the platform's default
 * trust store. It then turns the first returned route into an OpenMapStats for the listener.
 * doInBackground returns the parsed body only for a 2xx status. onPostExecute reads the distance,
 * duration, weight and the geometry coordinates and calls exactly one callback, unless a required
 * field is missing.
 */
package com.ixsatro.mevoy.network.asyntask;

import android.os.AsyncTask;
import android.util.Log;

import com.google.maps.model.LatLng;
import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.aplication.AplicationConect;
import com.ixsatro.mevoy.models.OpenMapStats;
import com.ixsatro.mevoy.utils.Constants;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Asyntask_OpenMaps extends AsyncTask<String, Integer,JSONObject> {

    private String url;
    private Open_MapsListener open_mapsListener;

    public Asyntask_OpenMaps(LatLng point1, LatLng point2, Open_MapsListener open_mapsListener){
        this.open_mapsListener=open_mapsListener;
        // Coordinates go into the path as lng,lat pairs joined by ";". For example, a point1 with
        // lat 4.6 and lng -74.08 adds "-74.08,4.6" before the ";".
        url=AplicationConect.getInstance().getString(R.string.maps_url)+Constants.URL_OPEN_MAPS+point1.lng+","+point1.lat+";"+point2.lng+","+point2.lat+Constants.URL_COMPLE;
        Log.e("URL_OPENMAPS",url);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject json= null;

        try {
            // OkHttp requires the matching trust manager whenever a custom socket factory is
            // given.
            X509TrustManager trustManager=defaultTrustManager();
            SSLContext sslContext= SSLContext.getInstance("TLS");
            // Null arguments make SSLContext use the default key managers, trust managers and
            // random source.
            sslContext.init(null,null,null);
            // The platform's default TLS socket factory is wrapped in NoSSLv3SocketFactory before
            // it is handed to OkHttp.
            SSLSocketFactory sslSocketFactory= new NoSSLv3SocketFactory(sslContext.getSocketFactory());
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .sslSocketFactory(sslSocketFactory, trustManager)
                    .writeTimeout(10,TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Response response = client.newCall(request).execute();
            String responseString=response.body().string();
            Log.e("OpenMaps", responseString);
            // A non-2xx status keeps json null, which leads to Error().
            if(response.isSuccessful()){
                json= new JSONObject(responseString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        try {
            if(jsonObject!=null){
                JSONArray JsonrutasArray= jsonObject.getJSONArray("routes");
                if(JsonrutasArray.length()>0){
                    // Only the first route is used. Any other routes are ignored.
                    JSONObject object_ruta=JsonrutasArray.getJSONObject(0);
                    String json_distancia="distance";
                    // distance, duration and weight each stay 0 when their key is absent from the
                    // route.
                    double distancia=0;
                    if(object_ruta.has(json_distancia)){
                        distancia=object_ruta.getDouble(json_distancia);
                    }
                    String json_duracion="duration";
                    double duracion=0;
                    if (object_ruta.has(json_duracion)){
                        duracion=object_ruta.getDouble(json_duracion);
                    }
                    String json_weight="weight";
                    double peso=0;
                    if (object_ruta.has(json_weight)){
                        peso=object_ruta.getDouble(json_weight);
                    }
                    // A route without geometry or coordinates throws here. The exception is caught
                    // below and neither callback runs.
                    JSONObject object_geometry=object_ruta.getJSONObject("geometry");
                    JSONArray JSONArray_coordinate=object_geometry.getJSONArray("coordinates");
                    List<com.google.android.gms.maps.model.LatLng> listLatLong = new ArrayList<com.google.android.gms.maps.model.LatLng>();
                    if(JSONArray_coordinate.length()>0){
                        for(int j=0;j<JSONArray_coordinate.length();j++){
                            JSONArray object_point=JSONArray_coordinate.getJSONArray(j);
                            // Each point arrives as [lng, lat] and is swapped into LatLng(lat,
                            // lng). For example, [-74.08, 4.6] becomes LatLng(4.6, -74.08).
                            listLatLong.add(new com.google.android.gms.maps.model.LatLng(object_point.getDouble(1),object_point.getDouble(0)));
                        }
                        OpenMapStats openMapStats=new OpenMapStats(distancia,duracion,peso);
                        openMapStats.setListlatlong(listLatLong);
                        open_mapsListener.ShowDataListener(openMapStats);
                    }else {
                        // With an empty coordinates array, the stats are delivered with no point
                        // list set.
                        OpenMapStats openMapStats=new OpenMapStats(distancia,duracion,peso);
                        open_mapsListener.ShowDataListener(openMapStats);
                    }
                }else {
                    open_mapsListener.Error();
                }

            }else {
                open_mapsListener.Error();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the system's single X509 trust manager. It fails loudly rather than guess when the
     * platform offers another set of managers.
     */
    private X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the system's default trust store.
        trustManagerFactory.init((KeyStore) null);

        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

        // Anything other than exactly one X509TrustManager throws, and that throw ends
        // doInBackground with null.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }

        return (X509TrustManager) trustManagers[0];
    }

    /**
     * onPostExecute calls ShowDataListener when a route is found. It calls Error on a failed
     * request or an empty routes array.
     */
    public interface Open_MapsListener{
        void ShowDataListener(OpenMapStats openMapStats);
        void Error();
    }
}
