/*
 * Lets the user view and edit one weight-loss goal in three linked forms (pounds to lose, percent
 * to lose and target weight) next to the baseline weight. onCreateView wires each field so that
 * losing focus, or pressing Done (which clears focus), parses the text and, if it differs from the
 * most recent stored goal, calls addNewWeightGoal. That method derives the other two values
 * through WeightGoal and saves the result through GoalsManager, unless the target falls below a
 * BMI of 18.5, which routes it through a confirmation dialog. After a change the fields are
 * redrawn from the stored goal, and if the target is at or above the current weight the
 * baseline-update dialog is offered.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.BaseFragment;
import gov.va.mobilehealth.movecoachmobile.GenericContentPagerActivity;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.GoalsManager;
import gov.va.mobilehealth.movecoachmobile.model.InitialUserData;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.WeightGoal;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.ContextualHelp;
import gov.va.mobilehealth.movecoachmobile.utils.KeyboardUtils;
import gov.va.mobilehealth.movecoachmobile.utils.LoggerService;

import java.util.Locale;

/**
 * Fragment for Weight goal
 */
public class G1C2P4WeightLossGoalFragment extends BaseFragment implements ContextualHelp {

    /**
     * Bundle key under which newInstance stores the serialized list item.
     */
    private static final String ARG_ITEM = "item_list_item";
    private static final String TAG = "G1C3P4Fragment";

    // Weight Goal Fields
    EditText mWeightLossGoalPct;
    /**
     * The display methods write these fields with units from the valuePounds and valuePercent
     * formats, so the focus listeners strip units before parsing.
     */
    EditText mWeightLossGoalLBS;
    EditText mTargetWeight;
    TextView mBaselineWeight;
    TextView mWeightLossGoalPctLabel;
    TextView mWeightLossGoalLBSLabel;
    TextView mTargetWeightLabel;
    Button mBaselineInfoButton;


    /**
     * Root layout of the screen; a click on its background hides the soft keyboard.
     */
    LinearLayout mLinearLayout;

    // Weight Goal Dialog
    private AlertDialog mAlertDialog;

    // Needed for contextual help
    private final String HELP_FILE_NAME = "longterm_goals_help.html";
    private final String HELP_SCREEN_TITLE = "Longterm Goals";

    private View mView;
    private Resources mResources;
    /**
     * Both managers are fetched in onCreateView and read by the listeners and
     * updateWeightGoalDisplay, so updateWeightGoalDisplay must not run before onCreateView.
     */
    WeightManager mWeightManager;
    GoalsManager mGoalsManager;

    public G1C2P4WeightLossGoalFragment() {
    }

