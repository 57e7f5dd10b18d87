/*
 * Shows a list of activities, each with an estimated number of steps per ten minutes, and turns a
 * chosen duration into a step count. onCreateView builds the hour and minute spinner labels and
 * copies the activity names into mStepsList, then updateRecycler attaches an adapter. Tapping a
 * row opens a dialog with those spinners; "Next" multiplies minutes by the row's per-minute
 * estimate and hands the total to launchStepsTakenAlert, which can save it as today's Steps entry
 * through PhysicalActivityEntryManager. A row's position indexes both mActivityArray and
 * mStepPerMinEstimates, so the two arrays must stay in the same order. The host activity must be a
 * GenericContentPagerActivity.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.Steps;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Hosted by a GenericContentPagerActivity; the cast in onResume fails with ClassCastException
 * under any other host.
 */
public class ActivityToStepsCalcFragment extends Fragment {
    private static final String TAG = "ActivityToStepsCalcFrag";
    /**
     * Bundle key under which newInstance stores the ItemListItem argument.
     */
    private static final String ARG_ITEM = "ACT_STEP_CALC_ITEM";

    private RecyclerView mRecyclerView;
    private View mView;
    private ActToStepAdapter mAdapter;
    private List<String> mStepsList;
    private Spinner mHourSpinner;
    private Spinner mMinSpinner;
    /**
     * Static, so these labels are shared by every instance and rebuilt on each onCreateView; a
     * label's index is the quantity the confirm handler reads back.
     */
    protected static String[] HOURS_ARRAY;
    /**
     * Twelve labels, where index i means i * 5 minutes, from 0 to 55.
     */
    protected static String[] MIN_ARRAY;
    /**
     * The hour spinner offers 0 through this many hours, so the longest duration is 8 hours 55
     * minutes (535 minutes).
     */
    private static final int MAX_TIME_HOURS = 8;
    /**
     * Row labels in display order; index i must describe the same activity as
     * mStepPerMinEstimates[i].
     */
    private String[] mActivityArray = {  "Bicycling (Leisurely, 10 to 11.9 mph)",
                                             "Bicycling (moderate, 12 to 13.9 mph)",
                                             "Bicycling (vigorous, 12 to 15.9 mph)",
                                             "Billiards",
                                             "Boxing, in a ring competitively",
                                             "Boxing, non-competitive",
                                             "Canoeing, Leisurely",
                                             "Circuit Training",
                                             "Curling",
                                             "Elliptical Trainer",
                                             "Fencing",
                                             "Firewood, Chopping",
                                             "Firewood, Sawing",
                                             "Firewood, Stacking",
                                             "Gardening, Heavy",
                                             "Gardening, Light",
                                             "Golfing with a cart",
                                             "Golfing without a cart",
                                             "Hoeing a garden",
                                             "Hockey",
                                             "Horseback riding, Trotting",
                                             "Horseback riding, Walking leisurely",
                                             "Ice skating, Competitively",
                                             "Ice skating, Leisurely",
                                             "Ice skating, Moderately",
                                             "In-line skating, Moderately",
                                             "Painting, Papering",
                                             "Pilates",
                                             "Raking leaves",
                                             "Rollerblading, Moderately",
                                             "Rowing, Light",
                                             "Rowing, Moderate",
                                             "Rowing, Vigorous effort",
                                             "Scuba diving",
                                             "Shoveling snow, Heavy",
                                             "Shoveling snow, Light",
                                             "Skiing, Cross-country moderately",
                                             "Skiing, Cross-country rapidly",
                                             "Skiing, Cross-country slowly",
                                             "Skiing, Downhill moderate",
                                             "Skiing, Downhill rapidly",
                                             "Snowboarding, Light",
                                             "Snowboarding, Moderate",
                                             "Snowshoeing",
                                             "Stretching",
                                             "Swimming, Leisure",
                                             "Swimming, Moderate effort",
                                             "Swimming, Treading water",
                                             "Swimming, Vigorous effort",
                                             "Water aerobics",
                                             "Weight lifting, Light",
                                             "Weight lifting, Moderate",
                                             "Weight lifting, Vigorous",
                                             "Yard work, General",
                                             "Yoga"
                                         };

