/*
 * Builds an alert with a title, a message and a decimal field that takes at most three digits
 * before the point and one after. The Done button is enabled only while the text parses to a
 * number above 0, and this is checked again after each edit and on start. Done hands the parsed
 * weight to saveBaselineWeight, which stores it through WeightManager, stores the most recent
 * weight goal again through GoalsManager, and then notifies the host activity. On dismiss, a
 * GenericContentPagerActivity host gets TalkBack focus back on the view it kept.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.GenericContentPagerActivity;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.GoalsManager;
import gov.va.mobilehealth.movecoachmobile.model.Weight;
import gov.va.mobilehealth.movecoachmobile.model.WeightGoal;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.EditTextUtils;

import java.util.Locale;

/**
 * Asks for a new baseline weight, prefilled with the current weight. Saving it re-derives the
 * weight goal from the new baseline, keeping the percent to lose, and tells the host activity.
 */
public class UpdateBaselineWeightDialog extends DialogFragment {

    /**
     * The host activity implements this to learn that a new baseline, and any goal derived from
     * it, is stored; the dialog itself is passed in.
     */
    public interface BaselineWeigthChangeListener {
        void onBaselineWeightUpdateDoneClicked(DialogFragment dialog);
    }

    /**
     * Set in onCreateDialog, then read by getEnteredWeight, so both the Done click and
     * updateDoneButton rely on onCreateDialog having run first.
     */
    private EditText mEditText;

    public UpdateBaselineWeightDialog() {
        // Required empty constructor
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View alertLayout = LayoutInflater.from(getActivity()).inflate(R.layout.custom_alert_title_and_edittext, null, false);
        TextView title = (TextView) alertLayout.findViewById(R.id.customAlertTitleAndEditTextTitle);
        TextView message = (TextView) alertLayout.findViewById(R.id.customAlertTitleAndEditTextMessage);
        mEditText = (EditText) alertLayout.findViewById(R.id.customAlertTitleAndEditTextEditText);
        title.setText(R.string.cl_update_baseline_weight_title);
        message.setText(R.string.cl_update_baseline_weight_message);
        title.setLabelFor(R.id.customAlertTitleAndEditTextEditText);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The filter allows "250.5" but refuses "1000" and "25.55", and it refuses a lone "."
        // because a point needs a digit before it.
        mEditText.setFilters(new InputFilter[]{new EditTextUtils.DecimalDigitsInputFilter(3, 1)});

        // A saved instance keeps the typed text, so the prefill is only for a new dialog.
        Weight currentWeight = WeightManager.get(getActivity()).getCurrentWeight();
        if (savedInstanceState == null && currentWeight != null) {
            // Locale.US always writes '.' as the separator, which both the filter and
            // Float.parseFloat accept; for example 182.46 is shown as "182.5".
            mEditText.setText(String.format(Locale.US, "%.1f", currentWeight.getWeight()));
        }
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged sees the final text, so deletions update Done as well as
                // insertions.
                updateDoneButton();
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setView(alertLayout)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveBaselineWeight(getEnteredWeight());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // An AlertDialog has its buttons only once it is shown, and super.onStart shows it, so
        // this first check covers the prefilled or restored text.
        updateDoneButton();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The opener stores the view that should get the TalkBack focus back; it may be null.
        Activity activity = getActivity();
        // Only this host type keeps a view to refocus; any other host is left alone.
        if (activity instanceof GenericContentPagerActivity) {
            View focusView = ((GenericContentPagerActivity) activity).mViewForAccessibilityFocus;
            if (focusView != null) {
                AccessibilityUtils.get(activity).setAccessibilityFocus(focusView);
            }
        }
    }

    /**
     * Done stays disabled until the text is a weight greater than 0.
     */
    private void updateDoneButton() {
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button done = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (done != null) {
                // For example "", "0" and "0.0" all give 0 and keep Done disabled, while "0.5"
                // enables it.
                done.setEnabled(getEnteredWeight() > 0);
            }
        }
    }

    private float getEnteredWeight() {
        try {
            // Empty or unparsable text throws and counts as 0, which the callers treat as no
            // weight.
            return Float.parseFloat(mEditText.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void saveBaselineWeight(float baselineWeight) {
        Activity activity = getActivity();
        // The activity is null once the fragment is detached; the weight check repeats the button
        // rule for direct calls.
        if (activity == null || baselineWeight <= 0) {
            return;
        }
        WeightManager.get(activity).addNewBaselineWeight(baselineWeight);

        // The goal's pounds and target are computed from the baseline, so the goal is stored
        // again from its percent to lose against the new baseline.
        GoalsManager goalsManager = GoalsManager.get(activity);
        // The result is cast on the assumption that the most recent goal of the weight type is a
        // WeightGoal.
        WeightGoal goal = (WeightGoal) goalsManager.getMostRecentGoal(GoalsManager.GOAL_TYPE_WEIGHT);
        if (goal != null) {
            // A new goal is added rather than the old one edited, and it keeps the old percent, so
            // a 5 percent goal stays 5 percent against the new baseline.
            goalsManager.addNewWeightGoal(activity, goal.getPercentToLose(), activity.getString(R.string.percent));
        }

        // The host is called last, after both stores, so anything it reads back already reflects
        // the new baseline.
        if (activity instanceof BaselineWeigthChangeListener) {
            ((BaselineWeigthChangeListener) activity).onBaselineWeightUpdateDoneClicked(this);
        }
    }
}
