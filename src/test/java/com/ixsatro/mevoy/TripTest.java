/*
 * Drives a logged-in MenuActivity through whole trips against StandInServer. The map page (pager
 * item 1, Fragment_input_destino) picks a destination and quotes it; the fare page (item 2,
 * Fragment_calculo_tarifa) shows the fare and starts, interrupts, finishes or cancels the trip.
 * Helpers find pages by fragment type, read views and shared preferences, and check what the
 * server recorded in its carreras, servicios and requests. Failures are forced by putting paths
 * into server.down, and dispatcher messages arrive through Host.push. Each test starts from setUp
 * with a fixed server clock, so dates and surcharges repeat exactly.
 */
package com.ixsatro.mevoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.ixsatro.mevoy.activitys.Activity_Pqrs;
import com.ixsatro.mevoy.activitys.Finalizar_Servicio;
import com.ixsatro.mevoy.activitys.MenuActivity;
import com.ixsatro.mevoy.activitys.SearchActivity;
import com.ixsatro.mevoy.Observables.ObservableFragment;
import com.ixsatro.mevoy.alarm_update.Broadcast_Update_token;
import com.ixsatro.mevoy.database.Dbquerys;
import com.ixsatro.mevoy.fragments.Fragment_calculo_tarifa;
import com.ixsatro.mevoy.fragments.Fragment_input_destino;
import com.ixsatro.mevoy.standin.StandInServer;
import com.ixsatro.mevoy.utils.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;

/** Jobs 6 to 13: a trip from the map page and the fare page. */
@RunWith(RobolectricTestRunner.class)
public class TripTest {
    /**
     * The destination most tests quote. A search for "Parque de" moves the map camera to exactly
     * this point.
     */
    static final LatLng PARQUE_93 = new LatLng(4.676800, -74.048480);
    /**
     * Tests read its carreras, servicios and requests, and set its clock and down entries to steer
     * answers.
     */
    private StandInServer server;
    private MenuActivity menu;

    @Before
    public void setUp() throws Exception {
        server = Host.device();
        // 10:00 lies inside the day fare, so the default quote has no night surcharge unless a
        // test moves the clock.
        at("2026-12-15T10:00:00");
        menu = SessionTest.loggedIn();
        // Tests begin on the map page. Index 2, the fare page, exists only once a quote has been
        // made.
        pager().setCurrentItem(1);
        Host.idle();
    }

    ViewPager pager() {
        return menu.findViewById(R.id.viewpager_data);
    }

    void at(String bogotaTime) {
        // The clock is fixed in Bogotá's zone, so the local text sets the server's current time
        // and the fare's day or night case. For example, 2026-12-15T10:00:00 is 15:00 UTC.
        ZoneId bogota = ZoneId.of("America/Bogota");
        server.clock = Clock.fixed(LocalDateTime.parse(bogotaTime).atZone(bogota).toInstant(), bogota);
    }

