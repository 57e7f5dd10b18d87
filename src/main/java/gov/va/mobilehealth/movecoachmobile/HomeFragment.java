/*
 * Home screen fragment. In onCreate it preloads the resources list from JSON and registers for
 * accessibility changes. Its view wires five icons to their activities and starts the USDA and
 * HTML sync tasks. On each resume it either finishes the host activity or runs
 * checkUserInitialItems. That method either launches the EULA and initial-entry pager for a
 * result, or may prompt for a new weight-loss goal based on a stored last-update time and
 * interval. The killSwitch flag is set in onActivityResult and read by the next onResume, so the
 * result of the initial-entry flow decides whether the app keeps running.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import gov.va.mobilehealth.movecoachmobile.guides.GuidesActivity;
import gov.va.mobilehealth.movecoachmobile.model.CustomItem;
import gov.va.mobilehealth.movecoachmobile.model.HTSPAllResourcesLoader;
import gov.va.mobilehealth.movecoachmobile.model.InitialUserData;
import gov.va.mobilehealth.movecoachmobile.model.ItemList;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.UserDataManager;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;
import gov.va.mobilehealth.movecoachmobile.model.usda.LoadUSDAActivityData;
import gov.va.mobilehealth.movecoachmobile.model.usda.LoadUSDANutritionData;
import gov.va.mobilehealth.movecoachmobile.mygoals.ResourcesActivity;
import gov.va.mobilehealth.movecoachmobile.mygoals.SupportActivity;
import gov.va.mobilehealth.movecoachmobile.mygoals.ToolsActivity;
import gov.va.mobilehealth.movecoachmobile.mygoals.TrackerActivity;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;
import gov.va.mobilehealth.movecoachmobile.utils.SyncHtmlFiles;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;
import org.joda.time.MutablePeriod;

public class HomeFragment extends BaseFragment {
    private static final String TAG = "HomeFragment";

    /**
     * Set in onCreateView: endDate is the view's creation time, and startDate falls at most six
     * days before it.
     */
    Date endDate;
    Date startDate;
    /**
     * Filled in onCreate by the resources JSON loader.
     */
    private ItemList mAllResources;
    public CardView mCardView;
    /**
     * Request code passed with the initial-entry pager to startActivityForResult.
     */
    private static final int REQUEST_INITIAL_ENTRY = 0;
    /**
     * Built and configured in onCreateView as a spinner with a fixed message.
     */
    ProgressDialog progressDialog;
    /** lets us know if the user backs out of EULA */
    private boolean killSwitch = false;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment contribute items to the options menu.
        setHasOptionsMenu(true);

        // Preload all resources from JSON
        mAllResources = new ItemList("Resources");
        // The loader fills the list passed to it, so mAllResources is populated before any view is
        // created.
        new HTSPAllResourcesLoader(getContext()).loadJson(mAllResources);

        // Let us listen for accessibility changes
        AccessibilityUtils.get(getActivity()).addAccessibilityStateChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stop listening for accessibility changes
        AccessibilityUtils.get(getActivity()).removeAccessibilityStateChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        endDate = new Date();

        // Picks a start date of at most seven calendar days ending today, or today alone when
        // there are no weights.
        if (WeightManager.get (getContext()).getWeights().size() > 0) {
            int days = DateUtilities.differenceInDays(WeightManager.get(getContext()).getInitialWeight().getDate(), endDate);
            // Example: first weight 10 days ago gives days 10 > 6, so start is today minus 6; 4
            // days ago keeps the first weight's date; 0 or 1 day uses today.
            if (days > 6) { // At most a 7 day range
                startDate = DateUtilities.adjustDateByDay(endDate, -6);
            } else if (days <= 1) {
                startDate = endDate;
            } else {
                startDate = WeightManager.get(getContext()).getInitialWeight().getDate();
            }

        }
        else
            startDate = endDate;

        // Get the image button for the go to self management activity
        ImageView imageButn = (ImageView) view.findViewById(R.id.home_menu_self_management_icon);
        // Each icon builds its intent through the target activity's newIntent factory and starts
        // it without expecting a result.
        imageButn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = GuidesActivity.newIntent(getActivity());
                startActivity(intent);
            }
        });

        imageButn = (ImageView) view.findViewById(R.id.home_menu_tracker_icon);
        imageButn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = TrackerActivity.newIntent(getActivity());
                startActivity(i);
            }
        });

        imageButn = (ImageView) view.findViewById(R.id.home_menu_resources_icon);
        imageButn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = ResourcesActivity.newIntent(getActivity());
                startActivity(i);
            }
        });

        imageButn = (ImageView) view.findViewById(R.id.home_menu_tools_icon);
        imageButn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = ToolsActivity.newIntent(getActivity());
                startActivity(i);
            }
        });

        imageButn = (ImageView) view.findViewById(R.id.home_menu_support_icon);
        imageButn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = SupportActivity.newIntent(getActivity());
                startActivity(i);
            }
        });

        // Load local USDA data
       new LoadUSDAActivityData(getContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
       new LoadUSDANutritionData(getContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new SyncHtmlFiles(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        progressDialog = new ProgressDialog(getActivity()) ;
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading ...");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // killSwitch is true only after the initial-entry flow returned code 102, in which case
        // the host activity is closed instead of showing home.
        if (killSwitch == false){
            checkUserInitialItems();
        }
        else{
            getActivity().finish();
            return;
        }
   }

    public void displayToast(String s) {
       // Uses the application context so the toast is not tied to the activity window.
       Toast.makeText(this.getActivity().getApplicationContext(), s, Toast.LENGTH_SHORT).show();

    }

    /**
     * Either starts first-run screens or decides whether to prompt for a new weight-loss goal,
     * reading the two weightGoalUpdate preferences.
     */
    private void checkUserInitialItems() {
        // Checks to make sure that the user has entered his initial data and if not, launches initialization screens
        if (UserDataManager.get(getActivity()).hasUserEnteredInitialData()) {
            // If the goal update interval has passed, put up a dialog to update the weight loss goal.
            DateTime weightLastUpdate = new DateTime(PreferenceManager.getDefaultSharedPreferences(getActivity()).getLong("weightGoalUpdateDate", DateTime.now().getMillis()));
            DateTime currentDate = DateTime.now();
            // Interval length defaults to 1 when unset; the neutral button stores 7.
            final int dateDuration = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("weightGoalUpdateDateDuration", 1);
            MutablePeriod weightUpdateInterval = new MutablePeriod();
            // Only the app's test mode counts the interval in minutes; otherwise it counts days.
            if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.pref_test_mode), false)) {
                // If using test config, set the weight updates interval to minutes to test the notification feature
                weightUpdateInterval.set(DurationFieldType.minutes(), dateDuration);
            } else {
                weightUpdateInterval.set(DurationFieldType.days(), dateDuration);
            }

            // Example: last update 8 days ago with duration 7 in day mode gives a deadline 1 day
            // ago, so now is after it and the dialog shows.
            if (currentDate.isAfter(weightLastUpdate.plus(weightUpdateInterval))) {
                // Ask the user about updating the weight loss goal
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // Positive choice opens the goal pages, passing false for displayPopupAfterLaunch.
                builder.setPositiveButton(R.string.setItNow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // On yes, set it now, start an intent to launch that fragment directly
                        updateGoals(false);
                    }
                });
                // Restarts the interval from now with length 7, so the next prompt comes 7 days
                // later, or 7 minutes in test mode.
                builder.setNeutralButton(R.string.reminder_1_week, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Set the next reminder date to a week from now!
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putLong("weightGoalUpdateDate", DateTime.now().getMillis()).apply();
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("weightGoalUpdateDateDuration", 7).apply();
                    }
                });

                // Negative choice also opens the goal pages but passes true for
                // displayPopupAfterLaunch.
                builder.setNegativeButton(R.string.noReminder, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // On no, launch the goal screens with the popup flag set
                        updateGoals(true);
                    }
                });
                builder.setTitle(R.string.newWeightLossGoalHome);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } else {
            Log.d(TAG, "checkUserInitialItems: USER HAS NOT ENTERED INITIAL DATA>");
            // The first-run flow is started for a result, which onActivityResult turns into the
            // killSwitch value.
            launchInitialInfoScreens();
            // Moves the last-update time 42 years ahead so the goal prompt stays away for as long
            // as this value stands.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putLong("weightGoalUpdateDate", DateTime.now().plusYears(42).getMillis()).apply();
        }
    }

    /**
     * Opens a two-page pager with the weight-loss goal page followed by the loss-rate page, then
     * pushes the next goal prompt far into the future.
     */
    private void updateGoals(boolean shouldDisablePopup){
        ItemList updateWeightGoalsList = new ItemList(getString(R.string.update_goals_title));
        updateWeightGoalsList.getSublistItems().add(new CustomItem(
                "G1C2P4WeightLossGoalFragment", getString(R.string.updateGoalsTitle)));
        updateWeightGoalsList.getSublistItems().add(new CustomItem(
                "G1C2P5WeightLossRateFragment", getString(R.string.updateGoalsTitle)));

        Intent updateGoalsIntent = GenericContentPagerActivity.newIntent(
                getActivity(), updateWeightGoalsList);
        // The argument is sent under the key displayPopupAfterLaunch for the pager to read.
        updateGoalsIntent.putExtra("displayPopupAfterLaunch", shouldDisablePopup);
        startActivity(updateGoalsIntent);

        // Push the update date far into the future so that this popup does not appear again
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putLong("weightGoalUpdateDate", DateTime.now().plusYears(42).getMillis()).apply();
    }

    /**
     * Builds the first-run pager: only the initial-entry page if the EULA was accepted, otherwise
     * the EULA page followed by initial entry.
     */
    private void launchInitialInfoScreens() {
        if (InitialUserData.isEulaAccepted(getContext())){
            ItemList initialDataList = new ItemList("", "");
            initialDataList.getSublistItems().add(new CustomItem(
                    "G1C3P1InitialEntryFragment", "Initial Entry"));

            Intent initialDataIntent = GenericContentPagerActivity.newIntent(
                    getActivity(), initialDataList);

            // Marks the pager as the initial-data flow; both branches set the same extra and
            // request code.
            initialDataIntent.putExtra(
                    "gov.va.mobilehealth.movecoachmobile.initialdata", true);

            startActivityForResult(initialDataIntent,
                    REQUEST_INITIAL_ENTRY);
         }
        else{
            ItemList initialDataList = new ItemList("", "");
            // Page order matters: the EULA page is added before initial entry so it is shown
            // first.
            List<ItemListItem> eulaList = initialDataList.getSublistItems();

            eulaList.add(new CustomItem("EULAViewerFragment",
                    "gov.va.mobilehealth.movecoachmobile.", "EULA"));
            eulaList.add(new CustomItem(
                    "G1C3P1InitialEntryFragment", "Initial Entry"));

            Intent initialDataIntent = GenericContentPagerActivity.newIntent(
                    getActivity(), initialDataList);

            initialDataIntent.putExtra(
                    "gov.va.mobilehealth.movecoachmobile.initialdata", true);

            startActivityForResult(initialDataIntent,
                    REQUEST_INITIAL_ENTRY);

         }
    }


    /**
     * Updates killSwitch for any returned result, whatever its request code; onResume acts on it
     * next.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       Log.d(TAG, "----------- onActivityResult: finished activity!!!!!!! - " + resultCode);
        // 102 is the code this fragment treats as the user leaving the first-run flow, for example
        // backing out of the EULA; any other code clears the flag so home stays open.
        if (resultCode == 102) {
            //if canceled, we should close MC
            //otherwise return.
            Log.d(TAG, "onActivityResult: result canceled, ks=true");
            killSwitch = true;
        } else {
            killSwitch = false;
            Log.d(TAG, "onActivityResult: result ok, ks = false");
        }
    }


}
