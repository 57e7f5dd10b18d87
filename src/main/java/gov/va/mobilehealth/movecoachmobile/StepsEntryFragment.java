/*
 * Shows a list of logged pedometer step entries for the user and adds, edits and deletes entries
 * from one numeric field. onCreateView wires the field, its Done and Clear buttons and a list that
 * shows one header row per day followed by that day's entries. Saving goes through
 * getStepsFromTextFieldForValidationAndSave, then validateAndAddSteps, then addNewSteps, which
 * writes to PhysicalActivityEntryManager and calls updateViewForDate. That call reloads the list
 * in a background GetSteps task only while the manager's steps data is marked dirty. Edit mode is
 * held in mEditSteps, which is set by tapping a row and cleared by resetEntry.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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

import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.Steps;
import gov.va.mobilehealth.movecoachmobile.mygoals.MapsActivity;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.ContextualHelp;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;
import gov.va.mobilehealth.movecoachmobile.utils.EditTextUtils;
import gov.va.mobilehealth.movecoachmobile.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTimeComparator;

/**
 * Acts as the steps tab of the entry screens and supplies the help page name and title through
 * ContextualHelp.
 */
public class StepsEntryFragment extends EntryFragment implements ContextualHelp {

    private static final String TAG = "StepsEntryFragment";

    private final String HELP_FILE_NAME = "pedometer_steps_help.html";
    private final String HELP_SCREEN_TITLE = "Pedometer Steps";

    /**
     * The inflated root view, kept so that later callbacks can look up views and hide the
     * keyboard.
     */
    private View mView;
    /**
     * Read by the text watcher to decide whether typing shows the Done button.
     */
    private boolean mIsOldVersion;
    private EditText mEditText;
    private Button mDoneButton;
    private Button mCancelButton;
    /**
     * Survives configuration changes because the instance is retained, so onCreateView reuses it
     * rather than building a new one.
     */
    private StepsAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Holds the display rows, where day-header rows are Steps objects with a count of 0. The
     * adapter holds this same list object until GetSteps replaces both.
     */
    private List<Steps> mStepsList = new ArrayList<Steps>();
    private PhysicalActivityEntryManager mStepsManager;
    /**
     * Non-null while a row is being edited. Saving removes this entry before adding the new value,
     * and while it is set, taps on other rows are ignored.
     */
    private Steps mEditSteps = null;
    /**
     * Set by validateAndAddSteps and read by the Save button in confirmExit to decide whether to
     * close the screen.
     */
    private boolean mFinishActivity = false;
    /**
     * The date given to new entries and the target of scrollToDate. Tapping a row to edit it moves
     * this to that row's date.
     */
    private Date mSelectedDate = new Date();
    private ImageButton mAccessibleNavigationButton;


    public StepsEntryFragment() {
    }

    public static StepsEntryFragment newInstance(ItemListItem listItem) {
        Bundle args = new Bundle();

        StepsEntryFragment fragment = new StepsEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fields, including the adapter and edit state, across activity re-creation,
        // which is why the adapter below is created only once.
        setRetainInstance(true);
        mStepsManager = PhysicalActivityEntryManager.get(getActivity());
        // Always use old version in this app
        mIsOldVersion = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.fragment_step_list_entry, container, false);

        // Takes the starting date from whichever host activity holds this fragment and falls back
        // to the current time for any other host.
        if (getActivity() instanceof EntryContainerActivity) {
            EntryContainerActivity entryContainerActivity = (EntryContainerActivity) getActivity();
            mSelectedDate = entryContainerActivity.getSelectedDate();
        } else if (getActivity() instanceof DietTabsActivity) {
            DietTabsActivity dietTabsActivity = (DietTabsActivity) getActivity();
            mSelectedDate = dietTabsActivity.mDate;
        } else {
            mSelectedDate = new Date();
        }

