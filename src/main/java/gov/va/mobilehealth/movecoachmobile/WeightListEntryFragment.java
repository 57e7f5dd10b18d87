/*
 * Shows the user's weight entries as a list grouped by day and lets them add, edit or delete
 * entries. A background task reads the weight manager and builds the rows, putting a zero-weight
 * row before each entry whose formatted date differs from the entry before it; the holders draw
 * those rows as date headers. Text in the entry field goes through
 * getWeightFromTextFieldForValidationAndSave to validateAndAddWeight, which either saves at once
 * or first shows a confirmation, halfway or goal-reached dialog that can lead on to goal-update
 * screens. mEditWeight is shared by the list rows and the save path: tapping a row sets it, and
 * saving removes that entry before adding the new value.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.model.CustomItem;
import gov.va.mobilehealth.movecoachmobile.model.GoalsManager;
import gov.va.mobilehealth.movecoachmobile.model.InitialUserData;
import gov.va.mobilehealth.movecoachmobile.model.ItemList;
import gov.va.mobilehealth.movecoachmobile.model.Weight;
import gov.va.mobilehealth.movecoachmobile.model.WeightGoal;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.ContextualHelp;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;
import gov.va.mobilehealth.movecoachmobile.utils.EditTextUtils;
import gov.va.mobilehealth.movecoachmobile.utils.GoogleFitUtils;
import gov.va.mobilehealth.movecoachmobile.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

/**
 * Fragment to display the weight entries grouped by day
 */
public class WeightListEntryFragment extends EntryFragment implements ContextualHelp {

    /**
     * Preference key set the first time a weight at or below the goal's target is entered; setting
     * it also sets ENCOURAGEMENT_MESSAGE_SHOWN, so the halfway message is not offered after the
     * goal is reached.
     */
    public static final String WEIGHT_GOAL_REACHED_SHOWN = "weightGoalReachedShown";
    /**
     * Preference key that limits the halfway encouragement message to a single showing.
     */
    public static final String ENCOURAGEMENT_MESSAGE_SHOWN = "encouragementMessageShown";
    private static final String TAG = "WeightListEntryFragment";
    private final String HELP_FILE_NAME = "weight_entry_help.html";
    private final String HELP_SCREEN_TITLE = "Weight";
    private RecyclerView mWeightRecyclerView;
    private WeightAdapter mAdapter;
    private WeightManager mWeightManager;
    private LinearLayoutManager mLinearLayoutManager;
    private View mView;
    /**
     * Rows currently shown, date headers included; GetWeights replaces this list on every reload,
     * and the adapter holds the same list object.
     */
    private List<Weight> mWeightsList = new ArrayList<>();
    private EditText mWeightEntryEditText;
    /**
     * Entry being edited, or null when a save adds a new entry; a tapped row sets it and
     * resetWeightEntry clears it.
     */
    private Weight mEditWeight = null;
    private Button mWeightEntryDoneButton;
    private Button mWeightEntryCancelButton;
    /**
     * Set to true in onCreate and read by the text watcher, where it decides whether typing shows
     * the Done button.
     */
    private boolean mIsOldVersion;
    private TextInputLayout mTextInputLayout;
    /**
     * True only after validateAndAddWeight saved without showing a dialog; the Done button, the
     * exit dialog and the initial-entry path read it to decide whether to close the activity.
     */
    private boolean mFinishActivity = false;
    /**
     * Set when the goal-reached dialog is chosen, so confirming that dialog leads on to the
     * goal-update prompt.
     */
    private boolean mIsWeightGoalReached = false;
    private ImageButton mAccessibleNavigationButton;
    /**
     * Date stamped on new entries; replaced by the host activity's date in onCreateView and by a
     * tapped entry's date when editing starts.
     */
    private Date mSelectedDate;

