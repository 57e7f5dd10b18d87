package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.joda.time.LocalDate;

/**
 * This utility class handles recording user input during the setup guide. The set methods
 * store data to shared preferences where the data can be gathered as needed.
 */
public class InitialUserData {

    private static final String TAG = "InitialUserData";
    private static final String EULA_ACCEPTED_PREF = "eula_accepted";
    private static final String EDITTEXT_TAG_PREFIX = "initialDataEditText_";
    private static final String SPINNER_TAG_PREFIX = "initialDataSpinner_";
    private static final String EDITTEXT_PREF_TAGS = "initialDataEditTextPrefTags";
    private static final String SPINNER_PREF_TAGS = "initialDataSpinnerPrefTags";
    private static final String FIT_REQUESTED = "fit_requested";
    private static final String FIT_ENABLED = "fit_enabled";

    /**
     * Removes the stored tag sets and the EULA acceptance status from shared preferences
     *
     * @param context The calling activity's context
     */
    public static void reset(Context context) {
        // Only the tag sets and the EULA flag are removed. Values stored under the prefixed keys
        // and the fit flags stay in the preferences.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove(EDITTEXT_PREF_TAGS)
                .remove(SPINNER_PREF_TAGS)
                .remove(EULA_ACCEPTED_PREF)
                .apply();
    }