        // Builds rows on the main thread so that the list has content at once. The background
        // reload in updateViewForDate can replace them later.
        mStepsList = getSteps();

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.steps_recycler_view);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        addExtraSpaceToRecycleView(mRecyclerView);

        if (mRecyclerAdapter == null)
            mRecyclerAdapter = new StepsAdapter(mStepsList);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        mDoneButton = (Button) mView.findViewById(R.id.entryDone);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves before the field is cleared and focus moves, then hands accessibility
                // focus to the host's floating button so that TalkBack users land on the next
                // action.
                getStepsFromTextFieldForValidationAndSave();
                KeyboardUtils.hideKeyboard(getActivity(), mView);
                mEditText.clearFocus();
                mDoneButton.setVisibility(View.GONE);
                if (getActivity() instanceof EntryContainerActivity) {
                    Log.d(TAG, "onClick: instanceof EntryContainerActivity");
                    ((EntryContainerActivity) getActivity()).mFab.setImportantForAccessibility(
                            View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    ((EntryContainerActivity) getActivity()).fabAccessibilityTraversalPlacement();
                    AccessibilityUtils.get(getContext()).setAccessibilityFocus(((EntryContainerActivity) getActivity()).mFab);
                }
            }
        });

        mCancelButton = (Button) mView.findViewById(R.id.entryClearTxt);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditText.setText("");
            }
        });
        mCancelButton.setContentDescription("Clear entry");

        // Opens the map screen. This button belongs to this layout, not to the host activity.
        FloatingActionButton fab = (FloatingActionButton) mView.findViewById(R.id.map_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = MapsActivity.newIntent(getContext());
                startActivity(intent);
            }
        });

        mEditText = (EditText) mView.findViewById(R.id.entryEditText);
        mEditText.setFilters(new InputFilter[]{new EditTextUtils.DecimalDigitsInputFilter(5, 0)});
        mEditText.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);

        TextInputLayout mStepEntryEditTextLabel = (TextInputLayout) mView.findViewById(R.id.StepEntryEditTextLabel);
        // setLabelFor exists only from API 17, so older devices skip linking the label to the
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mEditText != null) {
                mStepEntryEditTextLabel.setLabelFor(R.id.entryEditText);
            }
        }

        // beforeTextChanged runs before onTextChanged for every edit. Each change first shows
        // Clear (and Done) and then hides both again if the result is empty, so the buttons are
        // visible only while the field has text.
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equalsIgnoreCase("")) {
                    mCancelButton.setVisibility(View.GONE);
                    mDoneButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (mCancelButton.getVisibility() == View.GONE)
                    mCancelButton.setVisibility(View.VISIBLE);
                if (mIsOldVersion)
                    mDoneButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Intentionally blank
            }
        });

        mEditText.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Saves only for a hardware-style event that carries DONE or IME_NULL. Returning
                // false lets the system go on with its own handling of the action.
                if ((event != null && (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_NULL))) {
                    getStepsFromTextFieldForValidationAndSave();
                    KeyboardUtils.hideKeyboard(getActivity(), mView);
                }
                return false;
            }
        });

        // Loads rows for the chosen date if the manager marks data dirty, then scrolls using
        // whatever rows are already present.
        updateViewForDate(mSelectedDate);
        scrollToDate();

        mEditText.clearFocus();
        KeyboardUtils.hideKeyboard(getContext(), mView);

        mAccessibleNavigationButton = (ImageButton) mView
                .findViewById(R.id.accessible_entry_navigation_from_steps);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no stored entries, the placeholder layout is made non-focusable so that
        // accessibility focus skips it.
        if (mStepsManager.getSteps().isEmpty()) {
            LinearLayout dummyLayout = (LinearLayout) mView.findViewById(R.id.dummyEntryLayout);
            dummyLayout.setFocusable(false);
        }

        scrollToDate();

        // The extra navigation button appears only when TalkBack is on and the host's floating
        // button is visible. It forwards a click to that floating button.
        if (AccessibilityUtils.get(getContext()).isTalkbackOn(getContext()) &&
                getActivity() instanceof EntryContainerActivity &&
                ((EntryContainerActivity) getActivity()).mFab.getVisibility() == View.VISIBLE) {
            mAccessibleNavigationButton.setVisibility(View.VISIBLE);
            mAccessibleNavigationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EntryContainerActivity) getActivity()).mFab.performClick();
                }
            });
        }
    }

    /**
     * Returns true when there is nothing worth saving (empty or a value of 0 or less). Otherwise
     * it shows a dialog and returns false, and the dialog's buttons close the screen later through
     * finishActivity.
     */
    @Override
    boolean confirmExit() {
        boolean canExit = false;
        String stepsString = mEditText.getText().toString();
        if (stepsString.equalsIgnoreCase("") || Integer.parseInt(stepsString) <= 0) {
            canExit = true;
            return canExit;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Unsaved Steps Entry!");
        builder.setMessage(String.format(Locale.US, "Would you like to save the steps: %s?", stepsString));
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getStepsFromTextFieldForValidationAndSave();
                // mFinishActivity is true only when validateAndAddSteps saved at once (a count of
                // 1 to 50000). A larger count opens its own confirmation, and the screen stays
                // open.
                if (mFinishActivity) {
                    finishActivity();
                    return;
                }
            }
        });
        builder.setNegativeButton("Don't Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishActivity();
            }
        });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();

        return false;
    }

    /**
     * Clears the field before parsing, so the text is gone even when the value is not saved. When
     * an entry is being edited, the old entry is removed only when the new value is saved, so an
     * edit replaces it rather than adding a second entry. Empty or 0 input
     * removes nothing, and resetEntry still ends edit mode.
     */
    private void getStepsFromTextFieldForValidationAndSave() {
        String stepsString = mEditText.getText().toString();
        if (!stepsString.equalsIgnoreCase("")) {
            Log.d(TAG, "getStepsFromTextFieldForValidationAndSave:  ^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
            mEditText.setText("");

            // Runs after the field is cleared, so the text is gone whatever happens next. The
            // value 0 skips validation and only resets edit mode.
            int stepsNumber = Integer.parseInt(stepsString);
            if (stepsNumber > 0) {
                validateAndAddSteps(stepsNumber);
            }
        }

        resetEntry();
    }

    /**
     * Callers pass only positive counts, so the first branch is reached only by a direct call with
     * 0 or less. In that case it marks the screen as finishable and ends edit mode.
     */
    private void validateAndAddSteps(final int steps) {
        if (steps <= 0) {
            mFinishActivity = true;
            resetEntry();
            return;
        }

        String message = "You entered " + steps + " steps.\n\n";
        mFinishActivity = false;
        // Captured as final so that the dialog's Yes handler can remove the entry being edited
        // even after resetEntry has cleared mEditSteps.
        final Steps editSteps = mEditSteps;

        // At most 50000 steps saves at once. For example, 60000 instead opens a "That's a lot of
        // steps" confirmation, and only Yes removes the edited entry and adds the new one.
        if (steps <= 50000) {
            if (editSteps != null)
                mStepsManager.removeSteps(editSteps);
            addNewSteps(steps);
            // Set after the save so that confirmExit's Save button closes the screen.
            mFinishActivity = true;
        } else {
            String warningMessage = "";
            warningMessage += String.format("That's a lot of steps.\n");

            message += warningMessage;
            message += "\nIs this correct?";
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Please confirm your steps entry");
            builder.setMessage(message);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (editSteps != null)
                        mStepsManager.removeSteps(editSteps);
                    addNewSteps(steps);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining keeps the old entry, because removal happens only inside the Yes
                    // handler.
                    resetEntry();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Ends edit mode and redraws every row so that the "Editing:" marker disappears, then lets the
     * host reorder its floating button for accessibility traversal.
     */
    private void resetEntry() {
        mEditSteps = null;
        mRecyclerAdapter.notifyDataSetChanged();
        if (getActivity() instanceof EntryContainerActivity) {
            EntryContainerActivity entryContainerActivity = (EntryContainerActivity) getActivity();
            entryContainerActivity.fabAccessibilityTraversalPlacement();
        }
    }

    /**
     * Builds a new entry from the count, the manager's miles conversion and the currently selected
     * date, stores it, and then asks for a reload of the list.
     */
    private void addNewSteps(int newSteps) {
        Steps steps = new Steps();
        steps.setSteps(newSteps);
        steps.setDistance(mStepsManager.getMilesFromSteps(newSteps));
        steps.setDate(mSelectedDate);

        mStepsManager.addSteps(steps);

        updateViewForDate(mSelectedDate);
    }

    /**
     * Inserts a header row (steps 0, same date) whenever the formatted day changes between
     * consecutive entries. For example, entries on day A, A, B give [header A, A1, A2, header B,
     * B1]. Entries are grouped only as far as the manager's order keeps each day together.
     */
    private List<Steps> getSteps() {
        List<Steps> stepsList = mStepsManager.getSteps();
        List<Steps> result = new ArrayList<>();
        String latestDate = "";

        for (Steps steps : stepsList) {
            String currentDateString = DateUtilities.formatDateSimple(steps.getDate());
            if (!currentDateString.equalsIgnoreCase(latestDate)) {

                Steps dateDivider = new Steps();
                dateDivider.setSteps(0);
                dateDivider.setDate(steps.getDate());
                result.add(dateDivider);
                latestDate = currentDateString;
            }

            result.add(steps);
        }

        return result;
    }

    /**
     * Records the date every time, but reloads only when the manager reports step data as dirty.
     * It clears that flag before starting the task, so a second call before another change does
     * not reload again.
     */
    @Override
    public void updateViewForDate(Date date) {
        mSelectedDate = date;
        if (!mStepsManager.isStepsDataDirty()) {
            return;
        }
        mStepsManager.setStepsDataDirty(false);

        PhysicalActivityEntryManager pedometerStepsDataManager = PhysicalActivityEntryManager.get(getActivity());
        // Also sets the manager's general dirty flag, which is separate from the steps flag
        // cleared above.
        pedometerStepsDataManager.setDataDirty(true); // mark data dirty

        // Builds the rows off the main thread, and onPostExecute swaps them into the adapter.
        GetSteps getSteps = new GetSteps();
        getSteps.execute();
    }

    /**
     * Scrolls to the first row whose day (ignoring time) is on or before the selected date. For
     * example, with rows for the 5th, 5th and 3rd and the 4th selected, it goes to the header row
     * of the 3rd.
     */
    @Override
    public void scrollToDate() {
        for (int i = 0; i < mStepsList.size(); i++) {
            Steps current = mStepsList.get(i);
            if (DateTimeComparator.getDateOnlyInstance().compare(current.getDate(), mSelectedDate) <= 0) {
                int scrollOffset = 0;
                // Reuses the current top row's offset below the padding so that the jump keeps the
                // same vertical alignment. With no visible rows, the offset is 0.
                View topView = mLinearLayoutManager.getChildAt(0);
                if (topView != null) {
                    scrollOffset = topView.getTop() - mLinearLayoutManager.getPaddingTop();
                }
                 mLinearLayoutManager.scrollToPositionWithOffset(i, scrollOffset);
                break;
            }
        }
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
     * Reads rows from a list that it does not copy, so removeItem also changes the fragment's
     * mStepsList until the next reload replaces it.
     */
    private class StepsAdapter extends RecyclerView.Adapter<StepsHolder> {

        private List<Steps> mSteps;

        public StepsAdapter(List<Steps> stepsList) {
            mSteps = stepsList;
        }

        @Override
        public StepsHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View view = layoutInflater.inflate(R.layout.list_item_steps, parent, false);
            return new StepsHolder(view);
        }

        @Override
        public void onBindViewHolder(StepsHolder holder, int position) {
            Steps steps = mSteps.get(position);
            holder.bindSteps(steps);
        }

        /**
         * Removes only the tapped row locally. A day's header row stays until the reload that
         * follows rebuilds the list.
         */
        public void removeItem(int position) {
            mSteps.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public int getItemCount() {
            return mSteps.size();
        }

        /**
         * Swaps the list without notifying, so callers must call notifyDataSetChanged afterwards,
         * as GetSteps does.
         */
        public void setSteps(List<Steps> steps) {
            mSteps = steps;
        }
    }


    /**
     * One layout serves both row kinds: a day header with that day's total, or an entry with its
     * count, distance and time. Clicking an entry starts editing it.
     */
    private class StepsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Steps mSteps;
        private TextView mTitleTextView;
        private TextView mTimeTextView;
        private RelativeLayout mDateHeaderLayout;
        private TextView mDateHeaderTextView;
        private RelativeLayout mWeightListDataLayout;
        private ImageButton mDeleteStepsButton;

        public StepsHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mTitleTextView = (TextView) itemView
                    .findViewById(R.id.list_item_weight_title_text_view);
            mTimeTextView = (TextView) itemView
                    .findViewById(R.id.list_item_weight_time_text_view);
            mDateHeaderLayout = (RelativeLayout) itemView
                    .findViewById(R.id.weightListItemHeader);
            mDateHeaderTextView = (TextView) itemView
                    .findViewById(R.id.weightListItemHeaderTextView);
            mWeightListDataLayout = (RelativeLayout) itemView
                    .findViewById(R.id.weightListItemDataLayout);
            mDeleteStepsButton = (ImageButton) itemView
                    .findViewById(R.id.delete_steps);
        }

        /**
         * Header and entry rows share recycled holders, so every bind sets the visibility of both
         * sections explicitly.
         */
        public void bindSteps(final Steps steps) {
            mSteps = steps;

            Date currentStepeDate = steps.getDate();
            String stepsDateString = DateUtilities.formatDateSimple(currentStepeDate);

            // A count of 0 marks a header row built by getSteps. The total shown comes from the
            // manager for that date, not from summing the rows.
            if (mSteps.getSteps() == 0) {
                int total = mStepsManager.getNumberOfStepsForDate(currentStepeDate);

                mDateHeaderLayout.setVisibility(View.VISIBLE);

                stepsDateString += "\t\t" + total + " Steps";
                mDateHeaderTextView.setText(stepsDateString);

                mWeightListDataLayout.setVisibility(View.GONE);
            } else {
                mDateHeaderLayout.setVisibility(View.GONE);
                mWeightListDataLayout.setVisibility(View.VISIBLE);

                mTitleTextView.setTypeface(null, Typeface.BOLD);
                String editIndicator = "";
                // Entries are matched by id, so the entry being edited is found even when the row
                // holds a different Steps object with the same id.
                if (mEditSteps != null && mSteps.getId() == mEditSteps.getId()) {
                    editIndicator = "Editing: \t";
                    mTitleTextView.setTypeface(null, Typeface.BOLD_ITALIC);
                }

                String title = String.format(Locale.US, "%s%d steps (%.2f mi)",
                        editIndicator, steps.getSteps(), steps.getDistance());
                mTitleTextView.setText(title);

                String timeOfEntry = String.format(Locale.US, "%s",
                        DateUtilities.extractTime(currentStepeDate));
                mTimeTextView.setText(timeOfEntry);
            }

            // Built after the text views are set, so the spoken label reads the title and time
            // shown on this row.
            mDeleteStepsButton.setContentDescription("Delete " + mTitleTextView.getText()
                    + " for " + DateUtilities.formatDateLong(currentStepeDate)
                    + " at " + mTimeTextView.getText());

            mDeleteStepsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String message;
                    message = "Are you sure you want to delete the " + mSteps.getSteps()
                            + " steps entered on " + DateUtilities.formatDateShort(mSteps.getDate()) + "?";
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Delete Steps");
                    builder.setMessage(message);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the row at the holder's current position, deletes the entry
                            // from the manager, and then asks for a reload, which runs only if the
                            // manager marks the data dirty.
                            mRecyclerAdapter.removeItem(getAdapterPosition());
                            mStepsManager.removeSteps(mSteps);
                            updateViewForDate(mSelectedDate);
                            mRecyclerAdapter.notifyDataSetChanged();
                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mEditText);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mEditText);
                        }
                    });
                    builder.create().show();
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Only one entry can be edited at a time, and further taps wait until resetEntry
            // clears edit mode.
            if (mEditSteps != null)
                return;

            if (getActivity() instanceof EntryContainerActivity) {
                // Editing is supported only inside EntryContainerActivity, which is also told the
                // entry's date so that its date display follows the edited entry.
                mEditSteps = mSteps;
                mSelectedDate = mEditSteps.getDate();
                ((EntryContainerActivity) getActivity()).updateDate(mSelectedDate);
                mEditText.requestFocus();
                KeyboardUtils.showKeyboard(getActivity(), mEditText);
                // Putting the old count in the field fires the text watcher, which shows the Done
                // and Clear buttons for the edit.
                mEditText.setText(String.format(Locale.US, "%d", mEditSteps.getSteps()));
                mRecyclerAdapter.notifyDataSetChanged();
            } else {
                Log.d(TAG, "editing in " + getActivity().getClass().getName() + " is not handled yet");
            }
        }
    }

    /**
     * Holds the rows between doInBackground and onPostExecute. The rows are built from the manager
     * on a worker thread and applied on the main thread.
     */
    public class GetSteps extends AsyncTask<Void, Void, Void> {

        List<Steps> steps;

        @Override
        protected Void doInBackground(Void... voids) {
            steps = getSteps();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mStepsList = steps;
            mRecyclerAdapter.setSteps(mStepsList);
            mRecyclerAdapter.notifyDataSetChanged();

            // A list of more than one row starts with a header followed by at least one entry, so
            // index 1 is the first actual entry. Its count and date fill the "Most recent steps"
            // header.
            if (mStepsList.size() > 1) {
                Steps latestSteps = mStepsList.get(1);
                String date = DateUtilities.formatDateShort(latestSteps.getDate());
                int numSteps = latestSteps.getSteps();

                TextView stepsHeader = (TextView) (mView.findViewById(R.id.entryHeader));
                stepsHeader.setText("Most recent steps: " + numSteps + " on " + date);
            }
        }
    }
}
