/*
 * Stand-in for play-services-maps' SupportMapFragment: a plain area standing where the map would
 * be drawn, whose GoogleMap is handed over at once.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xD0));
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Calls back synchronously, whereas the real fragment calls back later, on the main
        // thread.
        callback.onMapReady(map);
    }
}
