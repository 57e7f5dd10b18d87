/*
 * Shows a chart of six weight brackets, each with a daily calorie goal, and highlights the bracket
 * matching the user's current weight. onCreateView first gives every row a spoken description
 * marked "Not Selected." and reads the current weight from WeightManager. It then picks one
 * bracket, rewrites that row's description as "Selected.", and resolves the row and its two text
 * views by building id names from a prefix plus a digit. Those three views are recolored to mark
 * the selection. The class also implements ContextualHelp by returning a fixed help file name and
 * screen title.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.BaseFragment;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;
import gov.va.mobilehealth.movecoachmobile.utils.ContextualHelp;

/**
 * This fragment displays the calorie goal chart and compares it to the user's current weight.
 */
public class G3Ch1CalorieChartFragment extends BaseFragment implements ContextualHelp {
    /**
     * These two values are what getHelpFileName and getHelpTitle return at the end of the class,
     * naming this screen's help page and its title.
     */
    private final String HELP_FILE_NAME = "calorie_goal_chart_help.html";
    private final String HELP_SCREEN_TITLE = "Goal Chart";
    private static final String ARG_ITEM = "CALORIE_CHART_ITEM";
    private static final String TAG = "CALORIE CHART FRAGMENT";
    /**
     * Suffixes appended to the id name prefixes calGoalRL, calGoalWeightText and calGoalRangeText,
     * so that one of the six chart rows can be looked up at run time.
     */
    private static final String ONE = "1";
    private static final String TWO = "2";
    private static final String THREE = "3";
    private static final String FOUR = "4";
    private static final String FIVE = "5";
    private static final String SIX = "6";
    /**
     * The six chart rows, ordered from the lightest to the heaviest bracket. They are kept as
     * fields so the branch below can rewrite the chosen row's description.
     */
    private RelativeLayout calGoalRL1;
    private RelativeLayout calGoalRL2;
    private RelativeLayout calGoalRL3;
    private RelativeLayout calGoalRL4;
    private RelativeLayout calGoalRL5;
    private RelativeLayout calGoalRL6;


