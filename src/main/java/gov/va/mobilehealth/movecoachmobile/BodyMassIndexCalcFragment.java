/*
 * Shows the user's starting and current body mass index, and offers dialogs that convert a weight
 * to a BMI or a BMI to a weight for a chosen height. onCreateView inflates the layout, binds the
 * views and wires the static rows. onResume then reads weights and height, fills the two BMI cards
 * and attaches their tap handlers, so it must run after onCreateView. bmiAlerts builds one dialog
 * per alert key, and its OK handler hands computed values to inputAlertResults through shared
 * fields. mSelectedHeight is shared state: onResume loads it, the spinners update it and the OK
 * handler reads it.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.UserDataManager;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.ContextualHelp;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;
import gov.va.mobilehealth.movecoachmobile.utils.EditTextUtils;
import gov.va.mobilehealth.movecoachmobile.utils.PDFUtils;

import java.util.Locale;

/**
 * Implements ContextualHelp by returning a fixed help file name and screen title from
 * getHelpFileName and getHelpTitle.
 */
public class BodyMassIndexCalcFragment extends BaseFragment implements ContextualHelp {

    private static final String TAG = "BMI CALC FRAGMENT";
    private final static int DEFAULT_HEIGHT = 66;
    /**
     * Bundle key under which newInstance stores the list item passed in.
     */
    private static final String ARG_ITEM = "BMI_CALC_ITEM";

    /**
     * Feet choices for the height spinner. A spinner position plus MIN_HEIGHT_FEET gives the feet
     * value, so position 2 means 5 ft and the five slots cover 3 through 7.
     */
    private static final String[] HEIGHT_FEET_ARRAY = new String[5];
    private final static int MIN_HEIGHT_FEET = 3;
    private final static int MAX_HEIGHT_FEET = 7;

    /**
     * Inch choices 0 through 11, so a spinner position equals the inch count directly.
     */
    private static final String[] HEIGHT_INCHES_ARRAY = new String[12];

    /**
     * Spoken forms of the same choices in the same order, so positions mean the same thing
     * whichever adapter is installed.
     */
    private static final String[] HEIGHT_FEET_ARRAY_ACCESSIBLE = new String[5];
    private static final String[] HEIGHT_INCHES_ARRAY_ACCESSIBLE = new String[12];

    /**
     * Keys passed to bmiAlerts and compared with contentEquals, both when the dialog is built and
     * again in its button handlers. Each key selects one dialog branch.
     */
    private static final String BMI_CATAGORIES = "bmi catagories";
    private static final String CALC_TARGET_BMI = "calculate target bmi";
    private static final String CALC_TARGET_BMI_INFO = "calculate target bmi info";
    private static final String CALC_TARGET_WEIGHT = "calculate target weight";
    private static final String CALC_TARGET_WEIGHT_INFO = "calculate target weight info";
    private static final String STARTING_BMI = "starting bmi";
    private static final String CURRENT_BMI = "current bmi";
    /**
     * Returned through ContextualHelp to locate and title this screen's help page.
     */
    private final String HELP_FILE_NAME = "bmi_calculator_help.html";
    private final String HELP_SCREEN_TITLE = "BMI Calculator";

    static {
        // i indexes the array while j walks the real feet values, producing "3 ft." through "7
        // ft." in slots 0 to 4.
        for (int i = 0, j = MIN_HEIGHT_FEET; j <= MAX_HEIGHT_FEET; i++, j++) {
            HEIGHT_FEET_ARRAY[i] = j + " ft.";
        }
        // Inches need no offset because the labels start at 0.
        for (int j = 0; j < 12; j++) {
            HEIGHT_INCHES_ARRAY[j] = j + " in.";
        }
        for (int i = 0, j = MIN_HEIGHT_FEET; j <= MAX_HEIGHT_FEET; i++, j++) {
            HEIGHT_FEET_ARRAY_ACCESSIBLE[i] = j + " feet";
        }
        for (int j = 0; j < 12; j++) {
            // Uses the singular only for 1, giving "0 inches", "1 inch", "2 inches" and so on.
            if (j == 1)
                HEIGHT_INCHES_ARRAY_ACCESSIBLE[j] = j + " inch";
            else
                HEIGHT_INCHES_ARRAY_ACCESSIBLE[j] = j + " inches";
        }
    }

    /**
     * The dialog most recently built by bmiAlerts. Its OK handler dismisses it through this field,
     * so each new bmiAlerts call replaces the reference.
     */
    AlertDialog alertDialog;
    private UserDataManager mUserDataManager;

    private View mView;

    private Resources mResources;

    /**
     * Placeholders until onResume loads the real starting and current weights from WeightManager.
     */
    private float mCurrentWeight = 1f;
    private float mStartingWeight = 1f;

    /**
     * Set in onResume and read by bmiAlerts to build the starting and current BMI dialogs.
     */
    private float mStartingBMI = 0f;
    private float mCurrentBMI = 0f;

    private ImageView mCurrentBMIArrow;
    private ImageView mStartingBMIArrow;

    private TextView mStartingBMITextView;
    private TextView mCurrentBMITextView;
    private TextView mStartingBMISubTextView;
    private TextView mCurrentBMISubTextView;

