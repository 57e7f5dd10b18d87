/*
 * Lets the user pick a weekly weight loss rate and a medical calorie adjustment, then shows the
 * resulting daily calorie goal and the date the weight goal should be reached. onCreateView builds
 * both spinners, restores the saved rate position from InitialUserData and wires the listeners.
 * Each rate change saves the position, recomputes the goal through updateCalorieGoal and the date
 * through updateGoalReachedDate, and may warn when the goal drops below 1200 Calories.
 * updateCalorieGoal both displays the goal and stores a new DailyCalorieGoal built from the
 * current spinner selections through GoalsManager. lossRateUISetup replaces the rate spinner with
 * a maintain message when there is no weight left to lose.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.DailyCalorieGoal;
import gov.va.mobilehealth.movecoachmobile.model.GoalsManager;
import gov.va.mobilehealth.movecoachmobile.model.InitialUserData;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.WeightGoal;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.CalendarUtils;
import gov.va.mobilehealth.movecoachmobile.utils.ContextualHelp;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;
import gov.va.mobilehealth.movecoachmobile.utils.LoggerService;

import java.util.ArrayList;
import java.util.List;

public class G1C2P5WeightLossRateFragment extends InitialUserDataAbstractFragment implements ContextualHelp {

    private static final String TAG = "G1C3P5Fragment";
    private static final String ARG_ITEM = "item_list_item";
    /**
     * The adjustment runs from MCA_MIN to MCA_MAX in MCA_STEP increments, which gives 21 choices:
     * -500, -450, and so on through 0 up to 500.
     */
    private static final int MCA_MIN = -500; //Medical Calorie Adjustment min
    private static final int MCA_MAX = 500;
    private static final int MCA_STEP = 50;
    private final String HELP_FILE_NAME = "weightloss_rate_help.html";
    private final String HELP_SCREEN_TITLE = "Weight Loss Rate";
    /**
     * Row 0 holds the labels shown without TalkBack and row 1 the numeric rates stored in
     * DailyCalorieGoal. Both rows and weightLossRateAccessibleArray are indexed by the same
     * spinner position; for example, position 2 is '1-1/2 lbs.', '1.5' and '1 1/2 pounds'.
     */
    String[][] weightLossRateArray = {
            {"1/2 lb.", "1 lb.", "1-1/2 lbs.", "2 lbs."},
            {"0.5", "1.0", "1.5", "2.0"}};
    String[] weightLossRateAccessibleArray = {"1/2 pound", "1 pound", "1 1/2 pounds", "2 pounds"};

    private GoalsManager mGoalsManager;
    private View mView;
    private Spinner weightLossRateSpinner, mcaSpinner;
    private TextView mCalorieGoalText, mGoalReachedDate, maintainText;
    /**
     * Baseline position for the low-calorie warning. The dialog appears only when the chosen
     * position differs from it, and the baseline moves to the new position once OK is pressed.
     */
    private int initialWeightLossRateSpinnerPosition;

    public G1C2P5WeightLossRateFragment() {
        super();
    }

    public static G1C2P5WeightLossRateFragment newInstance(ItemListItem boardingDataTypeItem) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, boardingDataTypeItem);

        G1C2P5WeightLossRateFragment fragment = new G1C2P5WeightLossRateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_g1c3p5_weight_loss_rate, container, false);

        // prep medical calorie adjustment array of integers
        List<String> mca = new ArrayList<>();
        for (int i = MCA_MIN; i <= MCA_MAX; i += MCA_STEP) {
            // Labels spell out 'Calories' for TalkBack users and use the short 'Cal.' otherwise,
            // so both variants have the same 21 entries in the same order.
            if (AccessibilityUtils.get(getContext()).isTalkbackOn(getContext())) {
                mca.add(i + " Calories");
            } else {
                mca.add(i + " Cal.");
            }
        }
        String[] mcaArray = mca.toArray(new String[mca.size()]);
        Log.d(TAG, "-*-*-*-*-*-   mca size: " + mcaArray.length);
        Log.d(TAG, "-*-*-*-*-*-   s size: " + (100 - 80 + 1));

        mGoalsManager = GoalsManager.get(getActivity());

        maintainText = mView.findViewById(R.id.g1c3p5_maintiain_text);
        weightLossRateSpinner = mView.findViewById(R.id.g1c3p5_weight_loss_rate);
        mcaSpinner = mView.findViewById(R.id.g1c3p5_medical_calorie_adjustment);
        // The spinner's layout tag is the key under which InitialUserData saves and restores the
        // selected rate position.
        final String spinnerTag = (String) weightLossRateSpinner.getTag();
        ArrayAdapter<String> aArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.mcm_spinner_layout, weightLossRateArray[0]);
        ArrayAdapter<String> aArrayAdapterAcc = new ArrayAdapter<>(getActivity(), R.layout.mcm_spinner_layout, weightLossRateAccessibleArray);
        // Either adapter works with weightLossRateArray[1] because both label arrays line up with
        // it by position.
        if (AccessibilityUtils.get(getContext()).isTalkbackOn(getContext())) {
            weightLossRateSpinner.setAdapter(aArrayAdapterAcc);
        } else {
            weightLossRateSpinner.setAdapter(aArrayAdapter);
        }
        // The restored position selects the rate, with 1 passed as the third argument; position 1
        // is '1 lb.'.
        int selection = InitialUserData.getInitialDataSpinnerPositionValue(getActivity(), spinnerTag, 1);
        weightLossRateSpinner.setSelection(selection);
        String accDescription = "Weekly Weight Loss Rate of " + weightLossRateAccessibleArray[weightLossRateSpinner.getSelectedItemPosition()] + " per week";
        weightLossRateSpinner.setContentDescription(accDescription);
        // Recorded after the restore, so the selection callback that Android delivers once the
        // spinner is laid out carries this same position and does not trigger the warning.
        initialWeightLossRateSpinnerPosition = weightLossRateSpinner.getSelectedItemPosition();
        weightLossRateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Saving the position first means a later rebuild of this screen restores the same
                // rate.
                InitialUserData.setInitialDataSpinnerPositionValue(getActivity(), spinnerTag, position);

                updateCalorieGoal(getActivity());
                updateGoalReachedDate(getActivity());
                String accDescription = "Weekly Weight Loss Rate of " + weightLossRateAccessibleArray[position] + " per week";
                parent.setContentDescription(accDescription);
                LoggerService.getInstance(getContext()).sendMetricEvent("feature-use", "Weight Goals", "Weight Goals Updated");
                parent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                AccessibilityUtils.get(getContext()).setAccessibilityFocus(parent);

                // Now handle pop up alerts for certain scenarios
                float goal = GoalsManager.getDailyCalorieGoalWithAdjustment(getContext());
                // Warns only when the adjusted goal falls under 1200 Calories and the rate
                // actually changed from the baseline, so simply showing the screen again does not
                // repeat the dialog.
                if (goal < 1200 && position != initialWeightLossRateSpinnerPosition) {
                    AlertDialog.Builder ad = new AlertDialog.Builder(getContext());
                    AlertDialog adDialog = ad.create();
                    adDialog.setTitle("Warning!!");
                    adDialog.setMessage("A minimum of 1200 Calories per day is recommended to meet basic nutritional needs.");
                    adDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            try {
                                // Accepting the warning makes this position the new baseline, so
                                // selecting it again will not warn, while moving to another rate
                                // that gives a low goal will.
                                initialWeightLossRateSpinnerPosition = position;
                            } catch (Exception ex) {
                                exceptionAlertCallHelpDesk(ex);
                            }
                        }
                    });
                    adDialog.show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // ********************************** MCA Adjustment ************************************
        manageSpinner(mView, R.id.g1c3p5_medical_calorie_adjustment, mcaArray, 10);
        // *********************************** Goals ********************************************

        mCalorieGoalText = (TextView) mView.findViewById(R.id.g1c3p5_daily_calorie_goal);
        mGoalReachedDate = (TextView) mView.findViewById(R.id.g1c3p5_date_goal_reached);

        Button addToCalendarButton = (Button) mView.findViewById(R.id.g1c3p5_add_to_calendar);
        addToCalendarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // Builds a calendar entry intent for the target date from WeightGoal. Any
                    // failure while building or launching it is shown through the help-desk dialog
                    // rather than ending the screen.
                    Intent addToCalendarIntent = CalendarUtils.addCalendarEntry(WeightGoal.getGoalReachedTargetDate(getActivity()), getString(R.string.weight_goal_checkin_title), 0);
                    startActivity(addToCalendarIntent);
                } catch (Exception ex) {
                    exceptionAlertCallHelpDesk(ex);
                }
            }
        });

        // The first refresh runs only after every view reference is assigned, because
        // updateCalorieGoal reads both spinners and the goal text view.
        updateCalorieGoal(getActivity());
        updateGoalReachedDate(getActivity());
        lossRateUISetup();
        return mView;
    }

    /**
     * Reads the adjusted daily goal from GoalsManager for display. It then records a
     * DailyCalorieGoal built from the spinners' current items: the shown rate label, its numeric
     * value from row 1 of weightLossRateArray, and the adjustment label.
     */
    public void updateCalorieGoal(Context context) {
        float totalGoal = GoalsManager.getDailyCalorieGoalWithAdjustment(context);
        mCalorieGoalText.setText(getString(R.string.x_calories, totalGoal));
        String accDescription = "Daily Calorie Goal of " + totalGoal + " Calories";
        mCalorieGoalText.setContentDescription(accDescription);

        DailyCalorieGoal mGoal = new DailyCalorieGoal();
        mGoal.setWeeklyLossRate(weightLossRateSpinner.getSelectedItem().toString());
        mGoal.setWeeklyLossRateValue(weightLossRateArray[1][weightLossRateSpinner.getSelectedItemPosition()]);
        mGoal.setMca(mcaSpinner.getSelectedItem().toString());
        mGoalsManager.setGoal(mGoal);
    }

    public void updateGoalReachedDate(Context context) {
        // Weight Goal reached date START ****************************************************************
        String dateStr = DateUtilities.formatDateMedium(WeightGoal.getGoalReachedTargetDate(context));
        mGoalReachedDate.setText(dateStr);
        String accDescription = "Date Goal will be reached, " + dateStr;
        mGoalReachedDate.setContentDescription(accDescription);
        // Weight Goal reached date END ******************************************************************
    }

    public void lossRateUISetup() {
        // Reads the most recent weight goal. If poundsToLose is zero or negative the user only
        // maintains weight, so the rate spinner is removed from layout (GONE) and the maintain
        // text takes its place.
        WeightGoal mWeightGoal = (WeightGoal) mGoalsManager.getMostRecentGoal("weight");
        float poundsToLose = mWeightGoal.getPoundsToLose();

        // hide the loss rate spinner when there is no weight to lose
        if (poundsToLose > 0) {
            weightLossRateSpinner.setVisibility(View.VISIBLE);
            maintainText.setVisibility(View.GONE);
        } else {
            weightLossRateSpinner.setVisibility(View.GONE);
            maintainText.setVisibility(View.VISIBLE);
            maintainText.setContentDescription("My Goal is to maintain my current weight");
        }
    }

    /**
     * Shows a generic error dialog with a Cancel button that does nothing and a Call Now button,
     * then logs the exception with its stack trace.
     */
    private void exceptionAlertCallHelpDesk(Exception ex) {
        android.support.v7.app.AlertDialog ad;
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(getContext());
        ad = alert.create();
        ad.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        ad.setTitle("That's not right...");
        ad.setMessage("Something unexpected happened.\nPlease Contact the VA Mobile Help Desk at 1(555)010-0199 for assistance if this problem continues.");
        ad.setButton(DialogInterface.BUTTON_NEGATIVE, "Call Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:15550100199"));
                startActivity(callIntent);
            }
        });
        ad.show();
        Log.e(TAG, "exception:", ex);
    }

    @Override
    public String getHelpFileName() {
        return HELP_FILE_NAME;
    }

    @Override
    public String getHelpTitle() {
        return HELP_SCREEN_TITLE;
    }
}