    public static G3Ch1CalorieChartFragment newInstance(ItemListItem planItem) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, planItem);
        G3Ch1CalorieChartFragment fragment = new G3Ch1CalorieChartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_g2_ch1_calorie_chart, parent, false);

        calGoalRL1 = (RelativeLayout) v.findViewById(R.id.calGoalRL1);
        // Every row first gets a description ending in "Not Selected." and is marked important for
        // accessibility, so a screen reader reads it as one item. The weight branch below then
        // overwrites exactly one of these descriptions with "Selected.".
        calGoalRL1.setContentDescription("Weight, under 200 pounds.  Calorie Goal, between 1200 and 1500 Calories per day.  Not Selected.");
        calGoalRL1.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        calGoalRL2 = (RelativeLayout) v.findViewById(R.id.calGoalRL2);
        calGoalRL2.setContentDescription("Weight, between 200 and 225 pounds.  Calorie Goal, between 1500 and 1800 Calories per day.  Not Selected.");
        calGoalRL2.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        calGoalRL3 = (RelativeLayout) v.findViewById(R.id.calGoalRL3);
        calGoalRL3.setContentDescription("Weight, between 226 and 250 pounds.  Calorie Goal, between 1800 and 2000 Calories per day.  Not Selected.");
        calGoalRL3.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        calGoalRL4 = (RelativeLayout) v.findViewById(R.id.calGoalRL4);
        calGoalRL4.setContentDescription("Weight, between 251 and 300 pounds.  Calorie Goal, between 2000 and 2500 Calories per day.  Not Selected.");
        calGoalRL4.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        calGoalRL5 = (RelativeLayout) v.findViewById(R.id.calGoalRL5);
        calGoalRL5.setContentDescription("Weight, between 301 and 350 pounds.  Calorie Goal, between 2500 and 3000 Calories per day.  Not Selected.");
        calGoalRL5.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        calGoalRL6 = (RelativeLayout) v.findViewById(R.id.calGoalRL6);
        calGoalRL6.setContentDescription("Weight, over 350 pounds.  Calorie Goal, see a MOVE! dietitian.  Not Selected.");
        calGoalRL6.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        int resId;
        int weightId;
        int rangeId;
        // The weight is read once, when the view is created. onResume only calls the superclass,
        // so a changed weight shows up only after the view is built again.
        float currentWeight = WeightManager.get(getActivity()).getCurrentWeight().getWeight();
        // Each test is an exclusive upper bound checked in rising order, so the brackets leave no
        // gaps for fractional weights. For example, 230 fails < 200 and < 226, then passes < 251
        // and lands in row 3. 225.5 falls in row 2 and 250.5 in row 3, and any weight of 351 or
        // more falls through to row 6.
        if (currentWeight < 200) {
            // getIdentifier turns a name such as "calGoalRL1" into that layout id. The layout must
            // define all three names for every suffix, because an unknown name yields 0 and the
            // findViewById lookups below would then return null.
            resId = getResources().getIdentifier("calGoalRL" + ONE, "id", getActivity().getPackageName());
            weightId = getResources().getIdentifier("calGoalWeightText" + ONE, "id", getActivity().getPackageName());
            rangeId = getResources().getIdentifier("calGoalRangeText" + ONE, "id", getActivity().getPackageName());
            calGoalRL1.setContentDescription("Weight, under 200 pounds.  Calorie Goal, between 1200 and 1500 Calories per day.  Selected.");
        } else if (currentWeight < 226) {
            resId = getResources().getIdentifier("calGoalRL" + TWO, "id", getActivity().getPackageName());
            weightId = getResources().getIdentifier("calGoalWeightText" + TWO, "id", getActivity().getPackageName());
            rangeId = getResources().getIdentifier("calGoalRangeText" + TWO, "id", getActivity().getPackageName());
            calGoalRL2.setContentDescription("Weight, between 200 and 225 pounds.  Calorie Goal, between 1500 and 1800 Calories per day.  Selected.");
        } else if (currentWeight < 251) {
            resId = getResources().getIdentifier("calGoalRL" + THREE, "id", getActivity().getPackageName());
            weightId = getResources().getIdentifier("calGoalWeightText" + THREE, "id", getActivity().getPackageName());
            rangeId = getResources().getIdentifier("calGoalRangeText" + THREE, "id", getActivity().getPackageName());
            calGoalRL3.setContentDescription("Weight, between 226 and 250 pounds.  Calorie Goal, between 1800 and 2000 Calories per day.  Selected.");
        } else if (currentWeight < 301) {
            resId = getResources().getIdentifier("calGoalRL" + FOUR, "id", getActivity().getPackageName());
            weightId = getResources().getIdentifier("calGoalWeightText" + FOUR, "id", getActivity().getPackageName());
            rangeId = getResources().getIdentifier("calGoalRangeText" + FOUR, "id", getActivity().getPackageName());
            calGoalRL4.setContentDescription("Weight, between 251 and 300 pounds.  Calorie Goal, between 2000 and 2500 Calories per day.  Selected.");
        } else if (currentWeight < 351) {
            resId = getResources().getIdentifier("calGoalRL" + FIVE, "id", getActivity().getPackageName());
            weightId = getResources().getIdentifier("calGoalWeightText" + FIVE, "id", getActivity().getPackageName());
            rangeId = getResources().getIdentifier("calGoalRangeText" + FIVE, "id", getActivity().getPackageName());
            calGoalRL5.setContentDescription("Weight, between 301 and 350 pounds.  Calorie Goal, between 2500 and 3000 Calories per day.  Selected.");
        } else {
            resId = getResources().getIdentifier("calGoalRL" + SIX, "id", getActivity().getPackageName());
            weightId = getResources().getIdentifier("calGoalWeightText" + SIX, "id", getActivity().getPackageName());
            rangeId = getResources().getIdentifier("calGoalRangeText" + SIX, "id", getActivity().getPackageName());
            calGoalRL6.setContentDescription("Weight, over 350 pounds.  Calorie Goal, see a MOVE! dietitian.  Selected.");
        }
        // The chosen row gets a blue background and its weight and range texts turn white, marking
        // the user's current bracket. The other rows keep the styling from the layout.
        RelativeLayout rl = (RelativeLayout) v.findViewById(resId);
        TextView tv = (TextView) v.findViewById(weightId);
        TextView rv = (TextView) v.findViewById(rangeId);
        rl.setBackgroundColor(Color.BLUE);
        tv.setTextColor(Color.WHITE);
        rv.setTextColor(Color.WHITE);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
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
