/*
 * Robolectric tests of the login screen. Each test starts from a reset server and a fresh Firebase
 * with the standard FCM token. Location is granted only inside the tests that need it, so the
 * permission test sees it denied. qrText reads the QR back from the logo image with ZXing, and
 * dialogMessage reads the text of the newest dialog.
 */
package com.ixsatro.mevoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixsatro.mevoy.activitys.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the pairing QR on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        // Unlike Host.device, this sets no position or geocoder, and location stays ungranted
        // until a test grants it.
        Host.server();
        Host.startFirebase();
        Host.registerFcmToken(Host.FCM_TOKEN);
    }

    static String qrText(ImageView view) throws Exception {
        // The drawable must be a BitmapDrawable, or the cast fails.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // Decodes the ARGB pixels through a luminance source with QRCodeReader. A missing or
        // unreadable code throws, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the standard android.R.id.message view, so it works for dialogs that show their
        // text there.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void withLocationGrantedShowsTheQrOfTheFcmToken() throws Exception {
        Host.grantLocation();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The QR holds the FCM token followed by the fixed suffix *****MEVOY.
        assertEquals(Host.FCM_TOKEN + "*****MEVOY", qrText(activity.findViewById(R.id.logo_image)));
    }

    @Test
    public void aDeniedPermissionShowsThePermissionDialog() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The screen asks for fine location on start, because nothing was granted in setUp.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Delivers the denial straight to the activity, with request code 111, as the system would
        // after the user refuses.
        activity.onRequestPermissionsResult(111, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(activity.getString(R.string.error_message_permisos), dialogMessage());
    }

    @Test
    public void theButtonWithoutConnectionOffersTheNetworkSettings() {
        Host.grantLocation();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is cleared after setup, so only the button's check sees no
        // connection.
        shadowOf(manager).setActiveNetworkInfo(null);

        Host.click(activity.findViewById(R.id.button_login));

        assertEquals(activity.getString(R.string.message_config_red), dialogMessage());
        // The dialog must actually be showing, not merely created.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