    /**
     * Fragments are built through this factory so the item travels in the arguments Bundle, which
     * the framework restores when it recreates the fragment.
     */
    public static G1C2P4WeightLossGoalFragment newInstance(ItemListItem item) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);

        G1C2P4WeightLossGoalFragment fragment = new G1C2P4WeightLossGoalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_g1c3p4_weight_loss_goal, container, false);

        mResources = getResources();


        mWeightManager = WeightManager.get(getActivity());
        mGoalsManager = GoalsManager.get(getActivity());

        /** Hide Keyboard when user clicks anywhere on the background **/
        mLinearLayout = (LinearLayout) mView.findViewById(R.id.G1Ch3p4LL);
        // Tapping outside the fields hides the keyboard, but unlike Done it does not clear focus,
        // so no goal is committed.
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity(), mView);
            }
        });

        // Weight goal fields
        mBaselineWeight = (TextView) mView.findViewById(R.id.g1c3p4_baseline_weight);


        mBaselineInfoButton = (Button) mView.findViewById(R.id.baseline_weight_info_button);

        mBaselineInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built and shown fresh on each tap; nothing keeps a reference to it.
                AlertDialog builder = new AlertDialog.Builder(getContext()).create();

                builder.setTitle("Baseline Weight");
                // The TalkBack variant spells out "pounds" and "percent" instead of "lbs." and "%"
                // so the message reads well aloud.
                if (AccessibilityUtils.get(getActivity()).isTalkbackOn(getActivity())) {
                    builder.setMessage("Baseline Weight is the initial weight used to calculate your weight loss goals, in pounds or percent lost. For example, if your starting weight (baseline) is 250 pounds, and you want to lose 25 pounds (10 percent), MOVE! Coach will calculate that your weight goal will be met when you reach 225 lbs.\nYour first baseline weight will be set to the weight that you entered in when you started using MOVE! Coach.");
                } else {
                    builder.setMessage("Baseline Weight is the initial weight used to calculate your weight loss goals (in lbs. or % lost). For example, if your starting weight (baseline) is 250 pounds, and you want to lose 25 lbs (10%), MOVE! Coach will calculate that your weight goal will be met when you reach 225 lbs.\nYour first baseline weight will be set to the weight that you entered in when you started using MOVE! Coach.");
                }

                builder.setButton(DialogInterface.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Returns TalkBack focus to the info button after the dialog closes,
                        // instead of leaving it wherever the dialog put it.
                        AccessibilityUtils.get(getActivity()).setAccessibilityFocus(mBaselineInfoButton);
                    }
                });
                builder.show();
            }
        });
        mWeightLossGoalLBS = (EditText) mView.findViewById(R.id.g1c3p4_wlg_lbs);
        mWeightLossGoalLBSLabel = (TextView) mView.findViewById(R.id.g1c3p4_wlg_lbs_label);
        mWeightLossGoalPctLabel = (TextView) mView.findViewById(R.id.g1c3p4_wlg_pct_label);
        mTargetWeightLabel = (TextView) mView.findViewById(R.id.g1c3p4_target_weight_label);
        // Replaces the visible labels with fuller phrases only while TalkBack is running.
        if (AccessibilityUtils.get(getContext()).isTalkbackOn(getContext())) {
            // Spoken label texts for TalkBack
            mWeightLossGoalLBSLabel.setText("Weight loss goal in pounds to lose");
            mWeightLossGoalPctLabel.setText("Weight Loss Goal in Percent to Lose: ");
        }
        // setLabelFor exists only from API 17, so on older devices the labels are not linked to
        // their fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWeightLossGoalLBSLabel.setLabelFor(R.id.g1c3p4_wlg_lbs);
            mWeightLossGoalPctLabel.setLabelFor(R.id.g1c3p4_wlg_pct);
            mTargetWeightLabel.setLabelFor(R.id.g1c3p4_target_weight);
        }
        mWeightLossGoalPct = (EditText) mView.findViewById(R.id.g1c3p4_wlg_pct);
        mTargetWeight = (EditText) mView.findViewById(R.id.g1c3p4_target_weight);


        // Display Weight Goal
        updateWeightGoalDisplay();

        /**
         * Setup Weight Loss Goal - LBS Event Listeners
         */
        mWeightLossGoalLBS.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Commits the pounds field when it loses focus, comparing against the stored
                    // goal's pounds, or 0 when no goal exists.
                    WeightGoal storedGoal = (WeightGoal) mGoalsManager.getMostRecentGoal("weight");
                    float currentValue = storedGoal == null ? 0.0f : storedGoal.getPoundsToLose();
                    String valueString = mWeightLossGoalLBS.getText().toString();

                    //Trim the Unit of measure, if any.
                    valueString = valueString.split(" ")[0];

                    // After the split, anything but digits and dots is removed, so "12.5lbs"
                    // becomes "12.5" and "-5" becomes "5"; an empty field stays empty and fails to
                    // parse.
                    valueString = valueString.replaceAll("[^\\d.]", "");

                    float value = 0;
                    try {
                        value = Float.parseFloat(valueString);
                    } catch (NumberFormatException nfe) {
                        Log.e(TAG, "onFocusChange: Number Format Exception has occurred in Weight Goal: ", nfe);
                        // On bad input the fields are redrawn from the stored goal, discarding the
                        // typed text.
                        updateWeightGoalDisplay();
                        return;
                    }

                    // Exact float comparison works because stored values were rounded to one
                    // decimal, so re-committing the redisplayed text matches and saves nothing.
                    if (currentValue == value) {
                        // No change to update
                    } else {
                        // Order matters: the goal is saved first, the display then reads the
                        // stored goal, and the baseline check reads the new target.
                        addNewWeightGoal(value, currentValue, mResources.getString(R.string.pounds));
                        updateWeightGoalDisplay();
                        updateBaselineWeightOnWeightGoalChange(mWeightLossGoalLBS);
                    }
                }
            }
        });

        mWeightLossGoalLBS.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL also covers the Enter key of a hardware keyboard; clearing focus fires
                // the focus listener above, which does the commit.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    KeyboardUtils.hideKeyboard(getActivity(), mView);
                    mWeightLossGoalLBS.clearFocus();
                }
                // Returning false lets the default editor-action handling run as well.
                return false;
            }
        });

        /**
         * Setup Weight Loss Goal - PCT Event Listeners
         */
        mWeightLossGoalPct.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    WeightGoal storedGoal = (WeightGoal) mGoalsManager.getMostRecentGoal("weight");
                    // Unlike the pounds and target fields, this one is only cut at "%" and not
                    // filtered, so a minus sign or other characters reach parseFloat as typed;
                    // parseFloat ignores surrounding whitespace, so "5.0 %" parses to 5.0.
                    float currentValue = storedGoal == null ? 0.0f : storedGoal.getPercentToLose();
                    String valueString = mWeightLossGoalPct.getText().toString();

                    //Trim the Unit of measure, if any.
                    valueString = valueString.split("%")[0];

                    float value;
                    try {
                        // Text that is not a number, such as an empty field, throws here and
                        // restores the display.
                        value = Float.parseFloat(valueString);
                    } catch (NumberFormatException nfe) {
                        Log.e(TAG, "onFocusChange: Number Format Exception has occurred in Weight Goal: ", nfe);
                        updateWeightGoalDisplay();
                        return;
                    }
                    if (currentValue == value) {
                        // No change to update
                    } else {
                        addNewWeightGoal(value, currentValue, mResources.getString(R.string.percent));
                        updateWeightGoalDisplay();
                        updateBaselineWeightOnWeightGoalChange(mWeightLossGoalPct);
                    }
                }
            }
        });

        mWeightLossGoalPct.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    KeyboardUtils.hideKeyboard(getActivity(), mView);
                    mWeightLossGoalPct.clearFocus();
                }
                return false;
            }
        });

        /**
         * Setup Target Goal Pounds Listeners
         */
        mTargetWeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    WeightGoal storedGoal = (WeightGoal) mGoalsManager.getMostRecentGoal("weight");
                    // Same commit flow as the pounds field, keyed on the stored target weight.
                    float currentValue = storedGoal == null ? 0.0f : storedGoal.getTargetWeight();
                    String valueString = mTargetWeight.getText().toString();
                    float value = 0;

                    //Trim the Unit of measure, if any.
                    valueString = valueString.split(" ")[0];

                    valueString = valueString.replaceAll("[^\\d.]", "");

                    try {
                        value = Float.parseFloat(valueString);
                    } catch (NumberFormatException nfe) {
                        Log.e(TAG, "onFocusChange: Number Format Exception has occurred in Weight Goal: ", nfe);
                        updateWeightGoalDisplay();
                        return;
                    }


                    if (currentValue == value) {
                        // No change to update
                    } else {
                        addNewWeightGoal(value, currentValue, mResources.getString(R.string.target));
                        updateWeightGoalDisplay();
                        updateBaselineWeightOnWeightGoalChange(mTargetWeight);
                    }
                }
            }
        });

        mTargetWeight.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    KeyboardUtils.hideKeyboard(getActivity(), mView);
                    mTargetWeight.clearFocus();
                }
                return false;
            }
        });

        /** END OF onCreateView() **/
        return mView;
    }

    /**
     * Show the update baseline weight dialog only when the target weight is at or above the current weight
     *
     * @param view view to focus the accessibility cursor to after the dialog is dismissed
     */
    private void updateBaselineWeightOnWeightGoalChange(View view) {
        // Reads the goal just saved; if the save is waiting on the underweight dialog, this still
        // sees the older goal.
        WeightGoal mostRecentGoal = (WeightGoal) GoalsManager.get(getContext()).getMostRecentGoal("weight");
        if (mostRecentGoal == null) {
            return;
        }
        float targetWeight = mostRecentGoal.getTargetWeight();
        // For example, a current weight of 200 with a target of 205 shows the dialog; a target of
        // 190 does not.
        if(WeightManager.get(getContext()).getCurrentWeight().getWeight() <= targetWeight) {
            displayUpdateBaselineWeightDialog(view);
        }
    }

    /**
     * Calculate the new weight goal and adds a new goal to the database.
     *
     * @param newVal - Value the user entered for new weight goal
     * @param currVal - Value for the current weight goal; nothing is added when it equals newVal.
     * @param valDescription - Description of newVal : [pounds, percent, target]
     * @return WeightGoal object that stores the pct, lbs, targetWeight, or null if the value is unchanged.
     */
    private WeightGoal addNewWeightGoal(float newVal, float currVal, String valDescription) {

            // Guards against re-saving an unchanged value; callers rely on the null return in that
            // case.
            if (newVal==currVal){
                return null;
            }
            String pounds, percent, target;
            // valDescription is matched against the three unit resource strings; any other string
            // falls into the target branch.
            if (valDescription.equals(mResources.getString(R.string.pounds))) {
                // Each value is rounded to one decimal with Locale.US so the decimal separator is
                // always a period and Float.parseFloat can read it back; for example 12.34 becomes
                // "12.3" and then 12.3f.
                pounds = String.format(Locale.US,"%.1f", newVal);
                percent = String.format(Locale.US,"%.1f", WeightGoal.calculatedWeightLossGoalPct(getActivity(), mResources.getString(R.string.pounds), newVal));
                target= String.format(Locale.US,"%.1f", WeightGoal.calculatedWeightLossGoalTarget(getActivity(), mResources.getString(R.string.pounds), newVal));
            } else if (valDescription.equals(mResources.getString(R.string.percent))) {
                percent = String.format(Locale.US,"%.1f", newVal);
                pounds = String.format(Locale.US,"%.1f", WeightGoal.calculatedWeightLossGoalLbs(getActivity(), mResources.getString(R.string.percent), newVal));
                target= String.format(Locale.US,"%.1f", WeightGoal.calculatedWeightLossGoalTarget(getActivity(), mResources.getString(R.string.percent), newVal));
            } else { //Target Weight in Lbs.
                target= String.format(Locale.US,"%.1f", newVal);
                pounds = String.format(Locale.US,"%.1f", WeightGoal.calculatedWeightLossGoalLbs(getActivity(), mResources.getString(R.string.target), newVal));
                percent = String.format(Locale.US,"%.1f", WeightGoal.calculatedWeightLossGoalPct(getActivity(), mResources.getString(R.string.target), newVal));
            }

            final WeightGoal weightGoal = new WeightGoal();
            // The stored goal holds the rounded values, not the raw input, which keeps the
            // equality checks in the listeners consistent.
            weightGoal.setPoundsToLose(Float.parseFloat(pounds));
            weightGoal.setPercentToLose(Float.parseFloat(percent));
            weightGoal.setTargetWeight(Float.parseFloat(target));

            float targetWeight = weightGoal.getTargetWeight();
            // BMI is computed for the target weight, not the current one, so the warning concerns
            // where the goal would leave the user.
            float bmi = WeightManager.get(getActivity()).getBMI(targetWeight);

            // A target BMI under 18.5 is not saved directly; the dialog decides whether it is
            // saved.
            if (bmi<18.5){
                // Calculate low weight
                float height = InitialUserData.getHeight(getActivity());
                // The message shows the weight range for BMI 18.5 to 24.9 at the user's height,
                // filled into the underWeightMessage format.
                final float lowWeight = WeightManager.calculateWeightFromBMI(height,18.5F);
                final float highWeight = WeightManager.calculateWeightFromBMI(height,24.9F);
                final float  mCA= InitialUserData.getMedicalCalorieAdjustment(getActivity());

                // A non-zero medical calorie adjustment is the only case in which the user may
                // still set an underweight goal.
                final boolean flMCA = (mCA!=0);
                AlertDialog.Builder balertDialog = new AlertDialog.Builder(getActivity());
                String title = getString(R.string.underweightEntry);
                String line1 = getString(R.string.underWeightMessage,lowWeight, highWeight);
                String line2W = getString(R.string.underweightMsgWithMCA);
                String line2wo = getString(R.string.underweightMsgWithoutMCA);
                String line2 = line2W;
                if (!flMCA) line2 = line2wo;
                String message = String.format(Locale.US,"%s%s", line1, line2);

                String positiveButton = getString(R.string.ok);

                // With an adjustment the dialog offers Set Goal and Cancel; without one it offers
                // only OK, and Cancel closes without saving.
                if (flMCA) {
                    positiveButton = getString(R.string.setGoal);
                     /* Display Dialog for BMI below normal*/

                    balertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }
                balertDialog.setTitle(title);
                balertDialog.setMessage(message);

                balertDialog.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Without an adjustment OK just closes the dialog, so the underweight goal
                        // is never stored.
                        if (!flMCA) return;
                        mGoalsManager.setGoal(weightGoal);
                        updateWeightGoalDisplay();
                        }
                });
                // The dialog is asynchronous: this method returns the goal before the user
                // answers, so the caller gets a goal that may not be stored.
                balertDialog.create().show();
                Log.d(TAG, "addNewWeightGoal: MCA: "+mCA);
                Log.d(TAG, "addNewWeightGoal: Low Weight "+lowWeight+"   -   hiweight "+highWeight);
            }
            else {
                // Normal path: saved at once and a feature-use metric is recorded; the dialog path
                // records no metric.
                mGoalsManager.setGoal(weightGoal);
                LoggerService.getInstance(getContext()).sendMetricEvent("feature-use","Weight Goals","Weight Goals Updated");
                Log.d(TAG,"addNewWeightGoal: ADDING GOAL HERE ********************************** ******************************");
            }

            // Returned even when only the dialog holds it, which is what lets
            // updateWeightGoalDisplay show a default that has not been saved.
            return weightGoal;

    }

    /**
     * Updates display of weight goal fields.
     */
    public void updateWeightGoalDisplay() {
        Log.d(TAG, "updateWeightGoalDisplay: ");

        // Every field is refreshed from the most recent stored goal, not from the typed text.
        WeightGoal weightGoal = (WeightGoal) mGoalsManager.getMostRecentGoal("weight");
        // If current goal is null, default to 5%
        if (weightGoal == null) {
            // Defaults to a 5% goal, passing 0 as the current value so the equality guard never
            // returns null; if that target is underweight, the returned goal is shown but not
            // stored, so the default is recomputed on the next refresh.
            weightGoal = addNewWeightGoal(5.0f, 0.0f, mResources.getString(R.string.percent));
        }

        // Text carries units, which the focus listeners strip when the field is committed again.
        mWeightLossGoalLBS.setText(mResources.getString(R.string.valuePounds, weightGoal.getPoundsToLose()));
        mWeightLossGoalPct.setText(mResources.getString(R.string.valuePercent, weightGoal.getPercentToLose()));
        mTargetWeight.setText(mResources.getString(R.string.valuePounds, weightGoal.getTargetWeight()));
        // Baseline comes from WeightManager rather than from the goal object.
        mBaselineWeight.setText(mResources.getString(R.string.valuePounds, mWeightManager.getCurrentBaselineWeight().getWeight()));

        // Spoken descriptions are rebuilt on each refresh so TalkBack reads the current values
        // with their meaning.
        mWeightLossGoalLBS.setContentDescription("Weight Loss Goal in pounds to lose: " + mResources.getString(R.string.valuePounds, weightGoal.getPoundsToLose()));
        mWeightLossGoalPct.setContentDescription("Weight Loss Goal in percent to lose: " + mResources.getString(R.string.valuePercent, weightGoal.getPercentToLose()));
        mTargetWeight.setContentDescription("Target Weight: " + mResources.getString(R.string.valuePounds, weightGoal.getTargetWeight()));
        mBaselineWeight.setContentDescription("Baseline Weight: " + mResources.getString(R.string.valuePounds, mWeightManager.getCurrentBaselineWeight().getWeight()));
    }

    /**
     * Display the Update Baseline Weight Dialog
     * The dialog controller will update baseline weight through the activity
     *
     * @param mViewForAccessibilityFocus view to focus the talkback accessibility cursor to after the dialog is
     *                                   dismissed
     */
    public void displayUpdateBaselineWeightDialog(View mViewForAccessibilityFocus) {
        // The field is stored on the host activity so it can refocus after the baseline dialog
        // closes; the cast requires the host to be a GenericContentPagerActivity.
        if(mViewForAccessibilityFocus!=null) {
            ((GenericContentPagerActivity) getActivity()).mViewForAccessibilityFocus = mViewForAccessibilityFocus;
        }

        // A RuntimeException from creating or showing the dialog is logged and not rethrown, so
        // the screen stays up without the dialog.
        try {
            UpdateBaselineWeightDialog dialog = new UpdateBaselineWeightDialog();
            dialog.show(getFragmentManager(), "UpdateBaselineWeightDialog");
        } catch (RuntimeException e) {
            Log.e(TAG, "something's wrong", e);
        }
    }

    /** Contextual help **/
    @Override
    public String getHelpFileName(){
        // File name that the ContextualHelp interface hands to the help screen.
        return HELP_FILE_NAME;
    }

    @Override
    public String getHelpTitle(){
        return HELP_SCREEN_TITLE;
    }

    public void updateUI(){
        // Public entry point that lets outside code refresh the fields, for example after the
        // baseline changes.
        updateWeightGoalDisplay();
    }

    // Track if maintain weight alert has been shown
    private boolean mHasZeroWeightGoalAlertBeenShown = false;

    /**
     * Set the weight goal to zero pounds
     */
    public void setGoalsToZero() {
        // Reads the stored goal directly, so a weight goal must already exist when this is called.
        WeightGoal weightGoal = (WeightGoal) mGoalsManager.getMostRecentGoal("weight");
        // Saves a 0-pound goal with its derived percent and target; if the stored goal is already
        // 0 pounds, nothing new is saved.
        addNewWeightGoal(0.0f, weightGoal.getPoundsToLose(), mResources.getString(R.string.pounds));
        updateWeightGoalDisplay();
        // The maintain-weight alert appears at most once per fragment instance after it has been
        // acknowledged.
        if(mHasZeroWeightGoalAlertBeenShown) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The flag is set only by pressing OK, so closing the alert another way lets it
                // appear again on the next call.
                mHasZeroWeightGoalAlertBeenShown=true;
            }
        });
        builder.setMessage(R.string.maintainWeightAlertMessage);
        builder.setTitle(R.string.maintainWeight);
        builder.create().show();
    }

}