    /**
     * Steps per minute as decimal strings, parsed with Integer.parseInt at bind time and again on
     * confirm, so each entry must hold digits only; index i belongs to mActivityArray[i].
     */
    private String[] mStepPerMinEstimates = {  "100", // "Bicycling (Leisurely, 10 to 11.9 mph)",
                                               "200", // "Bicycling (moderate, 12 to 13.9 mph)",
                                               "250", // "Bicycling (vigorous, 12 to 15.9 mph)",
                                                "77", // "Billiards",
                                               "213", // "Boxing, in a ring competitively",
                                               "131", // "Boxing, non-competitive",
                                               "100", // "Canoeing, Leisurely",
                                               "178", // "Circuit Training",
                                                "89", // "Curling",
                                               "203", // "Elliptical Trainer",
                                               "133", // "Fencing",
                                               "133", // "Firewood, Chopping",
                                               "113", // "Firewood, Sawing",
                                                "89", // "Firewood, Stacking",
                                               "174", // "Gardening, Heavy",
                                                "73", // "Gardening, Light",
                                                "78", // "Golfing with a cart",
                                               "122", // "Golfing without a cart",
                                                "96", // "Hoeing a garden",
                                               "178", // "Hockey",
                                               "102", // "Horseback riding, Trotting",
                                                "31", // "Horseback riding, Walking leisurely",
                                               "162", // "Ice skating, Competitively",
                                                "84", // "Ice skating, Leisurely",
                                               "122", // "Ice skating, Moderately",
                                               "125", // "In-line skating, Moderately",
                                                "78", // "Painting, Papering",
                                               "101", // "Pilates",
                                               "125", // "Raking leaves",
                                               "125", // "Rollerblading, Moderately",
                                               "111", // "Rowing, Light",
                                               "179", // "Rowing, Moderate",
                                               "203", // "Rowing, Vigorous effort",
                                               "203", // "Scuba diving",
                                               "278", // "Shoveling snow, Heavy",
                                               "133", // "Shoveling snow, Light",
                                               "164", // "Skiing, Cross-country moderately",
                                               "256", // "Skiing, Cross-country rapidly",
                                               "114", // "Skiing, Cross-country slowly",
                                               "178", // "Skiing, Downhill moderate",
                                               "244", // "Skiing, Downhill rapidly",
                                               "150", // "Snowboarding, Light",
                                               "182", // "Snowboarding, Moderate",
                                               "178", // "Snowshoeing",
                                                "6",  // "Stretching",
                                               "133", // "Swimming, Leisure",
                                               "174", // "Swimming, Moderate effort",
                                                "49", // "Swimming, Treading water",
                                               "222", // "Swimming, Vigorous effort",
                                               "100", // "Water aerobics",
                                                "66", // "Weight lifting, Light",
                                                "87", // "Weight lifting, Moderate",
                                               "133", // "Weight lifting, Vigorous",
                                               "145", // "Yard work, General",
                                               "100", // "Yoga"
                                         };
    private Resources mResources;
    AlertDialog alertDialog;

