/*
 * Shows and saves one meal's hunger, mood and eating-habit answers for the date and meal type
 * carried in the host activity's intent. onCreateView reads those two extras, gets the manager and
 * binds the widgets. onResume loads the record into the form through mealEvaluationAlert, and
 * onPause writes the form back through saveEvaluationChanges. The record in mMealEvaluation is
 * shared between the two, so a pause is only handled after a resume has loaded it. Hunger is kept
 * as 1 to 10 while the seek bars run 0 to 9, so every read subtracts one and every write adds one.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.model.MealEvaluation;
import gov.va.mobilehealth.movecoachmobile.model.MealEvaluationManager;
import gov.va.mobilehealth.movecoachmobile.utils.LoggerService;

import java.util.Date;
import java.util.Locale;

public class MealEvaluationFragment extends Fragment {

    private static final String TAG = "MealEvaluationFragment";
    /**
     * Both keys are read from the activity's intent, not from fragment arguments, so the activity
     * that starts this fragment must carry them.
     */
    private static final String ENTRY_DATE_ARG =  "gov.va.mobilehealth.movecoachmobile.entry_date";
    private static final String ENTRY_TYPE_ARG = "gov.va.mobilehealth.movecoachmobile.diet_pa_search_entry_type";

    public MealEvaluationFragment() {
    }

    /**
     * Set in onCreateView and required to be non-null by mealEvaluationAlert, which calls
     * mDate.toString() before loading.
     */
    private Date mDate = null;
    private String mEntryType = null;
    private MealEvaluationManager mMealEvaluationManager;
    private MealEvaluation mMealEvaluation = null;
    private EditText mMoodEditText;
    private CheckBox mMindfulCheckBox;
    private CheckBox mPortionControlledCheckBox;
    private CheckBox mHealthyCheckBox;
    private SeekBar mHungerBeforeSeekBar;
    private SeekBar mHungerAfterSeekBar;
    private TextView mHungerBeforeTextView;
    private TextView mHungerAfterTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView: ");
        View view = inflater.inflate(R.layout.fragment_meal_evaluation_alert, container, false);

        // The casts throw ClassCastException if the extras hold other types; a missing date extra
        // gives null here and fails later in onResume.
        mDate = (Date) getActivity().getIntent().getSerializableExtra(ENTRY_DATE_ARG);
        mEntryType = (String) getActivity().getIntent().getSerializableExtra(ENTRY_TYPE_ARG);
        mMealEvaluationManager = MealEvaluationManager.get(getContext());

        mMoodEditText = (EditText) view.findViewById(R.id.mood_entry_editText);
        TextView moodLabelTextView = (TextView) view.findViewById(R.id.mood_entry_editText_label);
        // setLabelFor exists only from API 17, so older devices skip tying the label to the edit
        // text for screen readers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            moodLabelTextView.setLabelFor(R.id.mood_entry_editText);
        }

        mMindfulCheckBox = (CheckBox) view.findViewById(R.id.meal_mindful_checkbox);
        mPortionControlledCheckBox = (CheckBox) view.findViewById(R.id.meal_portion_controlled_checkbox);
        mHealthyCheckBox = (CheckBox) view.findViewById(R.id.meal_healthy_checkbox);
        mHungerBeforeSeekBar = (SeekBar) view.findViewById(R.id.hungerBeforeSeekBar);
        mHungerAfterSeekBar = (SeekBar) view.findViewById(R.id.hungerAfterSeekBar);
        mHungerBeforeTextView = (TextView) view.findViewById(R.id.hungerBeforeTextView);
        mHungerAfterTextView = (TextView) view.findViewById(R.id.hungerAfterTextView);

        Log.d(TAG, "onCreateView: COMPLETE");
        return view;
    }

    @Override
    public void onResume() {
        // Each return to the foreground reloads the stored record. Because onPause saved it just
        // before, the form shows what was last written.
        super.onResume();

        //Do this here to force update of the forms when the fragment comes to the foreground
        mealEvaluationAlert(mEntryType);
        Log.d(TAG, "onResume: COMPLETE");
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG, "onPause: ");
        // Saves on every pause, even with no edits, and sends one usage metric each time.
        saveEvaluationChanges();
    }

    /**
     * meal is final because both anonymous seek bar listeners capture it for their labels.
     */
    private void mealEvaluationAlert(final String meal) {

        Log.d(TAG, "mealEvaluationAlert: date: " + mDate.toString() + " | Meal: " + meal);

        // The returned record replaces mMealEvaluation on each resume and is used below without a
        // null check.
        mMealEvaluation = mMealEvaluationManager.getMealEvaluationForDateAndMeal(mDate, meal, true);

        mMoodEditText.setHint("Enter your mood");
        mMoodEditText.setText(mMealEvaluation.getMood());

        mMindfulCheckBox.setChecked(mMealEvaluation.getMindful());
        mPortionControlledCheckBox.setChecked(mMealEvaluation.getPortionControlled());
        mHealthyCheckBox.setChecked(mMealEvaluation.getHealthy());

        // A max of 9 gives ten positions, 0 to 9, which are shown and stored as 1 to 10.
        mHungerBeforeSeekBar.setMax(9);
        mHungerAfterSeekBar.setMax(9);
        // A stored hunger of 7 becomes progress 6 here. The label below adds one back and shows 7.
        mHungerBeforeSeekBar.setProgress( (int) mMealEvaluation.getHungerBefore() - 1);
        mHungerAfterSeekBar.setProgress( (int) mMealEvaluation.getHungerAfter() -1 );

        // Text and content description get the same string so screen readers announce the current
        // value. Locale.US keeps the number in ASCII digits.
        mHungerBeforeTextView.setText(
                String.format(Locale.US, "Hunger Before %s: %d", meal, mHungerBeforeSeekBar.getProgress() + 1));
        mHungerBeforeSeekBar.setContentDescription(
                String.format(Locale.US, "Hunger Before %s: %d", meal, mHungerBeforeSeekBar.getProgress() + 1));

        mHungerAfterTextView.setText(
                String.format(Locale.US, "Hunger After %s: %d", meal, mHungerAfterSeekBar.getProgress() + 1));
        mHungerAfterSeekBar.setContentDescription(
                String.format(Locale.US, "Hunger After %s: %d", meal, mHungerAfterSeekBar.getProgress() + 1));

        // The listener is attached after setProgress above, which is why the first label is set by
        // hand. Each resume replaces the old listener.
        mHungerBeforeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mHungerBeforeTextView.setText(
                        String.format(Locale.US, "Hunger Before %s: %d", meal, mHungerBeforeSeekBar.getProgress() + 1));
                mHungerBeforeSeekBar.setContentDescription(
                        String.format(Locale.US, "Hunger Before %s: %d", meal, mHungerBeforeSeekBar.getProgress() + 1));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mHungerAfterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mHungerAfterTextView.setText(
                        String.format(Locale.US, "Hunger After %s: %d", meal, mHungerAfterSeekBar.getProgress() + 1));
                mHungerAfterSeekBar.setContentDescription(
                        String.format(Locale.US, "Hunger After %s: %d", meal, mHungerAfterSeekBar.getProgress() + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Copies every widget back into the loaded record, turning progress 0 to 9 into hunger 1 to
     * 10, then hands the record to the manager and logs a feature-use metric.
     */
    private void saveEvaluationChanges(){
        mMealEvaluation.setMood(mMoodEditText.getText().toString());
        mMealEvaluation.setMindful(mMindfulCheckBox.isChecked());
        mMealEvaluation.setPortionControlled(mPortionControlledCheckBox.isChecked());
        mMealEvaluation.setHealthy(mHealthyCheckBox.isChecked());
        mMealEvaluation.setHungerBefore(mHungerBeforeSeekBar.getProgress() + 1);
        mMealEvaluation.setHungerAfter(mHungerAfterSeekBar.getProgress() + 1);
        mMealEvaluationManager.updateMealEvaluation(mMealEvaluation);

        LoggerService loggerService = LoggerService.getInstance(getContext());
        loggerService.sendMetricEvent("feature-use", "Food Diary", "Hunger & Mood Entry");

        Log.d(TAG, "saveEvaluationChanges: SAVED");
    }
}
