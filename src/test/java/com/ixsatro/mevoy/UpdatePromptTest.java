/*
 * Checks the in-app update prompt from the test side. The first test seeds a version the server
 * will report, then confirms that the login screen shows the prompt and that its positive button
 * opens the store page. It then confirms that four more screens each show their own prompt. The
 * second test leaves the seed alone and expects no prompt, only the version request and a logged
 * store-check result.
 */
package com.ixsatro.mevoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixsatro.mevoy.activitys.Activity_Pqrs;
import com.ixsatro.mevoy.activitys.Finalizar_Servicio;
import com.ixsatro.mevoy.activitys.LoginActivity;
import com.ixsatro.mevoy.activitys.SearchActivity;
import com.ixsatro.mevoy.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Job 18: the update prompts on every screen that checks. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
    private static final String AVISO = "La versión 1.1 de MeVoy está disponible.";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.device();
    }

    /**
     * Polls the dialogs Robolectric has recorded as shown and returns the first AlertDialog that
     * is still showing and whose message equals AVISO. It returns null otherwise, which is what
     * the waits poll for.
     */
    static AlertDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && AVISO.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    static void assertPrompted(Activity activity) throws Exception {
        Host.waitUntil("the update dialog on " + activity.getClass().getSimpleName(), () -> updateDialog() != null);
        // Pressing the negative button dismisses the dialog, so isShowing keeps it from satisfying
        // the next screen's wait.
        Host.click(updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void aNewerVersionIsOfferedOnEveryScreenThatChecks() throws Exception {
        server.seed.put("version", "1.1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Host.waitUntil("the update dialog", () -> updateDialog() != null);
        Host.click(updateDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent store = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ixsatro.mevoy", store.getDataString());

        // The screens are checked in order, and each prompt is dismissed before the next screen is
        // built.
        assertPrompted(SessionTest.loggedIn());
        assertPrompted(Robolectric.buildActivity(Finalizar_Servicio.class).setup().get());
        assertPrompted(Robolectric.buildActivity(SearchActivity.class).setup().get());
        assertPrompted(Robolectric.buildActivity(Activity_Pqrs.class).setup().get());
    }

    @Test
    public void theSameVersionOffersNothingAndTheStoreCheckAnswersItsCallback() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Each logged request is the path, a space and the raw body, so this match needs the exact
        // JSON text.
        Host.waitUntil("the version check", () -> server.requests.contains("/taximetroupdateget {\"ENV\":\"TEST\"}"));
        Host.waitUntil("the store check", () -> !ShadowLog.getLogsForTag("Error_check").isEmpty());
        // This gives a late prompt time to appear before the test asserts that none is showing.
        Thread.sleep(300);
        Host.idle();

        assertEquals("Network error", ShadowLog.getLogsForTag("Error_check").get(0).msg);
        assertEquals(null, updateDialog());
    }
}
