/*
 * Robolectric tests of three menu features: the audio button, the promo video that appears after
 * idle time, and the taxi queue requests. Every test starts from Host.device and a push login
 * through SessionTest.loggedIn. Tests then either advance the main looper's clock with idleFor or
 * wait on real threads with Host.waitUntil. Respuesta records each queue callback together with
 * whether it ran on the main thread, so the failure test can check that a failed request reports
 * exactly one error.
 */
package com.ixsatro.mevoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixsatro.mevoy.activitys.MenuActivity;
import com.ixsatro.mevoy.interfaces.Interfaz_Desenturnarse;
import com.ixsatro.mevoy.interfaces.Interfaz_Enturnarse;
import com.ixsatro.mevoy.models.Placas;
import com.ixsatro.mevoy.servicios_taxi.ServiciosMeVoy;
import com.ixsatro.mevoy.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Jobs 19, 20 and 22: the audio toggle, the promo video and the taxi queue. */
@RunWith(RobolectricTestRunner.class)
public class MenuExtrasTest {
    /**
     * Lets tests change seed data, mark endpoints down and read the recorded queue entries.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.device();
    }

    static int icon(FloatingActionButton button) {
        // Identifies the icon on show by the drawable resource it was created from.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theAudioButtonMutesAndRestoresTheMediaVolume() throws Exception {
        AudioManager audio = (AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE);
        // A mid volume is set first, so the restore step can show the volume goes to the maximum
        // rather than back to 7.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        MenuActivity menu = SessionTest.loggedIn();
        FloatingActionButton button = menu.findViewById(R.id.audio_tag_2);
        assertEquals(R.drawable.ic_volume_up_white_36dp, icon(button));

        Host.click(button);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_volume_off_white_36dp, icon(button));

        Host.click(button);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_volume_up_white_36dp, icon(button));
    }

    static void idleFor(int minutes) {
        // Advances the paused main looper's clock by whole minutes and runs every task that falls
        // due, so timers of several minutes pass at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    @Test
    public void sixIdleMinutesPlayThePromoForCompanyOneUntilATap() throws Exception {
        MenuActivity menu = SessionTest.loggedIn();
        View overlay = menu.findViewById(R.id.frame_layout);
        ShadowVideoView video = shadowOf((VideoView) menu.findViewById(R.id.video_promo));
        // Nothing shows after five idle minutes and the overlay appears in the sixth, so the promo
        // timer fires between five and six minutes.
        idleFor(5);
        assertEquals(View.GONE, overlay.getVisibility());
        idleFor(1);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The video is the raw mopi_publicidad resource, addressed by package name and resource
        // id.
        assertEquals("android.resource://com.ixsatro.mevoy/" + R.raw.mopi_publicidad, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // The click hides the overlay, pauses the video and restarts the idle count: five more
        // minutes show nothing, and the sixth shows the overlay again.
        Host.click(overlay);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        idleFor(5);
        assertEquals(View.GONE, overlay.getVisibility());
        idleFor(1);
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void otherCompaniesNeverSeeThePromo() throws Exception {
        JSONObject empresas = server.seed.getJSONObject("empresas");
        // The second company is a copy of the first with only its name changed, and the driver
        // moves to it, so the company code is the only difference.
        empresas.put("2", new JSONObject(empresas.getJSONObject("1").toString()).put("nombre", "Radio Taxi Sur"));
        server.seed.getJSONObject("conductores").getJSONObject("K-7731").put("empresa", "2");
        MenuActivity menu = SessionTest.loggedIn("2");
        // Seven minutes is past the six that bring up the promo for company 1.
        idleFor(7);

        assertEquals(View.GONE, menu.findViewById(R.id.frame_layout).getVisibility());
        // No video URI was ever set, so the video was never even loaded.
        assertEquals(null, shadowOf((VideoView) menu.findViewById(R.id.video_promo)).getVideoURIString());
    }

    @Test
    public void theQueueTakesTheVehicleInAndOut() throws Exception {
        MenuActivity menu = SessionTest.loggedIn();
        // One flag per request. The callbacks come later, from the request's work, so the test
        // polls the flags with waitUntil.
        boolean[] answered = new boolean[2];
        new ServiciosMeVoy(menu).Enturnar(new Interfaz_Enturnarse() {
            @Override
            public void On_Enturnarse(JSONObject response) {
                answered[0] = true;
            }

            @Override
            public void Error() {
            }
        }, new Placas(7, "WMK482", "11001", "1"));
        Host.waitUntil("the queue", () -> answered[0]);
        // The entry is filed under city 11001 from the Placas, and its turn code equals the one in
        // the login push.
        assertEquals("T-K-7731-7", server.turnos.get("11001").get(0).getString("turno_codigo"));
        assertEquals("WMK482", server.turnos.get("11001").get(0).getString("placa"));

        new ServiciosMeVoy(menu).Desenturnar(new Interfaz_Desenturnarse() {
            @Override
            public void On_Desenturnarse(JSONObject response) {
                answered[1] = true;
            }

            @Override
            public void Error() {
            }
        });
        Host.waitUntil("out of the queue", () -> answered[1]);
        assertTrue(server.turnos.get("11001").isEmpty());

        // With the driver gone from the seed, the next queue request is refused, and the server's
        // refusal text shows as a toast.
        server.seed.getJSONObject("conductores").remove("K-7731");
        new ServiciosMeVoy(menu).Enturnar(new Interfaz_Enturnarse() {
            @Override
            public void On_Enturnarse(JSONObject response) {
            }

            @Override
            public void Error() {
            }
        }, new Placas(7, "WMK482", "11001", "1"));
        Host.waitUntil("the refusal", () -> ShadowToast.showedToast("Conductor no registrado"));
    }

    /** What a queue request told its caller, and from which thread. */
    static class Respuesta implements Interfaz_Enturnarse, Interfaz_Desenturnarse {
        final List<String> calls = new ArrayList<>();

