/*
 * Draws a circle on a map around the user's position, with a radius equal to the distance walked
 * in a chosen date range; the distance is worked out from stored step counts. The range comes
 * either from a radio group of presets or from two date-picker buttons, and both routes set
 * mStartDate and mEndDate and then call updateMap. The map arrives asynchronously in onMapReady,
 * and the device location arrives through a GoogleApiClient that is connected in onStart and
 * reports in onConnected. updateMap does nothing until mMap is set, so those two callbacks may
 * come in either order. The date range, the checked preset and any position the marker was dragged
 * to are saved in onSaveInstanceState and restored in onCreate.
 */
package gov.va.mobilehealth.movecoachmobile.mygoals;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.Steps;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;
import gov.va.mobilehealth.movecoachmobile.utils.LocationUtils;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerDragListener {

    private static final String TAG = "MapsActivity";
    /**
     * Bundle keys for the saved marker position, checked preset, end date and start date;
     * onSaveInstanceState and onCreate must use the same keys.
     */
    private static final String KEY_MARKER_MOVED = "key_marker_moved";
    private static final String KEY_CHECKED_DURATION = "key_checked_duration";
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 201;
    private static final String KEY_ENDDATE = "key_enddate";
    private static final String KEY_STARTDATE = "key_startdate";
    /**
     * Tags stored on the date buttons (boxed as Short) so the shared dateDialogFromButton can tell
     * which end of the range it is editing.
     */
    private static final short START = 1;
    private static final short END = 2;

    /**
     * Built once in onCreate, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * Stays null until onMapReady runs; updateMap returns early while it is null.
     */
    private GoogleMap mMap;
    /**
     * The single marker on the map; updateMap removes the old one before adding a new one.
     */
    private Marker mMarker;
    /**
     * Last device fix taken in onConnected; it may stay null, in which case getMyLocation falls
     * back to other positions.
     */
    private Location mLastLocation;
    /**
     * One reusable options object with a blue stroke and a faint translucent fill; its centre and
     * radius are overwritten before each draw.
     */
    private CircleOptions mCircleOptions;
    /**
     * The circle currently drawn; updateCircle replaces it, and getZoomLevel reads its radius.
     */
    private Circle mCircle;
    private PhysicalActivityEntryManager mStepsManager;
    /**
     * Order matches the GoogleMap map type constants minus one (normal 1 to index 0, satellite 2
     * to 1, terrain 3 to 2, hybrid 4 to 3), which the selector dialog relies on.
     */
    private static final CharSequence[] MAP_TYPE_ITEMS = {"Road Map", "Satellite", "Terrain", "Hybrid"};
    private LocalDate mStartDate;
    private LocalDate mEndDate; // inclusive. ie, if end date is sept. 26, we include all of the data from sept. 26.
    private Button mStartDateButton;
    private Button mEndDateButton;
    private RadioGroup mDurationGroup;
    /**
     * Where the user dropped the marker. When set, it takes priority over the device location in
     * getMyLocation and onConnected.
     */
    private LatLng mMarkerMovedLoc;

    public static Intent newIntent(Context context) {
        return new Intent(context, MapsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        mStepsManager = PhysicalActivityEntryManager.get(this);

        // Obtain the MapFragment and get notified when the map is ready to be used.
        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        // The map is delivered later to onMapReady; until then mMap stays null.
        mapFragment.getMapAsync(this);

        // Create an instance of GoogleAPIClient.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        Log.d(TAG, "onCreate worked in maps activity.  gApiClient: " + mGoogleApiClient);

        // Starts with a zero radius; updateMap sets the real radius in meters.
        mCircleOptions = new CircleOptions()
                .strokeColor(Color.BLUE)
                .fillColor(Color.argb(25, 0, 0, 0))
                        .radius(0.0f);

        mapFragment.setHasOptionsMenu(true);

        // show back button in action bar.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        // check permission for location
        checkPermissions();

        mDurationGroup = (RadioGroup) findViewById(R.id.duration_radio_group);
        // set the default duration for the map
        int defaultID = R.id.week;
        // After recreation the saved preset is restored; on a fresh start the week preset is
        // checked.
        if (savedInstanceState != null) {
            defaultID = savedInstanceState.getInt(KEY_CHECKED_DURATION, R.id.week);
        }
        Log.d(TAG, "================= radio checked: " + defaultID);
        // The button is checked before the listener is attached, so restoring it does not fire the
        // listener and overwrite the restored dates.
        mDurationGroup.check(defaultID);
        mDurationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each preset ends today and counts both ends of the range. For example, for the
                // week preset, day 26 minus one week is day 19, plus one day gives day 20, which
                // makes seven days inclusive.
                switch (checkedId) {
                    case R.id.day:
                        Log.d(TAG, "changing range day");
                        mEndDate = LocalDate.now();
                        mStartDate = LocalDate.now();
                        break;
                    case R.id.week:
                        Log.d(TAG, "changing range week");
                        mEndDate = LocalDate.now();
                        mStartDate = mEndDate.minusWeeks(1).plusDays(1);
                        break;
                    case R.id.month:
                        Log.d(TAG, "changing range month");
                        mEndDate = LocalDate.now();
                        mStartDate = mEndDate.minusMonths(1).plusDays(1);
                        break;
                    case R.id.year:
                        Log.d(TAG, "changing range year");
                        mEndDate = LocalDate.now();
                        mStartDate = mEndDate.minusYears(1).plusDays(1);
                        break;
                    // Takes the end date from the first entry and the start date from the last, so
                    // it assumes getSteps returns newest first. An empty list gives a range of
                    // today only.
                    case R.id.all:
                        Log.d(TAG, "changing range all");
                        // get most recent and oldest dates from data
                        List<Steps> stepsList = mStepsManager.getSteps();
                        if (stepsList.size() > 0) {
                            Date date = stepsList.get(0).getDate();
                            mEndDate = LocalDate.fromDateFields(date);
                            date = stepsList.get(stepsList.size() - 1).getDate();
                            mStartDate = LocalDate.fromDateFields(date);

                        } else {
                            mEndDate = LocalDate.now();
                            mStartDate = LocalDate.now();
                        }
                        break;
                    // Reached when clearCheck in the date dialog reports no checked button (id
                    // -1). The dates are left as they are, but the buttons and map are still
                    // refreshed.
                    default:
                        Log.d(TAG, "unchecked radio group");
                        break;
                }
                Log.d(TAG, "checkedChanged: " + checkedId);
                updateDateButtonsText();
                updateMap(getMyLocation());
            }
        });

        // set dates
        mEndDate = LocalDate.now();
        // Default range is today and the six days before it, the same seven days as the week
        // preset; saved values below replace it.
        mStartDate = mEndDate.minusDays(6);
        if (savedInstanceState != null) {

            // The position is saved even when it is null, so the key can be present and the field
            // can still come back null.
            if (savedInstanceState.containsKey(KEY_MARKER_MOVED)) {
                mMarkerMovedLoc = (LatLng) savedInstanceState.getParcelable(KEY_MARKER_MOVED);
            }
            if (savedInstanceState.containsKey(KEY_ENDDATE)) {
                mEndDate = (LocalDate) savedInstanceState.getSerializable(KEY_ENDDATE);
            }
            if (savedInstanceState.containsKey(KEY_STARTDATE)) {
                mStartDate = (LocalDate) savedInstanceState.getSerializable(KEY_STARTDATE);
                Log.d(TAG, "///////////////////// restored startdate: " + mStartDate);
            }
        }
        // Each listener passes the field's value at click time, so the picker opens on the current
        // start or end date.
        mStartDateButton = (Button) findViewById(R.id.startDateButton);
        mStartDateButton.setTag(START);
        mStartDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialogFromButton((Button) v, mStartDate);
            }
        });
        mEndDateButton = (Button) findViewById(R.id.endDateButton);
        mEndDateButton.setTag(END);
        mEndDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialogFromButton((Button) v, mEndDate);
            }
        });
        // Runs after both buttons are looked up, because it writes into them.
        updateDateButtonsText();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(KEY_ENDDATE, mEndDate);
        outState.putSerializable(KEY_STARTDATE, mStartDate);
        outState.putInt(KEY_CHECKED_DURATION, mDurationGroup.getCheckedRadioButtonId());
        // Stored even when no drag has happened; onCreate then restores null.
        outState.putParcelable(KEY_MARKER_MOVED, mMarkerMovedLoc);
    }

    /**
     * From the saved dates, update the text in the buttons.
     */
    private void updateDateButtonsText() {

        Log.d(TAG, "--------------------   updating button text: " + mStartDate + " -> " + mEndDate);
        // Both buttons are refreshed from the fields; the date dialog refreshes only the button
        // that was used.
        mStartDateButton.setText(DateUtilities.formatDateVeryShort(mStartDate));
        mEndDateButton.setText(DateUtilities.formatDateVeryShort(mEndDate));
    }


    /**
     * Asks only when both fine and coarse location are denied, and whether to show a rationale is
     * judged by fine location alone.
     */
    private void checkPermissions() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            Log.d(TAG, "Permission not granted....");

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                Log.d(TAG, "Show request permission rationale");
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                // show snackbar
                View v = findViewById(android.R.id.content);
                Log.d(TAG, "view for snackbar: " + v);
                // The snackbar is anchored to the content view, and tapping OK issues the same
                // request as the no-rationale path.
                Snackbar.make(v, R.string.location_permission_rationale, Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                requestPermissions();
                            }
                        })
                        .setActionTextColor(getResources().getColor(R.color.white))
                        .show();

            } else {

                // No explanation needed, we can request the permission.

                Log.d(TAG, "requesting permission");
                requestPermissions();
            }
        } else {
            // Permission has already been granted
            Log.d(TAG, "permission to access location has been granted");
        }
    }


    private void requestPermissions() {
        // runtime permissions only exist from API 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both permissions are requested together. Grant results follow this order, so the
            // callback's check of grantResults[0] reflects coarse location.
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }

    // Callback with the request from calling requestPermissions(...)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: ");

        switch (requestCode) {
            // On a grant, onConnected is called directly to read the location and redraw; on
            // denial, the map keeps its fallback position.
            case MY_PERMISSIONS_REQUEST_LOCATION: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, fetch the location and update the map.
                    onConnected(null);

                } else {

                    // permission denied, tell the user why the location is missing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity.this);
                    builder.setMessage(R.string.no_permission_location)
                            .setTitle(R.string.no_permission_title)
                            .setNeutralButton(android.R.string.ok, null)
                            .create().show();
                }
                return;
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Saving the map first lets updateMap, which returns early while mMap is null, draw from
        // here on.
        mMap = googleMap;

        // Indoor maps and 3D buildings are switched off.
        mMap.setIndoorEnabled(false);
        mMap.setBuildingsEnabled(false);

        mMap.setOnMarkerDragListener(this);

        // Draws with the best position known so far; onConnected redraws later if a device fix
        // arrives.
        updateMap(getMyLocation());
    }

    /**
     * Priority order: the dragged marker position, then the last device fix, then fixed fallback
     * coordinates.
     */
    private LatLng getMyLocation() {
        LatLng myLoc;

        if (mMarkerMovedLoc != null) {
            myLoc = mMarkerMovedLoc;
        } else {
            if (mLastLocation != null) {
                myLoc = new LatLng(
                        mLastLocation.getLatitude(),
                        mLastLocation.getLongitude());
            } else {
                // no location known, fall back to a fixed default.
                myLoc = new LatLng(37.090240, -95.712891);
            }
        }
        Log.d(TAG, "mLastLoc: " + mLastLocation);
        Log.d(TAG, "myLoc: " + myLoc);
        return myLoc;
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        // The circle follows the marker during the drag with its radius unchanged. The position is
        // recorded only at drag end.
        mCircleOptions.center(marker.getPosition());
        updateCircle(mCircleOptions);
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        mCircleOptions.center(marker.getPosition());
        updateCircle(mCircleOptions);
        // Recorded so later redraws, including changes of date range, and saved state keep the
        // user's chosen spot.
        mMarkerMovedLoc = marker.getPosition();
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    /**
     * Step count for the inclusive range is turned into meters, which set the circle radius, and
     * miles, which go in the marker title; the zoom is then fitted to that circle.
     */
    private void updateMap(LatLng myLoc) {

        Log.d(TAG, "UPDATING MAP");
        // wait if the map is not ready
        if (mMap == null) return;

        // The my-location layer is switched on when coarse location is granted, or when fine
        // location is granted and the layer is not already on.
        if ((!mMap.isMyLocationEnabled() &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            //If we have app permission, we draw the blue circle.
            mMap.setMyLocationEnabled(true);
        }

        // get distance from steps
        int steps = mStepsManager.getNumberOfStepsForDates(mStartDate, mEndDate);
        double meters = mStepsManager.getMetersFromSteps(steps);
        double miles = mStepsManager.getMilesFromSteps(steps);
        // Locale.US keeps a period as the decimal mark, and miles are shown to two decimals.
        String title = String.format(Locale.US, "%d Steps, %.2f Miles", steps, miles);

        // get rid of old marker
        if (mMarker != null) {
            // Removing the old marker first keeps exactly one marker on the map.
            mMarker.remove();
        }
        // add the new one
        mMarker = mMap.addMarker(new MarkerOptions()
                .draggable(true)
                .position(myLoc)
                .title(title));

        // set the center and radius of the circle.

        mCircleOptions.radius(meters);
        // The circle must be drawn before the camera moves, because getZoomLevel reads the radius
        // of mCircle.
        mCircleOptions.center(myLoc);
        // add and scale circle for screen
        updateCircle(mCircleOptions);

        // zoom in on my current location
        mMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                        myLoc,
                        getZoomLevel(mCircle, 16)
                ));
    }

    /**
     * Redraws the circle from the options, removing the previous one first so only one circle
     * exists at a time.
     */
    private void updateCircle(CircleOptions circleOptions) {
        if (mCircle != null) {
            mCircle.remove();
        }
        mCircle = mMap.addCircle(circleOptions);
    }

    /**
     * Get the zoom level that fits the given circle on the map.
     * @param circle
     * @param defaultZoom - upper bound for the returned zoom level.
     * @return the zoom level, 11 if the circle is null, never above defaultZoom.
     */
    public int getZoomLevel(Circle circle, int defaultZoom) {
        // Worked example: a 1000 m radius becomes 1500, the scale is 3, log2(3) is about 1.58, and
        // 16 minus 1.58 truncates to zoom 14. Each doubling of the radius lowers the zoom by one.
        int zoomLevel;
        if (circle != null) {
            double radius = circle.getRadius();

            radius = radius + radius / 2;
            double scale = radius / 500;
            // A zero radius gives a scale of 0, whose log is negative infinity, so the result
            // casts to Integer.MAX_VALUE and is then capped at defaultZoom.
            zoomLevel = (int) (16 - Math.log(scale) / Math.log(2));
            Log.d(TAG, "zoom level: " + zoomLevel);
        } else {
            zoomLevel = 11;
        }
        // Caps the result at defaultZoom; with a default of 16, any radius up to about 333 m gives
        // 16.
        return (zoomLevel <= defaultZoom) ? zoomLevel : defaultZoom;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The connection completes asynchronously and is reported to onConnected or
        // onConnectionFailed.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // Disconnects before super.onStop, balancing the connect made in onStart.
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // May return null. In that case the map keeps whatever position it last drew.
        mLastLocation = LocationUtils.getCurrentLocation(this, mGoogleApiClient);
        if (mLastLocation != null) {
            Log.d(TAG, "^^^^ got a location !!!!!!!!!");
            // set the map if we have a location.
            if (mMarkerMovedLoc != null) {
                // A position the user dragged to still wins over the new device fix.
                updateMap(mMarkerMovedLoc);
            } else {
                updateMap(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()));
            }
        } else {
            Log.d(TAG, "*** *** *** Could not get location *** *** ***");
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only logged; the map keeps its current or fallback position.
        Log.d(TAG, "*#*#*#*#*#*#*# On Connection Suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logged; no retry or user message follows.
        Log.d(TAG, "*#*#*#*#*#*#*# On Connection Failed");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.steps_map_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {

            // Opens the map-type chooser; this reads mMap, which is set in onMapReady.
            case R.id.menu_choose_map_type:
                // handle change map type in settings menu
                showMapTypeSelectorDialog();
                break;

            case R.id.action_help:
                showHelpDialog();
                break;
            // The action-bar up arrow simply finishes this activity.
            case android.R.id.home:
                // pressed the back arrow button
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * private helper method to show select map type dialog
     */
    private void showMapTypeSelectorDialog() {
        // Prepare the dialog by setting up a Builder.
        String fTitle = "Select Map Type";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(fTitle);

        // Find the current map type to pre-check the item representing the current state.
        int checkItem = mMap.getMapType() - 1;

        // Add an OnClickListener to the dialog, so that the selection will be handled.
        builder.setSingleChoiceItems(
                MAP_TYPE_ITEMS,
                checkItem,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Perform an action depending on which item was selected.
                        switch (item) {
                            // Indices follow MAP_TYPE_ITEMS; index 0 and any other value fall to
                            // the normal road map.
                            case 1:
                                mMap.setMapType(
                                        GoogleMap.MAP_TYPE_SATELLITE);
                                break;
                            case 2:
                                mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                                break;
                            case 3:
                                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                                break;
                            default:
                                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        }
                        dialog.dismiss();
                    }
                });
        AlertDialog fMapTypeDialog = builder.create();
        // Tapping outside the dialog closes it without changing the map type.
        fMapTypeDialog.setCanceledOnTouchOutside(true);
        fMapTypeDialog.show();
    }

    private void showHelpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.steps_help_title);
        builder.setMessage(R.string.steps_map_help_message);
        builder.setNeutralButton(android.R.string.ok, null);
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Show a date picker for the given date button and update the range and map with the picked date.
     */
    private void dateDialogFromButton(final Button b, final LocalDate updateDate) {

        // Today's date is the latest date the end-date picker allows.
        final LocalDate today = LocalDate.now();

        // make the data available to anonymous inner class.
        final short tag = (Short) b.getTag();

        // Tag is START or END, as set in onCreate.
        Log.d(TAG, "tag: " + tag);

        //Create the DatePickerDialog and put it into the view.
        DatePickerDialog dialog = new DatePickerDialog(
                this,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // Clearing the preset fires the radio listener with -1, which refreshes
                        // with the old dates before the new date is assigned below; the map is
                        // then redrawn again.
                        mDurationGroup.clearCheck();
                        // DatePicker months are zero-based while LocalDate months are one-based,
                        // hence +1 here and -1 when the dialog is opened.
                        LocalDate date = new LocalDate(year, monthOfYear + 1, dayOfMonth);
                        if (tag == START) {
                            mStartDate = date;
                        } else {
                            mEndDate = date;
                        }
                        Log.d(TAG, "++++++++++++++++++ updating date from dialog button: " + date);
                        // Only the button that opened the dialog gets new text.
                        b.setText(DateUtilities.formatDateVeryShort(date));

                        updateMap(getMyLocation());
                    }
                },
                updateDate.getYear(),
                updateDate.getMonthOfYear() - 1,
                updateDate.getDayOfMonth());

        // The end date is held between the start date and today; the start date is held at or
        // before the end date, with no lower limit.
        if (tag == END) {
            dialog.getDatePicker().setMaxDate(today.toDate().getTime());
            dialog.getDatePicker().setMinDate(mStartDate.toDate().getTime());
        } else {
            dialog.getDatePicker().setMaxDate(mEndDate.toDate().getTime());
        }

        dialog.show();
    }
}
