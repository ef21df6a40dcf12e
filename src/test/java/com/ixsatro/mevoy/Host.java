/*
 * Static test helpers that do what Android, Play services and FCM do on a device, so that
 * Robolectric tests can drive the app end to end. device() chains the others into a fresh start.
 * Tests then act through push, deliver, click and tap, and use idle or waitUntil to let
 * main-thread work and background requests finish. Geocoder answers live in ShadowDeviceGeocoder's
 * static fields, which placeDevice, geocodeAs and geocodeAt fill and device() clears.
 */
package com.ixsatro.mevoy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.ixsatro.mevoy.Observables.ObservableFragment;
import com.ixsatro.mevoy.Observables.Observer_Tarifa;
import com.ixsatro.mevoy.firebase_gcm.FirebaseMessagingServices;
import com.ixsatro.mevoy.standin.StandInServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The host's part, which Android, Google Play services and FCM do on a device: permission grants,
 * the FCM token registration and message delivery, the device position and the Geocoder. Also
 * starts the stand-in server and waits for the app's background work.
 */
final class Host {
    /**
     * The token registerFcmToken stores in the standard setup; LoginActivityTest expects it inside
     * the login QR.
     */
    static final String FCM_TOKEN = "fcm-token-driver-tablet-01";

    private Host() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The stand-in server, back at its seed. Each test runs as a new process would: the app's
     * process-wide observables start without the pages of earlier tests.
     */
    static StandInServer server() throws Exception {
        // Both observables are process-wide singletons. Without clearing them, pages built in an
        // earlier test would keep receiving updates in this one.
        ObservableFragment.instance().deleteObservers();
        Observer_Tarifa.instance().deleteObservers();
        StandInServer server = StandInServer.start();
        // Tests edit server.seed after this returns, so each test works on the reset seed.
        server.reset();
        return server;
    }

    /**
     * A fresh start on a tablet in central Bogotá: the stand-in server at its seed, Firebase
     * started with an FCM token registered, and the location permission granted.
     */
    static StandInServer device() throws Exception {
        StandInServer server = server();
        startFirebase();
        registerFcmToken(FCM_TOKEN);
        grantLocation();
        // Per-point answers from earlier tests are dropped first, so every point falls back to the
        // single address placeDevice sets next.
        ShadowDeviceGeocoder.places.clear();
        placeDevice(4.6097, -74.0817, "Cl. 26 #13-19, Bogotá, Colombia");
        return server;
    }

    /**
     * Android starts the manifest's FirebaseInitProvider; Robolectric leaves it to us. A new
     * process has no Firebase state yet, so the previous test's is dropped first.
     */
    static void startFirebase() throws Exception {
        // After the FirebaseApp instances are cleared, every static non-final field of
        // FirebaseInstanceId is nulled, so nothing kept there survives from the previous test.
        // Final fields are skipped because reflection cannot reset them.
        FirebaseApp.clearInstancesForTest();
        for (Field field : FirebaseInstanceId.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        // Creates the provider under this authority as the manifest would, which initialises the
        // default FirebaseApp for this test's application.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.ixsatro.mevoy.firebaseinitprovider");
    }

    /** Leaves the token where FCM's registration leaves it for firebase-iid. */
    static void registerFcmToken(String token) throws Exception {
        String sender = app().getString(R.string.gcm_defaultSenderId);
        // The preference key is built from the gcm_defaultSenderId resource, so it matches the
        // app's own configuration. commit writes synchronously, so the token can be read as soon
        // as this returns.
        String value = new JSONObject().put("token", token).put("appVersion", "1")
                .put("timestamp", System.currentTimeMillis()).toString();
        app().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|" + sender + "|*", value).commit();
    }

    static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The device's network position, and the address the Geocoder gives for any point. */
    static void placeDevice(double lat, double lng, String addressLine) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Enables the network provider, then simulates a fix on it stamped with the current time.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        // Every placeDevice also replaces the default geocoder answer, so one call moves both the
        // position and the address.
        geocodeAs(addressLine);
    }

    static void geocodeAs(String addressLine) {
        ShadowDeviceGeocoder.addresses = address(addressLine);
    }

    /** The address the Geocoder gives for this point alone. */
    static void geocodeAt(LatLng point, String addressLine) {
        // Stored under ShadowDeviceGeocoder.key of the coordinates, so a lookup finds this address
        // only for points whose key comes out equal.
        ShadowDeviceGeocoder.places.put(ShadowDeviceGeocoder.key(point.latitude, point.longitude), address(addressLine));
    }

    static List<Address> address(String addressLine) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, addressLine);
        // The feature name is the text before the first comma; for "A, B, C" it is "A". A line
        // with no comma is used whole.
        address.setFeatureName(addressLine.split(",")[0]);
        return Collections.singletonList(address);
    }

    /** FCM delivers the data push {"default": {"notification": {"params": ...}}} on its worker thread. */
    static void push(JSONObject params) throws Exception {
        // The params object is wrapped in a notification object, then sent as one string under the
        // data key default.
        String data = new JSONObject().put("notification", new JSONObject().put("params", params)).toString();
        deliver(new RemoteMessage.Builder("mevoy@fcm.googleapis.com").addData("default", data).build());
    }

    static void deliver(RemoteMessage message) throws Exception {
        // A new FirebaseMessagingServices is created and started for each delivery.
        FirebaseMessagingServices service = Robolectric.setupService(FirebaseMessagingServices.class);
        // onMessageReceived runs on its own thread, as FCM calls it off the main thread. join
        // waits for that thread, and idle then runs whatever it posted to the main looper.
        Thread worker = new Thread(() -> service.onMessageReceived(message));
        worker.start();
        worker.join();
        idle();
    }

    /** A tap: the click, then the main thread goes on with what it posted. */
    static void click(View view) {
        view.performClick();
        idle();
    }

    /** A finger's tap at the centre of the view as drawn: the window gives it to whatever is on top there. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates. A 200x80 view at (40, 300) gets (140, 340), and the
        // root view routes the event to whatever is drawn on top at that point.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP share the down time, and UP follows 50 ms later, well short of a long press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void idle() {
        // Runs every task already due on the main looper, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the app's background work makes the condition true. */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Waits on wall-clock time, up to 15 seconds, because the app's requests run on real
        // threads. Each pass idles the main looper first, so callbacks those threads posted get
        // run, then checks the condition, then sleeps 20 ms. A timeout fails the test with the
        // given description.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
