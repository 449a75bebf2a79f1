package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' SupportMapFragment (a renderer, which cannot run here). It is a real
 * androidx Fragment, declared in layouts by this name, whose view is a plain empty View in a map
 * colour. Callbacks given to getMapAsync get the fragment's stand-in GoogleMap on the main looper
 * once the view exists.
 */
public class SupportMapFragment extends Fragment {
    private static final int MAP_COLOUR = 0xffe5e3df;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(MAP_COLOUR);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handOnMap();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        if (getView() != null) {
            handOnMap();
        }
    }

    private void handOnMap() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                while (getView() != null && !waiting.isEmpty()) {
                    if (map == null) {
                        map = new GoogleMap();
                    }
                    waiting.remove(0).onMapReady(map);
                }
            }
        });
    }
}
