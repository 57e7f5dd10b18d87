/*
 * Returns the fused provider's last known location through a connected GoogleApiClient, after
 * checking for fine or coarse location permission.
 */
package gov.va.mobilehealth.movecoachmobile.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationServices;

public class LocationUtils {

    private static final String TAG = "LocationUtils";

    /**
     * Returns null when neither permission is granted, when location availability cannot be read,
     * or when no last location is cached. Having either fine or coarse permission is enough to
     * proceed.
     */
    public static Location getCurrentLocation(Context context, GoogleApiClient mGoogleApiClient) {

        Location mLastLocation = null;

        // make sure we have permission, because the system can't do it for us and expects us to handle it
        if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            Log.d(TAG, "NO PERMISSION TO ACCESS LOCATION");
        } else {
            Log.d(TAG, "PERMISSION GRANTED TO ACCESS LOCATION");

            LocationAvailability locationAvailability = LocationServices.FusedLocationApi.getLocationAvailability(mGoogleApiClient);

            // The last location is requested whenever availability info exists, even if
            // isLocationAvailable is false, so an older cached fix can still be returned.
            if (locationAvailability != null) {
                Log.d(TAG, locationAvailability.toString());
                if (locationAvailability.isLocationAvailable()) {
                    Log.d(TAG, "location IS available");
                }
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (mLastLocation == null) {
                    Log.d(TAG, "Why am i getting null location when i have permissions to access it?");
                }
            } else {
                Log.d(TAG, "No location services available.  Probably on emulator");
            }
        }

        return mLastLocation;
    }

}
