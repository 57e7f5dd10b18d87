// Stand-in for the Google Maps Android API's GoogleMap, written for this project.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers, circles, camera and map type it is given and draws them on a plain view:
 * a background coloured by map type, circles in their colours, markers as red dots with their
 * titles. There are no tiles. A draggable marker follows a finger and reports to the drag
 * listener.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final int[] BACKGROUNDS = {Color.LTGRAY, Color.rgb(237, 231, 218),
            Color.rgb(52, 70, 52), Color.rgb(214, 230, 196), Color.rgb(72, 80, 60)};
    private static final String[] TYPE_NAMES = {"None", "Road Map", "Satellite", "Terrain", "Hybrid"};

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Circle> mCircles = new ArrayList<>();
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = 2;
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;
    private OnMarkerDragListener mDragListener;
    View mView;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] marker = new Marker[1];
        marker[0] = new Marker(options, () -> {
            mMarkers.remove(marker[0]);
            redraw();
        });
        mMarkers.add(marker[0]);
        redraw();
        return marker[0];
    }

    public Circle addCircle(CircleOptions options) {
        final Circle[] circle = new Circle[1];
        circle[0] = new Circle(options, () -> {
            mCircles.remove(circle[0]);
            redraw();
        });
        mCircles.add(circle[0]);
        redraw();
        return circle[0];
    }

    /**
     * Moves the camera and redraws at once, whereas the real map animates the move over time.
     */
    public void animateCamera(CameraUpdate update) {
        mTarget = update.mTarget;
        mZoom = update.mZoom;
        redraw();
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapType(int type) {
        mMapType = type;
        redraw();
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    /**
     * Only stores the flag: no location dot or button is drawn and no location permission is
     * checked, whereas the real map throws a SecurityException without that permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    /**
     * Does nothing here, whereas the real map turns indoor floor plans on or off.
     */
    public void setIndoorEnabled(boolean enabled) {
    }

    /**
     * Does nothing here, whereas the real map shows or hides 3D buildings.
     */
    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        mDragListener = listener;
    }

    private void redraw() {
        if (mView != null) {
            mView.invalidate();
        }
    }

    View createView(Context context) {
        mView = new MapView(context);
        return mView;
    }

    private class MapView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mDensity;
        private Marker mDragged;

        MapView(Context context) {
            super(context);
            mDensity = context.getResources().getDisplayMetrics().density;
            mPaint.setTextSize(14 * mDensity);
            setContentDescription("Map");
        }

        /** Meters per screen pixel at the camera's zoom and latitude. */
        private double metersPerPixel() {
            return 156543.03 * Math.cos(Math.toRadians(mTarget.latitude))
                    / Math.pow(2, mZoom) / mDensity;
        }

        private float x(LatLng p) {
            double meters = (p.longitude - mTarget.longitude) * 111320
                    * Math.cos(Math.toRadians(mTarget.latitude));
            return (float) (getWidth() / 2 + meters / metersPerPixel());
        }

        private float y(LatLng p) {
            double meters = (p.latitude - mTarget.latitude) * 110574;
            return (float) (getHeight() / 2 - meters / metersPerPixel());
        }

        private LatLng toLatLng(float x, float y) {
            double mpp = metersPerPixel();
            double lat = mTarget.latitude - (y - getHeight() / 2) * mpp / 110574;
            double lng = mTarget.longitude + (x - getWidth() / 2) * mpp
                    / (111320 * Math.cos(Math.toRadians(mTarget.latitude)));
            return new LatLng(lat, lng);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int type = mMapType >= 0 && mMapType < BACKGROUNDS.length ? mMapType : MAP_TYPE_NORMAL;
            canvas.drawColor(BACKGROUNDS[type]);
            boolean dark = type == MAP_TYPE_SATELLITE || type == MAP_TYPE_HYBRID;
            int textColor = dark ? Color.WHITE : Color.rgb(33, 33, 33);
            mPaint.setStrokeWidth(2 * mDensity);
            for (Circle c : mCircles) {
                if (c.getCenter() == null) {
                    continue;
                }
                float r = (float) (c.getRadius() / metersPerPixel());
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(c.getFillColor());
                canvas.drawCircle(x(c.getCenter()), y(c.getCenter()), r, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(c.getStrokeColor());
                canvas.drawCircle(x(c.getCenter()), y(c.getCenter()), r, mPaint);
            }
            mPaint.setStyle(Paint.Style.FILL);
            for (Marker m : mMarkers) {
                if (m.getPosition() == null) {
                    continue;
                }
                float mx = x(m.getPosition());
                float my = y(m.getPosition());
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(mx, my, 10 * mDensity, mPaint);
                mPaint.setColor(Color.RED);
                canvas.drawCircle(mx, my, 8 * mDensity, mPaint);
                if (m.getTitle() != null) {
                    mPaint.setColor(textColor);
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(m.getTitle(), mx, my - 16 * mDensity, mPaint);
                }
            }
            mPaint.setColor(textColor);
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(TYPE_NAMES[type], 8 * mDensity, getHeight() - 8 * mDensity, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            // A drag starts as soon as a finger lands within 24 dp of a draggable marker, whereas
            // the real map waits for a long press on the marker.
            if (action == MotionEvent.ACTION_DOWN) {
                mDragged = null;
                for (Marker m : mMarkers) {
                    if (m.isDraggable() && m.getPosition() != null && Math.hypot(event.getX() - x(m.getPosition()),
                            event.getY() - y(m.getPosition())) < 24 * mDensity) {
                        mDragged = m;
                    }
                }
                if (mDragged != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (mDragListener != null) {
                        mDragListener.onMarkerDragStart(mDragged);
                    }
                }
                return mDragged != null;
            }
            if (mDragged == null) {
                return false;
            }
            Marker marker = mDragged;
            if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
                marker.setPosition(toLatLng(event.getX(), event.getY()));
                invalidate();
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mDragged = null;
                if (mDragListener != null) {
                    mDragListener.onMarkerDragEnd(marker);
                }
            } else if (action == MotionEvent.ACTION_MOVE && mDragListener != null) {
                mDragListener.onMarkerDrag(marker);
            }
            return true;
        }
    }
}
