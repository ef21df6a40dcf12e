package com.ixsatro.mevoy.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.DirectionsApi;
import com.google.maps.GeoApiContext;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.LatLng;
import com.google.maps.model.TravelMode;
import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.models.OpenMapStats;
import com.ixsatro.mevoy.network.asyntask.Asyntask_DirectionAPI;
import com.ixsatro.mevoy.network.asyntask.Asyntask_OpenMaps;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * Two LatLng types are in play here. Route queries take com.google.maps.model.LatLng, while map
 * drawing takes the Android maps LatLng.
 */
public class GeoDistancia {

    // VARIABLES
    private Context context;

    /**
     * Constructor de la clase
     *
     * @param context Recibe por parametro el contexto de la clase que se llama a la clase
     */
    public GeoDistancia(Context context) {
        this.context = context;
    }

    public void OpenStreeMaps(LatLng start, LatLng end, Asyntask_OpenMaps.Open_MapsListener asyntask_openMapsListener) {
        // Runs in the background. The result arrives only through the listener.
        new Asyntask_OpenMaps(start, end, asyntask_openMapsListener).execute();
    }

    public void DistanciaAPIdirections(LatLng start, LatLng end, Activity activity, Asyntask_DirectionAPI.DataApiListener asyncDataListener) {
        new Asyntask_DirectionAPI(start, end, activity, asyncDataListener).execute();
    }

    /**
     * Consulta la ruta en automovil entre el origen y el destino con la Directions API.
     * Permite la llamada de red en el hilo actual.
     */
    public DirectionsResult Distancia(LatLng start, LatLng end)throws Exception{
        // StrictMode exists from API 9 on, so the policy is set only there.
        if (Build.VERSION.SDK_INT > 8) {
            // Permits everything for the calling thread, not just this request, and the setting
            // stays on afterward.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // await() blocks until the response arrives or a timeout hits. A departure time of now
        // lets the route reflect current traffic. The context is shut down afterwards, which
        // stops its client and rate-limiter threads.
        GeoApiContext geoContext = getGeoContext();
        try {
            return DirectionsApi.newRequest(geoContext).mode(TravelMode.DRIVING).
                    origin(start).destination(end).departureTime(new DateTime()).await();
        } finally {
            geoContext.shutdown();
        }
    }


    /**
     * Creates the context used to perform calls to the Directions API
     *
     * @return The geo context
     */
    private GeoApiContext getGeoContext() {
        // A new context is built on every call, so the limit of 3 queries per second does not
        // carry over between calls. The connect, read and write timeouts are 5 seconds each.
        return new GeoApiContext.Builder().apiKey(context.getResources().getString(R.string.api_key)).queryRateLimit(3)
                .connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS).build();
    }


    /**
     * Adds the polyline of a selected route to the GoogleMap.
     *
     * @param path The set of directions to follow from the origin to the
     *             destination.
     */
    public void addPolyline(List<com.google.android.gms.maps.model.LatLng> path, GoogleMap mMap, com.google.android.gms.maps.model.LatLng Start, com.google.android.gms.maps.model.LatLng end) {

        // A coordinate of exactly 0 is treated as unset. Points on the equator or the prime
        // meridian are therefore never drawn.
        if(Start.latitude != 0.00 &&  Start.longitude != 0.00 && end.latitude != 0.00  &&  end.longitude != 0.00){

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (com.google.android.gms.maps.model.LatLng latLng : path) {
                // An empty path is allowed, because start and end are still added below, so
                // build() has at least one point.
                builder.include(latLng);
            }

            //////////Register Markers to builder in order to keep location appear in the screen
            builder.include(Start);
            builder.include(end);

            LatLngBounds bounds = builder.build();

            // 30 px of padding around the bounds. newLatLngBounds throws IllegalStateException if
            // the map has not been laid out yet.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 30);

            mMap.moveCamera(cu);
            mMap.animateCamera(cu);
            mMap.setTrafficEnabled(true);
            mMap.addPolyline(new PolylineOptions().width(10).color(ContextCompat.getColor(context, R.color.color_me_voy)).addAll(path));
        }




    }

    /**
     * Creates a String containing the formatted time and distance of a route.
     *
     * @param info The OpenMapStats object that contains the distance
     *                         and time information.
     * @return Formatted string with time + distance information.
     */
    private String getEndLocationTitle(OpenMapStats info){
        return  "Tiempo :"+ info.duration + " Distancia :" + info.distance;
    }


    /**
     * Pone el marcador  de  inicio y fin de la carrera
     * @param Start - es el origen
     * @param End - es el destino
     * @param mMap  Objeto de Google Maps
     */
    public void addMarkersToMap(LatLng Start, LatLng End, GoogleMap mMap) {
        // Converts from the lat and lng fields of the routing LatLng type to the Android map type.
        mMap.addMarker(new MarkerOptions().position(new com.google.android.gms.maps.model.LatLng(Start.lat, Start.lng))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_destino)));

        mMap.addMarker(new MarkerOptions().
                icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_volante)).position(new com.google.android.gms.maps.model.LatLng(End.lat, End.lng)));
    }


}
