/*
 * Drives the settings screen. It wires preference listeners for clearing data, resetting the
 * self-management modules, viewing the EULA, Google Fit sync, data-entry notifications and a test
 * mode, and it builds a synthetic history of test data. Five edit-text preferences feed the
 * height, weight, loss rate, percent-to-lose and weeks fields; onResume reloads them from stored
 * values and text watchers update them on each keystroke. Choosing to populate shows a progress
 * dialog, then PopulateData runs populateTestData off the UI thread. That run wipes everything
 * through deleteAllData, writes user info, guide dates, goals, review answers and daily weight,
 * diet, activity and step records, then shows a confirmation.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Toast;

import gov.va.mobilehealth.movecoachmobile.guides.GuidesProgress;
import gov.va.mobilehealth.movecoachmobile.model.CustomItem;
import gov.va.mobilehealth.movecoachmobile.model.DailyCalorieGoal;
import gov.va.mobilehealth.movecoachmobile.model.FoodEntry;
import gov.va.mobilehealth.movecoachmobile.model.FoodEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.FoodNutrition;
import gov.va.mobilehealth.movecoachmobile.model.FoodPortion;
import gov.va.mobilehealth.movecoachmobile.model.GoalsManager;
import gov.va.mobilehealth.movecoachmobile.model.Guide;
import gov.va.mobilehealth.movecoachmobile.model.GuideEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.GuideLoader;
import gov.va.mobilehealth.movecoachmobile.model.GuidesStore;
import gov.va.mobilehealth.movecoachmobile.model.InitialUserData;
import gov.va.mobilehealth.movecoachmobile.model.ItemList;
import gov.va.mobilehealth.movecoachmobile.model.MealEvaluationManager;
import gov.va.mobilehealth.movecoachmobile.model.NameValuePairManager;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivity;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityDBManager;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityEntry;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.ProgressReviewManager;
import gov.va.mobilehealth.movecoachmobile.model.SmartGoal;
import gov.va.mobilehealth.movecoachmobile.model.Steps;
import gov.va.mobilehealth.movecoachmobile.model.UserDataManager;
import gov.va.mobilehealth.movecoachmobile.model.Weight;
import gov.va.mobilehealth.movecoachmobile.model.WeightGoal;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;
import gov.va.mobilehealth.movecoachmobile.model.usda.FoodNutritionManager;
import gov.va.mobilehealth.movecoachmobile.model.usda.FoodPortionManager;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;
import gov.va.mobilehealth.movecoachmobile.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import static gov.va.mobilehealth.movecoachmobile.utils.EditTextUtils.parseFloatOr;
import static gov.va.mobilehealth.movecoachmobile.utils.EditTextUtils.parseIntOr;

public class SettingsFragment extends PreferenceFragment {

    /**
     * Review-item keys. populateTestData prefixes each with a period number, so "7_" +
     * ACTIVITY_CHANGES_ID keys the period 7 answer and "11_" + ACTIVITY_CHANGES_ID the period 11
     * answer.
     */
    private static final String ACTIVITY_CHANGES_ID = "activityChangesExpandableList";
    private static final String ACTIVITY_IMPROVE_ID = "improveActivityGoalsExpandableList";
    private static final String HEALTHY_FOOD_CHANGES_ID = "healthyFoodChangesExpandableList";
    private static final String HEALTHY_FOOD_IMPROVE_ID = "improveFoodGoalsExpandableList";
    private static final String REACHING_ACTIVITY_GOALS_ID = "reachingWeeklyActivityGoals";
    private static final String REACHING_DIET_GOALS_ID = "reachingWeeklyDietGoals";

    static final String TAG = "SettingsFragment";

    /**
     * Created by the populate click handler before the task starts, given its text and button in
     * PopulateData.onPreExecute, and shown in onPostExecute.
     */
    AlertDialog populateConfirmation;
    private Toast mToast;

    /**
     * Defaults for the test-data inputs. onResume replaces each with the stored preference text
     * when that parses, and the text watchers replace it as the user types. Height is in inches,
     * weight in pounds, loss rate in pounds per week, and weeksToPopulate is how many weeks back
     * the generated history starts.
     */
    int initialHeight = 68;
    float initialWeight = 300;
    float initialWeightLossRate = .5f;
    float initialPercentToLose = 5;
    int weeksToPopulate = 104;

    /**
     * Length in days of one block in populateDataForDatesWithBehavior. The per-guide loop in
     * populateTestData sets it to 7, 14 or 15 for each guide, so after a run it holds 15.
     */
    int numberOfDays = 7;

    // For populating test data
    List<FoodNutrition> mFoodNutritionList;
    /**
     * Replaced for each food picked in the diet helper; only its first portion is ever read.
     */
    List<FoodPortion> mFoodPortionList;
    /**
     * mFoodNutritionList and mPhysicalActivityList are loaded at the start of populateTestData,
     * and both populate helpers draw random items from them, so they must be loaded before either
     * helper runs.
     */
    List<PhysicalActivity> mPhysicalActivityList;

    private EditTextPreference mInitialWeightEditTextPreference;
    private EditTextPreference mInitialHeightEditTextPreference;
    private EditTextPreference mWeeksToPopulateEditTextPreference;
    private EditTextPreference mInitialWeightLossRateEditTextPreference;
    private EditTextPreference mInitialPercentToLoseEditTextPreference;
    /**
     * Created by the populate click handler just before the task starts and dismissed at the end
     * of populateTestData.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Filled by populateTestData from the guide list.
     */
    private List<Guide> guides = new ArrayList<Guide>(11);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findPreference call below uses a key from this resource. A key that is missing
        // returns null, and the following listener setup would then throw.
        addPreferencesFromResource(R.xml.settings_preferences);

        //Clear all data?
        Preference mClearAllDataPref = findPreference("clear_all_data");
        // Asks for confirmation before wiping. Only the Execute button calls deleteAllData, and a
        // second dialog then reports that the data is cleared.
        mClearAllDataPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle("WARNING!!");
                alertDialog.setMessage("This action will DELETE ALL DATA!!\n" +
                        "This is destructive and irreversible.\n\n" +
                        "Are you sure you wish to proceed?");
                // Cancel is placed in the positive button slot and Execute in the negative slot.
                // Cancel's handler does nothing beyond the dialog closing on the button press.
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                   @Override
                    public void onClick(DialogInterface alertDialogCanceled, int which) {
                        return;
                   }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Execute", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface executeDialog, int which) {
                        // Runs the wipe synchronously on the UI thread, then confirms it with a
                        // separate dialog.
                        deleteAllData();
                        alertDialog.dismiss();
                        AlertDialog acceptDialog = new AlertDialog.Builder(getActivity()).create();
                        acceptDialog.setTitle("All data cleared");
                        acceptDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface confirmationDialog, int which) {
                                return;
                            }
                        });
                        acceptDialog.show();
                        return;
                    }
                });
                alertDialog.show();
                // Returning false leaves the click unconsumed, so the preference's default click
                // handling still runs.
                return false;
            }
        });

        //Reset self-management module progress?

        Preference mResetGuidesPref = findPreference("reset_guides");
        // Same confirm-then-act pattern as clearing data, but it only resets module progress and
        // review answers through resetGuides.
        mResetGuidesPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle("WARNING!!");
                alertDialog.setMessage("This action will reset the Self-Management Modules.\n" +
                        "This is destructive and irreversible.\n" +
                        "It will take you 16 weeks to get through them again.\n\n" +
                        "Are you sure you wish to proceed?");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface alertDialogCanceled, int which) {
                        return;
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Execute", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface executeDialog, int which) {
                        resetGuides();
                        alertDialog.dismiss();
                        AlertDialog acceptDialog = new AlertDialog.Builder(getActivity()).create();
                        acceptDialog.setTitle("Modules Reset");
                        acceptDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface confirmationDialog, int which) {
                                return;
                            }
                        });
                        acceptDialog.show();
                        return;
                    }
                });
                alertDialog.show();
                return false;
            }
        });

        Preference mViewEULAPref = findPreference("view_eula");
        // Opens the EULA pager; nothing is stored.
        mViewEULAPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                launchEULAScreen();
                return false;
            }
        });

        // When the Fit app is missing, the switch is greyed out but its change listener is still
        // attached.
        final SwitchPreference FITPreference = (SwitchPreference) findPreference("fit_enabled");

        if (!isFitInstalled()) {
            FITPreference.setEnabled(false);
            FITPreference.setShouldDisableView(true);

        }
        
        FITPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // The listener returns false, so the framework never stores the value o itself.
                // The switch state is written only through the setChecked calls here.
                Boolean enabled = (Boolean) o;

                if (enabled) {
                    FITPreference.setChecked(true);
                    // Enabling records the choice at once and clears the requested flag.
                    InitialUserData.setFitEnabled(getActivity(), true);
                    InitialUserData.setFitRequested(getActivity(), false);
                } else {
                    FITPreference.setChecked(false);
                    // Turning off unchecks the switch at once, but InitialUserData's Fit flag is
                    // cleared only when OK is pressed in this dialog.
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Google Fit Sync Disabled");
                    alertDialog.setMessage("Entries will no longer be saved into Google Fit.");
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            InitialUserData.setFitEnabled(getActivity(), false);
                        }
                    });
                    alertDialog.show();
                }
                return false;
            }
        });

        Preference mPopulateTestDataPref = findPreference("pref_populate_test_data");
        // Asks for confirmation, then shows a spinner and starts PopulateData. The wipe and
        // generation both happen inside the task.
        mPopulateTestDataPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle("WARNING!!");
                alertDialog.setMessage("This action will DELETE ALL DATA and replace it with random test data.\n" +
                        "This is destructive and irreversible.\n\n" +
                        "Are you sure you wish to proceed?");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface alertDialogCanceled, int which) {
                        return;
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Execute", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface executeDialog, int which) {
                        alertDialog.dismiss();

                        // Both dialogs must exist before execute: onPreExecute sets up
                        // populateConfirmation, and populateTestData dismisses mProgressDialog
                        // when it ends.
                        mProgressDialog = new ProgressDialog(getActivity());
                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        mProgressDialog.setTitle("Populating Test Data");
                        mProgressDialog.setMessage("This may take a while...");
                        mProgressDialog.show();

                        populateConfirmation = new AlertDialog.Builder(getActivity()).create();

                        new SettingsFragment.PopulateData().execute();
                        return;
                    }
                });
                alertDialog.show();
                return false;
            }
        });

        mInitialWeightEditTextPreference = (EditTextPreference) findPreference("pref_starting_weight");
        // Watches the dialog's edit text instead of the stored value, so initialWeight follows
        // typing even if the dialog is later cancelled. onResume re-reads the stored text and
        // resets it.
        mInitialWeightEditTextPreference.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text leaves the last value in place, and so does text that is no number
                // yet, such as "." alone. Other text is parsed on every keystroke and mirrored into
                // the summary.
                if (s.length() > 0) {
                    initialWeight = parseFloatOr(mInitialWeightEditTextPreference.getEditText().getText().toString(), initialWeight);
                    mInitialWeightEditTextPreference.setSummary(String.format(Locale.US, "Initial Weight: %.1f lbs.", initialWeight));
                }
                Log.d(TAG, "onTextChanged: initialWeight: " + initialWeight);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mInitialHeightEditTextPreference = (EditTextPreference) findPreference("pref_starting_height");
        mInitialHeightEditTextPreference.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the weight field but parsed as an int. Text that parseIntOr can't
                // read, such as "5.5", keeps the current height.
                if (s.length() > 0) {
                    initialHeight = parseIntOr(mInitialHeightEditTextPreference.getEditText().getText().toString(), initialHeight);
                    mInitialHeightEditTextPreference.setSummary(String.format(Locale.US, "Initial Height: %d inches", initialHeight));
                }
                Log.d(TAG, "onTextChanged: initialHeight: " + initialHeight);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mWeeksToPopulateEditTextPreference = (EditTextPreference) findPreference("pref_num_weeks");
        mWeeksToPopulateEditTextPreference.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // Sets how far back guideDate and the daily records start. For example, 104
                    // weeks begins the history 728 days before today.
                    weeksToPopulate = parseIntOr(mWeeksToPopulateEditTextPreference.getEditText().getText().toString(), weeksToPopulate);
                    mWeeksToPopulateEditTextPreference.setSummary(String.format(Locale.US, "Number of Weeks: %d", weeksToPopulate));
                }
                Log.d(TAG, "onTextChanged: weeksToPopulate: " + weeksToPopulate);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mInitialWeightLossRateEditTextPreference = (EditTextPreference) findPreference("pref_starting_weight_loss_rate");
        mInitialWeightLossRateEditTextPreference.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // In populateTestData this rate also chooses the stored weight-loss spinner
                    // position and the value string of the first daily calorie goal.
                    initialWeightLossRate = parseFloatOr(mInitialWeightLossRateEditTextPreference.getEditText().getText().toString(), initialWeightLossRate);
                    mInitialWeightLossRateEditTextPreference.setSummary(String.format(Locale.US, "Weight loss rate: %.1f lbs/week", initialWeightLossRate));
                }
                Log.d(TAG, "onTextChanged: initialWeightLossRate: " + initialWeightLossRate);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mInitialPercentToLoseEditTextPreference = (EditTextPreference) findPreference("pref_percent_weight_loss");
        mInitialPercentToLoseEditTextPreference.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // Passed as the percent when the first weight goal's pounds and target weight
                    // are derived.
                    initialPercentToLose = parseFloatOr(mInitialPercentToLoseEditTextPreference.getEditText().getText().toString(), initialPercentToLose);
                    mInitialPercentToLoseEditTextPreference.setSummary(String.format(Locale.US, "Percent to lose: %.1f%%", initialPercentToLose));
                }
                Log.d(TAG, "onTextChanged: initialPercent: " + initialPercentToLose);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Add listeners for notifications

        Preference weightNotificationPreference = findPreference(getText(R.string.pref_weight_notifications));
        // Each notification switch gets its own listener carrying the notification type to
        // schedule or disable.
        weightNotificationPreference.setOnPreferenceChangeListener(
                new DataEntrySwitchListener(NotificationUtils.NOTIFY_WEIGHT_ENTRY));


        final SwitchPreference modePreference = (SwitchPreference) findPreference(getText(R.string.pref_test_mode));
        final SwitchPreference timeWarpSwitch = (SwitchPreference) findPreference(getText(R.string.pref_test_time_warp));

        // With test mode off, the test-options category is removed when the screen is built, so
        // its preferences are not shown.
        if (!modePreference.isChecked()) {
            PreferenceCategory mTestOptionsCategory = (PreferenceCategory) findPreference("pref_test_options_category");
            getPreferenceScreen().removePreference(mTestOptionsCategory);
        }

        modePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference arg0, Object arg1) {
                // Changing test mode either way clears the time-warp switch. Returning true lets
                // the framework store the new mode, and recreate rebuilds the screen so the
                // category check above runs again.
                timeWarpSwitch.setChecked(false);
                // Recreate so the test options category is shown or hidden
                getActivity().recreate();
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // A stored value that is no number, such as "." or an emptied field, keeps the value
        // before it. The stored values override anything typed into a dialog but not confirmed.
        initialWeight = parseFloatOr(mInitialWeightEditTextPreference.getText(), initialWeight);
        initialHeight = parseIntOr(mInitialHeightEditTextPreference.getText(), initialHeight);
        initialWeightLossRate = parseFloatOr(mInitialWeightLossRateEditTextPreference.getText(), initialWeightLossRate);
        initialPercentToLose = parseFloatOr(mInitialPercentToLoseEditTextPreference.getText(), initialPercentToLose);
        weeksToPopulate = parseIntOr(mWeeksToPopulateEditTextPreference.getText(), weeksToPopulate);

        mInitialWeightEditTextPreference.setSummary(String.format(Locale.US, "Initial Weight: %.1f lbs.", initialWeight));
        // setDefaultValue only changes the fallback used when nothing is stored. The edit text is
        // also refilled, so the dialog opens with the formatted value, such as "300.0".
        mInitialWeightEditTextPreference.setDefaultValue(initialWeight);
        // Setting the text fires the watcher added in onCreate. The watcher parses the same value
        // back and rewrites the same summary.
        mInitialWeightEditTextPreference.getEditText().setText(String.format(Locale.US, "%.1f", initialWeight));

        mInitialHeightEditTextPreference.setSummary(String.format(Locale.US, "Initial Height: %d inches", initialHeight));
        mInitialHeightEditTextPreference.setDefaultValue(initialHeight);
        // Heights are formatted as whole inches, for example "68".
        mInitialHeightEditTextPreference.getEditText().setText(String.format(Locale.US, "%d", initialHeight));

        mWeeksToPopulateEditTextPreference.setSummary(String.format(Locale.US, "Number of Weeks: %d", weeksToPopulate));
        mWeeksToPopulateEditTextPreference.setDefaultValue(weeksToPopulate);
        mWeeksToPopulateEditTextPreference.getEditText().setText(String.format(Locale.US, "%d", weeksToPopulate));

        mInitialWeightLossRateEditTextPreference.setSummary(String.format(Locale.US, "Weight loss rate: %.1f lbs/week", initialWeightLossRate));
        mInitialWeightLossRateEditTextPreference.setDefaultValue(initialWeightLossRate);
        mInitialWeightLossRateEditTextPreference.getEditText().setText(String.format(Locale.US, "%.1f", initialWeightLossRate));

        mInitialPercentToLoseEditTextPreference.setSummary(String.format(Locale.US, "Percent to lose: %.1f%%", initialPercentToLose));
        mInitialPercentToLoseEditTextPreference.setDefaultValue(initialPercentToLose);
        mInitialPercentToLoseEditTextPreference.getEditText().setText(String.format(Locale.US, "%.1f", initialPercentToLose));
    }

    private void resetGuides() {
        // Resets progress for every guide in the guide list.
        GuidesProgress.resetAllGuidesProgress(getActivity(), GuidesStore.get(getActivity()).getGuides().size());
        // Progress-review answers are cleared along with module progress, so both start empty.
        ProgressReviewManager.get(getActivity()).reset();
    }

    /**
     * Resets each data manager, then module progress through resetGuides, then both Fit flags. It
     * is called on the UI thread from the clear-data dialog and on the worker thread from
     * populateTestData, which is why the switch update is posted to the UI thread.
     */
    public void deleteAllData() {
        UserDataManager.get(getActivity()).reset();
        WeightManager.get(getActivity()).reset();
        PhysicalActivityEntryManager.get(getActivity()).reset();
        MealEvaluationManager.get(getActivity()).reset();
        GuideEntryManager.get(getActivity()).reset();
        GoalsManager.get(getActivity()).reset();
        FoodEntryManager.get(getActivity()).reset();
        NameValuePairManager.get(getActivity()).reset(getActivity());
        resetGuides();

        InitialUserData.setFitRequested(getActivity(), false);
        InitialUserData.setFitEnabled(getActivity(), false);
        // Turn off FIT. populateTestData runs this off the UI thread, so the switch is set on it.
        final SwitchPreference FITPreference = (SwitchPreference) findPreference("fit_enabled");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FITPreference.setChecked(false);
            }
        });
    }

    private void launchEULAScreen() {

        // Wraps a single CustomItem in an ItemList for GenericContentPagerActivity. The item names
        // the EULAViewerFragment class with the app package prefix and the title "EULA".
        ItemList data = new ItemList("EULA","");
        CustomItem mCustomItem = new CustomItem(
                "EULAViewerFragment",
                "gov.va.mobilehealth.movecoachmobile.",
                "EULA");
        data.getSublistItems().add(mCustomItem);

        Intent intent = GenericContentPagerActivity.newIntent(getActivity(), data);
        startActivity(intent);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread. The task returns no result; the confirmation appears once populateTestData returns.
     */
    private class PopulateData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Only sets text and a button, so populateConfirmation must already have been created
            // by the click handler.
            populateConfirmation.setTitle("Success");
            populateConfirmation.setMessage("App data has been populated");
            populateConfirmation.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface acceptDialog, int which) {
                    return;
                }
            });
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            populateTestData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            populateConfirmation.show();
        }
    }

    /**
     * Replaces all data with a generated history that ends today and starts weeksToPopulate weeks
     * ago. The order is: wipe, user info, guides, first weight and goals, review answers, fixed
     * dates for the first 11 guides, then one pass per day. Later steps read what earlier ones
     * stored, such as the current weight and the daily calorie goal.
     */
    public void populateTestData() {
        // Runs first, so every later add starts from empty stores.
        deleteAllData();

        // Loaded once here and reused for every day of the loop below.
        mFoodNutritionList = FoodNutritionManager.get(getActivity()).getFoodNutritions();
        mPhysicalActivityList = PhysicalActivityDBManager.get(getActivity()).getPhysicalActivities();

        // Set user info
        UserDataManager.get(getActivity()).setHeight(initialHeight);
        UserDataManager.get(getActivity()).setAge(42);

        String randomGender = "female";
        Random rand20 = new Random();
        // Parity picks the gender. A negative draw gives 0 or -1 from % 2, so any even draw gives
        // male and any odd draw female. rand20 is reused later in the daily loop.
        int tempi = rand20.nextInt();
        if (tempi % 2 == 0)
            randomGender = "male";
        UserDataManager.get(getActivity()).setGender(randomGender);

        // Set initial data
        InitialUserData.setInitialDataEditTextTag(getActivity(), "g1c3p1_joined_move_1", "To reduce my weight and be more healthy.");
        InitialUserData.setInitialDataEditTextTag(getActivity(), "g1c3p1_joined_move_2", "Because my doctor told me I needed to lose weight.");
        InitialUserData.setInitialDataEditTextTag(getActivity(), "g1c3p1_expected_change_1", "I will have more energy to keep up with the grandkids.");
        InitialUserData.setInitialDataEditTextTag(getActivity(), "g1c3p1_expected_change_2", "I will fit in to the clothes I wore last year.");

        //Load in Guides from json file
        int weeks = weeksToPopulate;
        GuideLoader mGuideLoader = new GuideLoader(getActivity());
        // Fills the guides field. The per-guide loop below reads indexes 0 to 10, so at least 11
        // guides must be loaded.
        mGuideLoader.loadJson(guides);

        //Set guide start dates
        Date tempDate = new Date();
        // guideDate is weeks * 7 days before now; for example, 104 weeks gives 728 days back. The
        // first weight, the first goals and the guide start dates all begin here.
        Date guideDate = DateUtilities.adjustDateByDay(tempDate, -(weeks * 7));
        DateTime dt = new DateTime(guideDate);

        //Unlock all the guides
        int periodCount = 1;
        GuidesProgress.setGuidesStarted(getActivity());
        // Marks modules started, unlocks each guide and gives it a start date counted from
        // guideDate. The per-guide loop below later replaces the start dates of the first 11
        // guides with fixed offsets from today.
        for (Guide aGuide : guides) {
            aGuide.unlock();
            GuidesProgress.updateProgress(getActivity(), aGuide);
            aGuide.setStartDate(dt.toInstant()
                    .getMillis());
            // The first three steps advance one week each and later steps two weeks. With
            // guideDate as week 0, guides start at weeks 0, 1, 2, 3, 5, 7, 9 and so on. The log
            // prints dt after the step, which is the next guide's start.
            dt = dt.plusWeeks(periodCount > 3 ? 2 : 1);
            Log.d(TAG, "populateTestData: POPULATING GUIDE DATES: ID: " + periodCount + " -- " + dt);
            periodCount++;
        }

        // Set initial weight
        float currentWeightValue = initialWeight;
        // From here on, initialWeight in this method names this Weight object and shadows the
        // float field. The field's value was already copied into currentWeightValue, which the
        // daily loop keeps changing.
        Weight initialWeight = new Weight();
        initialWeight.setDate(guideDate);
        initialWeight.setWeight(currentWeightValue);
        WeightManager.get(getActivity()).addWeight(initialWeight);
        // Records the starting weight as the first baseline on guideDate; the daily loop adds
        // another every 150 days.
        WeightManager.get(getActivity()).addNewBaselineWeightForTESTDATAONLY(initialWeight.getWeight(), new LocalDate(guideDate));

        // Set initial weight loss goal

        float weightLossRate = initialWeightLossRate; // value entered
        float weightLossPercent = initialPercentToLose; // value entered

        int spinnerPosition = 0;
        // Maps the rate to one of four spinner positions. For example, 0.5 gives 0, 1.0 gives 1,
        // 1.5 gives 2 and 2.0 gives 3; a value exactly on a bound such as 0.75 falls to the lower
        // position.
        if (weightLossRate > 1.75) {
            spinnerPosition = 3;
        } else if (weightLossRate > 1.25) {
            spinnerPosition = 2;
        } else if (weightLossRate > 0.75) {
            spinnerPosition = 1;
        } else
            spinnerPosition = 0;

        InitialUserData.setInitialDataSpinnerPositionValue(getActivity(), "g1c3p5_weight_loss_rate", spinnerPosition);

        WeightGoal initialWeightGoal = new WeightGoal();
        initialWeightGoal.setDateEntered(guideDate);
        float weightGoalPercent = initialPercentToLose;
        initialWeightGoal.setPercentToLose(weightGoalPercent);
        // Percent mode: pounds and target are both derived from weightGoalPercent by WeightGoal's
        // helpers.
        initialWeightGoal.setPoundsToLose(WeightGoal.calculatedWeightLossGoalLbs(getActivity(), "percent", weightGoalPercent));
        initialWeightGoal.setTargetWeight(WeightGoal.calculatedWeightLossGoalTarget(getActivity(), "percent", weightGoalPercent));
        initialWeightGoal.setExpectedCompletionDate(new Date()); // Set to current date while building
        // The goal is stored with a placeholder date first, because getGoalReachedTargetDate takes
        // only the context and is asked afterwards.
        GoalsManager.get(getActivity()).setGoalForTESTONLY(initialWeightGoal);

        // Once this object has been saved, get its expected completion date.
        initialWeightGoal.setExpectedCompletionDate(WeightGoal.getGoalReachedTargetDate(getActivity()));

        // Set initial Daily Calorie Goal
        String dailyCalorieGoalMCA = "0 Cal.";
        // The MCA and the loss-rate label are fixed strings, while the value string follows the
        // entered rate. For example, a rate of 1.5 is stored as "1.5" with the label "1/2 lb.".
        String dailyCalorieGoalWeeklyLossRate = "1/2 lb.";
        String dailyCalorieWeeklyLossRateValue = String.format(Locale.US, "%.1f", weightLossRate);

        DailyCalorieGoal dailyCalorieGoal = new DailyCalorieGoal();

        dailyCalorieGoal.setMca(dailyCalorieGoalMCA);
        dailyCalorieGoal.setWeeklyLossRate(dailyCalorieGoalWeeklyLossRate);
        dailyCalorieGoal.setWeeklyLossRateValue(dailyCalorieWeeklyLossRateValue);

        dailyCalorieGoal.setDateEntered(guideDate);

        GoalsManager.get(getActivity()).setGoal(dailyCalorieGoal);

        // Set initial SMART PA/F goals
       SmartGoal initialDietGoal = new SmartGoal("Dietary");
       // The first dietary and activity SMART goals are dated guideDate. Two more pairs are added
       // at guides 5 and 7 in the loop below.
       initialDietGoal.setGoal1("I will have low-fat milk with my cereal every day this week.");
       initialDietGoal.setGoal2("I will drink no more than three cans of sweetened soda per week.");
       initialDietGoal.setDateEntered(guideDate);
       GoalsManager.get(getActivity()).setGoal(initialDietGoal);

        SmartGoal initialActivityGoal = new SmartGoal("Physical Activity");
       initialActivityGoal.setGoal1("I will walk up the stairs once daily for the next month.");
       initialActivityGoal.setGoal2("I will bicycle to work once weekly for the next month.");
       initialActivityGoal.setDateEntered(guideDate);
       GoalsManager.get(getActivity()).setGoal(initialActivityGoal);

        // Set reviews for period 7 and 11
        String yesNoAnswer = "No";
        // An odd draw, positive or negative, gives "Yes", so each of the four answers below is
        // "Yes" about half the time.
        Random rand2 = new Random();
        int temp2 = rand2.nextInt();
        if (temp2 % 2 != 0)
            yesNoAnswer = "Yes";
        // The key joins the period and the item ID, for example "7_reachingWeeklyActivityGoals".
        // The type string and the trailing 0 are passed as given.
        ProgressReviewManager.get(getActivity()).setProgressReviewItem(yesNoAnswer, "7_" + REACHING_ACTIVITY_GOALS_ID, "yesNo", 0);

        yesNoAnswer = "No";
        Random rand3 = new Random();
        int temp3 = rand3.nextInt();
        if (temp3 % 2 != 0)
            yesNoAnswer = "Yes";
        ProgressReviewManager.get(getActivity()).setProgressReviewItem(yesNoAnswer, "7_" + REACHING_DIET_GOALS_ID, "yesNo", 0);

        yesNoAnswer = "No";
        Random rand4 = new Random();
        int temp4 = rand4.nextInt();
        if (temp4 % 2 != 0)
            yesNoAnswer = "Yes";
        ProgressReviewManager.get(getActivity()).setProgressReviewItem(yesNoAnswer, "11_" + REACHING_ACTIVITY_GOALS_ID, "yesNo", 0);

        yesNoAnswer = "No";
        Random rand5 = new Random();
        int temp5 = rand5.nextInt();
        if (temp5 % 2 != 0)
            yesNoAnswer = "Yes";
        ProgressReviewManager.get(getActivity()).setProgressReviewItem(yesNoAnswer, "11_" + REACHING_DIET_GOALS_ID, "yesNo", 0);

       // The free-text answers are fixed strings for periods 7 and 11, one for each
       // expandable-list ID.
       ProgressReviewManager.get(getActivity()).setProgressReviewItem("Started walking more.", "7_" + ACTIVITY_CHANGES_ID, "expandableList", 0);

       ProgressReviewManager.get(getActivity()).setProgressReviewItem("Quit drinking soda.", "7_" + HEALTHY_FOOD_CHANGES_ID, "expandableList", 0);

      ProgressReviewManager.get(getActivity()).setProgressReviewItem("Walk at least a mile a day.", "7_" + ACTIVITY_IMPROVE_ID, "expandableList", 0);

      ProgressReviewManager.get(getActivity()).setProgressReviewItem("Reduce amount of fried foods.", "7_" + HEALTHY_FOOD_IMPROVE_ID, "expandableList", 0);

      ProgressReviewManager.get(getActivity()).setProgressReviewItem("Walked a mile a day.", "11_" + ACTIVITY_CHANGES_ID, "expandableList", 0);

      ProgressReviewManager.get(getActivity()).setProgressReviewItem("Stopped eating fried foods and sodas", "11_" + HEALTHY_FOOD_CHANGES_ID, "expandableList", 0);

      ProgressReviewManager.get(getActivity()).setProgressReviewItem("Walk 2 miles a day.", "11_" + ACTIVITY_IMPROVE_ID, "expandableList", 0);

      ProgressReviewManager.get(getActivity()).setProgressReviewItem("Cut out the chocolate.", "11_" + HEALTHY_FOOD_IMPROVE_ID, "expandableList", 0);

        // Loop through list of guides and update dates, goals
        Random week1Incomplete = new Random();
        Random week2Incomplete = new Random();
        Random week3Incomplete = new Random();
        // nextInt() % 11 gives values from -10 to 10. The loops below redraw until the three
        // values differ from each other.
        int incompleteWeek1 = week1Incomplete.nextInt() % 11;
        int incompleteWeek2 = week2Incomplete.nextInt() % 11;

        while (incompleteWeek1 == incompleteWeek2) {
            incompleteWeek2 = week2Incomplete.nextInt() % 11;
        }

        int incompleteWeek3 = week3Incomplete.nextInt() % 11;

        while (incompleteWeek3 == incompleteWeek2 || incompleteWeek3 == incompleteWeek1) {
            incompleteWeek3 = week3Incomplete.nextInt() % 11;
        }

        // Walks guides 0 to 10, giving each a start date, a period length in numberOfDays, and for
        // two of them new SMART goals.
        for (int currentGuideNum = 0; currentGuideNum < 11; currentGuideNum++) {
            Guide aGuide = guides.get(currentGuideNum);
            // This default of weeks * 7 days back is replaced in every branch for indexes 0 to 10.
            // Each guide therefore starts a fixed number of weeks before today, whatever
            // weeksToPopulate is.
            Date activityDate = DateUtilities.adjustDateByDay(new Date(), -(weeks * 7));
            Date endDate = DateUtilities.adjustDateByDay(activityDate, 7);

            if (currentGuideNum == 0) {
                // The first three periods last 7 days, the next seven 14 days and the last 15
                // days. Starts step back 19, 18, 17, 16 weeks, then every 2 weeks down to 2, so
                // the periods sit end to end and the last one ends a day after today.
                activityDate = DateUtilities.adjustDateByDay(new Date(), -(19 * 7)); // Guide 1 - 19 weeks ago
                endDate = DateUtilities.adjustDateByDay(activityDate, 7);
                numberOfDays = 7;
            } else if (currentGuideNum == 1) {
                activityDate = DateUtilities.adjustDateByDay(new Date(), -(18 * 7)); // Guide 2 - 18 weeks ago
                endDate = DateUtilities.adjustDateByDay(activityDate, 7);
                numberOfDays = 7;
            } else if (currentGuideNum == 2) {
                activityDate = DateUtilities.adjustDateByDay(new Date(), -(17 * 7)); // Guide 3 - 17 weeks ago
                endDate = DateUtilities.adjustDateByDay(activityDate, 7);
                numberOfDays = 7;
            } else if (currentGuideNum == 3) {
                activityDate = DateUtilities.adjustDateByDay(new Date(), -(16 * 7)); // Guide 4 - 16 weeks ago
                endDate = DateUtilities.adjustDateByDay(activityDate, 14);
                numberOfDays = 14;
            } else if (currentGuideNum == 4) {
                activityDate = DateUtilities.adjustDateByDay(new Date(), -(14 * 7)); // Guide 5 - 14 weeks ago
                endDate = DateUtilities.adjustDateByDay(activityDate, 14);
                numberOfDays = 14;
            } else if (currentGuideNum == 5) {
                activityDate = DateUtilities.adjustDateByDay(new Date(), -(12 * 7)); // Guide 6 - 12 weeks ago
                endDate = DateUtilities.adjustDateByDay(activityDate, 14);
                numberOfDays = 14;
            } else if (currentGuideNum == 6) {
                activityDate = DateUtilities.adjustDateByDay(new Date(), -(10 * 7)); // Guide 7 - 10 weeks ago
                endDate = DateUtilities.adjustDateByDay(activityDate, 14);
                numberOfDays = 14;
            } else if (currentGuideNum == 7) {
                activityDate = DateUtilities.adjustDateByDay(new Date(), -(8 * 7)); // Guide 8 - 8 weeks ago
                endDate = DateUtilities.adjustDateByDay(activityDate, 14);
                numberOfDays = 14;

            } else if (currentGuideNum == 8) {
                activityDate = DateUtilities.adjustDateByDay(new Date(), -(6 * 7)); // Guide 9 - 6 weeks ago
                endDate = DateUtilities.adjustDateByDay(activityDate, 14);
                numberOfDays = 14;

            } else if (currentGuideNum == 9) {
                activityDate = DateUtilities.adjustDateByDay(new Date(), -(4 * 7)); // Guide 10 - 4 weeks ago
                endDate = DateUtilities.adjustDateByDay(activityDate, 14);
                numberOfDays = 14;

            } else if (currentGuideNum == 10) {
                activityDate = DateUtilities.adjustDateByDay(new Date(), -(2 * 7)); // Guide 11 - 2 weeks ago
                endDate = DateUtilities.adjustDateByDay(activityDate, 15);
                numberOfDays = 15;
            }

            aGuide.setStartDate(activityDate.getTime());

            // Guides 5 and 7 (indexes 4 and 6) each add a dietary and an activity goal dated at
            // that guide's start.
            if (currentGuideNum == 4) {

                SmartGoal dietGoal1 = new SmartGoal("Dietary");
                dietGoal1.setGoal1("I will not eat 'fast food' at all for the next three weeks.");
                dietGoal1.setGoal2("I will use olive oil to cook my meals three times per week over the next two months.");

                dietGoal1.setDateEntered(activityDate);
                GoalsManager.get(getActivity()).setGoal(dietGoal1);

                SmartGoal activityGoal1 = new SmartGoal("Physical Activity");
                activityGoal1.setGoal1("I will park in the furthest parking lot and walk to the office twice per week for the next two months.");
                activityGoal1.setGoal2("I will jog on the treadmill for thirty minutes three times per week for the next two months.");

                activityGoal1.setDateEntered(activityDate);
                GoalsManager.get(getActivity()).setGoal(activityGoal1);
            } else if (currentGuideNum == 6) {
                SmartGoal dietGoal2 = new SmartGoal("Dietary");
                dietGoal2.setGoal1("I will not eat any deep fried food for the next three weeks.");
                dietGoal2.setGoal2("I will eat fish for dinner twice per week for the next month.");

                dietGoal2.setDateEntered(activityDate);
                GoalsManager.get(getActivity()).setGoal(dietGoal2);

                SmartGoal activityGoal2 = new SmartGoal("Physical Activity");
                activityGoal2.setGoal1("I will walk one mile after dinner twice per week for the next month.");
                activityGoal2.setGoal2("I will lift five pound weights twice per week for the next month.");

                activityGoal2.setDateEntered(activityDate);
                GoalsManager.get(getActivity()).setGoal(activityGoal2);
            }

            // Stores the guide again with its new start date.
            GuidesProgress.updateProgress(getActivity(), aGuide);
        }

        // Populate daily weight, diet and activity records
        LocalDate currentDate = LocalDate.now();
        // recordingDate runs from weeks before today up to and including today, one day per pass.
        // For example, 104 weeks gives 729 passes, with daysPast running from 1 to 729.
        LocalDate recordingDate = currentDate.minusWeeks(weeks);
        Random random = new Random();

        int daysPast = 0;
        int daysSnooze = 0;

        while (recordingDate.isAfter(currentDate) == false) {

            ++daysPast;

            int rando = 0;
            rando = rando + random.nextInt(11);


            // Days divisible by 3 or 4 lose weight: half of all days before day 600. From day 600,
            // multiples of 5 also count, which raises that share to 60 percent. Every other day
            // gains.
            if (daysPast < 600 && (daysPast%4 == 0 || daysPast%3 == 0)) {
                rando = rando * -1;
            } else if (daysPast >= 600 && (daysPast%4 == 0 || daysPast%5 == 0 || daysPast%3 == 0)) {
                rando = rando * -1;
            }
            // Scales 0 to 10 down to whole steps, then halves them, giving changes from -1.0 to
            // +1.0 lb in 0.5 steps. For example, 7 gives round(1.4) / 2 = 0.5, and -3 gives
            // round(-0.6) / 2 = -0.5.
            float roundedRando = Math.round(rando*0.1f*2f)/2f;
            // Starts from the entered initial weight, so the daily weights form a random walk away
            // from it.
            currentWeightValue = currentWeightValue + roundedRando;

            Weight tempWeight = new Weight();
            tempWeight.setDate(recordingDate.toDate());
            tempWeight.setWeight(currentWeightValue);
            WeightManager.get(getActivity()).addWeight(tempWeight);

            // Every 20th day starts a random run of up to two days without diet data
            if (daysPast%20 != 0 && daysSnooze <= 0) {
                // nextInt(3) gives 0 to 2, and dividing by -1 negates it on an even draw. The sign
                // chooses the diet helper's margin over the calorie goal: 150 when positive, 750
                // when negative, 225 at zero.
                int calorieOffset = rand20.nextInt(3);
                if (rand20.nextInt(10) % 2 == 0) {
                    calorieOffset = calorieOffset / -1;
                }
                populateDietDataWithCalorieLimitForDateWithWeightDifference(recordingDate.toDate(), calorieOffset);
            } else if (daysPast%20 == 0) {
                daysSnooze = new Random().nextInt(3);
            } else {
                daysSnooze--;
            }

            // Activity is written every day with weightDifference 1.0. That always adds 200 to the
            // helper's random draw, giving targets from 200 to 399 calories.
            populateActivityDataWithCalorieLimitForDate(recordingDate.toDate(), "", 1.0f);

            if(recordingDate.getDayOfMonth() == 1) {
                // A new random daily calorie goal is entered on the first of each month. Later
                // days' diet targets read the goal through
                // GoalsManager.getDailyCalorieGoalWithAdjustment.
                setCalGoal(recordingDate);
            }

            if (daysPast%150 == 0) {
                // Every 150 days the current simulated weight becomes a new baseline, for example
                // on days 150, 300 and 450.
                WeightManager.get(getActivity()).addNewBaselineWeightForTESTDATAONLY(currentWeightValue, recordingDate);
            }

            if (daysPast%100 == 0) {
                // Every 100 days a goal is entered in target mode, so pounds and percent are
                // derived from the target weight. As with the first goal, it is stored before its
                // completion date is requested.
                WeightGoal tempWeightGoal = new WeightGoal();
                tempWeightGoal.setDateEntered(recordingDate.toDate());
                Random randomizer = new Random();
                int randInt = rand20.nextInt() % 20 + 5;
                float tempTargetWeight = currentWeightValue - randInt;
                tempWeightGoal.setTargetWeight(tempTargetWeight); // uses the current weight value
                tempWeightGoal.setPoundsToLose(WeightGoal.calculatedWeightLossGoalLbs(getActivity(), "target", tempTargetWeight));
                tempWeightGoal.setPercentToLose(WeightGoal.calculatedWeightLossGoalPct(getActivity(), "target", tempTargetWeight));
                tempWeightGoal.setExpectedCompletionDate(new Date()); // Set to current date while building
                GoalsManager.get(getActivity()).setGoalForTESTONLY(tempWeightGoal);
                tempWeightGoal.setExpectedCompletionDate(WeightGoal.getGoalReachedTargetDate(getActivity()));

            }

            LocalDate oldRecordingDate = recordingDate;

            // LocalDate is immutable, so plusDays returns a new date for the next pass.
            recordingDate = oldRecordingDate.plusDays(1);
        }

        // Dismissed after every record has been written; onPostExecute then shows the
        // confirmation.
        mProgressDialog.dismiss();

    }

    /**
     * Sets a random daily calorie goal entered on the given date.
     * @param mDate LocalDate on which the goal is entered
     */
    private void setCalGoal(LocalDate mDate) {

        Random random = new Random();
        String [] mMCA = {"-100 Cal.", "-150 Cal.", "-200 Cal.", "-250 Cal.", "-300 Cal.", "0 Cal.", "100 Cal.", "150 Cal.", "200 Cal.", "250 Cal.", "300 Cal."};

       // Picks one of the 11 MCA labels, from -300 to +300 calories.
       int rand1 = random.nextInt(mMCA.length);
        String mMCAValue = mMCA[rand1];

        String [] mWeeklyLossRate = {"1/2 lb.", "1 lb.", "1-1/2 lbs.", "2 lbs."};
        float [] mWeeklyLossRateValue = {.5f, 1.0f, 1.5f, 2.0f};

        // One index picks both the label and its numeric value, so the two stay paired. For
        // example, index 2 gives "1-1/2 lbs." and "1.5".
        int rand2 = random.nextInt(mWeeklyLossRate.length);
        String mWLRValue = mWeeklyLossRate[rand2];

        DailyCalorieGoal dailyCalorieGoal = new DailyCalorieGoal();
        dailyCalorieGoal.setMca(mMCAValue);
        dailyCalorieGoal.setWeeklyLossRate(mWLRValue);
        dailyCalorieGoal.setWeeklyLossRateValue(String.format(Locale.US,"%.1f", mWeeklyLossRateValue[rand2]));
        dailyCalorieGoal.setDateEntered(mDate.toDate());
        GoalsManager.get(getActivity()).setGoal(dailyCalorieGoal);
    }

    /**
     * Populates diet and activity data for numberOfDays days starting at the given date, with a simulated
     * weight that follows the chosen behavior ("plateau", "spike", or a default trend).
     * @param  mStartDate  the first date to populate
     * @param  mEndDate not used
     * @param  mBehavior The chosen behavior on which the weight trends will be based.
     */
    private void populateDataForDatesWithBehavior(Date mStartDate, Date mEndDate, String mBehavior) {

        // Starts from the latest stored weight, while previousWeight below starts from the
        // initialWeight field. The first day's offset compares those two values.
        float currentWeight = WeightManager.get(getActivity()).getCurrentWeight().getWeight();
        float weightLossRate = initialWeightLossRate;

        float weightTrendValue = 0.0f;
        // Trend values: plateau is 0, spike is the negative loss rate minus 0.5 (for example, -1.0
        // when the rate is 0.5), and any other behavior is 0.25.
        if (mBehavior.contentEquals("plateau")) {
            weightTrendValue = 0.00f;
        } else if (mBehavior.contentEquals("spike")) {
            weightTrendValue = -weightLossRate - 0.50f;
        } else{
            // default trend
            weightTrendValue = 0.25f;
        }

        float previousWeight = initialWeight;
        // abs(nextInt() % numberOfDays) + 1 lies between 1 and numberOfDays. For example, with 14
        // days it is 1 to 14.
        int activityInterval = new Random().nextInt() % numberOfDays;
        activityInterval = (activityInterval < 0 ? -activityInterval : activityInterval) + 1;
        float dailyChange = weightLossRate;
        int dayIndex = 0;
        boolean inTrend = false;
        Date mDate = mStartDate;

        while (dayIndex < numberOfDays) {

            //check if the behavior is a true weight trend behavior
            if (weightTrendValue < 1000) {
                // The trend applies on days 2 to 6 of the period
                if (dayIndex > 1 && dayIndex < 7) {
                    dailyChange = weightTrendValue;
                    inTrend = true;
                } else {
                    dailyChange = weightLossRate;
                    inTrend = false;
                }
            }

            // Day 3 moves by a fixed amount: +0.25 during the trend, -0.5 otherwise. Other days
            // add or subtract half of dailyChange.
            if (dayIndex == 3) {
                if (inTrend) {
                    currentWeight = (float) (currentWeight + 0.25);
                } else {
                    currentWeight = (float) (currentWeight - 0.5);
                }
            } else if (dayIndex % 4 == 0 || dayIndex % 5 != 0 && dayIndex % 6 == 0) {
                currentWeight = currentWeight + dailyChange / 2;
            } else {
                currentWeight = currentWeight - dailyChange / 2;
            }

            Weight tempWeight = new Weight();
            tempWeight.setWeight(currentWeight);
            tempWeight.setDate(mDate);

            // Positive when the weight fell since the previous day. The diet helper then adds its
            // smallest margin of 150 calories, and the activity helper its largest extra of 200.
            float singleDayOffset = previousWeight - currentWeight;

            populateDietDataWithCalorieLimitForDateWithWeightDifference(mDate, singleDayOffset);
            // Day 0 never gets activity, because 0 % activityInterval is 0. With an interval of 1,
            // no day in the block gets activity.
            if (dayIndex % activityInterval != 0) {
                populateActivityDataWithCalorieLimitForDate(mDate, mBehavior, singleDayOffset);
            }

            FoodEntryManager.get(getActivity()).caloriesConsumedForDate(mDate);

            mDate = DateUtilities.adjustDateByDay(mDate, 1);
            dayIndex++;
            previousWeight = currentWeight;
        }

    }

    /**
     * Populates diet data based on daily weight difference.
     * @param mDate the date for which to populate the data
     * @param mWeightDifference the difference between the initial and most recent weight
     */
    private void populateDietDataWithCalorieLimitForDateWithWeightDifference(Date mDate, float mWeightDifference) {

        // The meal name is chosen at random from these four for each food added.
        String[] mMealList = {"Breakfast", "Lunch", "Dinner", "Snack"};
        List<FoodEntry> mFoodEntries = new ArrayList<>();
        // Foods already stored for the date count toward the total, so a date that already holds
        // enough calories gets nothing new.
        mFoodEntries = FoodEntryManager.get(getActivity()).getFoodEntriesForDate(mDate);
        float totalCalories = 0.0f;

        for (int i = 0; i < mFoodEntries.size(); i++) {
            totalCalories += mFoodEntries.get(i).getCalories();
        }

        // Target is the adjusted daily goal plus a margin chosen by the sign of mWeightDifference.
        // For example, a goal of 1800 with a positive difference gives 1950.
        float calGoal = GoalsManager.getDailyCalorieGoalWithAdjustment(getActivity());
        if (mWeightDifference > 0) {
            calGoal += 150.0f;
        } else if (mWeightDifference < 0) {
            calGoal += 750.0f;
        } else {
            calGoal += 225.0f;
        }

        // Repeats until the total reaches the target. Picks that would overshoot are dropped and
        // another food is drawn.
        while (totalCalories < calGoal) {

            Random rand2 = new Random();
            Random rand3 = new Random();
            // % 4 gives -3 to 3, and the sign flip below turns it into a meal index from 0 to 3.
            int mealIndex = rand2.nextInt() % 4;

            if (mealIndex < 0) { // ensure that value is positive
                mealIndex = mealIndex * -1;
            }

            // Drawn with % (size - 1) and then made positive, so the index lies between 0 and size
            // - 2.
            int foodIndex = rand3.nextInt() % (mFoodNutritionList.size()-1);

            if (foodIndex < 0) { // ensure that value is positive
                foodIndex = foodIndex * -1;
            }

            FoodNutrition nutritionEntry = mFoodNutritionList.get(foodIndex);

            // The food's first portion sets the portion text, the factor and the calories, so each
            // drawn food needs at least one portion.
            mFoodPortionList = FoodPortionManager.get(getActivity()).getFoodPortionsForFood(nutritionEntry.getFoodCode(), nutritionEntry.getFoodName());

            FoodEntry tempFoodEntry = new FoodEntry();
            tempFoodEntry.setDate(mDate);
            tempFoodEntry.setFoodCode(nutritionEntry.getFoodCode());
            tempFoodEntry.setFoodName(nutritionEntry.getFoodName());
            tempFoodEntry.setMeal(mMealList[mealIndex]);
            tempFoodEntry.setPortionDescription(mFoodPortionList.get(0).getPortionDescription());
            tempFoodEntry.setPortionFactor(mFoodPortionList.get(0).getPortionFactor());
            tempFoodEntry.setServings(1f);
            tempFoodEntry.setCalories(nutritionEntry.getCalories() * mFoodPortionList.get(0).getPortionFactor());
            tempFoodEntry.setBreakfastFavorite(nutritionEntry.getBreakfastFavorite());
            tempFoodEntry.setLunchDinnerFavorite(nutritionEntry.getLunchDinnerFavorite());
            tempFoodEntry.setSnackFavorite(nutritionEntry.getSnackFavorite());

            // Calories are the food's value times the first portion factor, for one serving. For
            // example, with a goal of 1950 and 1900 already eaten, a 300-calorie item gives 2200,
            // which is above 1950 + 225 = 2175 and is dropped.
            float newCaloriesForThisMeal = nutritionEntry.getCalories() * mFoodPortionList.get(0).getPortionFactor() + totalCalories;
            if (newCaloriesForThisMeal <= calGoal + 225) {  // If it would make the total number of calories more than 225 above the goal, it will not be added.
                FoodEntryManager.get(getActivity()).addFoodEntry(tempFoodEntry, true);
                // Each accepted food also has its usage count raised and saved back to the
                // nutrition store.
                nutritionEntry.setTimesUsed(nutritionEntry.getTimesUsed() + 1);
                FoodNutritionManager.get(getActivity()).updateFoodNutrition(nutritionEntry);
                totalCalories = newCaloriesForThisMeal;
            }

        }
    }

    /**
     * This method populates the physical activity data and steps for a date.
     * @param mDate Date for which the data is to be populated.
     * @param behaviorSting Type of weight loss trend that the user is showing
     * @param weightDifference weight difference deciding the calorie target
     */
    private void populateActivityDataWithCalorieLimitForDate(Date mDate, String behaviorSting, float weightDifference) {
        // Uses the latest stored weight for the calorie formula, which during the daily loop is
        // the weight written earlier the same day.
        float weightValue = WeightManager.get(getActivity()).getCurrentWeight().getWeight();

        float totalCaloriesBurned = 0.0f;

        List<PhysicalActivityEntry> mPhysicalActivityEntryList = new ArrayList<>();
        // Activities already stored for the date count toward the target first.
        mPhysicalActivityEntryList = PhysicalActivityEntryManager.get(getActivity()).getPhysicalActivitiesForDate(mDate);

        for (int i = 0; i < mPhysicalActivityEntryList.size(); i++) {
            totalCaloriesBurned += mPhysicalActivityEntryList.get(i).getCaloriesBurned();
        }

        Random rand6 = new Random();
        int randomCalories = rand6.nextInt() % 200; // calorie value between 0 and 199
        if (randomCalories < 0) randomCalories = randomCalories * -1; // make it positive if negative

        // The final target is the 0 to 199 draw plus a fixed amount chosen by the sign of
        // weightDifference. A positive weightDifference adds 200, a negative weightDifference adds
        // 25 and zero adds 75. In populateDataForDatesWithBehavior, weightDifference is positive
        // when the weight fell that day.
        float caloTarget = randomCalories;
        if (weightDifference > 0) {
            caloTarget = caloTarget + 200;
        } else if (weightDifference < 0) {
            caloTarget = caloTarget + 25;
        } else {
            caloTarget = caloTarget + 75;
        }


        int totalTimeSpent = 0;
        int tryCount = 0;

        int maxMinutes = 1000;
        // Stops when the target is met, when the accepted minutes reach 1000, or when more than
        // 500 picks have been rejected.
        while (totalCaloriesBurned < caloTarget && totalTimeSpent < maxMinutes) {

            Random rand2 = new Random();
            PhysicalActivity activity;

            // % size gives values of either sign, and the sign flip keeps the index between 0 and
            // size - 1.
            int activityIndex = rand2.nextInt() % (mPhysicalActivityList.size());

            if (activityIndex < 0) { // ensure that value is positive
                activityIndex = activityIndex * -1;
            }

            activity = mPhysicalActivityList.get(activityIndex);

            // Converts pounds to kilograms.
            float weightKg = weightValue / 2.20462f;

            float metValue = activity.getMets();


            // Calories per hour are METs times kilograms. For example, at 220 lb (about 99.8 kg)
            // and 4 METs, 30 minutes burns about 4 x 99.8 x 0.5 = 199.6 calories.
            float caloriesPerHour = metValue * weightKg;
            // % binds before *, so this is (nextInt() % 10) * 5. That gives -45 to 45 in steps of
            // 5, which becomes 0 to 45 after the sign flip.
            int timeMinutes = new Random().nextInt() % 10 * 5;
            if (timeMinutes < 0) {
                timeMinutes = timeMinutes * -1;
            }
            timeMinutes = timeMinutes + 10; // between 10 and 55 minutes
            float TotalCaloriesBurnedForThisActivity = caloriesPerHour * (timeMinutes / 60f);

            float newCaloriesBurnedTotal = TotalCaloriesBurnedForThisActivity + totalCaloriesBurned;
            // The accepted total must stay below target + 25. For example, with a target of 300
            // and 250 already burned, an activity of 80 calories is rejected.
            if (newCaloriesBurnedTotal < caloTarget + 25) {
                // If it would make the total number of calories more than 25 above the goal, it will not be added.

                PhysicalActivityEntry pA = new PhysicalActivityEntry();
                pA.setDate(mDate);
                pA.setDescription(activity.getDescription());
                pA.setCompcode(activity.getCompcode());
                pA.setActiveMinutes(timeMinutes);
                pA.setCaloriesBurned(TotalCaloriesBurnedForThisActivity);
                pA.setMets(activity.getMets());
                pA.setFavorite(activity.getFavorite());

                // randomize the booleans
                boolean isAerobic = Math.random() < 0.5;
                boolean isStrength = Math.random() < 0.5;
                boolean isFlexibility = Math.random() < 0.5;

                pA.setAerobic(isAerobic);
                pA.setStrength(isStrength);
                pA.setFlexibility(isFlexibility);

                // Each entry gets random aerobic, strength and flexibility flags, each set about
                // half the time.
                PhysicalActivityEntryManager.get(getActivity()).addPhysicalActivity(pA, false);

                // Only accepted activities add to the minute cap.
                totalTimeSpent = totalTimeSpent + timeMinutes;

                activity.setTimesUsed(activity.getTimesUsed() + 1);
                PhysicalActivityDBManager.get(getActivity()).updatePhysicalActivity(activity);

                totalCaloriesBurned = newCaloriesBurnedTotal;

            } else {
                // Counts only rejected picks; accepted ones are limited by the 1000-minute cap
                // instead.
                tryCount = tryCount + 1; // activity chosen was too expensive
            }

            if (tryCount > 500) {
                break;
            }

        }


        // Populate the steps and step distance for that date

        int mSteps;
            Random mRandom02 = new Random();
            // The sign flip below makes the step count 0 to 12499.
            mSteps = mRandom02.nextInt() % 12500; // random value between 0 and 12499

        if (mSteps < 0) {
            mSteps = mSteps * -1;
        }

        Steps steps = new Steps();
        steps.setDate(mDate);
        steps.setSteps(mSteps);

        // Height comes from InitialUserData, not from the UserDataManager height set at the start
        // of populateTestData.
        int userHeight = InitialUserData.getHeight(getActivity());
        String userGender = "male";
        // The gender falls back to male when none is stored.
        if (UserDataManager.get(getActivity()).getGender() != null) {
            userGender = UserDataManager.get(getActivity()).getGender();
        }

        float newDistanceA = 0.0f;
        float calculatedStride = 0.0f;

            if (userGender.contentEquals("female")) { // women to use this value
                // Stride in inches is 0.413 times the height for women and 0.415 times the height
                // otherwise.
                calculatedStride = .413f * userHeight;
            } else { // step distance = .415 * height (in inches)
                calculatedStride = .415f * userHeight;
            }

        // 63360 inches make a mile. For example, 8000 steps at a 68-inch male height gives a
        // stride of 28.22 inches and 8000 x 28.22 / 63360, about 3.56 miles.
        newDistanceA = mSteps * (calculatedStride / 63360f); // converting to miles
        steps.setDistance(newDistanceA);

        PhysicalActivityEntryManager.get(getActivity()).addSteps(steps);
    }


    /**
     * Decides whether the Fit switch can be used.
     */
    public boolean isFitInstalled() {
        PackageManager packageManager = getActivity().getPackageManager();
        boolean isFit;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // that case becomes false.
            packageManager.getPackageInfo("com.google.android.apps.fitness", PackageManager.GET_ACTIVITIES);
            isFit = true;
        } catch (PackageManager.NameNotFoundException e) {
            isFit = false;
        }

        return isFit;
    }


    /**
     * When the switch boolean changes, contact NotificationUtils to schedule or disable the notifications.
     */
    class DataEntrySwitchListener implements Preference.OnPreferenceChangeListener {

        /**
         * The NotificationUtils type passed to the schedule and disable calls.
         */
        private int notificationType;

        DataEntrySwitchListener(int type) {
            notificationType = type;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            // Turning on schedules reminders of this type and turning off disables them. Returning
            // true lets the framework store the new switch value.
            if ((Boolean) newValue) {
                NotificationUtils.scheduleDataEntryNotification(getActivity(), notificationType);
            } else {
                NotificationUtils.disableDataEntryNotifications(getActivity(), notificationType);
            }

            return true;
        }
    }
}
