/*
 * Runs the app's launcher activity once against the server from Host and reports what it shows.
 * The host steps come first. The launcher intent is then resolved through the package manager, the
 * activity class is loaded by name and built through its lifecycle, and the main looper is idled.
 * The decor view is drawn into a bitmap, which is written out as a PNG.
 */
package com.ixsatro.mevoy;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: the stand-in server, then MeVoy launched as Android would launch it, with
 * the host's part done (location granted, Firebase started, an FCM token registered). It prints
 * what the login screen shows and saves a picture of it as target/login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: http://localhost:" + Host.server().port);
        Host.grantLocation();
        Host.startFirebase();
        Host.registerFcmToken(Host.FCM_TOKEN);

        // The activity is found by resolving the launcher intent, not named in code, so the run
        // follows whichever activity the manifest marks as launcher. resolveActivity gives null
        // when nothing matches, and the next line then throws.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.ixsatro.mevoy");
        ResolveInfo info = Host.app().getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends AppCompatActivity> start = (Class<? extends AppCompatActivity>) Class.forName(info.activityInfo.name);
        // setup() runs create, start, post-create, resume and visible, so the views are laid out
        // before they are read.
        AppCompatActivity activity = Robolectric.buildActivity(start, launcher).setup().get();
        Host.idle();

        ImageView qr = activity.findViewById(R.id.logo_image);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", title \"" + activity.getTitle() + "\"");
        // The QR text is read back only when the image has a drawable; otherwise "none" is
        // printed.
        System.out.println("Pairing QR: " + (qr.getDrawable() != null ? "\"" + LoginActivityTest.qrText(qr) + "\"" : "none"));
        System.out.println("Button: \"" + ((Button) activity.findViewById(R.id.button_login)).getText() + "\"");

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode makes the draw
        // produce real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/login.png");
        // The target directory must already exist, or FileOutputStream throws. PNG is lossless, so
        // the quality argument of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + file.getPath());
    }
}
