/*
 * Shows a guide's summary page: a two-item checklist whose ticks persist in the default shared
 * preferences, plus rows for current weight, daily calorie goal, medical calorie adjustment,
 * weekly loss rate, goal date, goal pounds and percent, target weight and baseline weight.
 * onCreateView inflates the layout, reads the guide item from the arguments and makes each row
 * open an editing screen: the entry activity, a pager screen or a dialog. onResume and
 * onActivityResult both call updateUI, which rereads every value from WeightManager, GoalsManager,
 * InitialUserData and WeightGoal and rewrites each text and spoken description. updateUI uses the
 * view fields set in onCreateView, so it must not run before the view exists.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.EntryContainerActivity;
import gov.va.mobilehealth.movecoachmobile.GenericContentPagerActivity;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.CustomItem;
import gov.va.mobilehealth.movecoachmobile.model.GoalsManager;
import gov.va.mobilehealth.movecoachmobile.model.InitialUserData;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.WeightGoal;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;

import java.util.Locale;

public class SummaryPage2Fragment extends Fragment {
    private static final String TAG = "SUMMARY PAGE 2 FRAGMENT";

    /**
     * Bundle key under which newInstance stores the item and onCreateView reads it back.
     */
    private static final String ARG_ITEM = "SUMMARY_PAGE2_ITEM";

    /**
     * Never assigned, so every startActivityForResult here passes the int default 0;
     * onActivityResult refreshes without checking it.
     */
    private static int REQUEST_CODE;
    /**
     * Static, so all instances share it, and each instance that runs onCreateView replaces it with
     * its own argument.
     */
    private static ItemListItem mItem;

    /**
     * Each key is a resource prefix followed by the item title, so guides with different titles
     * keep separate checklist flags, while two guides with the same title share them.
     */
    private String mChaptersCompleteKey;
    private String mHandoutsCompleteKey;

    private CheckBox mChecklistChaptersCheckBox;
    private CheckBox mChecklistHandoutsCheckBox;

    private Drawable mCheckmark;

    private TextView mCurrentWeight;
    private RelativeLayout mCurrentWeightLayout;

    private TextView mWeeklyWeightLoss;
    private RelativeLayout mWeeklyWeightLossLayout;

    private TextView mTargetWeight;
    private RelativeLayout mTargetWeightLayout;

    private TextView mBaselineWeight;
    private RelativeLayout mBaselineWeightLayout;

    private TextView mWeightLossGoalPercent;
    private RelativeLayout mWeightLossGoalPercentLayout;
    private TextView mWeightLossGoalPounds;
    private RelativeLayout mWeightLossGoalPoundsLayout;
    private TextView mDateGoalReached;
    private RelativeLayout mDateGoalReachedLayout;

    private LinearLayout mChecklistChaptersLayout;
    private LinearLayout mChecklistHandoutsLayout;

    private TextView mDailyCalorieGoal;
    private TextView mDailyCalorieGoalRange;
    private RelativeLayout mDailyCalorieGoalLayout;

    private TextView mMedicalCalorieAdjustment;
    private RelativeLayout mMedicalCalorieAdjustmentLayout;

    private GoalsManager mGoalsManager;

    private Resources mResources;

    public SummaryPage2Fragment() {

    }

    /**
     * onCreateView reads the item from getArguments() without a null check, so instances should
     * come from here rather than the bare constructor. The Bundle also lets the fragment be
     * recreated with the same item.
     */
    public static SummaryPage2Fragment newInstance(ItemListItem item) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);
        SummaryPage2Fragment fragment = new SummaryPage2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_summary_page2, container, false);
        mResources = getResources();
        mGoalsManager = GoalsManager.get(getActivity());
        mCheckmark = getContext().getResources().getDrawable(R.drawable.ic_check_dark_blue_24dp);

        // Built once per view and reused: weightLossRateIntent serves both the weekly loss row and
        // the medical calorie adjustment row, and updateLIFETargetIntent serves the goal pounds,
        // goal percent and target weight rows.
        final CustomItem updateWeightLossRateItem = new CustomItem("G1C2P5WeightLossRateFragment",
                mResources.getString(R.string.updateGoalsTitle));
        // The pager titles its screen from the action bar title of the item it is given, so each
        // item opened alone carries one.
        updateWeightLossRateItem.setActionbarTitle(updateWeightLossRateItem.getTitle());
        final Intent weightLossRateIntent = GenericContentPagerActivity.newIntent(getActivity(), updateWeightLossRateItem);

        final CustomItem updateLIFETargetItem = new CustomItem("G1C2P4WeightLossGoalFragment",
                mResources.getString(R.string.updateGoalsTitle));
        updateLIFETargetItem.setActionbarTitle(updateLIFETargetItem.getTitle());
        final Intent updateLIFETargetIntent = GenericContentPagerActivity.newIntent(getActivity(), updateLIFETargetItem);

        // Must come before the checklist title and the preference keys, which both use the item's
        // title.
        mItem = (ItemListItem) getArguments().getSerializable(ARG_ITEM);

        TextView guideChecklistText = (TextView) view.findViewById(R.id.guideChecklistText);
        guideChecklistText.setText(mResources.getString(R.string.guideChecklistTitle, mItem.getTitle()));

        mChaptersCompleteKey = getResources().getString(R.string.chaptersComplete) + mItem.getTitle();
        mHandoutsCompleteKey = getResources().getString(R.string.handoutsComplete) + mItem.getTitle();

        mChecklistChaptersCheckBox = (CheckBox) view.findViewById(R.id.summaryChecklistChaptersCompleteCheckBox);
        // A box whose key was never stored starts unchecked, because the lookup defaults to false.
        setInitialCheckMarks(mChecklistChaptersCheckBox, mChaptersCompleteKey);

        mChecklistChaptersLayout = (LinearLayout) view.findViewById(R.id.checklistChaptersLayout);
        // The row and its checkbox both call toggleCheckMarks. Toggling takes the new state from
        // the stored flag rather than from the box, so after a tap on the box (which has already
        // flipped itself) the box is set again to match the saved value.
        mChecklistChaptersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCheckMarks(mChecklistChaptersCheckBox, mChaptersCompleteKey);
            }
        });
        mChecklistChaptersCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCheckMarks(mChecklistChaptersCheckBox, mChaptersCompleteKey);
            }
        });

        mChecklistHandoutsCheckBox = (CheckBox) view.findViewById(R.id.summaryChecklistHandoutsCompleteCheckBox);
        setInitialCheckMarks(mChecklistHandoutsCheckBox, mHandoutsCompleteKey);

        mChecklistHandoutsLayout = (LinearLayout) view.findViewById(R.id.checklistHandoutsLayout);
        mChecklistHandoutsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCheckMarks(mChecklistHandoutsCheckBox, mHandoutsCompleteKey);
            }
        });
        mChecklistHandoutsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCheckMarks(mChecklistHandoutsCheckBox, mHandoutsCompleteKey);
            }
        });

        // Opens the entry activity limited to a weight entry in single-use mode. The fragment id
        // comes from looking up the type name "WeightListEntryFragment".
        mCurrentWeightLayout = (RelativeLayout) view.findViewById(R.id.summaryCurrentWeightRL);
        mCurrentWeightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = EntryContainerActivity.newIntent(getActivity());

                intent.putExtra("weightOnly", true);
                intent.putExtra("singleUseOnly", true);
                int singleUseFragmentId = EntryContainerActivity
                        .getFragmentIDForFragmentType("WeightListEntryFragment", v.getContext());
                intent.putExtra("singleUseFragmentId", singleUseFragmentId);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        mWeeklyWeightLossLayout = (RelativeLayout) view.findViewById(R.id.summaryWeeklyWeightLossRL);
        mWeeklyWeightLossLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(weightLossRateIntent, REQUEST_CODE);
            }
        });

        mWeightLossGoalPoundsLayout = (RelativeLayout) view.findViewById(R.id.summaryWeightLossGoalPoundsRL);
        mWeightLossGoalPoundsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(updateLIFETargetIntent, REQUEST_CODE);
            }
        });

        mWeightLossGoalPercentLayout = (RelativeLayout) view.findViewById(R.id.summaryWeightLossGoalPercentRL);
        mWeightLossGoalPercentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(updateLIFETargetIntent, REQUEST_CODE);
            }
        });

        mTargetWeightLayout = (RelativeLayout) view.findViewById(R.id.summaryTargetWeightRL);
        mTargetWeightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(updateLIFETargetIntent, REQUEST_CODE);
            }
        });

        mBaselineWeightLayout = (RelativeLayout) view.findViewById(R.id.summaryBaselineWeightRL);
        mBaselineWeightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GenericContentPagerActivity) getActivity()).mViewForAccessibilityFocus = mBaselineWeightLayout;
                // A dialog is shown, not an activity started for a result, so onActivityResult
                // does not fire when it closes, and the baseline shown here changes only when
                // updateUI next runs.
                UpdateBaselineWeightDialog dialog = new UpdateBaselineWeightDialog();
                dialog.show(getFragmentManager(), "UpdateBaselineWeightDialog");
            }
        });

        mDailyCalorieGoalLayout = (RelativeLayout) view.findViewById(R.id.summaryDailyCalorieGoalRL);
        mDailyCalorieGoalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the weight-loss-rate and target intents, this item and its intent are
                // built on each click.
                final CustomItem updateDailyCalorieGoalItem = new CustomItem("G3Ch1CalorieChartFragment",
                                            mResources.getString(R.string.updateGoalsTitle));
                updateDailyCalorieGoalItem.setActionbarTitle(updateDailyCalorieGoalItem.getTitle());
                Intent intent = GenericContentPagerActivity.newIntent(getActivity(), updateDailyCalorieGoalItem);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        mMedicalCalorieAdjustmentLayout = (RelativeLayout) view.findViewById(R.id.summaryMedicalCalorieAdjustmentRL);
        mMedicalCalorieAdjustmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(weightLossRateIntent, REQUEST_CODE);
            }
        });

        mCurrentWeight = (TextView) view.findViewById(R.id.summaryCurrentWeightTextview);
        mDailyCalorieGoal = (TextView) view.findViewById(R.id.summaryDailyCalGoalTextview);
        mDailyCalorieGoalRange = (TextView) view.findViewById(R.id.summaryDailyCalGoalTextviewSubtitle);
        mMedicalCalorieAdjustment = (TextView) view.findViewById(R.id.summaryMedicalCalorieAdjustmentTextview);
        mWeeklyWeightLoss = (TextView) view.findViewById(R.id.summaryWeeklyWeightLossTextview);
        mDateGoalReached = (TextView) view.findViewById(R.id.summaryDateGoalReachedTextview);
        mWeightLossGoalPounds = (TextView) view.findViewById(R.id.summaryWeightLossGoalPoundsTextview);
        mWeightLossGoalPercent = (TextView) view.findViewById(R.id.summaryWeightLossGoalPercentTextview);
        mTargetWeight = (TextView) view.findViewById(R.id.summaryTargetWeightTextview);
        mBaselineWeight = (TextView) view.findViewById(R.id.summaryBaselineWeightTextview);

        return view;
    }

    /**
     * Refreshes on first display and again whenever the fragment comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    /**
     * Refreshes for any request or result code, including a cancelled edit, so the screen always
     * rereads the stored values.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        updateUI();
    }

    /**
     * Public, but it relies on every view and layout field assigned in onCreateView, so it is only
     * valid after the view is created.
     */
    public void updateUI() {

        WeightManager weightManager = WeightManager.get(getActivity());

        mCurrentWeight.setText(mResources.getString(R.string.valuePounds,
                weightManager.getCurrentWeight().getWeight()));
        // Spoken descriptions are formatted with Locale.US so the decimal separator is always a
        // dot, while the visible text uses the resource format. For example, 182.5 becomes
        // "Current Weight, 182.5 pounds. Button."
        mCurrentWeightLayout.setContentDescription(String.format(Locale.US,
                "Current Weight, %.1f pounds. Button.", weightManager.getCurrentWeight().getWeight()));

        // The same goal call is made again for the description below; there "%d" requires an
        // integral value, or String.format throws.
        mDailyCalorieGoal.setText(mResources.getString(R.string.valueCalories,
                GoalsManager.getDailyCalorieGoalWithAdjustment(getActivity())));

        // Must be set before the description below, which reads the range back from this TextView.
        mDailyCalorieGoalRange.setText(mGoalsManager.getCurrentCalorieRange());
        mDailyCalorieGoalLayout.setContentDescription(String.format(Locale.US,
                "Daily Calorie Goal, %d Calories. Daily Calorie Goal Range %s. Button.",
                GoalsManager.getDailyCalorieGoalWithAdjustment(getActivity()), mDailyCalorieGoalRange.getText()));

        String mca;
        int mcaint = InitialUserData.getMedicalCalorieAdjustment(getActivity());
        // A value of 0 counts as unset and shows the unset string; any other value is formatted
        // into the set string, and its description is that text followed by ", Button".
        if (mcaint == 0) {
            mca = mResources.getString(R.string.mcaUnsetString);
            mMedicalCalorieAdjustment.setContentDescription("Medical Calorie Adjustment, Button");
        } else {
            mca = mResources.getString(R.string.mcaSetString, mcaint);
            mMedicalCalorieAdjustment.setContentDescription(mca + ", Button");
        }
        mMedicalCalorieAdjustment.setText(mca);

        // The rate is read twice, once for the text and once for the "%.1f" description, which
        // requires a floating-point value.
        mWeeklyWeightLoss.setText(mResources.getString(R.string.valuePounds,
                InitialUserData.getWeightLossRate(getActivity())));
        mWeeklyWeightLossLayout.setContentDescription(String.format(Locale.US,
                "Weekly Weight Loss, %.1f pounds per week, Button.", InitialUserData.getWeightLossRate(getActivity())));

        // The target date from WeightGoal is shown in DateUtilities' medium date format.
        mDateGoalReached.setText(DateUtilities.formatDateMedium(WeightGoal.getGoalReachedTargetDate(getActivity())));

        // Assumes a most recent "weight" goal exists and is a WeightGoal; a null result fails at
        // the next line, and any other type fails the cast.
        WeightGoal currentWeightGoal = (WeightGoal) mGoalsManager.getMostRecentGoal("weight");

        // Each value is read once and then used for both the visible text and the spoken
        // description.
        float poundsToLose = currentWeightGoal.getPoundsToLose();
        float percentToLose = currentWeightGoal.getPercentToLose();
        float targetWeight = currentWeightGoal.getTargetWeight();

        mWeightLossGoalPounds.setText(mResources.getString(R.string.valuePounds, poundsToLose));
        mWeightLossGoalPoundsLayout.setContentDescription(String.format(Locale.US,
                "Weight Loss Goal in pounds to lose, %.1f pounds, Button.", poundsToLose));

        mWeightLossGoalPercent.setText(mResources.getString(R.string.valuePercent, percentToLose));
        mWeightLossGoalPercentLayout.setContentDescription(String.format(Locale.US,
                "Weight Loss goal in percent to lose, %.1f percent, Button.", percentToLose));

        mTargetWeight.setText(mResources.getString(R.string.valuePounds, targetWeight));
        mTargetWeightLayout.setContentDescription(String.format(Locale.US,
                "Target Weight, %.1f pounds, Button.", targetWeight));

        // The baseline comes from WeightManager, separately from the current weight; the
        // description notes that goals are based on it.
        mBaselineWeight.setText(mResources.getString(R.string.valuePounds,
                weightManager.getCurrentBaselineWeight().getWeight()));
        mBaselineWeightLayout.setContentDescription(String.format(Locale.US,
                "Baseline Weight, %.1f pounds.  Your goals are based on this weight. Button.",
                weightManager.getCurrentBaselineWeight().getWeight()));

    }

    /**
     * Reads the stored flag, or false if it was never saved, without writing anything.
     */
    private void setInitialCheckMarks(CheckBox checkBox, String chaptersOrHandouts) {
        checkBox.setChecked(getBooleanPreference(chaptersOrHandouts, false));
    }

    /**
     * Reads the stored flag, inverts it, saves it, then updates the box. For example, a stored
     * true becomes false, is saved, and the box ends up unchecked. apply() updates the in-memory
     * preferences at once, so a quick second tap reads the new value.
     */
    private void toggleCheckMarks(CheckBox checkBox, String chaptersOrHandouts) {
        boolean set = !getBooleanPreference(chaptersOrHandouts, false);
        setBooleanPreference(chaptersOrHandouts, set);
        checkBox.setChecked(set);
    }

    /**
     * Fetches the default preferences from the activity on each call, so the fragment must be
     * attached when this runs.
     */
    private boolean getBooleanPreference(String key, boolean defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * apply() writes to disk asynchronously and reports no failure; the new value can be read back
     * immediately.
     */
    private void setBooleanPreference(String key, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefs.edit().putBoolean(key, value).apply();
    }


}
