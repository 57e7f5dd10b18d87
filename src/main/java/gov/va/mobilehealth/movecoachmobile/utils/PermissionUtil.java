/*
 * Checks one runtime permission for an activity and either reports it as already granted, requests
 * it, or first shows an indefinite Snackbar explaining the need, whose OK action makes the
 * request. The activity, the permission and the request id are kept in static fields so the
 * Snackbar's click can request later; each call overwrites them, so a tap requests whatever the
 * latest call stored. Request results arrive through the activity's own
 * onRequestPermissionsResult.
 */
package gov.va.mobilehealth.movecoachmobile.utils;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * A utility class to check and handle permissions
 */

public class PermissionUtil {

    private static final String TAG = "PermissionUtil";
    private static int UTIL_PERMISSIONS_REQUEST_ID;
    private static String mPermissionTypeRequested;
    private static FragmentActivity mActivity;
    private static View rootView;





    public static void checkAndRequestPermission(FragmentActivity activity ,
                                                 String permissionTypeRequested, final String explanationPermissionNeeded, int PERMISSION_REQUEST_ID){

        mActivity = activity;
        mPermissionTypeRequested = permissionTypeRequested;
        UTIL_PERMISSIONS_REQUEST_ID = PERMISSION_REQUEST_ID;
        int permissionStatus = ContextCompat.checkSelfPermission(activity,
                permissionTypeRequested);

        // if permission is not already granted
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {

            // True when the user has denied the permission before without opting out of further
            // prompts; the explanation is shown first, and the request waits for the OK tap.
            if ( ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionTypeRequested)){
                rootView = activity.findViewById(android.R.id.content);
                Snackbar snackbar = Snackbar.make(rootView, explanationPermissionNeeded, Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(Color.WHITE)
                        .setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestPermissions();
                    }
                });
                snackbar.show();
                // Moves accessibility focus onto the Snackbar so screen-reader users hear the
                // explanation.
                AccessibilityUtils.get(rootView.getContext()).setAccessibilityFocus(snackbar.getView());
            }
            else{
                requestPermissions();
            }
        }
        else{
            // call the method on the calling activity, so that the activity can do what it needs to do with
            // the permission already granted
            ((PermissionUtilCallback)mActivity).permissionAlreadyGranted(PERMISSION_REQUEST_ID);

        }

    }

    private static void requestPermissions(){

        // Runtime requests exist from Android M on; on earlier versions nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mActivity.requestPermissions(new String[]{mPermissionTypeRequested},
                    UTIL_PERMISSIONS_REQUEST_ID);
        }
    }
}