    private LinearLayout mStartingBMILayout;
    private LinearLayout mCurrentBMILayout;

    private LinearLayout mBMIChartLayout;
    private LinearLayout mTargetBMILayout;
    private LinearLayout mTargetWeightLayout;
    private LinearLayout mBMICategoriesLayout;
    private LinearLayout mEntryLayout;

    private ImageView mTargetBMIImageView;
    private ImageView mTargetWeightImageView;

    /**
     * Written by the calculator OK handler and shown by inputAlertResults. An empty entry sets
     * both to 0, which is reported as "Underweight" because 0 <= 18.5.
     */
    private float mCalculatedBMI;
    private float mCalculatedWeight;

    /**
     * Height in total inches, for example 5 ft 6 in = 66. onResume reloads it, the spinner
     * listener rewrites it, and the OK handler passes it to WeightManager.
     */
    private int mSelectedHeight;


    /**
     * Cached in onResume. Chooses the spelled-out "Body Mass Index" wording over "BMI" in titles,
     * messages and labels.
     */
    private boolean isAccessibilityActive;
    private Spinner heightFeetSpinner;
    private Spinner heightInchesSpinner;
    /**
     * Re-pointed at a fresh field each time a calculator dialog is built, so the OK handler always
     * reads the dialog currently showing.
     */
    EditText mEntryEditText;
    TextView mEntryEditTextLabel;

    public BodyMassIndexCalcFragment() {
    }