        private void add(String call) {
            // Entries made off the main thread get a suffix, so they never equal the plain
            // "answer" or "error".
            calls.add(Looper.myLooper() == Looper.getMainLooper() ? call : call + " off the main thread");
        }

        @Override
        public void On_Enturnarse(JSONObject response) {
            add("answer");
        }

        @Override
        public void On_Desenturnarse(JSONObject response) {
            add("answer");
        }

        @Override
        public void Error() {
            add("error");
        }

        /** The task's last word, which comes on the main thread. */
        boolean answered() {
            // Only main-thread entries match, so a callback from another thread never ends the
            // wait.
            return calls.contains("error") || calls.contains("answer");
        }
    }

    @Test
    public void aQueueRequestTheServerCannotTakeEndsInErrorAlone() throws Exception {
        MenuActivity menu = SessionTest.loggedIn();
        // Runs the same check for each of the two down values, each applied to both queue
        // endpoints before the requests go out.
        for (int down : new int[]{503, 0}) {
            server.down.put("/taximetroconductorservicioenturnar", down);
            server.down.put("/taximetroconductorserviciodesenturnar", down);
            Respuesta entrada = new Respuesta(), salida = new Respuesta();
            new ServiciosMeVoy(menu).Enturnar(entrada, new Placas(7, "WMK482", "11001", "1"));
            new ServiciosMeVoy(menu).Desenturnar(salida);
            // Both requests are in flight together; the wait ends only when each has had its
            // main-thread callback.
            Host.waitUntil("the answers", () -> entrada.answered() && salida.answered());

            // Exactly one entry, error, recorded on the main thread: no answer, no second error
            // and nothing from another thread.
            assertEquals(Collections.singletonList("error"), entrada.calls);
            assertEquals(Collections.singletonList("error"), salida.calls);
        }
    }
}