    /**
     * Stores the item as a Serializable under ARG_ITEM in the fragment's argument bundle.
     */
    public static ActivityToStepsCalcFragment newInstance(ItemListItem item) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);
        ActivityToStepsCalcFragment fragment = new ActivityToStepsCalcFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_activity_to_steps, container, false);
        // The size is MAX_TIME_HOURS + 1 so that 0 and 8 are both included; only 1 gets the
        // singular, giving "0 Hours", "1 Hour", "2 Hours" and so on.
        HOURS_ARRAY = new String[(MAX_TIME_HOURS + 1)];
        for (int i = 0; i <= MAX_TIME_HOURS; i++) {
            String readableValue;
            if (i == 1) {
                readableValue = " Hour";
            } else {
                readableValue = " Hours";
            }
            HOURS_ARRAY[i] = String.valueOf(i) + readableValue;
        }
        MIN_ARRAY = new String[12];
        for (int i = 0; i < 12; i++) {
            // Labels run "0 Minutes", "5 Minutes" … "55 Minutes"; the confirm handler turns the
            // position back into minutes by multiplying by 5.
            MIN_ARRAY[i] = String.valueOf(i * 5) + " Minutes";
        }
        mResources = getResources();
        mStepsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.activity_to_steps_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Copies the names in order, so a row's adapter position equals its index in both static
        // arrays.
        int count = 0;
        while (count < mActivityArray.length) {
            String act = mActivityArray[count];
            mStepsList.add(act);
            count++;
        }
        updateRecycler();
        return mView;
    }

    @Override
    public void onResume() {
        // Hides the host pager's next button and page number whenever this page comes back to the
        // front.
        super.onResume();
        ((GenericContentPagerActivity)getActivity()).mNextButton.setVisibility(View.GONE);
        ((GenericContentPagerActivity)getActivity()).mPageNumberTextView.setVisibility(View.GONE);
    }

    /**
     * Adapter over the activity names; each bind passes a flag so that only the final row hides
     * its divider.
     */
    private class ActToStepAdapter extends RecyclerView.Adapter<ActToStepHolder> {
        private List<String> mEntries;

        public ActToStepAdapter(List<String> entries) {
            mEntries = entries;
        }

        @Override
        public ActToStepHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View view = layoutInflater.inflate(R.layout.fragment_entry_list_item, viewGroup, false);
            return new ActToStepHolder(view);
        }

        @Override
        public void onBindViewHolder(ActToStepHolder actToStepHolder, int i) {
            boolean show = false; // logic to define whether to display the Divider View
            // Only the last row gets show == false.
            if (i != (mEntries.size() - 1)) { // not last one
                show = true;
            }
            actToStepHolder.bindItem(mEntries.get(i), show);
        }

        @Override
        public int getItemCount() {
            return mEntries.size();
        }
    }

    /**
     * Reuses the shared entry-list row layout: it shows the activity name and a steps subtitle,
     * hides the favorite and delete icons, and opens the duration dialog on tap.
     */
    private class ActToStepHolder extends RecyclerView.ViewHolder {
        private TextView mMainTextView;
        private TextView mSubtitleTextView;
        private View mDividerView;
        ImageView mfavImage;
        ImageView mEditButton;
        private ImageButton mDeleteButton;
        private AlertDialog mAlertDialog;

        private LinearLayout mCellLayout;

        public ActToStepHolder(View view) {
            super(view);
            mMainTextView = (TextView) view.findViewById(R.id.entryListItemTextView);
            mSubtitleTextView = (TextView) view.findViewById(R.id.entryListItemTextViewSubtitle);
            mDividerView = view.findViewById(R.id.dividerEntryList);
            mfavImage = (ImageView) view.findViewById(R.id.entryFavoriteIconView);
            mEditButton = (ImageView) view.findViewById(R.id.entryEditIconView);
            mDeleteButton = (ImageButton) view.findViewById(R.id.delete_entry_list_item_button);
            mCellLayout = (LinearLayout) view.findViewById(R.id.entryListItemLinearLayout);
        }

        /**
         * The subtitle comes from the estimate at getAdapterPosition() times ten: row 0 holds
         * "100", so it reads "Approximately 1000 Steps every 10 minutes."
         */
        public void bindItem(String dataObject, boolean show) {
            // main string
            mMainTextView.setText(dataObject);

            int stepsPerTenMinutes = Integer.parseInt(mStepPerMinEstimates[this.getAdapterPosition()]) * 10;

            String stepsPerTenMin = String.format(Locale.US, "Approximately %d Steps every 10 minutes.", stepsPerTenMinutes);
            mSubtitleTextView.setText(stepsPerTenMin);

            // Only the favorite and delete icons are hidden; the edit icon keeps the visibility it
            // has in the inflated layout.
            mfavImage.setVisibility(View.GONE);
            mDeleteButton.setVisibility(View.GONE);

            // listener for the cell
            mCellLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A new dialog is built on every tap, and the spinners found below are written
                    // into the fragment's mHourSpinner and mMinSpinner fields, so all listeners
                    // and the confirm handler read the latest dialog's spinners.
                    mAlertDialog = new AlertDialog.Builder(v.getContext()).create();
                    View view = LayoutInflater.from(v.getContext()).inflate(R.layout.fragment_pa_entry_spinners, null, false);

                    LinearLayout layout = (LinearLayout) view.findViewById(R.id.pa_entry_layout_time_type);

                    mHourSpinner = (Spinner) view.findViewById(R.id.pa_entry_activity_time_hours_spinner);
                    mMinSpinner = (Spinner) view.findViewById(R.id.pa_entry_activity_time_minutes_spinner);

                    // Disable the minute spinner accessibility while the dialog loads
                    mMinSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

                    // Enables "Next" only when the total time is above zero and keeps the spoken
                    // description in step with the selection.
                    mHourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // Hour 0 and minute 0 disables "Next"; hour 0 with minute position 3
                            // (15 minutes) enables it.
                            if (position <= 0 && mMinSpinner.getSelectedItemPosition() <= 0) {
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                            } else {
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                            }
                            // Updates the spoken label, e.g. "Time Spent in hours, 2 Hours", and
                            // moves accessibility focus back to this spinner.
                            mHourSpinner.setContentDescription("Time Spent in hours, " + mHourSpinner.getSelectedItem().toString());
                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mHourSpinner);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // Mirrors the hour listener, reading the hour spinner's position in place of
                    // its own.
                    mMinSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // Both positions at 0 mean zero minutes, so the positive button is
                            // disabled.
                            if (mHourSpinner.getSelectedItemPosition() <= 0 && position <= 0) {
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                            } else {
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                            }
                            mMinSpinner.setContentDescription("Time Spent in minutes, " + mMinSpinner.getSelectedItem().toString());
                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mMinSpinner);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // The listeners are attached first, so the callbacks also fire for the
                    // selection the adapters set at first.
                    ArrayAdapter<String> hourSpinerAdapter = new ArrayAdapter<>(v.getContext(), R.layout.mcm_spinner_layout, HOURS_ARRAY);
                    mHourSpinner.setAdapter(hourSpinerAdapter);

                    ArrayAdapter<String> minSpinnerAdapter = new ArrayAdapter<>(v.getContext(), R.layout.mcm_spinner_layout, MIN_ARRAY);
                    mMinSpinner.setAdapter(minSpinnerAdapter);

                    // hide pointless checkboxes
                    CheckBox aerobicCheckBox = (CheckBox) view.findViewById(R.id.pa_type_aerobic_checkbox);
                    CheckBox strengthCheckBox = (CheckBox) view.findViewById(R.id.pa_type_strength_checkbox);
                    CheckBox flexCheckbox = (CheckBox) view.findViewById(R.id.pa_type_flexibility_checkbox);
                    aerobicCheckBox.setVisibility(View.GONE);
                    strengthCheckBox.setVisibility(View.GONE);
                    flexCheckbox.setVisibility(View.GONE);

                    LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.physical_activity_type_layout);
                    layout2.setVisibility(View.GONE);

                // Sets the starting descriptions from the default selections, which are "0 Hours"
                // and "0 Minutes".
                mHourSpinner.setContentDescription("Time Spent in hours, " + mHourSpinner.getSelectedItem().toString());
                mMinSpinner.setContentDescription("Time Spent in minutes, " + mMinSpinner.getSelectedItem().toString());
                mAlertDialog.setTitle("Enter amount of time spent on " + dataObject + ":");
                // Only the time section found above becomes the dialog content.
                mAlertDialog.setView(layout);
                mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Next", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Time is counted in minutes: 1 hour and minute position 3 give 1 * 60 + 3
                        // * 5 = 75; with a "100" estimate that makes 7500 steps.
                        int timeSelected = (mHourSpinner.getSelectedItemPosition() * 60 + mMinSpinner.getSelectedItemPosition() * 5);
                        // Reads the estimate again by the holder's position, the same index used
                        // for the subtitle.
                        int stepsPerMin = Integer.parseInt(mStepPerMinEstimates[getAdapterPosition()]);

                        int steps = timeSelected * stepsPerMin;

                        // The entry dialog is closed and the list rebuilt before the result dialog
                        // opens.
                        mAlertDialog.dismiss();
                        updateRecycler();
                        launchStepsTakenAlert(steps);
                    }

                });
                mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel also rebuilds the list, so every row binds again.
                        updateRecycler();
                    }
                });
                // The dialog is shown before accessibility focus is set, so the hour spinner is on
                // screen when it gets focus.
                mAlertDialog.show();

                // Give focus to hour spinner.
                AccessibilityUtils.get(getContext()).setAccessibilityFocus(mHourSpinner);

                // Disabled during dialog creation; with a delay - re-enable it after the creation completes.
                Handler mHandler = new Handler();
                // After 750 ms the minute spinner becomes reachable by accessibility services
                // again.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMinSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                        }
                    }, 750);
                }
            });

            // get rid of divider view for last row
            if (!show) {
                mDividerView.setVisibility(View.GONE);
            } else {
                mDividerView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Creates a new adapter over the same list each time, which makes every visible row bind again
     * and attach fresh click listeners.
     */
    private void updateRecycler() {
        mAdapter = new ActToStepAdapter(mStepsList);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Shows the computed total, e.g. "Steps Taken:\n7500 Steps"; "Yes" saves a Steps entry with
     * that count, miles from the manager's getMilesFromSteps and the current date, while "No"
     * saves nothing.
     */
    private void launchStepsTakenAlert(final int steps) {
        Log.d(TAG, "launchStepsTakenAlert: ");
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setTitle(String.format(Locale.US, "Steps Taken:\n%d Steps", steps));
        alertDialog.setMessage("Would you like to enter the number of steps taken into today's Activity Diary?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The entry is dated with the moment "Yes" is tapped, which is what files it under
                // today.
                Steps stepsEntry = new Steps();
                stepsEntry.setSteps(steps);
                stepsEntry.setDistance(PhysicalActivityEntryManager.get(getActivity()).getMilesFromSteps(steps));
                stepsEntry.setDate(new Date());
                PhysicalActivityEntryManager.get(getActivity()).addSteps(stepsEntry);
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing.
            }
        });
        alertDialog.show();
    }
}
