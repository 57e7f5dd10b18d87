/*
 * Shows a summary of the user's weight progress, BMI and calorie goal, reading every value from
 * WeightManager, GoalsManager and InitialUserData. onCreateView inflates the layout, binds the
 * text views and caches the WeightManager, and updateUI then fills each view with display text
 * plus a spoken content description, so updateUI must run only after onCreateView. Tapping the BMI
 * area opens a dialog whose Proceed button opens a BMI chart document through PDFUtils. A separate
 * calorie path runs getAverageCaloriesRemaining, which picks a date range, builds per-day energy
 * balances with parseCalorieData and getCalGoalForDate, and averages them in
 * computeAverageCaloriesRemaining. The range and the average are left in fields.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.BaseFragment;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.DailyCalorieGoal;
import gov.va.mobilehealth.movecoachmobile.model.EnergyBalance;
import gov.va.mobilehealth.movecoachmobile.model.FoodEntry;
import gov.va.mobilehealth.movecoachmobile.model.FoodEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.GoalsManager;
import gov.va.mobilehealth.movecoachmobile.model.Guide;
import gov.va.mobilehealth.movecoachmobile.model.GuidesStore;
import gov.va.mobilehealth.movecoachmobile.model.InitialUserData;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityEntry;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.Weight;
import gov.va.mobilehealth.movecoachmobile.model.WeightGoal;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;
import gov.va.mobilehealth.movecoachmobile.utils.ContextualHelp;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;
import gov.va.mobilehealth.movecoachmobile.utils.PDFUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.joda.time.LocalDate;

public class SummaryPage3Fragment extends BaseFragment implements ContextualHelp {

    /**
     * Help file and screen title handed out through the ContextualHelp getters at the end of the
     * class.
     */
    private final String HELP_FILE_NAME = "summary_report_help.html";
    private final String HELP_SCREEN_TITLE = "Summary Report";
    /**
     * Inclusive-looking date range chosen by getAverageCaloriesRemaining and passed on to
     * parseCalorieData; it is set again on each call.
     */
    private LocalDate mGuideStartDate;
    private LocalDate mGuideEndDate;
    private Guide mCurrentGuide;
    private WeightManager mWeightManager;
    /**
     * View references bound in onCreateView; updateUI writes into them, so they are null until the
     * view has been created.
     */
    private TextView mCurrentWeight;
    private TextView mCurrentBMI;
    private RelativeLayout mCurrentBMILayout;
    private TextView mWeightLost;
    private TextView mBaselineWeight;
    private TextView mPlannedWeightLoss;
    private TextView mTotalWeightLoss;
    private TextView mTargetWeight;
    private TextView mDailyCalorieGoal;
    private TextView mMoveStartDate;
    private TextView mFirstWeightEntered;
    private TextView mTotalWeightLost;
    /**
     * Result of the last average computation, dated today; getAverageCaloriesRemaining returns its
     * calories remaining.
     */
    private EnergyBalance mAverageEnergyBalance;
    /**
     * Records the medical calorie adjustment from InitialUserData at the moment the averages were
     * last computed.
     */
    private int medicalCalorieAdjustmentAtCompute;
    private String TAG = "SUMMARYPAGE3";

    public SummaryPage3Fragment() {

    }

    public static SummaryPage3Fragment newInstance(ItemListItem itemListItem) {
        SummaryPage3Fragment summaryPage3Fragment = new SummaryPage3Fragment();
        return summaryPage3Fragment;
    }

    /**
     * Inflates the layout, binds every view field and caches the WeightManager, but fills in no
     * values; that is left to updateUI.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG,"onCreateView: CREATING");
        View v = layoutInflater.inflate(R.layout.fragment_summary_page3, container, false);

        mCurrentWeight = (TextView) v.findViewById(R.id.currentWeightTextview);
        mCurrentBMI = (TextView) v.findViewById(R.id.currentBMITextview);
        mCurrentBMILayout = (RelativeLayout) v.findViewById(R.id.currentBMILayout);
        mWeightLost = (TextView) v.findViewById(R.id.currentWeightLostTextview);
        mBaselineWeight = (TextView) v.findViewById(R.id.baselineWeightTextview);
        mPlannedWeightLoss = (TextView) v.findViewById(R.id.plannedWeightLossTextview);
        mTotalWeightLoss = (TextView) v.findViewById(R.id.totalWeightLossTextview);
        mTargetWeight = (TextView) v.findViewById(R.id.targeteightTextview);
        mDailyCalorieGoal = (TextView) v.findViewById(R.id.dailyCalorieGoalTextview);
        mMoveStartDate = (TextView) v.findViewById(R.id.sinceStartingMoveTextview);
        mFirstWeightEntered = (TextView) v.findViewById(R.id.firstWeightTextview);
        mTotalWeightLost = (TextView) v.findViewById(R.id.totalWeightLostTextview);

        // Cached here because updateUI reads all weight figures through this instance.
        mWeightManager = WeightManager.get(getActivity());

        // The whole BMI row is the tap target, and it opens a confirmation dialog rather than the
        // chart itself.
        mCurrentBMILayout.setOnClickListener(new RelativeLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                bmiChartAlert();
            }
        });

        return v;

    } // end onCreateView


    /**
     * Each display value gets two writes: localized text from a string resource, and a content
     * description formatted with Locale.US so that screen readers always hear a period as the
     * decimal mark. Several getters are called twice, once for each write.
     */
    public void updateUI() {

        Log.d(TAG, "updateUI: ");

        Resources rs = getResources();
        GoalsManager goalsManager = GoalsManager.get(getActivity());
        // The most recent goal of type "weight", cast to WeightGoal; it supplies the pounds and
        // percent to lose and the target weight used further down.
        WeightGoal weightGoal = (WeightGoal) goalsManager.getMostRecentGoal("weight");

        mCurrentWeight.setText(rs.getString(R.string.valuePounds,
                mWeightManager.getCurrentWeight().getWeight()));
        mCurrentWeight.setContentDescription(String.format(Locale.US, "Current Weight, %.1f pounds.",
                mWeightManager.getCurrentWeight().getWeight()));

        mBaselineWeight.setText(rs.getString(R.string.valuePounds,
                mWeightManager.getCurrentBaselineWeight().getWeight()));
        mBaselineWeight.setContentDescription(String.format(Locale.US, "Baseline Weight, %.1f pounds.",
                mWeightManager.getCurrentBaselineWeight().getWeight()));

        mFirstWeightEntered.setText(rs.getString(R.string.valuePounds,
                mWeightManager.getInitialWeight().getWeight()));
        mFirstWeightEntered.setContentDescription(String.format(Locale.US, "First Weight Entered, %.1f pounds.",
                mWeightManager.getInitialWeight().getWeight()));

        // Pounds and percent lost since the baseline weight both feed one two-argument string
        // resource.
        mWeightLost.setText(rs.getString(R.string.valuePoundsPercent,
                mWeightManager.getPoundsLostSinceBaseline(),
                mWeightManager.getPercentLostSinceBaseline()));
        mWeightLost.setContentDescription(String.format(Locale.US, "Weight lost, %.1f pounds, or %.1f percent.",
                mWeightManager.getPoundsLostSinceBaseline(),
                mWeightManager.getPercentLostSinceBaseline()));

        mTotalWeightLost.setText(rs.getString(R.string.valuePounds,
                mWeightManager.getTotalWeightLost()));
        mTotalWeightLost.setContentDescription(String.format(Locale.US, "Total Weight Lost, %.1f pounds.",
                mWeightManager.getTotalWeightLost()));

        // The start date shown is the date of the initial weight entry, not of a guide.
        String movedInDate = rs.getString(R.string.startingMoveDateText,
                DateUtilities.formatDateSimple(mWeightManager.getInitialWeight().getDate()));
        mMoveStartDate.setText(movedInDate);

        // The BMI is formatted with a leading space and one decimal, and its background colour
        // comes from WeightManager.getColorForBMI. The branches below use the raw float: below
        // 18.5 is underweight, 18.5 up to 25 is normal, 25 up to 30 is overweight, 30 up to 35 is
        // obesity class 1, 35 up to 40 is class 2, and 40 or more is extreme obesity. For example,
        // 27.3 takes the overweight branch. A NaN value matches no branch and keeps the previous
        // descriptions and text colour.
        float bmi = WeightManager.getBMI(getActivity());
        mCurrentBMI.setText(String.format(Locale.US, " %.1f", bmi));
        mCurrentBMI.setBackgroundColor(ContextCompat.getColor(getActivity(), WeightManager.getColorForBMI(bmi)));
        if (bmi < 18.5) {
            mCurrentBMI.setContentDescription("Current Body Mass Index, B.M.I. is " + mCurrentBMI.getText() + " this is underweight.");
            mCurrentBMI.setTextColor(getResources().getColor(R.color.black));
            mCurrentBMILayout.setContentDescription("Current Body Mass Index Button, B.M.I. is " + mCurrentBMI.getText() + " this is underweight.  Body Mass Index Chart, MOVE Handout M06 will be launched in an external reader or browser.");
        } else if (bmi >= 18.5 && bmi < 25.0) {
            mCurrentBMI.setContentDescription("Current Body Mass Index, B.M.I. is " + mCurrentBMI.getText() + " this is Normal.");
            mCurrentBMI.setTextColor(getResources().getColor(R.color.black));
            mCurrentBMILayout.setContentDescription("Current Body Mass Index Button, B.M.I. is " + mCurrentBMI.getText() + " this is Normal.  Body Mass Index Chart, MOVE Handout M06 will be launched in an external reader or browser.");
        } else if (bmi >= 25.0 && bmi < 30.0) {
            mCurrentBMI.setContentDescription("Current Body Mass Index, B.M.I. is " + mCurrentBMI.getText() + " this is Overweight.");
            mCurrentBMI.setTextColor(getResources().getColor(R.color.black));
            mCurrentBMILayout.setContentDescription("Current Body Mass Index Button, B.M.I. is " + mCurrentBMI.getText() + " this is Overweight.  Body Mass Index Chart, MOVE Handout M06 will be launched in an external reader or browser.");
        } else if (bmi >= 30.0 && bmi < 35.0) {
            mCurrentBMI.setContentDescription("Current Body Mass Index, B.M.I. is " + mCurrentBMI.getText() + " this is Obesity Class 1.");
            mCurrentBMI.setTextColor(getResources().getColor(R.color.black));
            mCurrentBMILayout.setContentDescription("Current Body Mass Index Button, B.M.I. is " + mCurrentBMI.getText() + " this is Obesity Class 1.  Body Mass Index Chart, MOVE Handout M06 will be launched in an external reader or browser.");
        } else if (bmi >= 35.0 && bmi < 40.0) {
            mCurrentBMI.setContentDescription("Current Body Mass Index, B.M.I. is " + mCurrentBMI.getText() + " this is Obesity Class 2.");
            mCurrentBMI.setTextColor(getResources().getColor(R.color.black));
            mCurrentBMILayout.setContentDescription("Current Body Mass Index Button, B.M.I. is " + mCurrentBMI.getText() + " this is Obesity Class 2.  Body Mass Index Chart, MOVE Handout M06 will be launched in an external reader or browser.");
        } else if (bmi >= 40.0) {
            mCurrentBMI.setContentDescription("Current Body Mass Index, B.M.I. is " + mCurrentBMI.getText() + " this is Extreme Obesity.");
            // Only the top band switches the text to white; every lower band uses black.
            mCurrentBMI.setTextColor(getResources().getColor(R.color.white));
            mCurrentBMILayout.setContentDescription("Current Body Mass Index Button, B.M.I. is " + mCurrentBMI.getText() + " this is Extreme Obesity.  Body Mass Index Chart, MOVE Handout M06 will be launched in an external reader or browser.");
        }

        // Planned loss rate in pounds per week, taken from the user's initial setup data.
        mPlannedWeightLoss.setText(rs.getString(R.string.valuePoundsWeek,
                InitialUserData.getWeightLossRate(getActivity())));
        mPlannedWeightLoss.setContentDescription(String.format(Locale.US, "Planned Weight Loss, %.1f pounds per week",
                InitialUserData.getWeightLossRate(getActivity())));

        // Goal size from the most recent weight goal, shown as pounds and percent.
        mTotalWeightLoss.setText(rs.getString(R.string.valuePoundsPercent,
                weightGoal.getPoundsToLose(),
                weightGoal.getPercentToLose()));
        mTotalWeightLoss.setContentDescription(String.format(Locale.US, "Total Weight Loss, %.1f pounds, or %.1f percent",
                weightGoal.getPoundsToLose(),
                weightGoal.getPercentToLose()));

        mTargetWeight.setText(rs.getString(R.string.valuePounds,
                weightGoal.getTargetWeight()));
        mTargetWeight.setContentDescription(String.format(Locale.US, "Target Weight, %.1f pounds.",
                weightGoal.getTargetWeight()));

        // An integer goal that already includes the adjustment applied by GoalsManager, so it is
        // formatted with %d.
        mDailyCalorieGoal.setText(String.format(Locale.US, "%d Cal",
                GoalsManager.getDailyCalorieGoalWithAdjustment(getActivity())));
        mDailyCalorieGoal.setContentDescription(String.format(Locale.US, "Daily Calorie Goal, %d Calories",
                GoalsManager.getDailyCalorieGoalWithAdjustment(getActivity())));

    } // end updateUI

    /**
     * Cancel only closes the dialog. Proceed asks PDFUtils for an Intent for the chart address and
     * starts it, which hands the document to another app.
     */
    private void bmiChartAlert() {

        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setTitle("Body Mass Index Chart");
        alertDialog.setMessage("To use the Body Mass Index Chart, simply find your current height on the " +
                "left side of the chart.\nNext, move across the chart to locate your current weight.\n" +
                "Where your height and weight meet on the chart, that value is your current Body Mass Index.\n" +
                "Now, choose your goal weight and see what your Body Mass Index will be.");

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Proceed",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String bmiURL = "www.move.va.gov/docs/NewHandouts/Miscellaneous/M06_BMIChart.pdf";
                        Intent i = PDFUtils.intentInBrowserWithGoogleDocs(bmiURL);
                        startActivity(i);
                    }
                });

        alertDialog.show();

    }

    /**
     * Requires the host to be an AppCompatActivity whose support action bar has a title. A leading
     * guide number in that title limits the range to that guide's active days; otherwise the range
     * spans all logged food and activity. The days in that range are then averaged. An unknown
     * guide number returns 0 early and leaves the range and average fields unchanged.
     */
    private float getAverageCaloriesRemaining() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        String actionBarTitle = actionBar.getTitle().toString();

        GuidesStore store = GuidesStore.get(getActivity());
        int guideId = getGuideId(actionBarTitle);
        if (guideId > 0){
            // The guides are reloaded before the lookup so that the start and unlock dates are
            // current.
            store.reloadAndGetGuides(getActivity());
            mCurrentGuide = store.getGuideById(guideId);
            if (mCurrentGuide == null)
                return 0;
            long guideStartDate = mCurrentGuide.getStartDate();
            // A start date of 0 is treated as not started, and the range collapses to today only.
            if (guideStartDate == 0) {
                mGuideStartDate = LocalDate.now();
                mGuideEndDate = LocalDate.now();
            } else {
                mGuideStartDate = new LocalDate(guideStartDate);

                // The range ends the day before the guide's unlock date, capped at today. For
                // example, if the unlock date is day 10, the end is day 9, or today if day 9 has
                // not arrived yet.
                mGuideEndDate = new LocalDate(mCurrentGuide.getDateUnlockedCalendar());
                mGuideEndDate = mGuideEndDate.minusDays(1);
                if (mGuideEndDate.isAfter(LocalDate.now()))
                    mGuideEndDate = LocalDate.now();
            }
        } else {
            // Index 0 of each bounds array is read as the newest entry and index 1 as the oldest.
            // Any missing bound defaults to today, so with no entries at all the range is today
            // only.
            FoodEntryManager foodEntryManager = FoodEntryManager.get(getActivity());
            PhysicalActivityEntryManager physicalActivityEntryManager = PhysicalActivityEntryManager.get(getActivity());
            FoodEntry[] foodEntryBounds = foodEntryManager.getFoodEntriesFirstLast();
            PhysicalActivityEntry[] activityEntryBounds = physicalActivityEntryManager.getPhysicalActivitiesFirstLast();
            LocalDate oldestFoodDate = LocalDate.now();
            LocalDate newestFoodDate = LocalDate.now();
            LocalDate oldestActivityDate = LocalDate.now();
            LocalDate newestActivityDate = LocalDate.now();
            if (foodEntryBounds[0] != null) newestFoodDate = new LocalDate(foodEntryBounds[0].getDate());
            if (foodEntryBounds[1] != null) oldestFoodDate = new LocalDate(foodEntryBounds[1].getDate());
            if (activityEntryBounds[0] != null) newestActivityDate = new LocalDate(activityEntryBounds[0].getDate());
            if (activityEntryBounds[1] != null) oldestActivityDate = new LocalDate(activityEntryBounds[1].getDate());
            // The start is the earlier of the two oldest dates. The end is the later of the two
            // newest dates.
            mGuideStartDate = oldestFoodDate.isBefore(oldestActivityDate) ? oldestFoodDate : oldestActivityDate;
            mGuideEndDate = newestFoodDate.isAfter(newestActivityDate) ? newestFoodDate : newestActivityDate;
        }

        // Days in the range with no food and no activity get no entry here, so they do not pull
        // the averages down.
        SortedMap<LocalDate, EnergyBalance> energyEntries = parseCalorieData(mGuideStartDate, mGuideEndDate);

        mAverageEnergyBalance = computeAverageCaloriesRemaining(energyEntries);

        return mAverageEnergyBalance.getCaloriesRemaining();
    }

    /**
     * Splits on single spaces and parses the first token. For example, "3 Goals" gives 3, while
     * "Summary" or an empty title throws NumberFormatException, which is swallowed and gives 0. A
     * negative result such as -2 also fails the caller's greater-than-zero test, so it falls to
     * the all-entries range.
     */
    private int getGuideId(String guideName) {
        String[] guideNameParsed = guideName.split(" ");
        int guideId_int = 0;
        try {
            guideId_int = Integer.parseInt(guideNameParsed[0]);
        } catch (NumberFormatException nfe) { }

        return guideId_int;
    }

    /**
     * Builds one EnergyBalance for each day that has food or activity data in the range. Consumed
     * calories are the sum of that day's float array, burned calories come from the activity map,
     * and the goal comes from getCalGoalForDate. The HashSet gives days in any order, but the
     * TreeMap returns them sorted.
     */
    private SortedMap<LocalDate, EnergyBalance> parseCalorieData(LocalDate guideStartDate, LocalDate guideEndDate) {
        FoodEntryManager foodEntryManager = FoodEntryManager.get(getActivity());
        PhysicalActivityEntryManager physicalActivityEntryManager = PhysicalActivityEntryManager.get(getActivity());

        SortedMap<LocalDate, float[]> foodEntries = (SortedMap<LocalDate, float[]>) foodEntryManager.getFoodEntriesAndCaloriesForDates(
                guideStartDate, guideEndDate);
        SortedMap<LocalDate, Float> activityCalories = (SortedMap<LocalDate, Float>) physicalActivityEntryManager.getActivityCaloriesForDates(
                guideStartDate, guideEndDate);

        Set<LocalDate> allDays = new HashSet<>();
        allDays.addAll(foodEntries.keySet());
        allDays.addAll(activityCalories.keySet());

        SortedMap<LocalDate, EnergyBalance> energyBalanceSortedMap = new TreeMap<>();

        for (LocalDate curDay : allDays) {
            // Both totals start at 0, so a day that appears in only one source counts 0 for the
            // other.
            float calConsumedTotal = 0, caloriesBurnedTotal = 0;

            if (foodEntries.containsKey(curDay)) {
                for (float cal : foodEntries.get(curDay)) {
                    calConsumedTotal += cal;
                }
            }

            if (activityCalories.containsKey(curDay)) {
                caloriesBurnedTotal += activityCalories.get(curDay);
            }

            int curDailyCalorieGoal = getCalGoalForDate(curDay);

            energyBalanceSortedMap.put(curDay, new EnergyBalance(curDay, calConsumedTotal,
                    caloriesBurnedTotal, curDailyCalorieGoal));
        }

        return energyBalanceSortedMap;
    }

    /**
     * Starts from the current daily goal. It recomputes the goal from that day's weight and that
     * day's weekly loss rate only when both a goal record and a weight exist for the date;
     * otherwise the current goal is used unchanged.
     */
    private int getCalGoalForDate(LocalDate curDay) {
        WeightManager weightManager = WeightManager.get(getActivity());
        GoalsManager goalsManager = GoalsManager.get(getActivity());
        DailyCalorieGoal goalForDate = goalsManager.getDailyCalorieGoalForDate(curDay);
        Weight weightForDate = weightManager.getWeightForDate(curDay.toDate());

        int calorieGoal = goalsManager.getDailyCalorieGoal();

        if (goalForDate != null && weightForDate != null) {
            calorieGoal = goalsManager.calculateDailyCalorieGoal(weightForDate.getWeight(),
                    goalForDate.getWeeklyLossRateValue());
        }

        return calorieGoal;
    }

    /**
     * All three counters increase together, so each one equals the number of days, and an empty
     * map leaves every average at 0. The goal average uses integer division and truncates: for
     * example, goals of 1800 and 1801 give 3601 / 2 = 1800. The result is a single EnergyBalance
     * dated today.
     */
    private EnergyBalance computeAverageCaloriesRemaining(SortedMap<LocalDate, EnergyBalance> energyEntries) {
        medicalCalorieAdjustmentAtCompute = InitialUserData.getMedicalCalorieAdjustment(getActivity());
        float avgCalsConsumed = 0, avgCaloriesBurned = 0;
        int avgCalsGoal = 0;
        float totalCaloriesConsumed = 0, totalCaloriesBurned = 0;
        int totalCalsGoal = 0;
        int numCaloriesConsumedDays = 0, numCaloriesBurnedDays = 0, numCalsGoalDays = 0;

        for (LocalDate d : energyEntries.keySet()) {
            EnergyBalance currBal = energyEntries.get(d);

            totalCaloriesConsumed += currBal.getCalorieConsumed();
            numCaloriesConsumedDays++;

            totalCaloriesBurned += currBal.getCaloriesBurned();
            numCaloriesBurnedDays++;

            totalCalsGoal += currBal.getCalGoalForDate();
            numCalsGoalDays++;
        }

        if (numCaloriesConsumedDays > 0) avgCalsConsumed = totalCaloriesConsumed / numCaloriesConsumedDays;

        if (numCaloriesBurnedDays > 0) avgCaloriesBurned = totalCaloriesBurned / numCaloriesBurnedDays;

        if (numCalsGoalDays > 0) avgCalsGoal = totalCalsGoal / numCalsGoalDays;

        return new EnergyBalance(LocalDate.now(), avgCalsConsumed, avgCaloriesBurned, avgCalsGoal);
    }

    /**
     * Both help getters return constant values for the ContextualHelp screen.
     */
    @Override
    public String getHelpFileName() {
        return HELP_FILE_NAME;
    }

    @Override
    public String getHelpTitle() {
        return HELP_SCREEN_TITLE;
    }

}
