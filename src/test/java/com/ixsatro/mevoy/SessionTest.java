package com.ixsatro.mevoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.app.PendingIntent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.ixsatro.mevoy.activitys.MenuActivity;
import com.ixsatro.mevoy.alarm_tracking.Broadcast_Tracking;
import com.ixsatro.mevoy.alarm_update.Broadcast_Update_token;
import com.ixsatro.mevoy.database.Dbquerys;
import com.ixsatro.mevoy.tracking_link.Broadcast_linkreceiver;
import com.ixsatro.mevoy.models.Placas;
import com.ixsatro.mevoy.standin.StandInServer;
import com.ixsatro.mevoy.utils.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2 to 5, 14 to 16, 21 and 23: the driver's session. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.startFirebase();
        Host.registerFcmToken(Host.FCM_TOKEN);
        Host.grantLocation();
        Host.placeDevice(4.6097, -74.0817, "Cl. 26 #13-19, Bogotá, Colombia");
    }

    static JSONObject loginPush(String empresa) throws Exception {
        return new JSONObject().put("type", "iniciar_sesion_pasajero").put("conductor_key_taximetro", "K-7731")
                .put("empresa_codigo", empresa).put("conductor_app_arn_taximetro", "arn:aws:sns:us-east-1:tablet-01")
                .put("empveh_codigo", "7").put("ciudad_codigo", "11001").put("turno_codigo", "T-K-7731-7");
    }

    static Intent startedActivity(String what) throws Exception {
        Intent[] started = new Intent[1];
        Host.waitUntil(what, () -> (started[0] = shadowOf(Host.app()).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void aLoginPushWritesTheSessionAndOpensTheMenuWithTheVehicle() throws Exception {
        Host.push(loginPush("1"));

        Intent menu = startedActivity("the menu");
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(7, ((Placas) menu.getSerializableExtra(Constants.PLACA)).getEmpveh_codigo());
        SharedPreferences user = Host.app().getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        assertEquals("K-7731", user.getString(Constants.KEY_TAXIMETRO, ""));
        assertEquals("T-K-7731-7", user.getString(Constants.TURNO_CODIGO, ""));
        assertEquals("Taxis MeVoy S.A.S.", user.getString(Constants.EMPRESA_NOMBRE, ""));
        String token = Host.app().getSharedPreferences("registration_complete", Context.MODE_PRIVATE).getString(Constants.TOKEN_MOVILIDAD, "");
        assertTrue(server.sdmTokens.contains(token));
    }

    /** The push login, then the menu it opens, as Android would open it. */
    static MenuActivity loggedIn() throws Exception {
        Host.push(loginPush("1"));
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
        assertNotNull(armed(Broadcast_Tracking.class, Constants.PENDING_TRACKING));
        assertNotNull(armed(Broadcast_linkreceiver.class, Constants.PENDING_SECONDS_LINK));
        assertNotNull(armed(Broadcast_Update_token.class, Constants.PENDING_TOKEN));
    }

    static PendingIntent armed(Class<?> receiver, int code) {
        return PendingIntent.getBroadcast(Host.app(), code, new Intent(Host.app(), receiver), PendingIntent.FLAG_NO_CREATE);
    }
}
