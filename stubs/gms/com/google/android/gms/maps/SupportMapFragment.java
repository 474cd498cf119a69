// Stand-in for the Google Maps SDK's SupportMapFragment (play-services-maps): an empty view that
// holds one stand-in GoogleMap and hands it to getMapAsync callbacks once the view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (map == null) {
            map = new GoogleMap();
        }
        List<OnMapReadyCallback> callbacks = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(map);
        }
    }

    /**
     * The callback runs on the main thread: after the view is created, or posted at once when the
     * map already exists.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            GoogleMap readyMap = map;
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(readyMap));
        } else {
            pendingCallbacks.add(callback);
        }
    }
}
