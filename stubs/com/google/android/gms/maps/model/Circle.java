// Stand-in for the Google Maps Android API's circle, written for this project.
package com.google.android.gms.maps.model;

/**
 * A circle on a GoogleMap. The options are copied when it is added, so later changes to them do
 * not move it; remove() takes it off the map.
 */
public final class Circle {
    private final LatLng mCenter;
    private final double mRadius;
    private final int mStrokeColor;
    private final int mFillColor;
    private final Runnable mOnRemove;

    /** Called by the map when a circle is added. */
    public Circle(CircleOptions options, Runnable onRemove) {
        mCenter = options.mCenter;
        mRadius = options.mRadius;
        mStrokeColor = options.mStrokeColor;
        mFillColor = options.mFillColor;
        mOnRemove = onRemove;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public double getRadius() {
        return mRadius;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void remove() {
        mOnRemove.run();
    }
}