    public WeightListEntryFragment() {
        // Gives scrollToDate and addNewWeight a date before onCreateView replaces it with the
        // host's selection.
        mSelectedDate = new Date();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance, with its adapter and row list, survives configuration changes, which is
        // why onCreateView checks mAdapter for null instead of always rebuilding.
        setRetainInstance(true);
        mWeightManager = WeightManager.get(getActivity());

        //Start with the old version
        mIsOldVersion = true;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_weight_list_entry, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                mView.setAccessibilityPaneTitle("Weight Dairy");
            }
        // The host must be an EntryContainerActivity; this cast and later ones fail with any other
        // host.
        mSelectedDate = ((EntryContainerActivity) getActivity()).getSelectedDate();
        // Reloads the list only if the manager reports changed data. Otherwise the retained list
        // stays. A new instance has no list yet, so it always loads.
        if (mAdapter == null) {
            mWeightManager.setDataDirty(true);
        }
        // updateViewForDate starts GetWeights asynchronously. Its onPostExecute runs on the main
        // thread, which is busy with this method until it returns, so mAdapter exists (created
        // below) before the rows arrive.
        updateViewForDate(mSelectedDate);

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mWeightRecyclerView = (RecyclerView) mView
                .findViewById(R.id.weight_recycler_view);
        mWeightRecyclerView.setLayoutManager(mLinearLayoutManager);
        addExtraSpaceToRecycleView(mWeightRecyclerView);

        if (mAdapter == null) {
            // At first the adapter wraps the same list as mWeightsList; later reloads hand it a
            // new list through setWeights.
            mAdapter = new WeightAdapter(mWeightsList);
        }
        mWeightRecyclerView.setAdapter(mAdapter);

        mWeightEntryDoneButton = mView.findViewById(R.id.weightEntryDone);
        mWeightEntryDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves any pending text, then closes the activity only in single-use mode when
                // the weight was saved directly, without a dialog.
                getWeightFromTextFieldForValidationAndSave();

                //Hide the keyboard to show the views we are interested in
                KeyboardUtils.hideKeyboard(getActivity(), mView);

                // mFinishActivity is false whenever validateAndAddWeight showed a dialog, so in
                // that case the activity stays open and the dialog's own buttons decide whether it
                // finishes.
                if (((EntryContainerActivity) getActivity()).isSingleUse &&
                        mFinishActivity) {
                    finishActivity();
                }
                mWeightEntryEditText.clearFocus();
                // The Done button stays hidden until the text watcher shows it again on the next
                // edit.
                mWeightEntryDoneButton.setVisibility(View.GONE);