    /**
     * Sets the EULA acceptance status
     *
     * @param context  The calling activity's context
     * @param accepted true if the EULA has been accepted; false otherwise
     */
    public static void setEulaAccepted(Context context, boolean accepted) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(EULA_ACCEPTED_PREF, accepted)
                .apply();
    }

    public static boolean isEulaAccepted(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(EULA_ACCEPTED_PREF, false);
    }

    /**
     * Stores the requested state, kept apart from the enabled state that setFitEnabled writes.
     */
    public static void setFitRequested(Context context, boolean fitEnabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(FIT_REQUESTED, fitEnabled)
                .apply();
    }

    public static boolean isFitRequested(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(FIT_REQUESTED, false);
    }

    public static void setFitEnabled(Context context, boolean fitEnabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(FIT_ENABLED, fitEnabled)
                .apply();
    }

    public static boolean isFitEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(FIT_ENABLED, false);
    }

    /**
     * Adds an EditText value (current text) to shared preferences for later retrieval
     *
     * @param context The calling activity/service/etc's context object
     * @param fcpId   The ID of the FCP in which the EditText resides
     * @param value   The text value to be added to shared preferences
     */
    public static void setInitialDataEditTextTag(Context context, String fcpId, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Copy the stored set; the instance returned by getStringSet must not be modified
        Set<String> prefTags = new HashSet<>(
                preferences.getStringSet(EDITTEXT_PREF_TAGS, new HashSet<String>()));

        // The key is the prefix plus the FCP id. The tag set lists every key written so far, and
        // adding a key already present leaves it unchanged.
        String setTag = EDITTEXT_TAG_PREFIX + fcpId;

        prefTags.add(setTag);

        // The value and the updated tag set go in one edit, so they are applied together. apply()
        // writes to disk asynchronously.
        preferences.edit()
                .putString(setTag, value)
                .putStringSet(EDITTEXT_PREF_TAGS, prefTags)
                .apply();

    }

    /**
     * Retrieves the EditText value (string) from shared preferences based on the given ID
     *
     * @param context The calling activity/service/etc's context object
     * @param fcpId   The ID of the FCP where the EditText resides
     * @return The user-input string from the EditText if found; null otherwise.
     */
    public static String getInitialDataEditTextValue(Context context, String fcpId) {
        // Same key scheme as setInitialDataEditTextTag. Returns null when nothing was stored for
        // this id.
        String valueTag = EDITTEXT_TAG_PREFIX + fcpId;

        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(valueTag, null);
    }

    /**
     * Gets the position stored for a spinner with the given ID. If a value is not found, the
     * defaultValue is returned.
     *
     * @param context      The calling activity/service/etc's context object
     * @param fcpId        The ID of the FCP/DTP in which the spinner resides, if applicable.
     * @param defaultValue The value returned when nothing is stored.
     * @return The int representing the spinner position (if found in shared prefs); defaultValue
     * otherwise.
     */
    public static int getInitialDataSpinnerPositionValue(Context context, String fcpId,
                                                         int defaultValue) {
        // Same key scheme as setInitialDataSpinnerPositionValue.
        String spinnerTag = SPINNER_TAG_PREFIX + fcpId;

        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(spinnerTag, defaultValue);
    }

    /**
     * Stores a spinner position under the spinner prefix plus fcpId and records that key in the
     * spinner tag set. A repeated id overwrites the earlier position.
     */
    public static void setInitialDataSpinnerPositionValue(Context context, String fcpId,
                                                          int value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Copy the stored set; the instance returned by getStringSet must not be modified
        Set<String> prefTags = new HashSet<>(preferences
                .getStringSet(SPINNER_PREF_TAGS, new HashSet<String>()));

        String setTag = SPINNER_TAG_PREFIX + fcpId;

        prefTags.add(setTag);

        preferences.edit()
                .putInt(setTag, value)
                .putStringSet(SPINNER_PREF_TAGS, prefTags)
                .apply();
    }

    public static int getHeight(Context context) {
        int feet = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("initialDataSpinner_g1c3p2_height_feet", 2);
        int inches = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("initialDataSpinner_g1c3p2_height_inches", 6);

        return UserDataManager.get(context).getHeight(66);
    }

    /**
     * Retrieves the weekly weight loss rate in pounds per week for setup guide/config pages.
     * If no weight goal exists yet, a default goal of losing 5% of the baseline weight is
     * created, along with a default daily calorie goal if none exists for today.
     *
     * @param context The calling Activity/Service/etc's Context object
     * @return 0.5 times (spinner position + 1) if there is weight to lose; 0 otherwise.
     */
    public static float getWeightLossRate(Context context) {
        GoalsManager goalsManager = GoalsManager.get(context);

        int spinnerValue = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("initialDataSpinner_g1c3p5_weight_loss_rate", 0);

        float curPoundsToLose = 0.0f;
        // null means no weight goal exists yet, so a default one is created below.
        WeightGoal mostRecentWeightGoal = (WeightGoal) goalsManager.getMostRecentGoal
                ("weight");
        if(mostRecentWeightGoal == null) {
            // The default goal is 5% of the baseline: a 200 lb baseline gives 10 lb to lose and a
            // 190 lb target.
            curPoundsToLose = 0.05f * WeightManager.get(context).getCurrentBaselineWeight()
                    .getWeight();
            mostRecentWeightGoal = new WeightGoal();
            mostRecentWeightGoal.setPoundsToLose(curPoundsToLose);
            mostRecentWeightGoal.setPercentToLose(5);
            mostRecentWeightGoal.setTargetWeight(WeightManager.get(context)
                    .getCurrentBaselineWeight()
                    .getWeight() - curPoundsToLose);
            // The calorie goal is checked only when the weight goal was just created. An existing
            // weight goal skips it.
            goalsManager.setGoal(mostRecentWeightGoal);
            // Create default daily calorie goal if not found.
            DailyCalorieGoal mostRecentDailyCalorieGoal = goalsManager
                    .getDailyCalorieGoalForDate(
                            LocalDate.now());
            if (mostRecentDailyCalorieGoal == null) {
                mostRecentDailyCalorieGoal = new DailyCalorieGoal();
                mostRecentDailyCalorieGoal.setMca("0 Cal.");
                mostRecentDailyCalorieGoal.setWeeklyLossRate("1/2 lb.");
                // Locale.US keeps the decimal separator a dot whatever the device locale, giving
                // "0.5".
                mostRecentDailyCalorieGoal.setWeeklyLossRateValue(String.format(Locale.US, "%.1f",
                        0.5f));
                mostRecentDailyCalorieGoal.setDateEntered(LocalDate.now().toDate());
                goalsManager.setGoal(mostRecentDailyCalorieGoal);
            }
        } else {
            curPoundsToLose = mostRecentWeightGoal.getPoundsToLose();
        }

        // No losses if they dont have weight to lose, regardless of the position chosen by the user.
        float fractionalWeightLossRate = 0f;

        // Each spinner step adds 0.5 lb per week: position 0 gives 0.5, position 3 gives 2.0. Zero
        // or negative pounds to lose returns 0 whatever the position.
        if (curPoundsToLose > 0.0f) {
            fractionalWeightLossRate = 0.5f * (spinnerValue + 1);
        }

        return fractionalWeightLossRate;
    }

    /**
     * Retrieves the medical calorie adjustment for setup guide/config pages from shared
     * preferences.
     *
     * @param context The calling Activity/Service/etc's Context object
     * @return An integer value for the medical calorie adjustment (in Kcal.)
     */
    public static int getMedicalCalorieAdjustment(Context context) {
        // Index 10 is the default when nothing is stored. Index 0 gives -500 and index 14 gives
        // 200.
        int spinnerIndex = PreferenceManager.getDefaultSharedPreferences(context).getInt(
                "initialDataSpinner_g1c3p5_medical_calorie_adjustment", 10);

        // Each spinner step is 50 Kcal.; index 10 means no adjustment.
        return ((spinnerIndex * 50) - 500);
    }
}
