/*
 * Writes debug messages to Logcat under the "WheelView" tag.
 */
package gov.va.mobilehealth.movecoachmobile.wheelview.util;

import android.util.Log;

public class WheelUtils {
    private static final String TAG = "WheelView";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