                // Makes the host's floating button reachable by accessibility services again once
                // entry is done.
                if (getActivity() instanceof EntryContainerActivity) {
                    ((EntryContainerActivity) getActivity()).mFab.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    ((EntryContainerActivity) getActivity()).fabAccessibilityTraversalPlacement();
                }
            }
        });
        mWeightEntryCancelButton = mView.findViewById(R.id.weightEntryClearTxt);
        mWeightEntryCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with empty text, which hides both buttons.
                mWeightEntryEditText.setText("");
            }
        });

        mWeightEntryEditText = (EditText) mView.findViewById(R.id.weightEntryEditText);
        mTextInputLayout = mView.findViewById(R.id.weightEntryEditTextLabel);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mTextInputLayout.setLabelFor(R.id.weightEntryEditText);
        }

        mWeightEntryEditText.setFilters(new InputFilter[]{new EditTextUtils.DecimalDigitsInputFilter(3, 1)});

        // The keyboard's action button reports this action id, which the listener below ignores;
        // the listener saves only on a DONE or null action that comes with a key event.
        mWeightEntryEditText.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);

        mWeightEntryEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Called before every change, so any edit shows the clear button and, while
                // mIsOldVersion is set, the Done button. Typing "1" shows both; deleting back to
                // empty shows them here and onTextChanged then hides them.
                if (mWeightEntryCancelButton.getVisibility() == View.GONE) {
                    mWeightEntryCancelButton.setVisibility(View.VISIBLE);
                }

                if (mIsOldVersion) {
                    mWeightEntryDoneButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reached after the change, so the buttons end up hidden whenever the field ends
                // up empty.
                if (s.toString().equalsIgnoreCase("")) {
                    mWeightEntryCancelButton.setVisibility(View.GONE);
                    mWeightEntryDoneButton.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mWeightEntryEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(final TextView v, int actionId, final KeyEvent event) {
                // Only act when a key event accompanies the done or null action
                if (event != null && (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL)) {
                    getWeightFromTextFieldForValidationAndSave();
                    //Hide the keyboard to show the views we are interested in
                    KeyboardUtils.hideKeyboard(getActivity(), mView);
                }
                // Returning false lets the default handling of the editor action go on as well.
                return false;
            }
        });

        // Uses whatever rows are already held; on a new instance the list is empty and nothing
        // scrolls until a later call.
        scrollToDate();
        mAccessibleNavigationButton = mView.findViewById(R.id.accessible_entry_navigation_from_weight);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //We only show the keyboard/weight entry if this is the first weight.
        if (mWeightManager.getInitialWeight() == null) {
            // The dummy layout is made unfocusable before the field requests focus, so focus lands
            // on the field when there is no initial weight yet.
            LinearLayout dummyLayout = mView.findViewById(R.id.dummyWeightLayout);
            dummyLayout.setFocusable(false);
            mWeightEntryEditText.requestFocus();
        }
        scrollToDate();
        AccessibilityUtils mAcessibilityUtils = AccessibilityUtils.get(getContext());

        // Shown only when TalkBack is on and the host's floating button is visible; a tap forwards
        // a click to that button. This code doesn't hide it again later.
        if (mAcessibilityUtils.isTalkbackOn(getContext()) && ((EntryContainerActivity) getActivity()).mFab.getVisibility() == View.VISIBLE){
            mAccessibleNavigationButton.setVisibility(View.VISIBLE);
            mAccessibleNavigationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EntryContainerActivity) getActivity()).mFab.performClick();
                }
            });
        }
    }

    @Override
    boolean confirmExit() {
        // Returns true when there is nothing to save; otherwise shows a save prompt and returns
        // false, and the prompt's buttons decide what happens next. Empty text or "0" returns
        // true; "150" asks "Do you want to save the weight: 150 lbs?".
        String weightEditText = mWeightEntryEditText.getText().toString();
        if (weightEditText.equalsIgnoreCase("") || Float.parseFloat(weightEditText) <= 0) {
            //No pending weight entry, so leaving is fine
            return true;
        } else {

            // Ask the user whether to save the pending weight before leaving.
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
            alertBuilder.setTitle("Save Weight Entry");
            alertBuilder.setMessage(String.format(Locale.US, "Do you want to save the weight: %s lbs?", weightEditText));

            alertBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the same save path as the Done button; the activity finishes here only
                    // on a direct save, and if a confirmation dialog appears instead, that dialog
                    // handles finishing.
                    getWeightFromTextFieldForValidationAndSave();

                    if (mFinishActivity) {
                        Log.d(TAG, "onClick: Calling finishActivity line 264");
                        finishActivity();
                    }
                }
            });

            alertBuilder.setNegativeButton("Don't Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Leaves without saving the typed text.
                    finishActivity();
                }
            });

            alertBuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Do nothing
                }
            });

            alertBuilder.create().show();
            // False tells the caller not to leave yet, because the dialog is still open.
            return false;
        }
    }

    /**
     * The edited entry is removed only when the new value is saved, so an edit becomes a remove
     * followed by an add on the entry's own date. The field is cleared before parsing so the same
     * text cannot be saved twice. Empty or non-positive input is dropped without a message.
     */
    private void getWeightFromTextFieldForValidationAndSave() {
        String stWeight = mWeightEntryEditText.getText().toString();
        if (!stWeight.equalsIgnoreCase("")) {
            mWeightEntryEditText.setText("");
            float weight = Float.parseFloat(stWeight);
            if (weight > 0) {
                validateAndAddWeight(weight);
            }
        }
        // Clears mEditWeight even while a confirmation dialog is still pending;
        // validateAndAddWeight has already captured the entry in its own local, so confirming
        // still removes the right entry.
        resetWeightEntry();
        // During the initial weight entry, the activity closes after a direct save.
        if (((EntryContainerActivity) getActivity()).getIsInitalWeightEntry() && mFinishActivity) {
            finishActivity();
        }
    }

    /**
     * This checks if the user has lost 50% of the difference or achieved their Goal.
     * If so then prompt the user with encouraging message.
     */
    private void validateAndAddWeight(final float weight) {

        if (weight == 0) {
            resetWeightEntry();
            return;
        }

        // BMI comes from the weight manager for the entered weight and drives the underweight
        // branch below.
        float bmi = mWeightManager.getBMI(weight);
        String weightMessageText = "You entered " + weight + " lbs.\n\n";

        String dialogMessage;
        String title = "Please confirm your weight entry.";
        boolean showNoButton = false;
        String yesString = "Yes";
        // Both flags are reset on each call so values left from an earlier entry can't make this
        // save close the activity or start the goal prompt.
        mFinishActivity = false;
        mIsWeightGoalReached = false;
        // Captured here because resetWeightEntry clears mEditWeight before the user answers any
        // dialog below.
        final Weight editWeight = mEditWeight;

        // Checked first, so at a BMI of 18.5 or less the halfway and goal checks never run and
        // their preference flags stay unset. A BMI of 18.0 gives a Yes/No confirmation showing
        // "18.0".
        if (bmi <= 18.5) {
            //Underweight
            dialogMessage = weightMessageText + String.format(Locale.US,
                    "At this weight your Body Mass Index is %.1f which puts you " +
                            "in the underweight category.\n\nThis is outside the " +
                            "recommended healthy range.\n\nIs this weight correct?\n", bmi);
            showNoButton = true;
        } else {
            //Check to see new weight goal achieved?
            if (checkIfHalfwayToWeightGoal(weight)) {
                title = getString(R.string.congratulations);
                dialogMessage = getString(R.string.halfWayWeightGoalMessage);
                yesString = getString(R.string.ok);
            } else if (checkIfWeightGoalReached(weight)) {
                title = getString(R.string.congratulations);
                dialogMessage = getString(R.string.weightGoalReachedMessage);
                yesString = getString(R.string.ok);
                mIsWeightGoalReached = true;
            } else {
                //Not Overweight
                if (weight < 800) {
                    if (editWeight != null) {
                        mWeightManager.removeWeight(editWeight);
                    }
                    addNewWeight(weight);
                    mFinishActivity = true;
                    return;
                } else {
                    dialogMessage = weightMessageText + "Is this weight correct?";
                    showNoButton = true;
                }
            }
        }

        // Ask the user to confirm the weight entry.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
        // Removing the edited entry before adding makes an edit replace the old value instead of
        // adding a second entry.
        alertBuilder.setPositiveButton(yesString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Save the weight
                if (editWeight != null) {
                    mWeightManager.removeWeight(editWeight);
                }
                addNewWeight(weight);

                //Check to see that the daily goals are still valid after changing weight
                int dailyGoal = GoalsManager.getDailyCalorieGoalWithAdjustment(getContext());
                if (dailyGoal < 1200) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                    AlertDialog warningDialog = alert.create();
                    warningDialog.setTitle("Warning!!");
                    warningDialog.setMessage("A minimum of 1200 Calories per day is recommended to meet " +
                            "basic nutritional needs.");
                    warningDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Follow-up after saving: goal reached leads to the goal-update
                            // prompt; otherwise an initial weight entry closes the activity.
                            if (mIsWeightGoalReached) {
                                launchWeightGoalReminderDialog();
                            } else {
                                if (((EntryContainerActivity) getActivity()).getIsInitalWeightEntry()) {
                                    //This is initial weight entry
                                    finishActivity();
                                }
                            }
                        }
                    });
                    warningDialog.show();
                } else {
                    if (mIsWeightGoalReached) {
                        launchWeightGoalReminderDialog();
                    } else {
                        if (((EntryContainerActivity) getActivity()).getIsInitalWeightEntry()) {
                            //This is initial weight entry
                            finishActivity();
                        }
                    }
                }

            }

            // Offers three answers: set now opens the goal screens, remind later stores a reminder
            // time, and no still opens the goal screens but asks them to show a popup after
            // launch.
            private void launchWeightGoalReminderDialog() {
                //Prompt to update goals now or later then finish
                AlertDialog.Builder updateGoalBuilder = new AlertDialog.Builder(getContext());
                updateGoalBuilder.setPositiveButton(R.string.setItNow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateGoals(false);
                    }
                });
                updateGoalBuilder.setNeutralButton(R.string.remindMeLater, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Remind later
                        AlertDialog.Builder timerBuilder = new AlertDialog.Builder(getContext());
                        timerBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Records the current time and a duration of 1 under the reminder
                                // keys before an initial weight entry closes.
                                PreferenceManager.getDefaultSharedPreferences(getActivity())
                                        .edit().putLong("weightGoalUpdateDate", DateTime.now().toInstant().getMillis()).apply();
                                PreferenceManager.getDefaultSharedPreferences(getActivity())
                                        .edit().putInt("weightGoalUpdateDateDuration", 1).apply();
                                if (((EntryContainerActivity) getActivity()).getIsInitalWeightEntry()) {
                                    //This is initial weight entry
                                    finishActivity();
                                }
                            }
                        });
                        timerBuilder.setTitle(R.string.remindMeLater);
                        timerBuilder.setMessage(R.string.updateWeightGoalMessage);
                        timerBuilder.create().show();
                    }
                });
                updateGoalBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Update Goal Reminder
                        updateGoals(true);
                    }
                });
                updateGoalBuilder.setTitle(R.string.updateWeightGoal);
                updateGoalBuilder.setMessage(R.string.newWeightGoalPrompt);
                updateGoalBuilder.create().show();
            }

        });

        // Only the underweight and 800-or-more confirmations offer No; it drops the value, which
        // was already cleared from the field, and ends any edit.
        if (showNoButton) {
            alertBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resetWeightEntry();
                }
            });
        }

        alertBuilder.setTitle(title);
        alertBuilder.setMessage(dialogMessage);
        alertBuilder.create().show();
    }

    /**
     * Opens a two-page pager with the goal page first and the rate page second, in the order they
     * are added, and passes displayPopupAfterLaunch through as an extra.
     */
    private void updateGoals(boolean displayPopupAfterLaunch) {
        //Show screen for weight goal then weight loss rate
        ItemList list = new ItemList(getActivity().getString(R.string.update_goals_title));
        list.getSublistItems().add(new CustomItem("G1C2P4WeightLossGoalFragment", getActivity().getString(R.string.updateGoalsTitle)));
        list.getSublistItems().add(new CustomItem("G1C2P5WeightLossRateFragment", getActivity().getString(R.string.updateGoalsTitle)));

        Intent i = GenericContentPagerActivity.newIntent(getActivity(), list);
        i.putExtra("displayPopupAfterLaunch", displayPopupAfterLaunch);
        startActivity(i);
        // Overwrites weightGoalUpdateDate with a time years ahead of now, replacing any time
        // stored by the remind-later choice.
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .edit().putLong("weightGoalUpdateDate", DateTime.now().plusYears(42).getMillis()).apply();
        if (((EntryContainerActivity) getActivity()).getIsInitalWeightEntry()) {
            //This is initial weight entry
            finishActivity();
        }
    }

    /**
     * Returns true only the first time a weight at or below the most recent weight goal's target
     * is entered. With a target of 180, entering 179.5 returns true and sets both flags, and any
     * later entry returns false. No stored weights or no goal also returns false.
     */
    private boolean checkIfWeightGoalReached(float weight) {
        boolean congratuationsNotificationDisplayed = false;
        // Counts stored weights before the new one is added, so the very first entry never
        // triggers this message.
        int weightCount = mWeightManager.getWeights().size();

        if (weightCount == 0) {
            //Nothing entered yet
            return false;
        }

        GoalsManager goalsManager = GoalsManager.get(getActivity());

        // The goal stored under "weight" must be a WeightGoal or this cast fails.
        WeightGoal weightGoal = (WeightGoal) goalsManager.getMostRecentGoal("weight");

        if (weightGoal == null) {
            return false;
        }

        float targetWeight = weightGoal.getTargetWeight();

        if (!hasWeightCongratulationsNotificationBeenDisplayed(WEIGHT_GOAL_REACHED_SHOWN) && weight <= targetWeight) {
            PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .edit().putBoolean(WEIGHT_GOAL_REACHED_SHOWN, true).apply();
            PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .edit().putBoolean(ENCOURAGEMENT_MESSAGE_SHOWN, true).apply();
            congratuationsNotificationDisplayed = true;
        }

        return congratuationsNotificationDisplayed;
    }

    /**
     * Returns true once, when the weight has covered half the distance from the baseline to the
     * target without reaching the target.
     */
    private boolean checkIfHalfwayToWeightGoal(float weight) {
        boolean encouragementMessageDisplayed = false;
        int weightCount = mWeightManager.getWeights().size();

        if (weightCount == 0) {
            //Nothing entered yet
            return false;
        }

        final Weight currentBaselineWeight = mWeightManager.getCurrentBaselineWeight();
        // When at least one weight exists, the manager must supply a baseline weight, or this call
        // fails.
        float baseWeight = currentBaselineWeight.getWeight();

        GoalsManager goalsManager = GoalsManager.get(getActivity());

        WeightGoal weightGoal = (WeightGoal) goalsManager.getMostRecentGoal("weight");

        if (weightGoal == null) {
            return false;
        }

        float targetWeight = weightGoal.getTargetWeight();
        // Midpoint between baseline and target: with a baseline of 220 and a target of 180 it is
        // 220 - 40/2 = 200, so 199 qualifies, while 179 does not because it is not above the
        // target.
        float halfWeight = baseWeight - ((baseWeight - targetWeight) / 2);

        boolean encouragementMessageShown = hasWeightCongratulationsNotificationBeenDisplayed(ENCOURAGEMENT_MESSAGE_SHOWN);
        if (weight <= halfWeight && !encouragementMessageShown && weight > targetWeight) {
            PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .edit().putBoolean(ENCOURAGEMENT_MESSAGE_SHOWN, true).apply();
            encouragementMessageDisplayed = true;
        }

        return encouragementMessageDisplayed;
    }

    private boolean hasWeightCongratulationsNotificationBeenDisplayed(String key) {
        // A key that was never written reads as false, so each message is available until its
        // first showing.
        return PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(key, false);
    }

    /**
     * Clears the edit mark and redraws the rows so the "Editing:" prefix and italic style
     * disappear.
     */
    private void resetWeightEntry() {
        mEditWeight = null;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Method adds a new weight
     *
     * @param weightNumber new weight to be inserted into the list
     */
    private void addNewWeight(float weightNumber) {
        Weight weight = new Weight();
        weight.setWeight(weightNumber);
        // Uses mSelectedDate, which a row tap sets to that entry's date, so an edited value is
        // saved on the original entry's date.
        weight.setDate(mSelectedDate);

        mWeightManager.addWeight(weight);

        // Also written to Google Fit only when the user enabled it.
        if (InitialUserData.isFitEnabled(getContext())) {
            //Put weight into google fit
            GoogleFitUtils.saveWeightToGoogleFit((EntryContainerActivity) getActivity(), weightNumber, mSelectedDate);
        }
        // The list reloads only if the manager reports its data dirty after the add.
        updateViewForDate(mSelectedDate);
    }

    /**
     * Runs on GetWeights' background thread. A header row (weight 0, same date) goes before each
     * entry whose simple-formatted date differs from the previous entry's, so the manager's order
     * decides the grouping. Entries at 9:00 and 18:00 on one day and one on the next day give
     * header, entry, entry, header, entry.
     */
    private List<Weight> getWeights() {
        List<Weight> weights = mWeightManager.getWeights();
        List<Weight> result = new ArrayList<>();

        // A zero weight entry marks a date header row
        String latestDate = "";
        for (Weight weight : weights) {
            String currentDateString = DateUtilities.formatDateSimple(weight.getDate());
            if (!currentDateString.equalsIgnoreCase(latestDate)) {
                Weight dateHeader = new Weight();
                dateHeader.setWeight(0);
                dateHeader.setDate(weight.getDate());
                result.add(dateHeader);
                latestDate = currentDateString;
            }
            result.add(weight);

        }
        return result;
    }

    @Override
    public void updateViewForDate(Date selectedDate) {
        // The date is stored even when no reload happens; the dirty flag is cleared before the
        // task starts, so a second call made before the task ends starts no second task.
        mSelectedDate = selectedDate;
        boolean hasWeightDataChanged = mWeightManager.isDataDirty();
        if (hasWeightDataChanged) {
            mWeightManager.setDataDirty(false);
            new GetWeights().execute();
        } else {
            return;
        }

    }

    /**
     * Scrolls to the first row whose calendar day is on or before the selected day, ignoring time.
     * With rows dated day 5, day 5 and day 3 and day 4 selected, index 2 is chosen.
     */
    @Override
    public void scrollToDate() {
        for (int i = 0; i < mWeightsList.size(); i++) {
            Weight weightForSelectedDate = mWeightsList.get(i);
            DateTimeComparator dateTimeComparator = DateTimeComparator.getDateOnlyInstance();
            int comparedInt = dateTimeComparator.compare(weightForSelectedDate.getDate(), mSelectedDate);
            if (comparedInt <= 0) {
                View v = mLinearLayoutManager.getChildAt(0);
                // Keeps the current top row's pixel offset so the jump doesn't shift the list;
                // with no child laid out yet the offset is 0.
                int offset = (v == null) ? 0 : (v.getTop() - mLinearLayoutManager.getPaddingTop());

                mLinearLayoutManager.scrollToPositionWithOffset(i, offset);
                break;
            }
        }
    }

    @Override
    public boolean shouldShowHelpIcon() {
        boolean shouldShowIcon;
        // The help icon is hidden during the initial weight entry and shown otherwise.
        if (((EntryContainerActivity) getActivity()).getIsInitalWeightEntry()) {
            shouldShowIcon = false;
        } else {
            shouldShowIcon = true;
        }
        return shouldShowIcon;
    }

    @Override
    public String getHelpFileName() {
        return HELP_FILE_NAME;
    }

    @Override
    public String getHelpTitle() {
        return HELP_SCREEN_TITLE;
    }

    /**
     * Builds the rows off the main thread, then swaps them into the adapter on the main thread and
     * rewrites the header line with the manager's current weight, its short date and its BMI to
     * two decimals.
     */
    public class GetWeights extends AsyncTask<Void, Void, Void> {

        List<Weight> weightsList;

        @Override
        protected Void doInBackground(Void... params) {
            weightsList = getWeights();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter receives this same list, so removeItem and later reloads act on the list
            // the fragment holds.
            mWeightsList = weightsList;
            mAdapter.setWeights(mWeightsList);
            mAdapter.notifyDataSetChanged();
            // The header is updated only when rows exist, and then the manager must return a
            // current weight.
            if (mWeightsList.size() > 0) {
                //Update the weight header
                Weight weight = mWeightManager.getCurrentWeight();
                String dateStr = DateUtilities.formatDateShort(weight.getDate());
                float weightNum = weight.getWeight();
                TextView weightHeader = mView.findViewById(R.id.weightEntryHeader);
                weightHeader.setText("Most recent weight: " + weightNum + " lbs on " + dateStr + " BMI: " +
                        String.format("%.2f", mWeightManager.getBMI(weightNum)));
            }
        }
    }

    /**
     * Weight Holder class
     */
    private class WeightHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Entry bound to this row; the click and delete handlers read it when they run, so they
         * act on whatever entry was bound last.
         */
        private Weight mWeight;
        private TextView mTitleTextView;
        private TextView mTimeTextView;
        private RelativeLayout mWeightListDataLayout;
        private RelativeLayout mDateHeaderLayout;
        private TextView mDateHeaderTextView;
        private ImageButton mDeleteWeightButton;

        WeightHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mTitleTextView = itemView.findViewById(R.id.list_item_weight_title_text_view);
            mTimeTextView = itemView.findViewById(R.id.list_item_weight_time_text_view);
            mDateHeaderLayout = itemView.findViewById(R.id.weightListItemHeader);
            mDateHeaderTextView = itemView.findViewById(R.id.weightListItemHeaderTextView);
            mWeightListDataLayout = itemView.findViewById(R.id.weightListItemDataLayout);
            mDeleteWeightButton = itemView.findViewById(R.id.delete_weight);
        }

        void bindWeight(Weight weight) {
            mWeight = weight;
            Date date = mWeight.getDate();
            String formattedDate = DateUtilities.formatDateSimple(date);

            // A zero weight marks a header row: it shows the formatted date and hides the weight
            // data layout.
            if (mWeight.getWeight() == 0.0F) {
                //Make date layout visible and update
                mDateHeaderLayout.setVisibility(View.VISIBLE);
                mDateHeaderTextView.setText(formattedDate);
                mWeightListDataLayout.setVisibility(View.GONE);
            } else {

                mDateHeaderLayout.setVisibility(View.GONE);
                mWeightListDataLayout.setVisibility(View.VISIBLE);
                String editStatement = "";
                mTitleTextView.setTypeface(null, Typeface.BOLD);

                // The row whose uuid matches the edited entry gets the "Editing:" prefix and bold
                // italic text.
                if (mEditWeight != null && mWeight.getUuid() == mEditWeight.getUuid()) {
                    editStatement = "Editing: \t";
                    mTitleTextView.setTypeface(null, Typeface.BOLD_ITALIC);
                }

                // 182.5 becomes "182.5 lbs." or, while editing, "Editing: \t182.5 lbs.".
                String weightText = String.format(Locale.US, "%s%.1f lbs.", editStatement, mWeight.getWeight());

                mTitleTextView.setText(weightText);

                String time = String.format(Locale.US, "%s", DateUtilities.extractTime(date));
                mTimeTextView.setText(time);
            }

            // Spoken label for the delete button, built from the weight, the date and whatever
            // text the time view currently holds.
            mDeleteWeightButton.setContentDescription(String.format(
                    Locale.US,
                    "Delete Weight Entry of %.1f pounds on %s at %s.",
                    weight.getWeight(),
                    formattedDate,
                    mTimeTextView.getText()
            ));

            mDeleteWeightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String message = "Are you sure you want to delete the weight: " + mWeight.getWeight()
                            + " lbs entered on " + DateUtilities.formatDateShort(mWeight.getDate()) + "?";

                    if (AccessibilityUtils.get(getActivity()).isTalkbackOn(getActivity())) {
                        message = "Are you sure you want to delete the weight: " + mWeight.getWeight()
                                + " pounds entered on " + DateUtilities.formatDateShort(mWeight.getDate()) + "?";
                    }

                    String positiveString = "Yes";
                    String negativeString = "No";

                    // With one stored weight or none, the dialog only explains the rule; an empty
                    // positiveString means no Yes button is added, so nothing can be deleted.
                    if (mWeightManager.getWeights().size() <= 1) {
                        //User only has one weight for their program.
                        message = "At least one weight entry is required.\n\nPlease enter " +
                                "an updated weight entry if you need to delete this one";
                        positiveString = "";
                        negativeString = "OK";
                    }

                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
                    alertBuilder.setTitle("Delete Weight");
                    alertBuilder.setMessage(message);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // Retitles the fragment's pane for accessibility while the delete dialog
                        // is up.
                        mView.setAccessibilityPaneTitle("Delete Weight");
                    }

                    if (!positiveString.equalsIgnoreCase("")) {
                        alertBuilder.setPositiveButton(positiveString, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The row is removed from the adapter list first for an immediate
                                // update, then from the manager; the reload then runs only if the
                                // manager reports dirty data.
                                mAdapter.removeItem(getAdapterPosition());
                                mWeightManager.removeWeight(mWeight);
                                updateViewForDate(mSelectedDate);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    alertBuilder.setNegativeButton(negativeString, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing!!
                        }
                    });
                    alertBuilder.create().show();
                }
            });

        }

        @Override
        public void onClick(View v) {
            //If nothing entered yet on this screen then allow the weight to be edited
            if (mEditWeight == null) {
                // Header rows can't be edited, and taps while another edit is in progress are
                // ignored.
                if (mWeight.getWeight() == 0.0F) {
                    //Do nothing for date Entries
                    return;
                } else {
                    mEditWeight = mWeight;
                    // Moving the selected date to the entry's date, in both the fragment and the
                    // host, makes the replacement save on that day.
                    mSelectedDate = mEditWeight.getDate();
                    ((EntryContainerActivity) getActivity()).updateDate(mSelectedDate);
                    mWeightEntryEditText.requestFocus();
                    KeyboardUtils.showKeyboard(getActivity(), mWeightEntryEditText);
                    // Filling the field fires the text watcher, which shows the clear button and,
                    // while mIsOldVersion is set, the Done button.
                    mWeightEntryEditText.setText(String.format(Locale.US, "%.1f", mEditWeight.getWeight()));
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * View Holder adapter for list
     */
    private class WeightAdapter extends RecyclerView.Adapter<WeightHolder> {

        /**
         * Held by reference, so removeItem changes the caller's list as well.
         */
        private List<Weight> mWeights;

        WeightAdapter(List<Weight> weights) {
            mWeights = weights;
        }

        @NonNull
        @Override
        public WeightHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_weight, parent, false);
            return new WeightHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull WeightHolder holder, final int position) {
            Weight weight = mWeights.get(position);
            holder.bindWeight(weight);
        }

        /**
         * Removes only the displayed row and animates its removal; the caller must remove the
         * entry from the manager separately.
         */
        void removeItem(int position) {
            mWeights.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public int getItemCount() {
            return mWeights.size();
        }

        public void setWeights(List<Weight> weights) {
            // Doesn't notify observers; the caller must call notifyDataSetChanged afterwards, as
            // onPostExecute does.
            mWeights = weights;
        }
    }
}
