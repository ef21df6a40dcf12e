/*
 * Stand-in for the rampo update checker (not served). The library reads this package's page on
 * the Play Store, an app store that can't be reached here, so the check answers as the library
 * does when the store can't be reached: returnNetworkError(), on the main thread.
 */
package com.rampo.updatechecker;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UpdateChecker {
    private final UpdateCheckerResult result;

    public UpdateChecker(Activity activity, UpdateCheckerResult result) {
        // The activity is ignored because nothing reads the store.
        this.result = result;
    }

    public void start() {
        new Handler(Looper.getMainLooper()).post(result::returnNetworkError);
    }
}
