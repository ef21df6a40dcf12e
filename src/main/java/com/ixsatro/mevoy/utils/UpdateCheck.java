/*
 * Two static helpers for app updates. One starts an UpdateChecker that reports to the given
 * UpdateCheckerResult; the other shows a dialog offering to open the app's store page for a given
 * version.
 */
package com.ixsatro.mevoy.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.ixsatro.mevoy.R;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.UpdateCheckerResult;

/**
 * The two update checks: the store check, which answers through UpdateCheckerResult, and the
 * dialog shown when either check finds a newer version.
 */
public class UpdateCheck {

    public static void UpdateData(Activity activity, UpdateCheckerResult result) {
        // Only starts the check. The outcome arrives later through result, so nothing is returned
        // here.
        new UpdateChecker(activity, result).start();
    }

    /**
     * Names the version; its button opens this package's page on the store.
     */
    public static void DialogUpdate(final Activity activity, String version) {
        // The version fills the placeholder in actualizacion_mensaje. The store page is built from
        // the activity's package name, so it follows whatever package is installed. The negative
        // button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.actualizacion)
                .setMessage(activity.getString(R.string.actualizacion_mensaje, version))
                .setPositiveButton(R.string.actualizar, (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()))))
                .setNegativeButton(R.string.cancelar, null)
                .show();
    }
}