    /**
     * Packs the item into the argument bundle instead of a constructor parameter, so the fragment
     * keeps the public no-argument constructor the platform needs when it recreates fragments.
     */
    public static BodyMassIndexCalcFragment newInstance(ItemListItem item) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);
        BodyMassIndexCalcFragment fragment = new BodyMassIndexCalcFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only view lookup and the listeners for rows whose action never changes happen here. The
        // starting and current cards get their listeners in onResume instead.
        mView = inflater.inflate(R.layout.fragment_bmi_calculator, container, false);

        mResources = getResources();

        mUserDataManager = UserDataManager.get(getContext());


        mStartingBMILayout = (LinearLayout) mView.findViewById(R.id.bmi_calc_initial_bmi_Layout);
        mCurrentBMILayout = (LinearLayout) mView.findViewById(R.id.bmi_calc_current_bmi_Layout);

        mBMIChartLayout = (LinearLayout) mView.findViewById(R.id.bmi_calc_bmi_handout_Layout);
        mTargetBMILayout = (LinearLayout) mView.findViewById(R.id.bmi_calc_get_target_bmi_Layout);
        mTargetWeightLayout = (LinearLayout) mView.findViewById(R.id.bmi_calc_get_target_weight_Layout);
        mBMICategoriesLayout = (LinearLayout) mView.findViewById(R.id.bmi_calc_categories_Layout);

        mTargetBMIImageView = (ImageView) mView.findViewById(R.id.bmi_calc_get_target_bmi_info_button);
        mTargetWeightImageView = (ImageView) mView.findViewById(R.id.bmi_calc_get_target_weight_info_button);

        mStartingBMITextView = (TextView) mView.findViewById(R.id.bmi_calc_initial_bmi_text);
        mCurrentBMITextView = (TextView) mView.findViewById(R.id.bmi_calc_current_bmi_text);
        mStartingBMISubTextView = (TextView) mView.findViewById(R.id.bmi_calc_initial_bmi_subtext);
        mCurrentBMISubTextView = (TextView) mView.findViewById(R.id.bmi_calc_current_bmi_subtext);
        mStartingBMIArrow = (ImageView) mView.findViewById(R.id.bmi_calc_initial_bmi_arrow);
        mCurrentBMIArrow = (ImageView) mView.findViewById(R.id.bmi_calc_current_bmi_arrow);


        // The chart row opens a confirmation dialog before leaving the app for the chart document.
        mBMIChartLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                bmiChartAlert();
            }
        });

        // Tapping a target row opens the calculator dialog. Tapping the row's info icon opens its
        // explanation text instead.
        mTargetBMILayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                bmiAlerts(CALC_TARGET_BMI);
            }
        });
        mTargetBMIImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                bmiAlerts(CALC_TARGET_BMI_INFO);
            }
        });

        mTargetWeightLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                bmiAlerts(CALC_TARGET_WEIGHT);
            }
        });
        mTargetWeightImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                bmiAlerts(CALC_TARGET_WEIGHT_INFO);
            }
        });

        // Opens a dialog whose content is an inflated table of BMI categories rather than a text
        // message.
        mBMICategoriesLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                bmiAlerts(BMI_CATAGORIES);
            }
        });

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume, so turning TalkBack on or off while the screen is paused
        // changes the wording of the next dialog.
        isAccessibilityActive = AccessibilityUtils.get(getContext()).isTalkbackOn(getContext());

        // Resets the calculator height to the stored user height each time the screen returns, so
        // a height picked in an earlier dialog does not carry over.
        mSelectedHeight = mUserDataManager.getUser().getHeight();


        // Both BMIs go through WeightManager.getBMI with the context; this class never combines
        // weight and height itself for these two cards.
        mStartingWeight = WeightManager.get(getContext()).getInitialWeight().getWeight();
        mCurrentWeight = WeightManager.get(getContext()).getCurrentWeight().getWeight();

        mStartingBMI = WeightManager.getBMI(mStartingWeight, getContext());
        mCurrentBMI = WeightManager.getBMI(mCurrentWeight, getContext());


        // Locale.US keeps the decimal separator a period, so 27.46 is shown as "Starting BMI:
        // 27.5" on every device.
        mStartingBMITextView.setText(String.format(Locale.US, "Starting BMI: %.1f", mStartingBMI));
        mStartingBMIArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_dark_blue_24dp);

        // Each band includes its upper bound: 18.5 is Underweight, 25.0 is Normal and 25.1 is
        // Overweight. Every branch sets black text, and the subtext is prefixed with the long-form
        // date of the initial weight record.
        if (mStartingBMI <= 18.5) {

            mStartingBMITextView.setTextColor(getResources().getColor(R.color.black));
            mStartingBMISubTextView.setTextColor(getResources().getColor(R.color.black));

            mStartingBMISubTextView.setText(DateUtilities.formatDateLong(WeightManager.get(getContext()).getInitialWeight().getDate()) + ", Underweight");

        } else if (mStartingBMI > 18.5 && mStartingBMI <= 25) {

            mStartingBMITextView.setTextColor(getResources().getColor(R.color.black));
            mStartingBMISubTextView.setTextColor(getResources().getColor(R.color.black));
            mStartingBMISubTextView.setText(DateUtilities.formatDateLong(WeightManager.get(getContext()).getInitialWeight().getDate()) + ", Normal");

        } else if (mStartingBMI > 25 && mStartingBMI <= 30) {

            mStartingBMITextView.setTextColor(getResources().getColor(R.color.black));
            mStartingBMISubTextView.setTextColor(getResources().getColor(R.color.black));
            mStartingBMISubTextView.setText(DateUtilities.formatDateLong(WeightManager.get(getContext()).getInitialWeight().getDate()) + ", Overweight");

        } else if (mStartingBMI > 30 && mStartingBMI <= 35) {

            mStartingBMITextView.setTextColor(getResources().getColor(R.color.black));
            mStartingBMISubTextView.setTextColor(getResources().getColor(R.color.black));
            mStartingBMISubTextView.setText(DateUtilities.formatDateLong(WeightManager.get(getContext()).getInitialWeight().getDate()) + ", Obesity Class 1");

        } else if (mStartingBMI > 35 && mStartingBMI <= 40) {

            mStartingBMITextView.setTextColor(getResources().getColor(R.color.black));
            mStartingBMISubTextView.setTextColor(getResources().getColor(R.color.black));
            mStartingBMISubTextView.setText(DateUtilities.formatDateLong(WeightManager.get(getContext()).getInitialWeight().getDate()) + ", Obesity Class 2");

        } else if (mStartingBMI > 40) {

            mStartingBMITextView.setTextColor(getResources().getColor(R.color.black));
            mStartingBMISubTextView.setTextColor(getResources().getColor(R.color.black));
            mStartingBMISubTextView.setText(DateUtilities.formatDateLong(WeightManager.get(getContext()).getInitialWeight().getDate()) + ", Extreme Obesity");

        }

        // The card background drawable comes from WeightManager.getColorForBMI, so the category
        // colour is decided there and not by the bands above.
        mStartingBMILayout.setBackground(getResources().getDrawable(WeightManager.getColorForBMI(mStartingBMI)));

        // Built after the subtext is set, so the spoken description includes the date and category
        // text. The trailing "Button." tells screen-reader users the card can be tapped.
        mStartingBMILayout.setContentDescription(String.format(Locale.US, "Starting Body Mass Index: %.1f.  %s.  Button.", mStartingBMI, mStartingBMISubTextView.getText()));

        // The current card uses the same bands as the starting card but shows only the category,
        // without a date.
        mCurrentBMITextView.setText(String.format(Locale.US, "Current BMI: %.1f", mCurrentBMI));
        mCurrentBMIArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_dark_blue_24dp);
        if (mCurrentBMI <= 18.5) {

            mCurrentBMITextView.setTextColor(getResources().getColor(R.color.black));
            mCurrentBMISubTextView.setTextColor(getResources().getColor(R.color.black));
            mCurrentBMISubTextView.setText("Underweight");

        } else if (mCurrentBMI > 18.5 && mCurrentBMI <= 25) {

            mCurrentBMITextView.setTextColor(getResources().getColor(R.color.black));
            mCurrentBMISubTextView.setTextColor(getResources().getColor(R.color.black));
            mCurrentBMISubTextView.setText("Normal");

        } else if (mCurrentBMI > 25 && mCurrentBMI <= 30) {

            mCurrentBMITextView.setTextColor(getResources().getColor(R.color.black));
            mCurrentBMISubTextView.setTextColor(getResources().getColor(R.color.black));
            mCurrentBMISubTextView.setText("Overweight");

        } else if (mCurrentBMI > 30 && mCurrentBMI <= 35) {

            mCurrentBMITextView.setTextColor(getResources().getColor(R.color.black));
            mCurrentBMISubTextView.setTextColor(getResources().getColor(R.color.black));
            mCurrentBMISubTextView.setText("Obesity Class 1");

        } else if (mCurrentBMI > 35 && mCurrentBMI <= 40) {

            mCurrentBMITextView.setTextColor(getResources().getColor(R.color.black));
            mCurrentBMISubTextView.setTextColor(getResources().getColor(R.color.black));
            mCurrentBMISubTextView.setText("Obesity Class 2");

        } else if (mCurrentBMI > 40) {

            mCurrentBMITextView.setTextColor(getResources().getColor(R.color.black));
            mCurrentBMISubTextView.setTextColor(getResources().getColor(R.color.black));
            mCurrentBMISubTextView.setText("Extreme Obesity");

        }

        // Same colour lookup as the starting card, applied to the current BMI.
        mCurrentBMILayout.setBackground(getResources().getDrawable(WeightManager.getColorForBMI(mCurrentBMI)));

        // Spoken summary of the current card, read from the subtext that was just set.
        mCurrentBMILayout.setContentDescription(String.format(Locale.US, "Current Body Mass Index, %.1f.  %s.  Button.", mCurrentBMI, mCurrentBMISubTextView.getText()));

        // Attached on each resume, and each call replaces the previous listener on the same view.
        mStartingBMILayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bmiAlerts(STARTING_BMI);

            }
        });

        mCurrentBMILayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bmiAlerts(CURRENT_BMI);

            }
        });

        // hide the next button and page number view
        GenericContentPagerActivity activity = (GenericContentPagerActivity) getActivity();
        // The cast requires the host to be GenericContentPagerActivity; any other host throws
        // ClassCastException here.
        activity.mNextButton.setVisibility(View.GONE);
        activity.mPageNumberTextView.setVisibility(View.GONE);

    }

    @Override
    public void onPause() {
        // Nothing is saved on pause; onResume rebuilds all displayed values from the managers.
        super.onPause();

    }


    /**
     * Creates a fresh dialog for the given key. The matching branch sets the title and either a
     * message or a custom view. Shared code then adds the OK button, a Cancel button for the two
     * calculators, shows the dialog and places accessibility focus. alertType is final because the
     * button listeners capture it.
     */
    private void bmiAlerts(final String alertType) {

        String alertTitle = "";
        String alertMessage = "";
        alertDialog = new AlertDialog.Builder(getContext()).create();
        // The starting and current cards share one branch. The title and displayed value differ,
        // and the advice text depends only on the value.
        if (alertType.contentEquals(CURRENT_BMI) || alertType.contentEquals(STARTING_BMI)) {

            // Defaults to the starting value and switches to the current one when the key is the
            // current card's key.
            float displayedBMI = mStartingBMI;

            if (alertType.contentEquals("current bmi")) {
                displayedBMI = mCurrentBMI;
            }

            if (alertType.contentEquals("current bmi")) {
                if (isAccessibilityActive)
                    alertTitle = String.format(Locale.US, "Current Body Mass Index: %.1f", displayedBMI);
                else
                    alertTitle = String.format(Locale.US, "Current BMI: %.1f", displayedBMI);
                displayedBMI = mCurrentBMI;
            } else {
                if (isAccessibilityActive)
                    alertTitle = String.format(Locale.US, "Starting Body Mass Index: %.1f", displayedBMI);
                else
                    alertTitle = String.format(Locale.US, "Starting BMI: %.1f", displayedBMI);

                displayedBMI = mStartingBMI;
            }

            // Advice bands: below 18.5, then 18.5 up to but not including 25, then 25 and above.
            // For example, 24.9 gets the "maintain Normal" text and 25.0 gets the obesity-risk
            // text.
            if (displayedBMI < 18.5) {

                if (isAccessibilityActive)
                    alertMessage = "Body Mass Index changes slowly over time so do not get discouraged.  Focus on reaching a \"Normal\" Body Mass Index, because weighing too little increases your risk for developing diseases such as:\n"
                            + "\t\tWeakened immune system\n" +
                            "\t\tLung problems\n" +
                            "\t\tBrittle bones\n" +
                            "\t\tAnemia (a lack of red blood cells)\n" +
                            "\t\tLack of energy\n" +
                            "\t\tHeart disease\n" +
                            "\t\tMiscarriage and pregnancy problems\n" +
                            "\t\tDecreased fertility";
                else
                    alertMessage = "BMI changes slowly over time so do not get discouraged.  Focus on reaching a \"Normal\" BMI, because weighing too little increases your risk for developing diseases such as:\n"
                            + "\t\tWeakened immune system\n" +
                            "\t\tLung problems\n" +
                            "\t\tBrittle bones\n" +
                            "\t\tAnemia (a lack of red blood cells)\n" +
                            "\t\tLack of energy\n" +
                            "\t\tHeart disease\n" +
                            "\t\tMiscarriage and pregnancy problems\n" +
                            "\t\tDecreased fertility";
            } else if (displayedBMI < 25) {

                if (isAccessibilityActive)
                    alertMessage = "Body Mass Index changes slowly over time so do not get discouraged.  Focus on maintaining a \"Normal\" Body Mass Index because this will help to reduce the risk of developing obesity-related diseases.";
                else
                    alertMessage = "BMI changes slowly over time so do not get discouraged.  Focus on maintaining a \"Normal\" BMI because this will help to reduce the risk of developing obesity-related diseases.";

            } else {

                if (isAccessibilityActive)
                    alertMessage = "Body Mass Index changes slowly over time so do not get discouraged.  Focus on reaching a \"Normal\" Body Mass Index because the higher the obesity class, the greater your risk for developing obesity-related diseases such as:\n	" +
                            "	Diabetes\n" +
                            "		High Blood Pressure\n" +
                            "		High Cholestrerol\n" +
                            "		High Triglycerides\n" +
                            "		Heart Disease\n" +
                            "		Heart Failure\n" +
                            "		Stroke\n" +
                            "		Bone and Joint Problems\n" +
                            "		Sleep Apnea\n" +
                            "		Gallstones\n" +
                            "		Liver problems";
                else
                    alertMessage = "BMI changes slowly over time so do not get discouraged.  Focus on reaching a \"Normal\" BMI because the higher the obesity class, the greater your risk for developing obesity-related diseases such as:\n	" +
                            "	Diabetes\n" +
                            "		High Blood Pressure\n" +
                            "		High Cholestrerol\n" +
                            "		High Triglycerides\n" +
                            "		Heart Disease\n" +
                            "		Heart Failure\n" +
                            "		Stroke\n" +
                            "		Bone and Joint Problems\n" +
                            "		Sleep Apnea\n" +
                            "		Gallstones\n" +
                            "		Liver problems";
            }
            // Shows the advice as plain text, with no custom view for this branch.
            alertDialog.setMessage(alertMessage);

        } else if (alertType.contentEquals(CALC_TARGET_BMI_INFO)) {
            // Explains the weight-to-BMI calculator. OK later returns accessibility focus to the
            // info icon.
            if (isAccessibilityActive) {
                alertTitle = "Calculate a Body Mass Index";
                alertMessage = "It may be helpful to use different weights to see what your Body Mass Index would be if you were a particular weight.  Remember, strive to lower your Body Mass Index to reduce your risk of developing obesity related diseases.";
            } else {
                alertTitle = "Calculate a BMI";
                alertMessage = "It may be helpful to use different weights to see what your BMI would be if you were a particular weight.  Remember, strive to lower your BMI to reduce your risk of developing obesity related diseases.";
            }
            alertDialog.setMessage(alertMessage);

        } else if (alertType.contentEquals(CALC_TARGET_BMI)) {

            // Weight-to-BMI calculator: the user types a weight and picks a height, and the OK
            // handler computes the BMI.
            if (isAccessibilityActive) {
                alertTitle = "Calculate Body Mass Index:";
            } else {
                alertTitle = "Calculate BMI:";
            }

            // Clearing the message lets the custom entry view occupy the dialog body.
            alertDialog.setMessage(null);
            // Inflated anew on every open, so the edit text and spinner fields always point at
            // views belonging to this dialog.
            View entryAlertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_bmi_entry_alert, null, false);
            mEntryLayout = (LinearLayout) entryAlertView.findViewById(R.id.bmi_entry_alert_layout);

            mEntryEditText = (EditText) entryAlertView.findViewById(R.id.bmi_calc_entry_alert_edittext);
            mEntryEditText.setHintTextColor(Color.BLUE);
            mEntryEditText.setHint("EnterWeight");

            mEntryEditTextLabel = (TextView) entryAlertView.findViewById(R.id.bmi_calc_entry_alert_edittext_label);
            mEntryEditTextLabel.setText("Enter Weight:");
            mEntryEditText.setTextColor(Color.BLUE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // setLabelFor exists only from API 17. It links the label to the edit text so
                // screen readers announce them together.
                mEntryEditTextLabel.setLabelFor(R.id.bmi_calc_entry_alert_edittext);
            }

            heightFeetSpinner = (Spinner) entryAlertView.findViewById(R.id.bmi_calc_entry_alert_feet_spinner);
            heightInchesSpinner = (Spinner) entryAlertView.findViewById(R.id.bmi_calc_entry_alert_inches_spinner);

            // Spinners are hidden from accessibility at first so the initial focus lands on the
            // entry field. A delayed task after show() makes them visible to accessibility again.
            heightFeetSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            heightInchesSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            // A height below 30 inches is treated as not set and reloaded from the user record,
            // which also refreshes mSelectedHeight.
            int height = mSelectedHeight;
            if (mSelectedHeight < 30) {
                height = mUserDataManager.getUser().getHeight();
                mSelectedHeight = height;
            }

            // Splits total inches into spinner values, for example 66 gives feet 5 and inches 6.
            final int inches = height % 12;
            final int feet = height / 12;

            Log.d(TAG, "user height: " + height);

            // The feet adapter depends on TalkBack state queried again here, not on the cached
            // flag, and uses the spoken labels when it is on.
            ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(getActivity(), R.layout.mcm_spinner_layout, HEIGHT_FEET_ARRAY);
            if (AccessibilityUtils.get(getContext()).isTalkbackOn(getContext()))
                adapter_state = new ArrayAdapter<String>(getActivity(), R.layout.mcm_spinner_layout, HEIGHT_FEET_ARRAY_ACCESSIBLE);
            heightFeetSpinner.setAdapter(adapter_state);

            adapter_state = new ArrayAdapter<String>(getActivity(), R.layout.mcm_spinner_layout, HEIGHT_INCHES_ARRAY);
            if (AccessibilityUtils.get(getContext()).isTalkbackOn(getContext()))
                adapter_state = new ArrayAdapter<String>(getActivity(), R.layout.mcm_spinner_layout, HEIGHT_INCHES_ARRAY_ACCESSIBLE);
            heightInchesSpinner.setAdapter(adapter_state);

            // Converts feet to a position by subtracting MIN_HEIGHT_FEET, so 5 ft selects position
            // 2. Inches map to positions directly.
            heightFeetSpinner.setSelection(feet - MIN_HEIGHT_FEET);
            heightInchesSpinner.setSelection(inches);

            // One listener serves both spinners and rebuilds the total from both current positions
            // whichever one changed. For example, positions 2 and 6 give (2 + 3) * 12 + 6 = 66. It
            // also refreshes both spoken descriptions and moves accessibility focus to the spinner
            // that changed.
            AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {

                    mSelectedHeight = ((heightFeetSpinner.getSelectedItemPosition() + MIN_HEIGHT_FEET) * 12) + heightInchesSpinner.getSelectedItemPosition();

                    heightFeetSpinner.setContentDescription("Height, "+(heightFeetSpinner.getSelectedItemPosition() + MIN_HEIGHT_FEET)+" feet");
                    heightInchesSpinner.setContentDescription("Height, "+heightInchesSpinner.getSelectedItemPosition() + " inches");
                    parent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

                    AccessibilityUtils.get(getContext()).setAccessibilityFocus(parent);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };

            // Initial descriptions come from the starting height, before any selection event has
            // run the listener.
            heightFeetSpinner.setOnItemSelectedListener(listener);
            heightFeetSpinner.setContentDescription("Height, "+feet+" feet");
            heightInchesSpinner.setOnItemSelectedListener(listener);
            heightInchesSpinner.setContentDescription("Height, "+inches+" inches");

            // The weight entry gets a DecimalDigitsInputFilter built with 3 and 1, while the BMI
            // entry in the next branch uses 2 and 1. This restricts the text that reaches
            // Float.parseFloat in the OK handler.
            InputFilter filterArray[] = new InputFilter[1];
            filterArray[0] = new EditTextUtils.DecimalDigitsInputFilter(3, 1);

            mEntryEditText.setFilters(filterArray);

            // Uses the inner layout from the inflated view as the dialog body.
            alertDialog.setView(mEntryLayout);

        } else if (alertType.contentEquals(CALC_TARGET_WEIGHT)) {

            // BMI-to-weight calculator. It mirrors the branch above but differs in the labels, the
            // input filter and the title, which is set at the end of the branch.
            alertDialog.setMessage(null);
            View entryAlertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_bmi_entry_alert, null, false);
            mEntryLayout = (LinearLayout) entryAlertView.findViewById(R.id.bmi_entry_alert_layout);

            mEntryEditText = (EditText) entryAlertView.findViewById(R.id.bmi_calc_entry_alert_edittext);
            mEntryEditText.setHint("Enter BMI");

            mEntryEditTextLabel = (TextView) entryAlertView.findViewById(R.id.bmi_calc_entry_alert_edittext_label);
            mEntryEditTextLabel.setText("Enter BMI:");
            // Only the label wording changes under TalkBack; the hint stays "Enter BMI".
            if (isAccessibilityActive) {
                mEntryEditText.setHint("Enter BMI");
                mEntryEditTextLabel.setText("Enter Body Mass Index:");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mEntryEditTextLabel.setLabelFor(R.id.bmi_calc_entry_alert_edittext);
            }

            heightFeetSpinner = (Spinner) entryAlertView.findViewById(R.id.bmi_calc_entry_alert_feet_spinner);
            heightInchesSpinner = (Spinner) entryAlertView.findViewById(R.id.bmi_calc_entry_alert_inches_spinner);

            heightFeetSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            heightInchesSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            // Same height fallback and split as the weight-to-BMI dialog: a value below 30 is
            // reloaded from the user record.
            int height = mSelectedHeight;
            if (mSelectedHeight < 30) {
                height = mUserDataManager.getUser().getHeight();
                mSelectedHeight = height;
            }

            final int inches = height % 12;
            final int feet = height / 12;

            Log.d(TAG, "user height: " + height);

            ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(getActivity(), R.layout.mcm_spinner_layout, HEIGHT_FEET_ARRAY);
            if (AccessibilityUtils.get(getContext()).isTalkbackOn(getContext()))
                adapter_state = new ArrayAdapter<String>(getActivity(), R.layout.mcm_spinner_layout, HEIGHT_FEET_ARRAY_ACCESSIBLE);
            heightFeetSpinner.setAdapter(adapter_state);

            adapter_state = new ArrayAdapter<String>(getActivity(), R.layout.mcm_spinner_layout, HEIGHT_INCHES_ARRAY);
            if (AccessibilityUtils.get(getContext()).isTalkbackOn(getContext()))
                adapter_state = new ArrayAdapter<String>(getActivity(), R.layout.mcm_spinner_layout, HEIGHT_INCHES_ARRAY_ACCESSIBLE);
            heightInchesSpinner.setAdapter(adapter_state);

            heightFeetSpinner.setSelection(feet - MIN_HEIGHT_FEET);
            heightInchesSpinner.setSelection(inches);

            // Same listener logic as the other calculator, rebuilding mSelectedHeight from both
            // spinner positions.
            AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {

                    mSelectedHeight = ((heightFeetSpinner.getSelectedItemPosition() + MIN_HEIGHT_FEET) * 12) + heightInchesSpinner.getSelectedItemPosition();

                    heightFeetSpinner.setContentDescription("Height, "+(heightFeetSpinner.getSelectedItemPosition() + MIN_HEIGHT_FEET)+" feet");
                    heightInchesSpinner.setContentDescription("Height, "+heightInchesSpinner.getSelectedItemPosition() + " inches");
                    parent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

                    AccessibilityUtils.get(getContext()).setAccessibilityFocus(parent);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };

            heightFeetSpinner.setOnItemSelectedListener(listener);
            heightFeetSpinner.setContentDescription("Height, "+feet+" feet");
            heightInchesSpinner.setOnItemSelectedListener(listener);
            heightInchesSpinner.setContentDescription("Height, "+inches+" inches");

            InputFilter filterArray[] = new InputFilter[1];
            // The BMI filter is built with 2 and 1, unlike the 3 and 1 used for weight entry.
            filterArray[0] = new EditTextUtils.DecimalDigitsInputFilter(2, 1);

            mEntryEditText.setFilters(filterArray);

            alertDialog.setView(mEntryLayout);

            // The title is set after the view because it does not depend on TalkBack state.
            alertTitle = "Calculate Weight:";

        } else if (alertType.contentEquals(CALC_TARGET_WEIGHT_INFO)) {

            // Explains the BMI-to-weight calculator. OK later returns focus to that row's info
            // icon.
            if (isAccessibilityActive) {
                alertMessage = "It may be helpful to use different Body Mass Index values to see what you would weigh if you were at a specific Body Mass Index.  Remember, strive to lower your Body Mass Index to reduce your risk of developing obesity related diseases.";
            } else {
                alertMessage = "It may be helpful to use different BMI values to see what you would weigh if you were a specific BMI.  Remember, strive to lower your BMI to reduce your risk of developing obesity related diseases.";
            }
            alertDialog.setMessage(alertMessage);

            alertTitle = "Calculate a Weight";

        } else if (alertType.contentEquals(BMI_CATAGORIES)) {

            if (isAccessibilityActive) {
                alertTitle = "Body Mass Index Categories";
            } else {
                alertTitle = "BMI Categories";
            }

            // The categories table comes from its own layout. No message is set, so the table is
            // the whole body.
            View bmiCategoriesAlertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_bmi_categories_alert, null, false);
            LinearLayout categoriesLayout = (LinearLayout) bmiCategoriesAlertView.findViewById(R.id.bmi_categories_alert_layout);
            alertDialog.setView(categoriesLayout);

        }


        // Applied for every branch. A branch that sets no title leaves the empty string from the
        // top of the method.
        alertDialog.setTitle(alertTitle);


        // The OK handler branches on the captured key. Calculators compute results and open the
        // result dialog; every other key only moves accessibility focus back to the view that
        // opened the dialog.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Log.d(TAG, "onClick: height: " + mSelectedHeight);

                // Weight-to-BMI: the entry is the weight. It is stored as-is and passed with
                // mSelectedHeight in inches to WeightManager.calculateBMI.
                if (alertType.contentEquals(CALC_TARGET_BMI)) {

                    if (mEntryEditText.getText() != null && mEntryEditText.getText().length() >= 1) {
                        mCalculatedWeight = Float.parseFloat(mEntryEditText.getText().toString());
                        mCalculatedBMI = WeightManager.calculateBMI(mSelectedHeight, Float.parseFloat(mEntryEditText.getText().toString()));
                    } else {
                        // An empty entry yields zeros, so the result dialog still opens and
                        // reports 0.0.
                        mCalculatedBMI = 0f;
                        mCalculatedWeight = 0f;
                    }

                    // Dismisses the input dialog before showing the result, so the two dialogs are
                    // not stacked.
                    alertDialog.dismiss();
                    inputAlertResults();
                }

                // BMI-to-weight: the entry is the BMI, and WeightManager.calculateWeightFromBMI
                // derives the weight from it and the height.
                if (alertType.contentEquals(CALC_TARGET_WEIGHT)) {

                    if (mEntryEditText.getText() != null && mEntryEditText.getText().length() >= 1) {
                        mCalculatedBMI = Float.parseFloat(mEntryEditText.getText().toString());
                        mCalculatedWeight = WeightManager.calculateWeightFromBMI(mSelectedHeight, Float.parseFloat(mEntryEditText.getText().toString()));
                    } else {
                        mCalculatedBMI = 0f;
                        mCalculatedWeight = 0f;
                    }

                    alertDialog.dismiss();
                    inputAlertResults();
                }
                // For each non-calculator key, focus returns to the row or icon that opened the
                // dialog so TalkBack users keep their place.
                if (alertType.contentEquals(BMI_CATAGORIES)) {

                    AccessibilityUtils.get(getContext()).setAccessibilityFocus(mBMICategoriesLayout);

                }

                if (alertType.contentEquals(CALC_TARGET_BMI_INFO)) {

                    AccessibilityUtils.get(getContext()).setAccessibilityFocus(mTargetBMIImageView);

                }

                if (alertType.contentEquals(CALC_TARGET_WEIGHT_INFO)) {

                    AccessibilityUtils.get(getContext()).setAccessibilityFocus(mTargetWeightImageView);

                }

                if (alertType.contentEquals(STARTING_BMI)) {

                    AccessibilityUtils.get(getContext()).setAccessibilityFocus(mStartingBMILayout);

                }
                if (alertType.contentEquals(CURRENT_BMI)) {

                    AccessibilityUtils.get(getContext()).setAccessibilityFocus(mCurrentBMILayout);

                }
            }
        });

        // Only the calculators get a Cancel button, and it returns focus to the calculator row
        // that opened the dialog.
        if (alertType.contentEquals(CALC_TARGET_BMI) || alertType.contentEquals(CALC_TARGET_WEIGHT)) {
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (alertType.contentEquals(CALC_TARGET_BMI)) {
                        AccessibilityUtils.get(getContext()).setAccessibilityFocus(mTargetBMILayout);
                    }
                    if (alertType.contentEquals(CALC_TARGET_WEIGHT)) {
                        AccessibilityUtils.get(getContext()).setAccessibilityFocus(mTargetWeightLayout);
                    }
                }
            });
        }

        // Shown before placing focus because the entry field must be attached to a visible window
        // to receive accessibility focus.
        alertDialog.show();

        if (alertType.contentEquals(CALC_TARGET_BMI) || alertType.contentEquals(CALC_TARGET_WEIGHT)) {

            // Puts TalkBack focus on the entry field first, while the spinners are still hidden
            // from accessibility.
            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mEntryEditText);

            // let the spinners be read by accessibility services again once focus is on the entry field
            final Handler handler = new Handler();
            // After 1000 ms the spinners become readable again. By then the focus move to the
            // entry field has happened, so TalkBack reaches the spinners only after the user moves
            // on.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    heightFeetSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    heightInchesSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
            }, 1000);

        }
    }

    /**
     * Reports the last calculation from mCalculatedWeight and mCalculatedBMI, so the OK handler
     * must set both before calling this. The local dialog shadows the field, leaving the input
     * dialog's reference untouched.
     */
    private void inputAlertResults() {
        String resultMessage = " ";
        String resultTitle = " ";

        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();

        resultTitle = "Result";

        // One decimal each with Locale.US, for example weight 180 and BMI 29.05 give "Weight:
        // 180.0, BMI: 29.1 " followed by a newline and the category.
        resultMessage = String.format(Locale.US, "Weight: %.1f, BMI: %.1f \n", mCalculatedWeight, mCalculatedBMI);

        // Same bands as the cards, with upper bounds inclusive, so a computed 30.0 reads
        // "Overweight".
        if (mCalculatedBMI <= 18.5) {

            resultMessage = resultMessage + ("Underweight");

        } else if (mCalculatedBMI > 18.5 && mCalculatedBMI <= 25) {

            resultMessage = resultMessage + ("Normal");

        } else if (mCalculatedBMI > 25 && mCalculatedBMI <= 30) {

            resultMessage = resultMessage + ("Overweight");

        } else if (mCalculatedBMI > 30 && mCalculatedBMI <= 35) {

            resultMessage = resultMessage + ("Obesity Class 1");

        } else if (mCalculatedBMI > 35 && mCalculatedBMI <= 40) {

            resultMessage = resultMessage + ("Obesity Class 2");

        } else if (mCalculatedBMI > 40) {

            resultMessage = resultMessage + ("Extreme Obesity");

        }

        alertDialog.setTitle(resultTitle);
        alertDialog.setMessage(resultMessage);

        // OK only closes the dialog; no state changes.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        alertDialog.show();
    }

    /**
     * Confirms before opening the BMI chart document outside the app. Cancel simply closes the
     * dialog.
     */
    private void bmiChartAlert() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();

        String bmiChartTitle = "BMI Chart";
        String bmiChartMessage = "To use the BMI chart, simply find your current height on the left side of the chart.\nNext, move across the chart to locate your current weight.\nWhere your height and weight meet on the chart, that value is your current BMI.\nNow, choose your goal weight and see what your BMI will be.";

        alertDialog.setTitle(bmiChartTitle);
        alertDialog.setMessage(bmiChartMessage);

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Proceed asks PDFUtils for an Intent that shows the chart document in a browser, then
        // launches it from this fragment.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Proceed", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent callPDF = PDFUtils.intentInBrowserWithGoogleDocs("www.coach-docs.example/docs/NewHandouts/Miscellaneous/M06_BMIChart.pdf");
                startActivity(callPDF);

            }
        });

        alertDialog.show();
    }

    /**
     * Supplies the help page name to whatever ContextualHelp consumer shows the help screen.
     */
    @Override
    public String getHelpFileName() {
        return HELP_FILE_NAME;
    }

    /**
     * Supplies the title for that help screen.
     */
    @Override
    public String getHelpTitle() {
        return HELP_SCREEN_TITLE;
    }
}
