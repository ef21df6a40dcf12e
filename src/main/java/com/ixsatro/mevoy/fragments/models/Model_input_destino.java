/*
 * Drives a taxi ride through its phases using SharedPreferences and chained asynchronous
 * callbacks. Search takes the device location and a chosen destination, stores both, and draws the
 * route on the GoogleMap. It then requests distance and time and passes them to SetValorCarrera,
 * which prices the ride as a Tarifa, registers it with the server and reports the QR image and
 * ride id through Iniciar_Carrera. FinalizarCarrera and DataInterrumpir later read the endpoints
 * that GuardarLat wrote under "ubicaciones", price the finished or interrupted ride again, and
 * report through Interface_Finalizar or Interface_Interrumpir. Each request starts inside the
 * success callback of the one before it, so results arrive later, in nested order. The tarifa
 * field is shared state, replaced by SetValorCarrera and DataInterrumpir and read by
 * GetValorCarrera.
 */
package com.ixsatro.mevoy.fragments.models;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.model.LatLng;
import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.dateserver.Date_Server;
import com.ixsatro.mevoy.interfaces.Interfaz_Calcular_Carrera;
import com.ixsatro.mevoy.interfaces.Interfaz_Finalizar_Carrera;
import com.ixsatro.mevoy.interfaces.Interfaz_Finalizar_Servicio;
import com.ixsatro.mevoy.interfaces.Interfaz_Interrumpir_Carrera;
import com.ixsatro.mevoy.Observables.Observer_Tarifa;
import com.ixsatro.mevoy.models.DataAPIGoogle;
import com.ixsatro.mevoy.models.OpenMapStats;
import com.ixsatro.mevoy.models.Tarifa;
import com.ixsatro.mevoy.network.asyntask.Asynctask_Consecutivo;
import com.ixsatro.mevoy.network.asyntask.Asynctask_ValorTotal;
import com.ixsatro.mevoy.network.asyntask.Asyntask_DirectionAPI;
import com.ixsatro.mevoy.network.asyntask.Asyntask_OpenMaps;
import com.ixsatro.mevoy.servicios_taxi.ServiciosIniciar;
import com.ixsatro.mevoy.servicios_taxi.ServiciosMeVoy;
import com.ixsatro.mevoy.utils.Constants;
import com.ixsatro.mevoy.utils.GeoDistancia;
import com.ixsatro.mevoy.utils.Location;
import com.ixsatro.mevoy.utils.Taximetro;
import com.ixsatro.mevoy.utils.Tools;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Model_input_destino {


    private final String TAG = Model_input_destino.class.getSimpleName();
    /**
     * Activity used as the Context for every preference file, the Geocoder, toasts and the service
     * classes, so an instance is tied to the lifetime of the Activity passed in.
     */
    Activity context;
    /**
     * Set only by the three-argument constructor. With the one-argument constructor it stays null:
     * CleanMap checks for that, but Search and SearchSave call map.clear() directly and so need
     * the three-argument constructor.
     */
    private GoogleMap map;
    private int valor_carrera;
    /**
     * Replaced by a new GeoDistancia at the start of Search and inside FinalizarCarrera. Search's
     * route callbacks read this field rather than a local, so they use whatever instance the field
     * holds when they run.
     */
    GeoDistancia geoDistancia;
    /**
     * Receives Data_Iniciar once CalcularCarrera answers in SetValorCarrera. It is null with the
     * one-argument constructor, so the Search path needs the three-argument one.
     */
    Iniciar_Carrera iniciar_carrera;
    /**
     * Handle on the "DATA_ROUTE" file used by Clean, SaveRoute, getIssaveRoute and SearchSave.
     * This is a different file from "ubicaciones", which GuardarLat writes and the finish and
     * interrupt flows read.
     */
    SharedPreferences preferences;
    /**
     * Last fare built. It is assigned only inside the server-date callbacks of SetValorCarrera and
     * DataInterrumpir, so it stays null until one of those callbacks has run, and each later run
     * replaces the whole object.
     */
    Tarifa tarifa;
    private Taximetro taximetro;
    Location location;
    /**
     * Constructor for callers that only use the stored-route and cleanup methods; map and
     * iniciar_carrera stay null here.
     */
    public Model_input_destino(Activity context) {
        this.context = context;
        geoDistancia = new GeoDistancia(context);
        preferences = context.getSharedPreferences("DATA_ROUTE",  Context.MODE_PRIVATE);
    }

    /**
     * Constructor for the full ride flow: Search draws on map, and SetValorCarrera reports through
     * iniciar_carrera.
     */
    public Model_input_destino(Activity context, GoogleMap map, Iniciar_Carrera iniciar_carrera) {
        this.context = context;
        this.iniciar_carrera = iniciar_carrera;
        this.map = map;
        geoDistancia = new GeoDistancia(context);
        preferences = context.getSharedPreferences("DATA_ROUTE",  Context.MODE_PRIVATE);
    }

    /**
     * Empties only "DATA_ROUTE". The "ubicaciones", USER_DATA and airport files keep their values.
     * apply updates the in-memory copy at once and writes to disk in the background, so
     * getIssaveRoute returns false right after this call.
     */
    public void Clean(){
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * The null check lets this run on an instance built with the one-argument constructor.
     */
    public void CleanMap(){
        if (map != null){
            map.clear();
        }
    }

    /**
     * Stores only when all four coordinates are non-zero; an exact 0 (on the equator or prime
     * meridian) counts as unset and nothing is written. The coordinates are kept even when reverse
     * geocoding throws IOException or finds no address, since apply comes after the catch.
     */
    private void SaveRoute(LatLng inicio, LatLng fin) {
        SharedPreferences.Editor editor = preferences.edit();
        if (inicio.lat != 0 && inicio.lng != 0 && fin.lat != 0 && fin.lng != 0){
            editor.putString("LATITUDE_START", String.valueOf(inicio.lat));
            editor.putString("LONGITUDE_START", String.valueOf(inicio.lng));
            editor.putString("LATITUDE_END", String.valueOf(fin.lat));
            editor.putString("LONGITUDE_END", String.valueOf(fin.lng));

            // Geocoder.getFromLocation is a blocking call that may go to the network, and it runs
            // on the caller's thread.
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            try {
                // get(0) on an empty result list throws IndexOutOfBoundsException, which the catch
                // below handles along with network IOException.
                String direccion_inicio = geocoder.getFromLocation(inicio.lat, inicio.lng, 1).get(0).getAddressLine(0);
                String direccion_destino = geocoder.getFromLocation(fin.lat, fin.lng, 1).get(0).getAddressLine(0);
                // Both puts come after both lookups, so if the destination lookup fails the start
                // address is left out too.
                editor.putString("DIRECTION_START", direccion_inicio);
                editor.putString("DIRECTION_END", direccion_destino);
            } catch (IOException | IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            editor.apply();
        }
    }

    /**
     * Checks only the four coordinate keys, not the two address keys, so a route whose reverse
     * geocoding failed still counts as saved. SaveRoute writes the four coordinates together or
     * not at all.
     */
    public boolean getIssaveRoute(){
        return preferences.contains("LATITUDE_START") && preferences.contains("LONGITUDE_START") &&
                preferences.contains("LATITUDE_END") && preferences.contains("LONGITUDE_END");
    }

    /**
     * Reads the saved route back from "DATA_ROUTE". The empty-string defaults are not reached
     * because getIssaveRoute has already confirmed all four keys. A stored value that does not
     * parse throws NumberFormatException, which leaves through the declared throws clause.
     */
    public void SearchSave() throws Exception {
        if (getIssaveRoute()){
            double start_lat = Double.parseDouble(preferences.getString("LATITUDE_START", ""));
            double start_long = Double.parseDouble(preferences.getString("LONGITUDE_START", ""));
            double end_lat = Double.parseDouble(preferences.getString("LATITUDE_END", ""));
            double end_long = Double.parseDouble(preferences.getString("LONGITUDE_END", ""));
            // Runs before the zero check below, so the map is cleared even when a stored
            // coordinate is exactly 0. It needs map to be non-null.
            map.clear();
            if (start_lat != 0 && start_long != 0 && end_lat != 0 && end_long != 0){
                // Two LatLng types are in use. com.google.maps.model.LatLng, with fields lat and
                // lng, feeds the route and directions requests. The Android Maps LatLng, with
                // latitude and longitude, is used for drawing and for the server calls.
                LatLng latlong_start = new LatLng( start_lat, start_long);
                LatLng latlong_end = new LatLng( end_lat, end_long);


                com.google.android.gms.maps.model.LatLng lat_long_srtart = new com.google.android.gms.maps.model.LatLng(start_lat, start_long);
                com.google.android.gms.maps.model.LatLng lat_long_end = new com.google.android.gms.maps.model.LatLng(end_lat, end_long);
                MarkerOptions markerOptions = new MarkerOptions().position(lat_long_srtart);


            }


        }

    }

    /**
     * Prices the ride and registers it, in this order: build the route JSON from the OpenStreetMap
     * points, request a consecutivo, request the server date, build a Taximetro and a Tarifa, call
     * CalcularCarrera, then store the consecutivo. isInterrumpir drops the banderazo and the
     * door-to-door charge. btnDestino and img_point are hidden once the server answers without an
     * exception.
     */
    private void SetValorCarrera(final DataAPIGoogle dataAPIGoogle, OpenMapStats openMapStats, com.google.android.gms.maps.model.LatLng lat_long_srtart, com.google.android.gms.maps.model.LatLng lat_long_end, boolean isInterrumpir, Button btnDestino, ImageView img_point) {


            // Declared final so the nested callbacks can capture them. These numeric _valor
            // figures feed the Taximetro, while the Tarifa display fields take getTiempo and
            // getDistancia.
            final double tiempo = dataAPIGoogle.getTiempo_valor();
            final double distancia = dataAPIGoogle.getDistancia_valor();
            // One object per polyline point, with keys "latitud" and "longitud". JSONObject.put
            // throws JSONException for a NaN or infinite double; that point is then skipped and
            // the loop moves on to the next.
            JSONArray route = new JSONArray();
            SharedPreferences preferences = context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
            for (com.google.android.gms.maps.model.LatLng latLng : openMapStats.getListlatlong()){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("latitud", latLng.latitude);
                    jsonObject.put("longitud", latLng.longitude);
                    route.put(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

             // Every later step runs inside this callback, so nothing is priced or sent until the
             // consecutivo request answers.
             new ServiciosIniciar(context).Consecutivo(new Asynctask_Consecutivo.Interface_consecutivo() {
                 @Override
                 public void Consecutivo(String consecutivo) {
                     // A null consecutivo ends the flow without notice: no Tarifa is built, no
                     // request is sent and iniciar_carrera is not called. A failed request ends in
                     // Error_Consecutivo's toast.
                     if (consecutivo != null){
                         try {
                             // Date_Server supplies the server time and a holiday flag. The fare
                             // therefore uses the server's clock rather than the device's, via
                             // setFecha and setDiurno_festivo.
                             new Date_Server(context, new Date_Server.DateHour() {
                                 @Override
                                 public void Date(String horaServer, boolean festivo) {
                                     Log.e("DATA_FECHA",horaServer);

                                     ServiciosIniciar serviciosIniciar = new ServiciosIniciar(context);
                                     SharedPreferences usuario = context.getSharedPreferences(Constants.USUARIO, Context.MODE_PRIVATE);
                                     SharedPreferences pasajero_data = context.getSharedPreferences(Constants.PASAJERO_DATA, Context.MODE_PRIVATE);
                                     SharedPreferences aeropuerto = context.getSharedPreferences(Constants.AEROPUERTO, Context.MODE_PRIVATE);
                                     // Every setter below must run before FormulaLiquidacionTarifa
                                     // is first called, because the fare depends on the date,
                                     // holiday, interruption, airport and door flags.
                                     Taximetro taximetro = new Taximetro(distancia, tiempo);
                                     taximetro.setDiurno_festivo(festivo);
                                     taximetro.setFecha(horaServer);
                                     taximetro.SetInterrumpir(isInterrumpir);
                                     taximetro.setAeropuerto(aeropuerto.getBoolean(Constants.IS_AEROPUERTO, false));
                                     // An interrupted ride gets no door-to-door charge, whatever
                                     // the passenger setting.
                                     if (isInterrumpir){
                                         taximetro.setServicio_puerta(false);
                                     }else {
                                         taximetro.setServicio_puerta(pasajero_data.getBoolean(Constants.PUERTA_PUERTA, false));
                                     }


                                     // tarifa is replaced only at this point, so GetValorCarrera
                                     // returns the previous fare (or null) until this callback has
                                     // run.
                                     tarifa = new Tarifa();
                                     tarifa.setTiempo_estimado(dataAPIGoogle.getTiempo());
                                     tarifa.setDistancia(dataAPIGoogle.getDistancia());
                                     tarifa.setValor_carrera(taximetro.FormulaLiquidacionTarifa());
                                     // Example: with isInterrumpir true the banderazo is 0, and
                                     // the branch below also sets servicio_puerta to 0; with it
                                     // false both take the Taximetro constants.
                                     tarifa.setBanderazo(isInterrumpir ? 0 : Taximetro.BANDERAZO);
                                     // The night/holiday surcharge follows the Taximetro's own
                                     // decision, made from the date and the festivo flag set
                                     // above.
                                     tarifa.setRecargo_nocturno_festivo(taximetro.isDiurno_festivo_Nocturno() ? Taximetro.RECARGO_NOCTURNO : 0);
                                     tarifa.setRecargo_aeropuerto(aeropuerto.getBoolean(Constants.IS_AEROPUERTO, false) ? Taximetro.RECARGO_AEROPUERTO : 0);
                                     tarifa.setServicio_puerta(pasajero_data.getBoolean(Constants.PUERTA_PUERTA, false) ? Taximetro.RECARGO_SERVICIO_PUERTA : 0);


                                     // Overwrites the value set just above. Only the interrupted
                                     // case differs, where the charge becomes 0.
                                     if (isInterrumpir){
                                         tarifa.setServicio_puerta(0);
                                     }else {
                                         tarifa.setServicio_puerta(pasajero_data.getBoolean(Constants.PUERTA_PUERTA, false) ? Taximetro.RECARGO_SERVICIO_PUERTA : 0);
                                     }



                                     // Local USER_DATA handle that shadows the field. Only the
                                     // presence of "iniciar_servicio_notification" is checked, not
                                     // its value. NUMERO_TARJETA and PLACA are read from this file
                                     // for the request below.
                                     SharedPreferences preferences = context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
                                     // This override must stay after the isInterrumpir branch
                                     // above, because it turns door-to-door on even for an
                                     // interrupted ride. The valor_carrera stored in tarifa is
                                     // recomputed with it, so it is the value sent to
                                     // CalcularCarrera.
                                     if (preferences.contains("iniciar_servicio_notification")){
                                          taximetro.setServicio_puerta(true);
                                         tarifa.setServicio_puerta(Taximetro.RECARGO_SERVICIO_PUERTA);
                                         tarifa.setValor_carrera(taximetro.FormulaLiquidacionTarifa());
                                     }

                                     // Arguments in order: consecutivo, km, server time, card
                                     // number, plate, then the destination ahead of the origin.
                                     // They continue with the airport, holiday and door flags, the
                                     // route JSON, minutes, and the fare as a string. The door
                                     // flag is passed twice, straight from PASAJERO_DATA, even for
                                     // an interrupted ride. The fare string is recomputed here and
                                     // matches tarifa's valor_carrera.
                                     serviciosIniciar.CalcularCarrera(consecutivo, taximetro.DistanciaKm(), horaServer, preferences.getString(Constants.NUMERO_TARJETA, ""), preferences.getString(Constants.PLACA, ""),
                                             lat_long_end,
                                             lat_long_srtart, aeropuerto.getBoolean(Constants.IS_AEROPUERTO, false), festivo, pasajero_data.getBoolean(Constants.PUERTA_PUERTA, false), route,
                                             pasajero_data.getBoolean(Constants.PUERTA_PUERTA, false), taximetro.TiempoMinutos(), String.valueOf(taximetro.FormulaLiquidacionTarifa()),
                                             new Interfaz_Calcular_Carrera() {
                                                 @Override
                                                 public void On_Calcular_Carrera(JSONObject jsonObject) {
                                                     // The text of "result" is parsed as a JSON object
                                                     // holding qrValidacion and idCarrera. If either key
                                                     // is missing, getString throws; the catch below
                                                     // prints it, Data_Iniciar is not called and both
                                                     // views stay visible.
                                                     try {
                                                         if (jsonObject != null){
                                                             if (!jsonObject.isNull("result")){
                                                                 JSONObject jsonObject1 = new JSONObject(jsonObject.getString("result"));
                                                                 String image = jsonObject1.getString("qrValidacion");
                                                                 String idCarrera = jsonObject1.getString("idCarrera");
                                                                 // In each of the three outcomes without an
                                                                 // exception, the destination button and the point
                                                                 // marker are hidden before iniciar_carrera is
                                                                 // called.
                                                                 btnDestino.setVisibility(View.GONE);
                                                                 img_point.setVisibility(View.GONE);
                                                                 iniciar_carrera.Data_Iniciar(image, idCarrera);
                                                             }else {
                                                                 btnDestino.setVisibility(View.GONE);
                                                                 img_point.setVisibility(View.GONE);
                                                                 iniciar_carrera.Data_Iniciar("", "");
                                                             }
                                                         }else {
                                                             btnDestino.setVisibility(View.GONE);
                                                             img_point.setVisibility(View.GONE);
                                                             iniciar_carrera.Data_Iniciar("", "");
                                                         }
                                                     } catch (Exception e) {
                                                         e.printStackTrace();
                                                     }
                                                 }

                                                 @Override
                                                 public void Error(String msg) {
                                                     // A failed CalcularCarrera only shows the server's
                                                     // message. The views stay visible and Data_Iniciar
                                                     // is not called.
                                                     Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                                 }
                                             }, isInterrumpir
                                     );
                                     // The consecutivo is saved in USUARIO as soon as
                                     // CalcularCarrera has been started, not when it answers, so
                                     // it is stored even if that request fails.
                                     SharedPreferences.Editor editor = usuario.edit();
                                     editor.putString(Constants.KEY_CONSECUTIVO, consecutivo);
                                     editor.apply();

                                 }
                             }).execute();
                         } catch (Exception e) {
                             // An exception while creating or running Date_Server is only printed,
                             // and the flow stops with no callback to the caller.
                             e.printStackTrace();
                         }
                     }
                 }

                 @Override
                 public void Error_Consecutivo() {
                     // The consecutivo request failed, so no fare is built and iniciar_carrera is
                     // not called.
                     Toast.makeText(context, R.string.txt_error_tarer_datos, Toast.LENGTH_LONG).show();
                 }
             });


    }

    /**
     * Pricing is asynchronous, so a call made right after Search returns the fare from an earlier
     * run, or null, until the server-date callback has replaced tarifa.
     */
    public Tarifa GetValorCarrera() {
        return tarifa;
    }


    public  void FinalizarCarrera(String direccion, double rating, boolean isInterrumpir, boolean isTarde,
                                  Interface_Finalizar interface_finalizar){


        // Closes the ride along this chain: stored endpoints, server date, OpenStreetMap route,
        // Directions distance and time, Taximetro, FinalizarCarrera service, then Terminar.
        // interface_finalizar hears the outcome. If the endpoint keys are absent, nothing is
        // requested and neither callback is called.
        ServiciosIniciar serviciosIniciar = new ServiciosIniciar(context);
        SharedPreferences preferences_location = context.getSharedPreferences("ubicaciones", Context.MODE_PRIVATE);
        if (preferences_location.contains("latitude_destino") && preferences_location.contains("longitude_destino") &&
                preferences_location.contains("latitude_origen") && preferences_location.contains("longitude_destino")
        ){
            // The values were written by GuardarLat with String.valueOf(double), which
            // Double.parseDouble reads back to the same double, for example "4.6097" gives 4.6097.
            double origen_lat = Double.parseDouble(preferences_location.getString("latitude_origen", ""));
            double origen_long = Double.parseDouble(preferences_location.getString("longitude_origen", ""));
            LatLng start = new LatLng(origen_lat, origen_long);

            double destino_lat = Double.parseDouble(preferences_location.getString("latitude_destino", ""));
            double destino_long = Double.parseDouble(preferences_location.getString("longitude_destino", ""));
            LatLng end = new LatLng(destino_lat, destino_long);



            // Android Maps copies of the endpoints, the LatLng type the FinalizarCarrera service
            // takes.
            com.google.android.gms.maps.model.LatLng lat_long_origen = new com.google.android.gms.maps.model.LatLng(start.lat, start.lng);
            com.google.android.gms.maps.model.LatLng lat_long_destino  = new com.google.android.gms.maps.model.LatLng(end.lat, end.lng);

            try {
                // The server date supplies horaServidor and festivo for pricing the finished ride,
                // as in SetValorCarrera.
                new Date_Server(context, new Date_Server.DateHour() {
                    @Override
                    public void Date(String horaServidor, boolean festivo) {
                        try {
                            // The Directions request starts only after the OpenStreetMap route
                            // succeeds, so a failure of either one ends in ErrorFinalizar.
                            new Asyntask_OpenMaps(start, end, new Asyntask_OpenMaps.Open_MapsListener() {
                                public void ShowDataListener(OpenMapStats list) {
                                    try {

                                        // Replaces the field with a fresh instance before the
                                        // Directions request.
                                        geoDistancia = new GeoDistancia(context);
                                        // distancia por taximetro
                                        geoDistancia.DistanciaAPIdirections(start, end, context, new Asyntask_DirectionAPI.DataApiListener() {
                                            @Override
                                            public void SuccesData(DataAPIGoogle dataAPIGoogle) {

                                                // Distance and time come from the stored
                                                // origin-to-destination route as Directions reports
                                                // it, so the final fare is that of the planned
                                                // route.
                                                final double tiempo = dataAPIGoogle.getTiempo_valor();
                                                final double distancia = dataAPIGoogle.getDistancia_valor();
                                                SharedPreferences pasajero_data = context.getSharedPreferences(Constants.PASAJERO_DATA, Context.MODE_PRIVATE);
                                                SharedPreferences aeropuerto = context.getSharedPreferences(Constants.AEROPUERTO, Context.MODE_PRIVATE);
                                                // Built like the Taximetro in SetValorCarrera, with
                                                // the same interruption rule for door-to-door.
                                                Taximetro taximetro_finlizar = new Taximetro(distancia, tiempo);

                                                taximetro_finlizar.setDiurno_festivo(festivo);
                                                taximetro_finlizar.setFecha(horaServidor);
                                                taximetro_finlizar.SetInterrumpir(isInterrumpir);
                                                taximetro_finlizar.setAeropuerto(aeropuerto.getBoolean(Constants.IS_AEROPUERTO, false));
                                                if (isInterrumpir){
                                                    taximetro_finlizar.setServicio_puerta(false);
                                                }else {
                                                    taximetro_finlizar.setServicio_puerta(pasajero_data.getBoolean(Constants.PUERTA_PUERTA, false));
                                                }

                                                SharedPreferences preferences = context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
                                                // Placed after the isInterrumpir branch, so it turns
                                                // door-to-door on even for an interrupted ride, as
                                                // in SetValorCarrera. Here no Tarifa is built; the
                                                // change only reaches the time and fare strings
                                                // passed to Terminar.
                                                if (preferences.contains("iniciar_servicio_notification")){
                                                    taximetro_finlizar.setServicio_puerta(true);
                                                }

                                                // Sends the rating, the destination ahead of the
                                                // origin, the minutes, and the passenger count,
                                                // which defaults to 1 when NUM_PASAJEROS was never
                                                // stored.
                                                serviciosIniciar.FinalizarCarrera(rating, lat_long_destino, lat_long_origen, taximetro_finlizar.TiempoMinutos(),
                                                        pasajero_data.getInt(Constants.NUM_PASAJEROS, 1), new Interfaz_Finalizar_Carrera() {
                                                            @Override
                                                            public void On_Finalizar_Carrera(JSONObject jsonObject) {
                                                                try {
                                                                    // There are three outcomes. With a "result", the
                                                                    // ride id comes from the server. With a null
                                                                    // "result" or a null response, the locally stored id
                                                                    // from Tools.IdCarrera is used. A JSON exception
                                                                    // reaches neither callback.
                                                                    if (jsonObject != null){
                                                                        if (!jsonObject.isNull("result")){
                                                                            JSONObject jsonObject1 = new JSONObject(jsonObject.getString("result"));
                                                                            String idCarrera = jsonObject1.getString("idCarrera");

                                                                            // Terminar is started and Success_Finalizar is
                                                                            // called at once without waiting for it. If Terminar
                                                                            // then fails, ErrorFinalizar follows the success
                                                                            // call for the same ride.
                                                                            new ServiciosMeVoy(context).Terminar(new Interfaz_Finalizar_Servicio() {
                                                                                @Override
                                                                                public void On_Finalizar_Servicio(JSONObject jsonObject) {}
                                                                                @Override
                                                                                public void Error() {
                                                                                    interface_finalizar.ErrorFinalizar();
                                                                                }},

                                                                                    idCarrera, end, direccion, String.valueOf(taximetro_finlizar.TiempoMinutos()),
                                                                                    String.valueOf(taximetro_finlizar.FormulaLiquidacionTarifa())
                                                                            );

                                                                            interface_finalizar.Success_Finalizar(idCarrera);
                                                                        }else {
                                                                            // With no result from the server, the locally stored
                                                                            // ride id is used instead. If that id is empty,
                                                                            // ErrorFinalizar is called.
                                                                            String idCarrera = Tools.IdCarrera(context);
                                                                            if (!idCarrera.equals("")){
                                                                                new ServiciosMeVoy(context).Terminar(new Interfaz_Finalizar_Servicio() {
                                                                                    @Override
                                                                                    public void On_Finalizar_Servicio(JSONObject jsonObject) {}
                                                                                    @Override
                                                                                    public void Error() {
                                                                                        interface_finalizar.ErrorFinalizar();
                                                                                    }},
                                                                                        idCarrera, end, direccion, String.valueOf(taximetro_finlizar.TiempoMinutos()),
                                                                                        String.valueOf(taximetro_finlizar.FormulaLiquidacionTarifa())
                                                                                );

                                                                                interface_finalizar.Success_Finalizar(idCarrera);
                                                                            } else {
                                                                                interface_finalizar.ErrorFinalizar();
                                                                            }
                                                                        }
                                                                    }else {

                                                                        // A null response is handled like a null "result":
                                                                        // the stored ride id is used, and ErrorFinalizar is
                                                                        // called when it is empty.
                                                                        String idCarrera = Tools.IdCarrera(context);
                                                                        if (!idCarrera.equals("")){
                                                                            new ServiciosMeVoy(context).Terminar(new Interfaz_Finalizar_Servicio() {
                                                                                @Override
                                                                                public void On_Finalizar_Servicio(JSONObject jsonObject) {}
                                                                                @Override
                                                                                public void Error() {
                                                                                    interface_finalizar.ErrorFinalizar();
                                                                                }},
                                                                                    idCarrera, end, direccion, String.valueOf(taximetro_finlizar.TiempoMinutos()),
                                                                                    String.valueOf(taximetro_finlizar.FormulaLiquidacionTarifa())
                                                                            );

                                                                            interface_finalizar.Success_Finalizar(idCarrera);
                                                                        } else {
                                                                            interface_finalizar.ErrorFinalizar();
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                            }

                                                            @Override
                                                            public void Error() {
                                                                interface_finalizar.ErrorFinalizar();
                                                            }
                                                        }
                                                );
                                            }

                                            @Override
                                            public void Error() {
                                                interface_finalizar.ErrorFinalizar();
                                            }
                                        });
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void Error() {
                                    interface_finalizar.ErrorFinalizar();
                                }
                            }).execute();
                        } catch (Exception e) {
                            // An exception while creating or running the route request is only
                            // printed, and no callback reaches the caller.
                            e.printStackTrace();
                        }
                    }
                }).execute();
            } catch (Exception e) {
                // An exception while creating or running Date_Server is only printed, and no
                // callback reaches the caller.
                e.printStackTrace();
            }
        }
    }


    // Interrumpir
    public void DataInterrumpir(String direccion, double rating, String description, int num_passajeros, boolean isTarde,
                                Interface_Interrumpir interface_interrumpir){

        // Handles an interruption in two parts. It reports the interrupted ride, priced on the
        // full planned route, through InterrumpirCarrera. It also prices the stretch already
        // travelled as a new ride (consecutivo, server date, ValorTotal, CalcularCarrera) and
        // publishes that Tarifa through Observer_Tarifa. Both parts start after four chained route
        // requests.
        ServiciosIniciar serviciosIniciar = new ServiciosIniciar(context);
        SharedPreferences preferences_location = context.getSharedPreferences("ubicaciones", Context.MODE_PRIVATE);
        // The current location is read here, before any request, so the travelled stretch ends
        // where the device was when the method was called.
        Location location = new Location(context);
        // If the stored endpoint keys are absent, nothing is requested and interface_interrumpir
        // is not called.
        if (preferences_location.contains("latitude_destino") && preferences_location.contains("longitude_destino") &&
                preferences_location.contains("latitude_origen") && preferences_location.contains("longitude_destino")
        ){
            double origen_lat = Double.parseDouble(preferences_location.getString("latitude_origen", ""));
            double origen_long = Double.parseDouble(preferences_location.getString("longitude_origen", ""));
            LatLng start = new LatLng(origen_lat, origen_long);

            double destino_lat = Double.parseDouble(preferences_location.getString("latitude_destino", ""));
            double destino_long = Double.parseDouble(preferences_location.getString("longitude_destino", ""));
            LatLng end = new LatLng(destino_lat, destino_long);



            com.google.android.gms.maps.model.LatLng lat_long_origen = new com.google.android.gms.maps.model.LatLng(start.lat, start.lng);
            // The current position in Android Maps form. CalcularCarrera below takes it in the
            // slot where SetValorCarrera passes the destination, with the stored origin in the
            // second slot.
            com.google.android.gms.maps.model.LatLng lat_lng_ubicacion  = new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude());
            // A second current-position value, passed to InterrumpirCarrera after the destination.
            com.google.android.gms.maps.model.LatLng lat_lng_ubicacion2  = new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude());
            com.google.android.gms.maps.model.LatLng lat_long_destino  = new com.google.android.gms.maps.model.LatLng(end.lat, end.lng);


            // Separate copies for the travelled-stretch requests (start to current location) and,
            // below, for the full-route requests (start to end).
            LatLng latLng_start_inicial = new LatLng(start.lat, start.lng);
            LatLng latLng_ubicacion = new LatLng(location.getLatitude(), location.getLongitude());

            LatLng latLng_start2 = new LatLng(start.lat, start.lng);
            LatLng latLng_end2 = new LatLng(end.lat, end.lng);

            try {

                // First the stretch already travelled (start to current location), then the full planned route
                new Asyntask_OpenMaps(latLng_start_inicial, latLng_ubicacion, new Asyntask_OpenMaps.Open_MapsListener() {
                    public void ShowDataListener(OpenMapStats list) {
                        // Runs only after the OpenStreetMap request for the stretch succeeds. That
                        // result, list, supplies the points of the route JSON built further down.
                        new GeoDistancia(context).DistanciaAPIdirections(latLng_start_inicial, latLng_ubicacion, context
                                , new Asyntask_DirectionAPI.DataApiListener() {
                                    @Override
                                    public void SuccesData(DataAPIGoogle dataAPIGoogle) {
                                        // Figures for the travelled stretch. The captured
                                        // distancia and tiempo later feed the Taximetro of the new
                                        // fare, not the interruption fare.
                                        final double tiempo = dataAPIGoogle.getTiempo_valor();
                                        final double distancia = dataAPIGoogle.getDistancia_valor();
                                        // The travelled stretch, whose labels the new fare shows.
                                        final DataAPIGoogle tramo = dataAPIGoogle;

                                        // The full-route pair of requests starts only after both
                                        // stretch requests have succeeded.
                                        new Asyntask_OpenMaps(latLng_start2, latLng_end2, new Asyntask_OpenMaps.Open_MapsListener() {
                                            public void ShowDataListener(OpenMapStats openMapStats) {
                                                // distancia por taximetro
                                                new GeoDistancia(context).DistanciaAPIdirections(latLng_start2, latLng_end2, context, new Asyntask_DirectionAPI.DataApiListener() {
                                                    @Override
                                                    public void SuccesData(DataAPIGoogle dataAPIGoogle) {
                                                        // Full planned-route figures, used only for the
                                                        // interruption fare sent to InterrumpirCarrera.
                                                        final double tiempo_total = dataAPIGoogle.getTiempo_valor();
                                                        final double distancia_kim = dataAPIGoogle.getDistancia_valor();

                                                        SharedPreferences pasajero_data = context.getSharedPreferences(Constants.PASAJERO_DATA, Context.MODE_PRIVATE);
                                                        SharedPreferences aeropuerto = context.getSharedPreferences(Constants.AEROPUERTO, Context.MODE_PRIVATE);
                                                        // Unlike the other Taximetros, this one gets no
                                                        // server date and no setFecha call; the isTarde
                                                        // argument is given as its holiday/day flag.
                                                        Taximetro taximetro_finlizar = new Taximetro(distancia_kim, tiempo_total);

                                                        taximetro_finlizar.setDiurno_festivo(isTarde);
                                                        taximetro_finlizar.SetInterrumpir(true);
                                                        taximetro_finlizar.setAeropuerto(aeropuerto.getBoolean(Constants.IS_AEROPUERTO, false));
                                                        // Here the passenger's door-to-door setting applies
                                                        // even though SetInterrumpir is true, and no
                                                        // notification override is checked.
                                                        taximetro_finlizar.setServicio_puerta(pasajero_data.getBoolean(Constants.PUERTA_PUERTA, false));
                                                        // Both values are computed once here and captured
                                                        // for InterrumpirCarrera.
                                                        final double tiempo_min = taximetro_finlizar.TiempoMinutos();
                                                        final int valor_total = taximetro_finlizar.FormulaLiquidacionTarifa();


                                                        // Built from list, the travelled stretch's points
                                                        // from the outermost callback, not from the full
                                                        // route's openMapStats.
                                                        JSONArray route = new JSONArray();
                                                        for (com.google.android.gms.maps.model.LatLng latLng : list.getListlatlong()){
                                                            JSONObject jsonObject = new JSONObject();
                                                            try {
                                                                jsonObject.put("latitud", latLng.latitude);
                                                                jsonObject.put("longitud", latLng.longitude);
                                                                route.put(jsonObject);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }


                                                        // Consecutivo is started, and InterrumpirCarrera
                                                        // below is started right after it without waiting.
                                                        // The two requests run independently and may finish
                                                        // in either order.
                                                        serviciosIniciar.Consecutivo(new Asynctask_Consecutivo.Interface_consecutivo() {
                                                            @Override
                                                            public void Consecutivo(String consecutivo) {
                                                                if (consecutivo != null){
                                                                    try {
                                                                        new Date_Server(context, new Date_Server.DateHour() {
                                                                            @Override
                                                                            public void Date(String horaServer, boolean festivo) {
                                                                                // Local copies shadow the outer ones. Here usuario
                                                                                // is the USER_DATA file, not USUARIO as in
                                                                                // SetValorCarrera.
                                                                                ServiciosIniciar serviciosIniciar = new ServiciosIniciar(context);
                                                                                SharedPreferences pasajero_data = context.getSharedPreferences(Constants.PASAJERO_DATA, Context.MODE_PRIVATE);
                                                                                SharedPreferences aeropuerto = context.getSharedPreferences(Constants.AEROPUERTO, Context.MODE_PRIVATE);
                                                                                SharedPreferences usuario = context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);


                                                                                Log.e("distancia_tax", ""+distancia);
                                                                                Log.e("tiempo_tax", ""+tiempo);
                                                                                // Prices the travelled stretch as a fresh,
                                                                                // non-interrupted ride, with the server date and
                                                                                // holiday flag from this callback.
                                                                                Taximetro taximetro = new Taximetro(distancia, tiempo);
                                                                                taximetro.setDiurno_festivo(festivo);
                                                                                taximetro.SetInterrumpir(false);
                                                                                taximetro.setFecha(horaServer);
                                                                                taximetro.setAeropuerto(aeropuerto.getBoolean(Constants.IS_AEROPUERTO, false));
                                                                                taximetro.setServicio_puerta(pasajero_data.getBoolean(Constants.PUERTA_PUERTA, false));


                                                                                tarifa = new Tarifa();
                                                                                // Inside this callback dataAPIGoogle is the full
                                                                                // origin-to-destination result from the enclosing
                                                                                // SuccesData. tiempo_estimado, distancia and
                                                                                // valor_carrera all describe the travelled stretch,
                                                                                // held in tramo, distancia and tiempo.
                                                                                tarifa.setTiempo_estimado(tramo.getTiempo());
                                                                                tarifa.setDistancia(tramo.getDistancia());
                                                                                tarifa.setValor_carrera(taximetro.FormulaLiquidacionTarifa());
                                                                                // The new ride always carries the full banderazo,
                                                                                // unlike an interrupted ride in SetValorCarrera.
                                                                                tarifa.setBanderazo(Taximetro.BANDERAZO);
                                                                                tarifa.setRecargo_nocturno_festivo(taximetro.isDiurno_festivo_Nocturno() ? Taximetro.RECARGO_NOCTURNO : 0);
                                                                                tarifa.setRecargo_aeropuerto(aeropuerto.getBoolean(Constants.IS_AEROPUERTO, false) ? Taximetro.RECARGO_AEROPUERTO : 0);
                                                                                // Door-to-door follows the passenger setting alone,
                                                                                // with no "iniciar_servicio_notification" override
                                                                                // as in SetValorCarrera.
                                                                                tarifa.setServicio_puerta(pasajero_data.getBoolean(Constants.PUERTA_PUERTA, false) ? Taximetro.RECARGO_SERVICIO_PUERTA : 0);


                                                                                // The total is stored before the ValorTotal request.
                                                                                // BorrarValor removes it only after a non-null
                                                                                // success, so after a failure or a null answer it
                                                                                // stays stored.
                                                                                SharedPreferences.Editor editor = usuario.edit();
                                                                                editor.putString(Constants.ENVIAR_VALOR_TOTAl, String.valueOf(taximetro.FormulaLiquidacionTarifa()));
                                                                                editor.apply();


                                                                                // The request runs with the interrumpir_type string
                                                                                // resource as its parameter.
                                                                                new Asynctask_ValorTotal(context, new Asynctask_ValorTotal.ValorTotal() {
                                                                                    @Override
                                                                                    public void Success(JSONObject jsonObject1) {
                                                                                        if (jsonObject1 != null){
                                                                                            // On a non-null answer, Terminar runs with an empty
                                                                                            // ride id, and both its callbacks ignore the
                                                                                            // outcome.
                                                                                            new ServiciosMeVoy(context).Terminar(new Interfaz_Finalizar_Servicio() {
                                                                                                @Override
                                                                                                public void On_Finalizar_Servicio(JSONObject jsonObject) {}
                                                                                                @Override
                                                                                                public void Error() {}}
                                                                                                    , "", end, direccion, String.valueOf(taximetro.TiempoMinutos()),
                                                                                                    String.valueOf(taximetro.FormulaLiquidacionTarifa())
                                                                                            );

                                                                                            // Clears ENVIAR_VALOR_TOTAl once the total has been
                                                                                            // accepted.
                                                                                            BorrarValor();
                                                                                        }
                                                                                    }

                                                                                    // Failure is ignored, so the stored total remains
                                                                                    // and no caller callback fires.
                                                                                    @Override
                                                                                    public void Error() {

                                                                                    }
                                                                                }).execute(context.getResources().getString(R.string.interrumpir_type));


                                                                                // Registers the new ride from the stored origin to
                                                                                // the current position, with the last argument
                                                                                // false. Unlike SetValorCarrera, this flow does not
                                                                                // save the consecutivo afterwards.
                                                                                serviciosIniciar.CalcularCarrera(consecutivo, taximetro.DistanciaKm(), horaServer, usuario.getString(Constants.NUMERO_TARJETA, ""), usuario.getString(Constants.PLACA, ""),
                                                                                        lat_lng_ubicacion,
                                                                                        lat_long_origen, aeropuerto.getBoolean(Constants.IS_AEROPUERTO, false), festivo, pasajero_data.getBoolean(Constants.PUERTA_PUERTA, false), route,
                                                                                        pasajero_data.getBoolean(Constants.PUERTA_PUERTA, false), taximetro.TiempoMinutos(), String.valueOf(taximetro.FormulaLiquidacionTarifa()),
                                                                                        new Interfaz_Calcular_Carrera() {
                                                                                            @Override
                                                                                            public void On_Calcular_Carrera(JSONObject jsonObject) {
                                                                                                // With a "result", the QR and id from the server are
                                                                                                // set on tarifa. With a null "result" or a null
                                                                                                // response, both are set empty. In each of these
                                                                                                // cases the fare is wrapped in a Bundle under
                                                                                                // Constants.TARIFA and handed to the Observer_Tarifa
                                                                                                // singleton. A JSON exception publishes nothing.
                                                                                                try {
                                                                                                    if (jsonObject != null){
                                                                                                        if (!jsonObject.isNull("result")){
                                                                                                            JSONObject jsonObject1 = new JSONObject(jsonObject.getString("result"));
                                                                                                            String image = jsonObject1.getString("qrValidacion");
                                                                                                            String idCarrera = jsonObject1.getString("idCarrera");
                                                                                                            tarifa.setImage_qr(image);
                                                                                                            tarifa.setId_carrera(idCarrera);


                                                                                                            Bundle bundle = new Bundle();
                                                                                                            // putSerializable requires Tarifa to implement
                                                                                                            // Serializable; listeners of Observer_Tarifa read it
                                                                                                            // back under the same key.
                                                                                                            bundle.putSerializable(Constants.TARIFA, tarifa);

                                                                                                            Observer_Tarifa.instance().setData(bundle);
                                                                                                        }else {
                                                                                                            tarifa.setImage_qr("");
                                                                                                            tarifa.setId_carrera("");

                                                                                                            Bundle bundle = new Bundle();
                                                                                                            bundle.putSerializable(Constants.TARIFA, tarifa);
                                                                                                            Observer_Tarifa.instance().setData(bundle);
                                                                                                        }
                                                                                                    }else {
                                                                                                        tarifa.setImage_qr("");
                                                                                                        tarifa.setId_carrera("");

                                                                                                        Bundle bundle = new Bundle();
                                                                                                        bundle.putSerializable(Constants.TARIFA, tarifa);
                                                                                                        Observer_Tarifa.instance().setData(bundle);
                                                                                                    }
                                                                                                } catch (Exception e) {
                                                                                                    e.printStackTrace();
                                                                                                }

                                                                                            }

                                                                                            @Override
                                                                                            public void Error(String error) {
                                                                                                // A failed CalcularCarrera shows the message, and no
                                                                                                // Tarifa is published.
                                                                                                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                                                                                            }
                                                                                        }, false
                                                                                );



                                                                            }
                                                                        }).execute();
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }

                                                            @Override
                                                            public void Error_Consecutivo() {
                                                                Toast.makeText(context, R.string.txt_error_tarer_datos, Toast.LENGTH_LONG).show();
                                                            }
                                                        });







                                                        // Reports the interrupted ride with the rating,
                                                        // destination, current position, full-route km,
                                                        // description, minutes, fare and passenger count. It
                                                        // runs even if the consecutivo branch above fails.
                                                        serviciosIniciar.InterrumpirCarrera(rating, lat_long_destino, lat_lng_ubicacion2, taximetro_finlizar.DistanciaKm(), description, tiempo_min, valor_total,
                                                                num_passajeros,
                                                                new Interfaz_Interrumpir_Carrera() {
                                                                    @Override
                                                                    public void On_Interrumpir_Carrera(JSONObject jsonObject) {
                                                                        // With a "result", the server's ride id is passed
                                                                        // on. Otherwise the stored Tools.IdCarrera value is
                                                                        // passed to Success_Interrumpir, even when empty,
                                                                        // unlike FinalizarCarrera, which calls its error
                                                                        // callback for an empty id.
                                                                        try {
                                                                            if (jsonObject != null){
                                                                                if (!jsonObject.isNull("result")){
                                                                                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("result"));
                                                                                    String idCarrera = jsonObject1.getString("idCarrera");
                                                                                    interface_interrumpir.Success_Interrumpir(idCarrera);
                                                                                }else {
                                                                                    String idCarrera = Tools.IdCarrera(context);
                                                                                    interface_interrumpir.Success_Interrumpir(idCarrera);
                                                                                }
                                                                            }else {
                                                                                String idCarrera = Tools.IdCarrera(context);
                                                                                interface_interrumpir.Success_Interrumpir(idCarrera);
                                                                            }
                                                                        } catch (Exception e) {
                                                                            // A malformed "result" or a missing idCarrera is
                                                                            // printed, and neither interrupt callback is called.
                                                                            e.printStackTrace();
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void Error() {
                                                                        // Only failures of InterrumpirCarrera and the
                                                                        // earlier route requests reach ErrorInterrumpir.
                                                                        // Failures in the Consecutivo, ValorTotal and
                                                                        // CalcularCarrera branch do not; a failed
                                                                        // Consecutivo shows a toast.
                                                                        interface_interrumpir.ErrorInterrumpir();
                                                                    }
                                                                }
                                                        );
                                                    }

                                                    @Override
                                                    public void Error() {
                                                        // The full-route Directions request failed, so
                                                        // neither the new fare nor InterrumpirCarrera is
                                                        // started.
                                                        interface_interrumpir.ErrorInterrumpir();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void Error() {
                                                // The full-route OpenStreetMap request failed.
                                                interface_interrumpir.ErrorInterrumpir();
                                            }
                                        }).execute();

                                    }

                                    @Override
                                    public void Error() {
                                        // The travelled-stretch Directions request failed.
                                        interface_interrumpir.ErrorInterrumpir();
                                    }
                                });
                    }

                    @Override
                    public void Error() {
                        // The travelled-stretch OpenStreetMap request failed, the first request in
                        // the chain.
                        interface_interrumpir.ErrorInterrumpir();
                    }
                }).execute();
            } catch (Exception e) {
                // An exception while creating or running the first request is only printed, and
                // interface_interrumpir is not called.
                e.printStackTrace();
            }
        }
    }


    /**
     * Removes the total that DataInterrumpir stores before its ValorTotal request; the rest of
     * USER_DATA is left alone.
     */
    final void BorrarValor(){
        SharedPreferences preferences = context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(Constants.ENVIAR_VALOR_TOTAl);
        editor.apply();
    }


    /**
     * Writes the ride endpoints to "ubicaciones", the file FinalizarCarrera and DataInterrumpir
     * read, together with the reverse-geocoded addresses in the same file. Unlike SaveRoute, it
     * has no zero check, so a coordinate of exactly 0 is stored as well.
     */
    private void GuardarLat(com.google.android.gms.maps.model.LatLng latLng_start, com.google.android.gms.maps.model.LatLng latLng_end) {
        SharedPreferences preferences = context.getSharedPreferences("ubicaciones", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("latitude_origen", String.valueOf(latLng_start.latitude));
        editor.putString("longitude_origen", String.valueOf(latLng_start.longitude));
        editor.putString("latitude_destino", String.valueOf(latLng_end.latitude));
        editor.putString("longitude_destino", String.valueOf(latLng_end.longitude));

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // Both lookups run before either address is put, so if the destination lookup fails
            // neither address is written.
            String direccion_inicio = geocoder.getFromLocation(latLng_start.latitude, latLng_start.longitude, 1).get(0).getAddressLine(0);
            String direccion_destino = geocoder.getFromLocation(latLng_end.latitude, latLng_end.longitude, 1).get(0).getAddressLine(0);
            editor.putString("DIRECTION_START", direccion_inicio);
            editor.putString("DIRECTION_END", direccion_destino);
        } catch (IOException | IndexOutOfBoundsException e) {
            // No network for the Geocoder, or no address at the point: the addresses are left
            // out, and the four coordinates that FinalizarCarrera and DataInterrumpir read are
            // still written below.
            e.printStackTrace();
        }
        editor.apply();
    }

    /**
     * Starts a new ride from the device's current location to latLng. When the location is
     * available, it clears the map and "DATA_ROUTE", saves the airport flag and the endpoints,
     * draws the route and markers, then requests distance and time for SetValorCarrera. Every
     * failure shows the same toast and does not reach iniciar_carrera.
     */
    public  void Search(com.google.android.gms.maps.model.LatLng latLng, boolean isInterrumpir, boolean isAeropuerto, Button btnDestino,
                              ImageView img_point) throws Exception {

        // A fresh GeoDistancia for each search; the route callbacks below read it through the
        // field.
        geoDistancia = new GeoDistancia(context);
        Location location = new Location(context);
        // Without a usable location, only the toast at the end is shown: the map, the stored route
        // and the airport flag are left unchanged.
        if (location.isCanGetlocation()) {
            MarkerOptions markerOptions = new MarkerOptions().position(latLng);
            // Needs map to be non-null, so the three-argument constructor is required. Clean then
            // empties "DATA_ROUTE", and getIssaveRoute returns false until the route is saved
            // there again.
            map.clear();
            Clean();
            LatLng latLng_start = new LatLng(location.getLatitude(), location.getLongitude());
            LatLng latLng_end = new LatLng(latLng.latitude, latLng.longitude);

            // The airport flag is saved before pricing. SetValorCarrera, FinalizarCarrera and
            // DataInterrumpir all read IS_AEROPUERTO from this file, so the latest Search's value
            // also applies when the ride is later finished or interrupted.
            SharedPreferences preferences = context.getSharedPreferences(Constants.AEROPUERTO, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(Constants.IS_AEROPUERTO, isAeropuerto);
            editor.apply();


            // Android Maps copies of the endpoints for drawing, GuardarLat and the server calls;
            // the com.google.maps versions feed the route requests.
            com.google.android.gms.maps.model.LatLng latLnng_inicio = new com.google.android.gms.maps.model.LatLng(latLng_start.lat, latLng_start.lng);
            com.google.android.gms.maps.model.LatLng latLnng_fin = new com.google.android.gms.maps.model.LatLng(latLng_end.lat, latLng_end.lng);

            // Written before the route requests, so the endpoints exist even when those requests
            // later fail.
            GuardarLat(latLnng_inicio, latLnng_fin);
            // The polyline and markers are drawn only after the OpenStreetMap route returns, and
            // distance and time are requested only after that. So a failed route request leaves
            // the cleared map empty and prices nothing.
            geoDistancia.OpenStreeMaps(latLng_start, latLng_end, new Asyntask_OpenMaps.Open_MapsListener() {
                public void ShowDataListener(OpenMapStats list) {
                    geoDistancia.addPolyline(list.getListlatlong(), map, latLnng_inicio, latLnng_fin);
                    geoDistancia.addMarkersToMap(new LatLng(latLnng_inicio.latitude, latLnng_inicio.longitude), new LatLng(latLnng_fin.latitude, latLnng_fin.longitude), map);

                    geoDistancia.DistanciaAPIdirections(latLng_start, latLng_end, context, new Asyntask_DirectionAPI.DataApiListener() {
                        @Override
                        public void SuccesData(DataAPIGoogle dataAPIGoogle) {
                            // The route points from list go along so SetValorCarrera can send them
                            // as the route JSON.
                            SetValorCarrera(dataAPIGoogle, list, latLnng_inicio, latLnng_fin, isInterrumpir, btnDestino, img_point);
                        }

                        @Override
                        public void Error() {
                            // The Directions request failed after the route was drawn; the map
                            // keeps the route, but no fare is built.
                            Toast.makeText(context, R.string.txt_error_tarer_datos, Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void Error() {
                    Toast.makeText(context, R.string.txt_error_tarer_datos, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(context, R.string.txt_error_tarer_datos, Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Callback for SetValorCarrera. Data_Iniciar receives the QR image and ride id from
     * CalcularCarrera, or two empty strings when the server returned no "result" or no response.
     */
    public interface Iniciar_Carrera{
        void Data_Iniciar(String qr_image, String id_carrea);
        void ErrorSimur(String error);
    }


    /**
     * Callback for DataInterrumpir. Success_Interrumpir receives the server's ride id or the
     * locally stored one. ErrorInterrumpir reports a failed route request or a failed
     * InterrumpirCarrera.
     */
    public interface Interface_Interrumpir{
        void Success_Interrumpir(String id_carrera);
        void ErrorInterrumpir();
    }


    /**
     * Callback for FinalizarCarrera. Success_Finalizar fires as soon as Terminar is started, and
     * ErrorFinalizar can still follow it if Terminar fails.
     */
    public interface Interface_Finalizar{
        void Success_Finalizar(String id_carrera);
        void ErrorFinalizar();
    }



}
