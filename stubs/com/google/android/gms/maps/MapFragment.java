// Stand-in for the Google Maps Android API's framework MapFragment, written for this project.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hosts one GoogleMap and shows its plain drawing. getMapAsync answers on the main thread after
 * the current work, as the real map does.
 */
public class MapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(mMap));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mMap.createView(inflater.getContext());
    }

    @Override
    public void onDestroyView() {
        mMap.mView = null;
        super.onDestroyView();
    }
}
