/*
 * Robolectric tests of the PQRS form, run with a logged-in session from SessionTest.loggedIn.
 * filled builds the form with the request type picked by spinner index and every field valid. The
 * tests then click send and check the field errors, the toast, whether the activity finished and
 * what the server recorded in server.pqrs.
 */
package com.ixsatro.mevoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.ixsatro.mevoy.activitys.Activity_Pqrs;
import com.ixsatro.mevoy.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 17: the PQRS form, as the rating page's PQRS card opens it. */
@RunWith(RobolectricTestRunner.class)
public class PqrsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.device();
        // Logs in first, so the form is sent with a stored session. The menu activity it returns
        // is not used.
        SessionTest.loggedIn();
    }

    static String error(Activity_Pqrs pqrs, int id) {
        CharSequence error = ((TextView) pqrs.findViewById(id)).getError();
        // Null when the field has no error, otherwise the error's text, so assertEquals can
        // compare both cases.
        return error == null ? null : error.toString();
    }

    /**
     * Spinner index tipo picks the request type. Every other field gets a valid value, including a
     * well-formed email.
     */
    static Activity_Pqrs filled(int tipo) {
        Activity_Pqrs pqrs = Robolectric.buildActivity(Activity_Pqrs.class).setup().get();
        ((Spinner) pqrs.findViewById(R.id.tipo_solicitud)).setSelection(tipo);
        ((TextInputEditText) pqrs.findViewById(R.id.ciudad)).setText("Bogotá");
        ((TextInputEditText) pqrs.findViewById(R.id.nombre_apellido)).setText("Ana Pérez");
        ((TextInputEditText) pqrs.findViewById(R.id.email)).setText("ana.perez@correo.co");
        ((TextInputEditText) pqrs.findViewById(R.id.message)).setText("El conductor fue muy amable");
        return pqrs;
    }

    @Test
    public void missingFieldsAndABadEmailAreFlaggedAndNothingIsSent() throws Exception {
        Activity_Pqrs pqrs = Robolectric.buildActivity(Activity_Pqrs.class).setup().get();
        ((TextInputEditText) pqrs.findViewById(R.id.email)).setText("ana.perez@");
        Host.click(pqrs.findViewById(R.id.enviar_data));

        String requerido = pqrs.getString(R.string.campo_rido);
        assertEquals(requerido, error(pqrs, R.id.ciudad));
        assertEquals(requerido, error(pqrs, R.id.nombre_apellido));
        assertEquals(requerido, error(pqrs, R.id.message));
        assertEquals(pqrs.getString(R.string.email_no_valido), error(pqrs, R.id.email));
        assertFalse(pqrs.isFinishing());
        // An unfinished activity and an empty server list together show that validation stopped
        // the send.
        assertTrue(server.pqrs.isEmpty());
    }

    @Test
    public void eachTypeOfRequestIsRecordedAndTheScreenCloses() throws Exception {
        // Indexes 0 to 3 are sent in order, so server.pqrs.get(tipo) is the request just made.
        for (int tipo = 0; tipo < 4; tipo++) {
            Activity_Pqrs pqrs = filled(tipo);
            Host.click(pqrs.findViewById(R.id.enviar_data));
            Host.waitUntil("the screen to close", pqrs::isFinishing);
            assertEquals(pqrs.getString(R.string.solicitud_enviada), ShadowToast.getTextOfLatestToast());
            // Each spinner index maps to one letter of FPQR; index 2, for example, is recorded as
            // Q.
            assertEquals("FPQR".substring(tipo, tipo + 1), server.pqrs.get(tipo).getString("pqr_tipo"));
        }
        assertEquals("ana.perez@correo.co", server.pqrs.get(0).getString("pqr_email"));
        // The company code comes from the stored session, since the form has no company field.
        assertEquals("1", server.pqrs.get(0).getString("empresa_codigo"));
    }

    @Test
    public void aServerErrorShowsTheErrorToastAndKeepsTheForm() throws Exception {
        // With the driver gone from the seed, the server rejects the request.
        server.seed.getJSONObject("conductores").remove("K-7731");
        Activity_Pqrs pqrs = filled(2);
        Host.click(pqrs.findViewById(R.id.enviar_data));

        Host.waitUntil("the error", () -> ShadowToast.showedToast(pqrs.getString(R.string.error_enviar_solicitud)));
        assertFalse(pqrs.isFinishing());
    }
}
