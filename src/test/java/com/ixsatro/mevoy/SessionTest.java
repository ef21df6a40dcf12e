/*
 * Robolectric tests of the driver's session, from login to logout. A login arrives either as the
 * FCM push carrying the driver and vehicle, or as a credential login followed by the tablet
 * connection callback. The tests then check what the app writes to SharedPreferences and its local
 * database, the alarms it arms and the activities it starts. The helpers are shared with the other
 * test classes: loggedIn gives a menu with its control card loaded, armed and fire reach the
 * alarms, and assertLoggedOut checks that every trace of a session is gone.
 */
package com.ixsatro.mevoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.messaging.RemoteMessage;

import com.ixsatro.mevoy.activitys.LoginActivity;
import com.ixsatro.mevoy.activitys.MenuActivity;
import com.ixsatro.mevoy.activitys.models.Model_Login;
import com.ixsatro.mevoy.firebase_gcm.FirebaseMessagingServices;
import com.ixsatro.mevoy.alarm_tracking.Broadcast_Tracking;
import com.ixsatro.mevoy.alarm_update.Broadcast_Update_token;
import com.ixsatro.mevoy.database.Dbquerys;
import com.ixsatro.mevoy.tracking_link.Broadcast_linkreceiver;
import com.ixsatro.mevoy.models.Placas;
import com.ixsatro.mevoy.standin.StandInServer;
import com.ixsatro.mevoy.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 5, 14 to 16, 21 and 23: the driver's session. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.device();
    }

    /**
     * The push for driver K-7731 in the given company, with vehicle 7, city 11001 and turn code
     * T-K-7731-7. Tests remove or change fields on the returned object before pushing it.
     */
    static JSONObject loginPush(String empresa) throws Exception {
        return new JSONObject().put("type", "iniciar_sesion_pasajero").put("conductor_key_taximetro", "K-7731")
                .put("empresa_codigo", empresa).put("conductor_app_arn_taximetro", "arn:aws:sns:us-east-1:tablet-01")
                .put("empveh_codigo", "7").put("ciudad_codigo", "11001").put("turno_codigo", "T-K-7731-7");
    }

    static Intent startedActivity(String what) throws Exception {
        // A one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // removes the intent it returns, so each started activity is taken only once.
        Intent[] started = new Intent[1];
        Host.waitUntil(what, () -> (started[0] = shadowOf(Host.app()).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void aLoginPushWritesTheSessionAndOpensTheMenuWithTheVehicle() throws Exception {
        Host.push(loginPush("1"));

        Intent menu = startedActivity("the menu");
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        // Vehicle code 7 from the push reaches the menu inside a Placas extra.
        assertEquals(7, ((Placas) menu.getSerializableExtra(Constants.PLACA)).getEmpveh_codigo());
        SharedPreferences user = Host.app().getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        assertEquals("K-7731", user.getString(Constants.KEY_TAXIMETRO, ""));
        assertEquals("T-K-7731-7", user.getString(Constants.TURNO_CODIGO, ""));
        assertEquals("Taxis MeVoy S.A.S.", user.getString(Constants.EMPRESA_NOMBRE, ""));
        // The token is read from the registration_complete preferences, and the server's sdmTokens
        // must contain that same value.
        String token = Host.app().getSharedPreferences("registration_complete", Context.MODE_PRIVATE).getString(Constants.TOKEN_MOVILIDAD, "");
        assertTrue(server.sdmTokens.contains(token));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("Sdm#2026"));
    }

    @Test
    public void aLoginPushWithoutTheVehicleLeavesTheDriverLoggedOutForTheNextOne() throws Exception {
        // Without empveh_codigo, the session keys are written but the ARN is not. The full push
        // that follows must still open the menu.
        JSONObject sinVehiculo = loginPush("1");
        sinVehiculo.remove("empveh_codigo");
        Host.push(sinVehiculo);
        SharedPreferences user = Host.app().getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        Host.waitUntil("the session keys", () -> user.contains(Constants.KEY_TAXIMETRO));
        assertFalse(user.contains(Constants.CONDUCTOR_ARN));

        Host.push(loginPush("1"));
        assertEquals(7, ((Placas) startedActivity("the menu").getSerializableExtra(Constants.PLACA)).getEmpveh_codigo());
    }

    /** The push login, then the menu it opens, as Android would open it. */
    static MenuActivity loggedIn() throws Exception {
        return loggedIn("1");
    }

    static MenuActivity loggedIn(String empresa) throws Exception {
        Host.push(loginPush(empresa));
        // Builds the menu from the exact intent the push started, then waits for the control card
        // number to appear, which means the control card request has answered.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, startedActivity("the menu")).setup().get();
        Host.waitUntil("the control card", () -> ((TextView) menu.findViewById(R.id.num_tarjeta_control)).getText().length() > 0);
        return menu;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theMenuShowsAndStoresTheControlCardAndArmsTheAlarms() throws Exception {
        MenuActivity menu = loggedIn();

        assertEquals("Carlos", text(menu, R.id.name_conductor));
        assertEquals("O+", text(menu, R.id.text_rh));
        assertEquals("WMK482", text(menu, R.id.placa));
        assertEquals("1123", text(menu, R.id.text_num_orden));
        assertEquals("556677", text(menu, R.id.num_tarjeta_control));
        assertEquals("31/01/27", text(menu, R.id.text_c_fecha_vencimiento));
        assertEquals("Taxis MeVoy S.A.S.", text(menu, R.id.text_razon_social));
        assertEquals("556677", new Dbquerys(menu).ShowConductor().getNum_tarjeta_control() + "");
        SharedPreferences user = menu.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        assertEquals("WMK482", user.getString(Constants.PLACA, ""));
        assertEquals("556677", user.getString(Constants.NUMERO_TARJETA, ""));
        // Login arms three alarms, each found by its receiver class and request code.
        assertNotNull(armed(Broadcast_Tracking.class, Constants.PENDING_TRACKING));
        assertNotNull(armed(Broadcast_linkreceiver.class, Constants.PENDING_SECONDS_LINK));
        assertNotNull(armed(Broadcast_Update_token.class, Constants.PENDING_TOKEN));
    }

    /** The alarm that AlarmManager holds for this receiver, if any. */
    static ShadowAlarmManager.ScheduledAlarm armed(Class<?> receiver, int code) {
        // FLAG_NO_CREATE gives null when no matching PendingIntent exists, so no scheduled alarm
        // matches and the result is null. PendingIntent equality matches the alarm with the same
        // receiver and code.
        PendingIntent operation = PendingIntent.getBroadcast(Host.app(), code, new Intent(Host.app(), receiver), PendingIntent.FLAG_NO_CREATE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (alarm.operation.equals(operation)) return alarm;
        }
        return null;
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void wrongSdmCredentialsStillOpenTheMenuWithoutAToken() throws Exception {
        // A changed empmov_password in the seed still lets the login through: the menu opens and
        // the ARN is stored, but no movilidad token is saved.
        server.seed.getJSONObject("empresas").getJSONObject("1").put("empmov_password", "vencida");
        Host.push(loginPush("1"));

        assertEquals(MenuActivity.class.getName(), startedActivity("the menu").getComponent().getClassName());
        assertFalse(Host.app().getSharedPreferences("registration_complete", Context.MODE_PRIVATE).contains(Constants.TOKEN_MOVILIDAD));
        assertTrue(Host.app().getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE).contains(Constants.CONDUCTOR_ARN));
    }

    @Test
    public void anUnknownCompanyShowsTheCredentialsErrorAndStaysLoggedOut() throws Exception {
        // Company 99 is not in the seed, so the push shows the credentials error toast and leaves
        // no ARN and no started activity.
        Host.push(loginPush("99"));
        Host.waitUntil("the toast", () -> ShadowToast.getLatestToast() != null);

        assertEquals(Host.app().getString(R.string.error_secretaria_movilidad), ShadowToast.getTextOfLatestToast());
        assertFalse(Host.app().getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE).contains(Constants.CONDUCTOR_ARN));
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void withAStoredSessionTheLoginScreenGoesStraightToTheMenu() throws Exception {
        loggedIn();
        // With a session already stored, the login screen starts the menu itself during setup.
        Robolectric.buildActivity(LoginActivity.class).setup();

        Intent menu = startedActivity("the menu");
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        // This intent has no Placas extra, unlike the one the push starts.
        assertFalse(menu.hasExtra(Constants.PLACA));
        MenuActivity again = Robolectric.buildActivity(MenuActivity.class, menu).setup().get();
        assertEquals("556677", text(again, R.id.num_tarjeta_control));
        // The second menu shows the stored card without a new request, so the control card
        // endpoint is hit only once in the whole test.
        assertEquals(1, requests("/taximetroconductortarjetacontrol"));
    }

    int requests(String path) {
        int n = 0;
        // Matching the path plus a trailing space stops a longer path with the same prefix from
        // being counted.
        for (String request : server.requests) if (request.startsWith(path + " ")) n++;
        return n;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The session is gone: preferences and the driver row wiped, and the login screen shown. */
    static void assertLoggedOut(Context context) throws Exception {
        assertEquals(LoginActivity.class.getName(), startedActivity("the login screen").getComponent().getClassName());
        assertTrue(context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(context.getSharedPreferences("registration_complete", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(new Dbquerys(context).ShowConductor());
        // Only the tracking alarm is checked here; the logout push test also checks the other two
        // alarms.
        assertNull(armed(Broadcast_Tracking.class, Constants.PENDING_TRACKING));
    }

    @Test
    public void aVehicleWithoutControlCardShowsTheAlertThatLogsOut() throws Exception {
        // Removing tarjeta from the first vehicle leaves the menu with no control card.
        server.seed.getJSONObject("conductores").getJSONObject("K-7731").getJSONArray("vehiculos").getJSONObject(0).remove("tarjeta");
        Host.push(loginPush("1"));
        Robolectric.buildActivity(MenuActivity.class, startedActivity("the menu")).setup();
        Host.waitUntil("the alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        assertEquals("Lo sentimos, no tienes tarjeta de control, comunícate con soporte técnico",
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // The negative button of this alert is the one that logs out.
        Host.click(dialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertLoggedOut(Host.app());
    }

    @Test
    public void theLogoutButtonAsksThenEndsTheSession() throws Exception {
        MenuActivity menu = loggedIn();
        // A real tap through the window rather than performClick, so whatever is drawn over the
        // button receives it first.
        Host.tap(menu.findViewById(R.id.cerrar_sesion));
        assertEquals("¿Desea cerrar sesión?", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        Host.click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));

        assertLoggedOut(menu);
    }

    @Test
    public void theLogoutPushEndsTheSessionAndItsAlarms() throws Exception {
        loggedIn();
        Host.push(new JSONObject().put("type", "cerrar_sesion_pasajero"));

        assertLoggedOut(Host.app());
        assertNull(armed(Broadcast_linkreceiver.class, Constants.PENDING_SECONDS_LINK));
        assertNull(armed(Broadcast_Update_token.class, Constants.PENDING_TOKEN));
    }

    @Test
    public void pushesWhileLoggedOutChangeNothing() throws Exception {
        // A trip start push and a logout push arrive while logged out. Neither may write passenger
        // or trip data or open a screen.
        Host.push(new JSONObject().put("type", "inicio_servicio_conductor").put("cliser_codigo", "7001").put("cliser_pasajeros", 2)
                .put("cliser_destino_latitud_inicial", 4.6768).put("cliser_destino_longitud_inicial", -74.04848));
        Host.push(new JSONObject().put("type", "cerrar_sesion_pasajero"));

        assertTrue(Host.app().getSharedPreferences(Constants.PASAJERO_DATA, Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(Host.app().getSharedPreferences(Constants.CARRERA, Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void aNotificationPushIsToastedOnTheMenu() throws Exception {
        loggedIn();
        // The bundle carries FCM notification keys rather than data, so onMessageReceived gets a
        // message with a notification body.
        Bundle notification = new Bundle();
        notification.putString("gcm.n.e", "1");
        notification.putString("gcm.n.body", "Recuerde revisar la tarjeta de control");
        Host.deliver(new RemoteMessage(notification));

        assertEquals("Push notification: Recuerde revisar la tarjeta de control", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewFcmTokenIsStoredAndRedrawsTheQr() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The new token is registered before onNewToken runs, so the redrawn QR shows the new
        // token.
        Host.registerFcmToken("fcm-token-renovado-02");
        Robolectric.setupService(FirebaseMessagingServices.class).onNewToken("fcm-token-renovado-02");
        Host.idle();

        assertEquals("fcm-token-renovado-02", Host.app().getSharedPreferences("registration_complete", Context.MODE_PRIVATE).getString(Constants.TOKEN, ""));
        assertEquals("fcm-token-renovado-02*****MEVOY", LoginActivityTest.qrText(login.findViewById(R.id.logo_image)));
    }

    /** Android fires a scheduled alarm. */
    static void fire(Class<?> receiver, int code) {
        // armed must find the alarm; fireAlarm then sends its broadcast, and idle runs the
        // receiver's main-thread work.
        alarms().fireAlarm(armed(receiver, code));
        Host.idle();
    }

    @Test
    public void theLinkAlarmSetsTheLocationsBaseAndTheTrackingAlarmReportsThere() throws Exception {
        loggedIn();
        fire(Broadcast_linkreceiver.class, Constants.PENDING_SECONDS_LINK);
        // The link alarm sets the static URL_LOCATIONS, so the test polls that field until the
        // server's link is in place.
        Host.waitUntil("the link", () -> Constants.URL_LOCATIONS.equals("http://localhost:8765/Test/"));
        Host.placeDevice(4.6485, -74.0632, "Cra. 7 #60-10, Bogotá, Colombia");
        // The first report fails with 503. The test waits for it, allows 200 ms for its error
        // handling and idles, then clears the failure and fires again, so the recorded position
        // comes from the second report.
        server.down.put("/Test/taximetroconductorlocalizacionset", 503);
        fire(Broadcast_Tracking.class, Constants.PENDING_TRACKING);
        Host.waitUntil("the failed report", () -> requests("/Test/taximetroconductorlocalizacionset") == 1);
        Thread.sleep(200);
        Host.idle();
        server.down.clear();
        fire(Broadcast_Tracking.class, Constants.PENDING_TRACKING);
        Host.waitUntil("the position", () -> !server.posiciones.isEmpty());

        JSONObject posicion = server.posiciones.get(0);
        // The reported coordinates are the ones placeDevice set, sent as strings.
        assertEquals("4.6485", posicion.getString("turno_latitud"));
        assertEquals("-74.0632", posicion.getString("turno_longitud"));
        assertEquals("T-K-7731-7", posicion.getString("turno_codigo"));
    }

    static TextInputEditText campo(Context context, String text) {
        // A standalone field, not the one on the screen, so Model_Login can be driven directly.
        TextInputEditText campo = new TextInputEditText(context);
        campo.setText(text);
        return campo;
    }

    @Test
    public void theCredentialLoginFlagsEmptyFieldsAndStoresTheDriverKey() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextInputEditText usuario = campo(login, ""), clave = campo(login, "");
        // Login takes the password field before the user field; both empty fields get the required
        // error.
        new Model_Login(login).Login(login, clave, usuario);
        assertEquals(login.getString(R.string.campo_requerido), usuario.getError().toString());
        assertEquals(login.getString(R.string.campo_requerido), clave.getError().toString());

        // A wrong password shows the refusal toast and stores no driver key.
        new Model_Login(login).Login(login, campo(login, "otra"), campo(login, "80123456"));
        Host.waitUntil("the refusal", () -> ShadowToast.showedToast("Identificación o contraseña incorrecta"));
        assertFalse(login.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE).contains(Constants.KEY_TAXIMETRO));

        // Each down value is applied to the login endpoint in turn. After the network error toast,
        // the test waits 200 ms and idles again to show that exactly one toast was shown.
        for (int down : new int[]{503, 0}) {
            server.down.put("/taximetroconductorlogin", down);
            ShadowToast.reset();
            new Model_Login(login).Login(login, campo(login, "clave123"), campo(login, "80123456"));
            Host.waitUntil("the network error", () -> ShadowToast.showedToast("Error de red"));
            Thread.sleep(200);
            Host.idle();
            assertEquals(1, ShadowToast.shownToastCount());
        }
        server.down.clear();

        new Model_Login(login).Login(login, campo(login, "clave123"), campo(login, "80123456"));
        SharedPreferences user = login.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        Host.waitUntil("the driver key", () -> user.contains(Constants.KEY_TAXIMETRO));
        assertEquals("K-7731", user.getString(Constants.KEY_TAXIMETRO, ""));
        // A successful login also sends the standard FCM token, which the server stores on the
        // driver.
        assertEquals(Host.FCM_TOKEN, server.seed.getJSONObject("conductores").getJSONObject("K-7731").getString("app_token"));
    }

    /** Credential login, then the push that connects the tablet hands over its ARN. */
    LoginActivity connected() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        new Model_Login(login).Login(login, campo(login, "clave123"), campo(login, "80123456"));
        Host.waitUntil("the driver key", () -> login.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE).contains(Constants.KEY_TAXIMETRO));
        // Calls the connection callback directly with the ARN that the tablet would receive.
        login.On_Conectar_SNS(new JSONObject().put("result", "arn:aws:sns:us-east-1:tablet-01"));
        return login;
    }

    @Test
    public void severalVehiclesOpenThePickerAndTheTappedOneOpensTheMenu() throws Exception {
        connected();
        Host.waitUntil("the picker", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        RecyclerView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // The picker lists vehicles in seed order; the second one is TGX915, with vehicle code 8.
        assertEquals("TGX915", ((TextView) list.getChildAt(1)).getText().toString());
        Host.tap(list.getChildAt(1));

        Intent menu = startedActivity("the menu");
        assertEquals(8, ((Placas) menu.getSerializableExtra(Constants.PLACA)).getEmpveh_codigo());
        assertEquals("arn:aws:sns:us-east-1:tablet-01", Host.app().getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE)
                .getString(Constants.CONDUCTOR_ARN, ""));
    }

    @Test
    public void oneVehicleOpensTheMenuAndNoneShowsTheToast() throws Exception {
        JSONArray vehiculos = server.seed.getJSONObject("conductores").getJSONObject("K-7731").getJSONArray("vehiculos");
        // With one vehicle left, the menu opens straight away with it; with none, only a toast
        // appears.
        vehiculos.remove(1);
        connected();
        assertEquals(7, ((Placas) startedActivity("the menu").getSerializableExtra(Constants.PLACA)).getEmpveh_codigo());

        vehiculos.remove(0);
        // connected runs the whole credential login again against the emptied vehicle list.
        connected();
        Host.waitUntil("the toast", () -> ShadowToast.showedToast("No tienes vehículos asignados"));
    }
}
