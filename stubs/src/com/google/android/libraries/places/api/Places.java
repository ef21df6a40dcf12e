/*
 * Stand-in for the Google Places SDK (served only as 6.x, which needs Compose; its server can't be
 * reached). Places answers from a small list of Bogotá places shipped in net/bogota_places.tsv.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static PlacesClient createClient(Context context) {
        if (apiKey == null) throw new IllegalStateException("Places must be initialized first");
        return new PlacesClient();
    }
}
