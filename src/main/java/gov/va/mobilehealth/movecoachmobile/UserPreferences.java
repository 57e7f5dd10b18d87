/*
 * Static helpers that read and write the app's default SharedPreferences, with apply() saving
 * writes in the background. The timeout is stored in whole minutes, and getDefaultTimeoutValue
 * derives milliseconds from it for the countdown.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.Context;
import android.preference.PreferenceManager;

public class UserPreferences {

    private static final String PREF_LAST_RESULT_ID = "lastResultId";

    private static final String PREF_DEFAULT_TIMEOUT_VALUE = "timeoutValue";


    public static String getLastResultId(Context context) {
        // Returns null when no result id has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                PREF_LAST_RESULT_ID, null);
    }

    public static void setLastResultId(Context context, String id) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_LAST_RESULT_ID, id).apply();
    }

    public static void setDefaultTimeoutValueInMinutes(Context context, int min) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_DEFAULT_TIMEOUT_VALUE, min).apply();
    }

    public static int getDefaultTimeoutValue(Context context) {
        // Minutes times 60000, so the default of 10 gives 600000 ms.
        return 60000 * getDefaultTimeoutValueInMinutes(context);
    }

    public static int getDefaultTimeoutValueInMinutes(Context context) {
        // Default is 10 minutes.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_DEFAULT_TIMEOUT_VALUE, 10);
    }

    public static boolean getGuideNotifications(Context context) {
        // Key comes from a string resource; defaults to false when unset.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.pref_guide_notifications), false);
    }
}