    Fragment page(int index) {
        // Pages are found by fragment type among the menu's fragments, not by pager position, so
        // index only chooses the type to look for. Any other index, or a page not yet created,
        // gives null.
        for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
            if (index == 1 && f instanceof Fragment_input_destino) return f;
            if (index == 2 && f instanceof Fragment_calculo_tarifa) return f;
        }
        return null;
    }

    GoogleMap map() {
        SupportMapFragment map = (SupportMapFragment) page(1).getChildFragmentManager().findFragmentById(R.id.map);
        // The array holds whatever the callback sets. It is read right after the call, so this
        // returns the map only when the callback runs within getMapAsync, and null otherwise.
        GoogleMap[] found = new GoogleMap[1];
        map.getMapAsync(googleMap -> found[0] = googleMap);
        return found[0];
    }

    View view(int page, int id) {
        return page(page).getView().findViewById(id);
    }

    String text(int page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    /** The driver drags the map to the destination, which has an address of its own, and taps "Hecho". */
    JSONObject quoteTo(LatLng destino, String address) throws Exception {
        // The address is registered for the exact destination point before the camera moves,
        // because the map page geocodes its new centre.
        Host.geocodeAt(destino, address);
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(destino, 17));
        Host.idle();
        return hecho();
    }

    /** The driver taps "Hecho" and the quote of the chosen destination comes back. */
    JSONObject hecho() throws Exception {
        // The id from before the tap lets awaitQuote tell the new trip from the old one.
        String before = idCarrera();
        Host.click(view(1, R.id.hecho));
        return awaitQuote(before);
    }

    /** A new trip is registered and shown: the map page has its start buttons, the fare page its fare. */
    JSONObject awaitQuote(String before) throws Exception {
        // Checking only the id could read the fare page before it is built. The wait therefore
        // also requires the map page's start buttons to show and the fare page to exist with a
        // view.
        Host.waitUntil("the quote", () -> !idCarrera().equals(before)
                && visibility(1, R.id.buttons_iniciar) == View.VISIBLE && page(2) != null && page(2).getView() != null);
        // Null when the server holds no trip under the new id, as when the quote was queued
        // locally. Otherwise it is the calculo part of the registered trip.
        return carrera(idCarrera()) == null ? null : carrera(idCarrera()).getJSONObject("calculo");
    }

    static final LatLng AEROPUERTO = new LatLng(4.701594, -74.146947);

    int visibility(int page, int id) {
        return view(page, id).getVisibility();
    }

    String idCarrera() {
        // The empty string when no trip id is stored; awaitQuote compares against it on a first
        // quote.
        return menu.getSharedPreferences(Constants.CARRERA, Context.MODE_PRIVATE).getString(Constants.ID_CARRERA, "");
    }

    JSONObject carrera(String id) {
        // Null when the server has not registered that id.
        return server.carreras.get(id);
    }

    /** The driver taps the search field, types and picks the first place found, which the map page gets back. */
    SearchActivity search(String typed) {
        Host.click(view(1, R.id.place_text));
        // The tap starts SearchActivity for a result. Robolectric only records started activities,
        // so the search is built here from the recorded intent.
        Intent request = shadowOf(menu).getNextStartedActivityForResult().intent;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, request).setup().get();
        ((TextView) search.findViewById(R.id.place_text)).setText(typed);
        Host.idle();
        // Tapping the first row produced by the typed text finishes the search with its result.
        Host.tap(((RecyclerView) search.findViewById(R.id.recycler_search)).getChildAt(0));
        // The search's result is handed back to the menu as Android would hand it, so the map page
        // receives the chosen place.
        shadowOf(menu).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Host.idle();
        return search;
    }

    @Test
    public void theDestinationComesFromTheSearchOrFromTheMapCentre() throws Exception {
        // Every point without an address of its own gets this one, so it names the map centre
        // below. The page shows only the street part, "Cra. 7 #32-16", without city and country.
        Host.geocodeAs("Cra. 7 #32-16, Bogotá, Colombia");
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(4.6200, -74.0700), 17));
        Host.idle();
        assertEquals("Cra. 7 #32-16", text(1, R.id.place_text));

        SearchActivity search = search("Parque de");
        RecyclerView list = search.findViewById(R.id.recycler_search);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Parque de la 93", ((TextView) list.getChildAt(0).findViewById(R.id.adress_text)).getText().toString());
        // Picking a place finishes the search with result code 23 and the place's address as the
        // "place" extra. The map page then shows the place's name, not that address.
        assertTrue(search.isFinishing());
        assertEquals(23, shadowOf(search).getResultCode());
        assertEquals("Cl. 93A #11A-47, Bogotá", shadowOf(search).getResultIntent().getStringExtra("place"));
        assertEquals("Parque de la 93", text(1, R.id.place_text));
        // The camera moves to the picked place, checked within 1e-9 degrees.
        assertEquals(PARQUE_93.latitude, map().getCameraPosition().target.latitude, 1e-9);
        assertEquals(PARQUE_93.longitude, map().getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void aSearchedPlaceKeepsItsNameThroughHecho() throws Exception {
        // This point is given a street address of its own, yet after Hecho the field still holds
        // the searched name.
        Host.geocodeAt(new LatLng(4.628660, -74.064330), "Cra. 7 #40-62, Bogotá, Colombia");
        search("San Ignacio");
        hecho();

        assertEquals("Hospital Universitario San Ignacio", text(1, R.id.place_text));
    }

    @Test
    public void aQuoteOfAHundredKmOrMoreWarnsAndGoesOn() throws Exception {
        // A destination in another city makes the computed distance 100 km or more. The warning
        // toast shows, but the quote is still made and its value shown.
        JSONObject calculo = quoteTo(new LatLng(5.5353, -73.3678), "Cl. 19 #9-35, Tunja, Boyacá, Colombia");

        assertTrue(ShadowToast.showedToast("los km no pueden ser mayor o igual a 100"));
        assertTrue(Double.parseDouble(calculo.getString("distanciaCalculada")) >= 100);
        assertEquals("$" + (int) calculo.getDouble("valorCalculado"), text(2, R.id.precio_total));
    }

    @Test
    public void hechoQuotesTheTripAndShowsTheFarePage() throws Exception {
        quoteTo(PARQUE_93, "Cl. 93A #11A-47, Bogotá, Colombia");

        assertEquals("9320-26-000000FF", idCarrera());
        JSONObject calculo = carrera(idCarrera()).getJSONObject("calculo");
        // The shown total is the server's valorCalculado cut to an integer, with a dollar sign and
        // no separators.
        assertEquals("$" + (int) calculo.getDouble("valorCalculado"), text(2, R.id.precio_total));
        assertEquals("$2500", text(2, R.id.resp_banderazo));
        assertEquals("$0", text(2, R.id.recargo_aeropuerto));
        // The distance is shown with a decimal comma and the time in whole minutes.
        assertEquals("10,8 km", text(2, R.id.resp_distancia_calculada));
        assertEquals("27 min", text(2, R.id.resp_tiempo_estimado));
        assertNotNull(((ImageView) view(2, R.id.image_qr)).getDrawable());
        assertEquals(2, pager().getCurrentItem());
        assertEquals(View.VISIBLE, visibility(1, R.id.buttons_iniciar));
        assertEquals(View.VISIBLE, visibility(2, R.id.linear_button_iniciar));
        // The route is drawn on the map as a single polyline.
        assertEquals(1, map().polylines.size());
    }

    @Test
    public void hechoReadsTheDestinationOutWithItsStreetType() throws Exception {
        // The speech instance is taken before the quote, so it is the one the app already made.
        // The "Dg." of the address is spoken as "Diagonal".
        TextToSpeech voz = ShadowTextToSpeech.getLastTextToSpeechInstance();
        quoteTo(new LatLng(4.6850, -74.0560), "Dg. 92 #15-30, Bogotá, Colombia");

        assertTrue(shadowOf(voz).getSpokenTextList().contains("Diagonal 92 #15-30"));
    }

    @Test
    public void anAirportTripOnAHolidayCarriesBothSurcharges() throws Exception {
        // The fare treats this date as a holiday, so even at 10:00 the quote carries the 2100
        // night surcharge, as in TaximetroTest's holiday case.
        at("2026-12-08T10:00:00");
        quoteTo(AEROPUERTO, "Av. El Dorado #103-9, Bogotá, Colombia");

        assertEquals("$4400", text(2, R.id.recargo_aeropuerto));
        assertEquals("$2100", text(2, R.id.recargo_nocturno));
        JSONObject calculo = carrera(idCarrera()).getJSONObject("calculo");
        assertTrue(calculo.getBoolean("recAeropuerto"));
        assertTrue(calculo.getBoolean("recNocturno"));
    }

    /** Job 8 from the map page; returns the trip id. */
    String startFromTheMapPage() throws Exception {
        // The pager goes back to the map page because the quote leaves it on the fare page.
        quoteTo(PARQUE_93, "Cl. 93A #11A-47, Bogotá, Colombia");
        String id = idCarrera();
        pager().setCurrentItem(1);
        Host.click(view(1, R.id.iniciar_servicio));
        // A start counts as done once the server trip is accepted and the app has stored a service
        // code.
        Host.waitUntil("the start", () -> carrera(id).optBoolean("acepta") && !servicio().isEmpty());
        return id;
    }

    String servicio() {
        // The service code stored for the started trip; empty before one is requested.
        return menu.getSharedPreferences(Constants.CARRERA, Context.MODE_PRIVATE).getString(Constants.CLISER_CODIGO, "");
    }

    @Test
    public void startingFromTheMapPageAcceptsTheTripAndRequestsTheService() throws Exception {
        startFromTheMapPage();

        // The service requested on start carries the fare-page total and the driver's meter key,
        // K-7731.
        JSONObject servicio = server.servicios.get(servicio());
        assertEquals(text(2, R.id.precio_total), "$" + servicio.getString("cliser_valor_total"));
        assertEquals("K-7731", servicio.getString("conductor_key_taximetro"));
        assertEquals(View.VISIBLE, visibility(1, R.id.buttons_interrumpir));
        assertEquals(View.VISIBLE, visibility(2, R.id.container_interrumpir));
        assertEquals(View.GONE, visibility(2, R.id.linear_button_iniciar));
    }

    @Test
    public void aStartTheServersCannotTakeIsQueuedAndTold() throws Exception {
        quoteTo(PARQUE_93, "Cl. 93A #11A-47, Bogotá, Colombia");
        // Both start calls are made to fail through server.down before the tap, so neither server
        // takes the start.
        server.down.put("/sdm/aceptarCarrera", 0);
        server.down.put("/taximetroconductorserviciosolicitarasignar", 0);
        Host.click(view(1, R.id.iniciar_servicio));

        // Dbquerys reads the app's local queue. Show_Aceptar_Cancelar is null until something is
        // queued.
        Dbquerys cola = new Dbquerys(menu);
        Host.waitUntil("the queued start", () -> cola.Show_Aceptar_Cancelar() != null);
        // The queued entry is the accept, with acepta true, and the driver is told through the
        // error_solicitud toast.
        assertTrue(cola.Show_Aceptar_Cancelar().getJSONObject(0).getBoolean("acepta"));
        Host.waitUntil("the warning", () -> ShadowToast.showedToast(menu.getString(R.string.error_solicitud)));
    }

    @Test
    public void startingFromTheFarePageAcceptsTheTripAndStepsBackToTheMap() throws Exception {
        quoteTo(PARQUE_93, "Cl. 93A #11A-47, Bogotá, Colombia");
        String id = idCarrera();
        Host.click(view(2, R.id.iniciar_servicio));
        Host.waitUntil("the start", () -> carrera(id).optBoolean("acepta") && !servicio().isEmpty());

        // Starting from the fare page brings the pager back to the map page, where Hecho is hidden
        // while the trip runs.
        assertEquals(1, pager().getCurrentItem());
        assertEquals(View.VISIBLE, visibility(1, R.id.buttons_interrumpir));
        assertEquals(View.GONE, visibility(1, R.id.hecho));
        assertEquals(View.VISIBLE, visibility(2, R.id.container_interrumpir));
    }

    /** The trip is cancelled on the server, the fare page goes and the map page searches again. */
    void assertCancelled(String id) throws Exception {
        // A cancel shows as an acepta field on the server trip, false here, and a pager back to
        // two pages without the fare page.
        Host.waitUntil("the cancel", () -> carrera(id).has("acepta") && pager().getAdapter().getCount() == 2);
        assertFalse(carrera(id).getBoolean("acepta"));
        assertEquals(View.VISIBLE, visibility(1, R.id.cardview_serach));
        assertEquals(View.VISIBLE, visibility(1, R.id.hecho));
        assertEquals(View.GONE, visibility(1, R.id.buttons_iniciar));
        // The airport flag is removed from preferences, so the next quote starts without it.
        assertFalse(menu.getSharedPreferences(Constants.AEROPUERTO, Context.MODE_PRIVATE).contains(Constants.IS_AEROPUERTO));
    }

    @Test
    public void cancellingFromEitherPageEndsTheTrip() throws Exception {
        quoteTo(PARQUE_93, "Cl. 93A #11A-47, Bogotá, Colombia");
        String first = idCarrera();
        Host.click(view(2, R.id.cancelar_servicio));
        assertCancelled(first);

        quoteTo(AEROPUERTO, "Av. El Dorado #103-9, Bogotá, Colombia");
        // The second quote shows the airport surcharge again, after the first trip's state was
        // cleared.
        assertEquals("$4400", text(2, R.id.recargo_aeropuerto));
        String second = idCarrera();
        assertEquals("9320-26-00000100", second);
        Host.click(view(1, R.id.cancelar_servicio));
        assertCancelled(second);
    }

    /** Quoted and started from the fare page, then the taxi drives part of the way. */
    String startedAndHalfWay() throws Exception {
        quoteTo(PARQUE_93, "Cl. 93A #11A-47, Bogotá, Colombia");
        String id = idCarrera();
        Host.click(view(2, R.id.iniciar_servicio));
        Host.waitUntil("the start", () -> carrera(id).optBoolean("acepta") && !servicio().isEmpty());
        // The taxi is placed partway along, at a point with its own address. The interruption
        // later records 4.6432 as the end of the travelled stretch.
        Host.placeDevice(4.6432, -74.0817, "Cl. 53 #13-40, Bogotá, Colombia");
        return id;
    }

    Dialog interruptionDialog(int page) {
        Host.click(view(page, R.id.interrumpir_servicio));
        return ShadowDialog.getLatestDialog();
    }

    /** The interruption reached the server and both pages show the after-interruption buttons. */
    JSONObject assertInterrupted(String id) throws Exception {
        // Waits for all of these: the interruption on the server trip, the fare page's
        // after-interruption buttons, the stretch registered as a second trip, and a shown total
        // equal to that stretch's valorCalculado.
        Host.waitUntil("the interruption", () -> carrera(id).has("interrumpir") && visibility(2, R.id.conatiner_buttons) == View.VISIBLE
                && server.carreras.size() == 2 && text(2, R.id.precio_total).equals("$" + stretch().optInt("valorCalculado")));
        assertEquals(View.VISIBLE, visibility(1, R.id.buttons_cambiar));
        assertEquals(View.GONE, visibility(1, R.id.buttons_interrumpir));
        assertEquals(View.GONE, visibility(2, R.id.container_interrumpir));
        // The stretch ends where placeDevice left the taxi.
        assertEquals(4.6432, stretch().getJSONObject("posicionDestino").getDouble("latitud"), 1e-9);
        return carrera(id).getJSONObject("interrumpir");
    }

    /** The travelled stretch, registered as a trip of its own. */
    JSONObject stretch() {
        JSONObject last = null;
        // Keeps the calculo of the last trip that carreras yields. The result is null when there
        // is no trip or that trip has no calculo.
        for (JSONObject carrera : server.carreras.values()) last = carrera.optJSONObject("calculo");
        return last;
    }

    @Test
    public void interruptingFromTheFarePageRatesAndChargesTheStretch() throws Exception {
        String id = startedAndHalfWay();
        Dialog dialog = interruptionDialog(2);
        ((RatingBar) dialog.findViewById(R.id.rating_starts)).setRating(3);
        ((EditText) dialog.findViewById(R.id.mensaje_nombre)).setText("Pasajero se baja antes");
        Host.click(dialog.findViewById(R.id.iniciar_butoton));

        JSONObject interrupcion = assertInterrupted(id);
        assertEquals("Pasajero se baja antes", interrupcion.getString("motivoInterrupcion"));
        // The dialog's three stars reach the server as 3.0.
        assertEquals(3.0, interrupcion.getDouble("calificacion"), 0);
        assertTrue(menu.getSharedPreferences(Constants.INTERRUMPIR_DATA, Context.MODE_PRIVATE).getBoolean(Constants.IS_INTERUMPIR, false));
        // The service is closed on the server, with the stretch's value as valor_INTERRUMPIR.
        Host.waitUntil("the service closed", () -> "TERMINADO".equals(server.servicios.get(servicio()).optString("estado")));
        assertEquals(stretch().getInt("valorCalculado") + "", server.servicios.get(servicio()).getString("valor_INTERRUMPIR"));
    }

    @Test
    public void interruptingFromTheMapPageWithoutRatingEndsAfterThirtySeconds() throws Exception {
        String id = startedAndHalfWay();
        Dialog dialog = interruptionDialog(1);
        // Advancing the main looper 30 seconds without a tap lets the dialog's own timeout send
        // the interruption, with rating 0 and an empty reason, and close the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        JSONObject interrupcion = assertInterrupted(id);
        assertEquals(0.0, interrupcion.getDouble("calificacion"), 0);
        assertEquals("", interrupcion.getString("motivoInterrupcion"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anInterruptionTheSdmCannotTakeIsKeptForTheReplay() throws Exception {
        startedAndHalfWay();
        server.down.put("/sdm/interrumpirCarrera", 0);
        // The SDM interruption fails and the total-value call answers 503. The interruption is
        // then kept in the local queue and the total in preferences under ENVIAR_VALOR_TOTAl.
        server.down.put("/taximetroconductorvalortotal", 503);
        Host.click(interruptionDialog(2).findViewById(R.id.iniciar_butoton));

        Dbquerys cola = new Dbquerys(menu);
        Host.waitUntil("the kept interruption", () -> cola.ShowInterrumpir() != null);
        // posicionOrigen is stored as a JSON string, so it is parsed again to read its latitude,
        // which is where the taxi stood.
        assertEquals(4.6432, new JSONObject(cola.ShowInterrumpir().getJSONObject(0).getString("posicionOrigen")).getDouble("latitud"), 1e-9);
        // The stretch is still registered as a second trip, though the other calls failed.
        Host.waitUntil("the stretch", () -> server.carreras.size() == 2);
        Host.idle();
        assertTrue(menu.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE).contains(Constants.ENVIAR_VALOR_TOTAl));
    }

    /** Interrupted from the map page, which marks the trip as interrupted as the fare page does. */
    String interrupted() throws Exception {
        String id = startedAndHalfWay();
        Dialog dialog = interruptionDialog(1);
        Host.click(dialog.findViewById(R.id.iniciar_butoton));
        assertInterrupted(id);
        // Returns the trip id stored once the interruption is done; the next quote names this id
        // as idCarreraPrevia.
        return idCarrera();
    }

    @Test
    public void afterAnInterruptionANewDestinationContinuesWithoutFlagFall() throws Exception {
        String tramo = interrupted();
        Host.click(view(2, R.id.cambiar_destino));
        assertEquals(1, pager().getCurrentItem());
        assertEquals(View.VISIBLE, visibility(1, R.id.cardview_serach));
        assertEquals(View.GONE, visibility(1, R.id.buttons_cambiar));

        quoteTo(AEROPUERTO, "Av. El Dorado #103-9, Bogotá, Colombia");
        // The continuing trip shows no flag fall and names the interrupted trip as its previous
        // one.
        assertEquals("$0", text(2, R.id.resp_banderazo));
        assertEquals(tramo, carrera(idCarrera()).getJSONObject("calculo").getString("idCarreraPrevia"));
    }

    @Test
    public void afterAnInterruptionFinishingWithoutRatingClearsTheTrip() throws Exception {
        interrupted();
        // finalizar_servicio_2 is the finish among the after-interruption buttons. Without a
        // rating it clears the trip at once, dropping the fare page and the interruption flag.
        Host.click(view(1, R.id.finalizar_servicio_2));

        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(View.VISIBLE, visibility(1, R.id.cardview_serach));
        assertEquals(View.GONE, visibility(1, R.id.buttons_cambiar));
        assertFalse(menu.getSharedPreferences(Constants.INTERRUMPIR_DATA, Context.MODE_PRIVATE).contains(Constants.IS_INTERUMPIR));
    }

    @Test
    public void finishingOpensTheRatingWhichClosesTheTrip() throws Exception {
        String id = startFromTheMapPage();
        Host.click(view(2, R.id.finalizar_servicio));
        // The finish opens Finalizar_Servicio for a result. Its INTERRUMPIR_2 bundle carries the
        // end address without city and country.
        Intent request = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals("Cl. 93A #11A-47", request.getBundleExtra(Constants.INTERRUMPIR_2).getString("DIRECTION_END"));
        Finalizar_Servicio rating = Robolectric.buildActivity(Finalizar_Servicio.class, request).setup().get();
        Host.idle();
        assertEquals("Precio de carrera: " + text(2, R.id.precio_total), ((TextView) rating.findViewById(R.id.tarifaa)).getText().toString());

        Host.click(rating.findViewById(R.id.pqrs_data));
        assertEquals(Activity_Pqrs.class.getName(), shadowOf(rating).getNextStartedActivity().getComponent().getClassName());

        ((RatingBar) rating.findViewById(R.id.rating_starts)).setRating(4);
        ((RatingBar) rating.findViewById(R.id.rating_starts)).setRating(2);
        // Two ratings are set, but the server receives 4.0 and calificar is called once, so only
        // the first counts. The screen then finishes with result code 11.
        Host.waitUntil("the rating screen to close", rating::isFinishing);
        assertEquals(11, shadowOf(rating).getResultCode());
        assertEquals(4.0, carrera(id).getJSONObject("finalizar").getDouble("calificacion"), 0);
        Host.waitUntil("the service closed", () -> "TERMINADO".equals(server.servicios.get(servicio()).optString("estado")));
        assertEquals("4.0", server.servicios.get(servicio()).getString("calificacion"));
        assertEquals(1, requests("/taximetroconductorserviciocalificar"));
        String terminar = lastRequest("/taximetroconductorservicioterminar");
        // Each recorded request is its path, a space and its body, so the JSON starts at the first
        // space.
        assertEquals("Cl. 93A #11A-47", new JSONObject(terminar.substring(terminar.indexOf(' '))).getString("cliser_destino_nombre_final"));

        // The result is handed back here; code 11 returns the menu to the map page, ready for a
        // new search.
        shadowOf(menu).receiveResult(request, 11, null);
        Host.idle();
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(View.VISIBLE, visibility(1, R.id.cardview_serach));
        assertEquals(View.VISIBLE, visibility(1, R.id.hecho));
    }

    @Test
    public void withoutARatingTheRatingScreenClosesTheTripAfterThirtySeconds() throws Exception {
        String id = startFromTheMapPage();
        Host.click(view(1, R.id.finalizar_servicio));
        Finalizar_Servicio rating = Robolectric.buildActivity(Finalizar_Servicio.class,
                shadowOf(menu).getNextStartedActivityForResult().intent).setup().get();
        // After 30 seconds without a rating, the trip is finished with 0 on the SDM side, but the
        // service gets no calificacion field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        Host.waitUntil("the rating screen to close", rating::isFinishing);
        assertEquals(0.0, carrera(id).getJSONObject("finalizar").getDouble("calificacion"), 0);
        assertFalse(server.servicios.get(servicio()).has("calificacion"));
    }

    /** The rating screen of the started trip, as the map page's finish opens it. */
    ActivityController<Finalizar_Servicio> ratingScreen() {
        Host.click(view(1, R.id.finalizar_servicio));
        // Builds the rating screen through setup from the intent the tap recorded, and returns the
        // controller so tests can drive its lifecycle.
        return Robolectric.buildActivity(Finalizar_Servicio.class, shadowOf(menu).getNextStartedActivityForResult().intent).setup();
    }

    @Test
    public void aRatingScreenWithoutLogoClosedBeforeTheServerTimeFinishesNothing() throws Exception {
        String id = startFromTheMapPage();
        menu.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE).edit().remove(Constants.EMPRESA_IMAGEN_LOGO_URL).commit();
        ActivityController<Finalizar_Servicio> rating = ratingScreen();
        // The count of server-time requests before rating, so the wait below sees the one the
        // rating triggers.
        int horas = requests("/currentdate");
        ((RatingBar) rating.get().findViewById(R.id.rating_starts)).setRating(4);
        // The screen is destroyed after the rating but before the server-time answer. The sleep
        // and idle then let late work run, after which the trip must have no finalizar.
        rating.pause().stop().destroy();
        Host.waitUntil("the server time", () -> requests("/currentdate") > horas);
        Thread.sleep(300);
        Host.idle();

        assertFalse(carrera(id).has("finalizar"));
    }

    @Test
    public void aFinishTheServersCannotTakeIsKeptForTheReplayAndTold() throws Exception {
        startFromTheMapPage();
        server.down.put("/sdm/finalizarCarrera", 0);
        server.down.put("/taximetroconductorserviciocalificar", 0);
        // The SDM finish and calificar fail and terminar answers 503. The waits check that the
        // finish was kept locally and terminar was still tried once.
        server.down.put("/taximetroconductorservicioterminar", 503);
        ActivityController<Finalizar_Servicio> rating = ratingScreen();
        ShadowToast.reset();
        ((RatingBar) rating.get().findViewById(R.id.rating_starts)).setRating(4);

        Dbquerys cola = new Dbquerys(menu);
        Host.waitUntil("the kept finish", () -> cola.ShowFinalizar() != null);
        Host.waitUntil("the service end", () -> requests("/taximetroconductorservicioterminar") == 1);
        Thread.sleep(300);
        Host.idle();
        // Toasts were reset before rating, so exactly two come from this finish, the last being
        // "Error de servicio".
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Error de servicio", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTripFromASpotWithoutAddressIsQuotedAndFinished() throws Exception {
        // An empty list for this exact point overrides the default, so geocoding it yields no
        // address; the trip is still quoted, started and finished.
        ShadowDeviceGeocoder.places.put(ShadowDeviceGeocoder.key(4.6097, -74.0817), new ArrayList<>());
        String id = startFromTheMapPage();
        ((RatingBar) ratingScreen().get().findViewById(R.id.rating_starts)).setRating(5);

        Host.waitUntil("the finish", () -> carrera(id).has("finalizar"));
    }

    @Test
    public void aMenuThatIsGoneTakesNoMoreMapEvents() throws Exception {
        // A second MenuActivity is built and destroyed. The data event sent afterwards still
        // reaches the live menu, whose map page shows buttons_cambiar.
        Robolectric.buildActivity(MenuActivity.class, new Intent(menu, MenuActivity.class)).setup().pause().stop().destroy();
        ObservableFragment.instance().setData(4);
        Host.idle();

        assertEquals(View.VISIBLE, visibility(1, R.id.buttons_cambiar));
    }

    /** A service the dispatcher created on the server and pushes to the driver. */
    JSONObject dispatched(String type, String codigo, LatLng destino, String nombre) throws Exception {
        // The server already holds the service as ASIGNADO, so start calls find it. The push names
        // it by cliser_codigo and gives equal initial and current destinations.
        server.servicios.put(codigo, new JSONObject().put("estado", "ASIGNADO"));
        return new JSONObject().put("type", type).put("cliser_codigo", codigo).put("cliser_pasajeros", 3)
                .put("cliser_origen_latitud", 4.6097).put("cliser_origen_longitud", -74.0817).put("cliser_origen_nombre", "Cl. 26 #13-19")
                .put("cliser_destino_latitud_inicial", destino.latitude).put("cliser_destino_longitud_inicial", destino.longitude)
                .put("cliser_destino_nombre_inicial", nombre)
                .put("cliser_destino_latitud", destino.latitude).put("cliser_destino_longitud", destino.longitude).put("cliser_destino_nombre", nombre);
    }

    /** A pushed destination: its quote is registered and the fare page shows it. */
    JSONObject pushedQuote(JSONObject push) throws Exception {
        String before = idCarrera();
        // The id from before the push lets awaitQuote wait for the pushed trip's quote.
        Host.push(push);
        return awaitQuote(before);
    }

    @Test
    public void aDispatchedServiceIsQuotedAndStartsWithItsTotalValue() throws Exception {
        JSONObject calculo = pushedQuote(dispatched("inicio_servicio_conductor", "7001", PARQUE_93, "Parque de la 93"));

        assertEquals(PARQUE_93.latitude, calculo.getJSONObject("posicionDestino").getDouble("latitud"), 1e-9);
        // A dispatched service carries the $800 door surcharge, and the passenger count and
        // service code from the push are stored.
        assertEquals("$800", text(2, R.id.resp_servicio_puerta));
        assertEquals(3, menu.getSharedPreferences(Constants.PASAJERO_DATA, Context.MODE_PRIVATE).getInt(Constants.NUM_PASAJEROS, 0));
        assertEquals("7001", servicio());

        Host.click(view(2, R.id.iniciar_servicio));
        Host.waitUntil("the total value", () -> server.servicios.get("7001").has("valor_INICIAR") && carrera(idCarrera()).optBoolean("acepta"));
        // Starting sends the quote's integer value as valor_INICIAR on the existing service, and
        // no second service is created.
        assertEquals((int) calculo.getDouble("valorCalculado") + "", server.servicios.get("7001").getString("valor_INICIAR"));
        assertEquals(1, server.servicios.size());
    }

    @Test
    public void aDispatchedStartKeepsItsTotalWhenTheServerCannotTakeIt() throws Exception {
        pushedQuote(dispatched("inicio_servicio_conductor", "7001", PARQUE_93, "Parque de la 93"));
        String id = idCarrera();
        SharedPreferences user = menu.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        String total = user.getString(Constants.ENVIAR_VALOR_TOTAl, "");
        // With the total-value call failing, the stored ENVIAR_VALOR_TOTAl stays as it was before
        // starting. The "-" default would show if the entry had been removed.
        server.down.put("/taximetroconductorvalortotal", 0);
        Host.click(view(2, R.id.iniciar_servicio));
        Host.waitUntil("the start", () -> carrera(id).optBoolean("acepta"));
        Host.idle();

        assertEquals(total, user.getString(Constants.ENVIAR_VALOR_TOTAl, "-"));
    }

    @Test
    public void aPassengerPushAfterThePassengersPushIsQuotedWithDoorService() throws Exception {
        // The passengers push sets the door-to-door flag before any service arrives, so the later
        // passenger service's quote carries recPuerta.
        Host.push(new JSONObject().put("type", "pasajeros_servicio_conductor").put("cliser_pasajeros", 2));
        assertTrue(menu.getSharedPreferences(Constants.PASAJERO_DATA, Context.MODE_PRIVATE).getBoolean(Constants.PUERTA_PUERTA, false));

        JSONObject calculo = pushedQuote(dispatched("iniciar_servicio_pasajero", "7003", AEROPUERTO, "Aeropuerto El Dorado"));
        assertTrue(calculo.getBoolean("recPuerta"));
        assertTrue(calculo.getBoolean("recAeropuerto"));
        assertEquals("$800", text(2, R.id.resp_servicio_puerta));
        assertEquals("$" + (int) calculo.getDouble("valorCalculado"), text(2, R.id.precio_total));
    }

    @Test
    public void anUpdatedDestinationIsSentBeforeTheNextQuote() throws Exception {
        pushedQuote(dispatched("inicio_servicio_conductor", "7002", PARQUE_93, "Parque de la 93"));
        // The update push for the same code puts the pages back to map and fare, with Hecho and
        // the start buttons shown again.
        Host.push(dispatched("inicio_servicio_conductor_actualizar", "7002", AEROPUERTO, "Aeropuerto El Dorado"));
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(View.VISIBLE, visibility(1, R.id.hecho));
        assertEquals(View.VISIBLE, visibility(2, R.id.linear_button_iniciar));

        JSONObject calculo = quoteTo(AEROPUERTO, "Av. El Dorado #103-9, Bogotá, Colombia");
        assertEquals("$800", text(2, R.id.resp_servicio_puerta));
        assertEquals("$" + (int) calculo.getDouble("valorCalculado"), text(2, R.id.precio_total));
        assertEquals("Av. El Dorado #103-9", server.servicios.get("7002").getString("destino"));
        // The destination update is sent before the last calcularCarrera, so the server holds the
        // new destination by the time the quote is made.
        assertTrue(server.requests.indexOf(firstRequest("/taximetroconductorservicioactualizardestino"))
                < server.requests.indexOf(lastRequest("/sdm/calcularCarrera")));
        assertFalse(menu.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE).contains("call_center"));
    }

    int requests(String path) {
        // Matches the path followed by a space, so a path that merely begins with the same text is
        // not counted.
        return (int) server.requests.stream().filter(request -> request.startsWith(path + " ")).count();
    }

    String firstRequest(String path) {
        // Null when no request has this path.
        for (String request : server.requests) if (request.startsWith(path + " ")) return request;
        return null;
    }

    String lastRequest(String path) {
        String last = null;
        // The last match wins; null when there is none.
        for (String request : server.requests) if (request.startsWith(path + " ")) last = request;
        return last;
    }

    @Test
    public void theDispatcherEndsAStartedTripWithTheRating() throws Exception {
        startFromTheMapPage();
        // A terminar push naming the started service and its meter key opens the rating screen
        // with the fare-page total as TARIFA.
        Host.push(new JSONObject().put("type", "terminar_servicio_conductor").put("cliser_codigo", servicio()).put("conductor_key_taximetro", "K-7731"));

        Intent rating = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(Finalizar_Servicio.class.getName(), rating.getComponent().getClassName());
        assertEquals(text(2, R.id.precio_total), "$" + rating.getBundleExtra(Constants.INTERRUMPIR_2).getString(Constants.TARIFA));
    }

    @Test
    public void theDispatcherCancelsATripNotYetStarted() throws Exception {
        quoteTo(PARQUE_93, "Cl. 93A #11A-47, Bogotá, Colombia");
        String id = idCarrera();
        // A terminar push that arrives before the trip is started cancels it, and the fare page's
        // start buttons stay visible.
        Host.push(new JSONObject().put("type", "terminar_servicio_conductor").put("cliser_codigo", "7004"));

        assertCancelled(id);
        assertEquals(View.VISIBLE, visibility(2, R.id.linear_button_iniciar));
    }

    @Test
    public void theTokenAlarmReplaysTheTripCallsTheSdmRefused() throws Exception {
        // With sdmTokens cleared, the server refuses SDM calls, so the quote and the accept are
        // queued locally. No trip exists on the server, no QR is drawn, and one calcularCarrera
        // waits.
        server.sdmTokens.clear();
        quoteTo(PARQUE_93, "Cl. 93A #11A-47, Bogotá, Colombia");
        String id = idCarrera();
        Host.click(view(2, R.id.iniciar_servicio));
        Dbquerys cola = new Dbquerys(menu);
        Host.waitUntil("the queued start", () -> cola.Show_Aceptar_Cancelar() != null);
        assertNull(carrera(id));
        assertNull(((ImageView) view(2, R.id.image_qr)).getDrawable());
        assertEquals(1, cola.ShowCalcularCarrera().length());

        // Firing the token-update broadcast replays both queues. Once they are empty, the trip
        // exists with a route of 9 points and is accepted.
        SessionTest.fire(Broadcast_Update_token.class, Constants.PENDING_TOKEN);
        Host.waitUntil("the replay", () -> cola.ShowCalcularCarrera() == null && cola.Show_Aceptar_Cancelar() == null);
        assertEquals(9, carrera(id).getJSONObject("calculo").getJSONArray("recorrido").length());
        assertTrue(carrera(id).getBoolean("acepta"));
    }
}
