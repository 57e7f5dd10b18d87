// Stand-in for the Google Maps Android API's marker, written for this project.
package com.google.android.gms.maps.model;

/**
 * A marker on a GoogleMap. The map reads its fields to draw it; remove() takes it off the map.
 */
public final class Marker {
    private LatLng mPosition;
    private final String mTitle;
    private final boolean mDraggable;
    private final Runnable mOnRemove;

    /** Called by the map when a marker is added; the options are copied. */
    public Marker(MarkerOptions options, Runnable onRemove) {
        mPosition = options.mPosition;
        mTitle = options.mTitle;
        mDraggable = options.mDraggable;
        mOnRemove = onRemove;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public void remove() {
        mOnRemove.run();
    }
}
