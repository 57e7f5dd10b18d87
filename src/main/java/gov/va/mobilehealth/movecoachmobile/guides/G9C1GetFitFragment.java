/*
 * Shows eight seek bars for weekly sleep, sedentary, leisure, strength, flexibility, everyday and
 * aerobic activity. Each bar's position is restored from NameValuePairManager, keyed by the bar's
 * view tag, and written back whenever the user drags it. One of the update helpers turns each
 * progress value into on-screen text and an accessibility content description, choosing which bar
 * to describe by comparing TextView ids. The aerobic days and minutes bars combine into a
 * minutes-per-week total. The report button copies every bar into a WeeklyActivities object and
 * shows it as a spoken-style AlertDialog when TalkBack is on, or as ActivitiesDialogFragment
 * otherwise.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.BaseFragment;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.NameValuePairManager;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.ContextualHelp;

import java.io.Serializable;

public class G9C1GetFitFragment extends BaseFragment implements ContextualHelp {
    private static final String TAG = "G9C1GetFitFragment";
    private NameValuePairManager dataManager;

    /**
     * Minutes represented by one step of each bar. A value of 30 gives two steps per hour, so
     * progress 3 reads as 1 hour 30 minutes; the aerobic value of 10 gives six steps per hour.
     */
    private static final int SEDENTARY_INCREMENT = 30;
    private static final int LEISURE_INCREMENT = 30;
    private static final int EVERYDAY_INCREMENT = 30;
    private static final int AEROBIC_INCREMENT = 10;

    /**
     * Returned through the ContextualHelp methods below to identify the help page and its screen
     * title.
     */
    private static final String HELP_FILE_NAME = "guide5_current_pyramid_help.html";
    private static final String HELP_SCREEN_TITLE = "Current Activities";

    private SeekBar mSleepBar;
    private SeekBar mSedentaryBar;
    private SeekBar mLeisureBar;
    private SeekBar mFlexibilityBar;
    private SeekBar mStrengthBar;
    private SeekBar mEverydayBar;
    private SeekBar mAerobicDaysBar;
    private SeekBar mAerobicMinsBar;
    private TextView mSleepTextView;
    private TextView mSedentaryTextView;
    private TextView mLeisureTextView;
    private TextView mStrengthTextView;
    private TextView mFlexTextView;
    private TextView mEverydayTextView;
    private TextView mAerobicDaysTextView;
    private TextView mAerobicMinsTextView;
    private TextView mAerobicMinsPerWeekTextView;

    private Resources mResources;

    public static G9C1GetFitFragment newInstance(ItemListItem itemListItem) {
        G9C1GetFitFragment fragment = new G9C1GetFitFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_g5c1_getfit, container, false);
        mResources = getResources();
        dataManager = NameValuePairManager.get(getActivity());

        mSleepBar = (SeekBar) view.findViewById(R.id.sleep_amount_bar);
        mSleepTextView = (TextView) view.findViewById(R.id.sleep_amount_text);
        final String sleepBarTag = (String) mSleepBar.getTag();
        // Only sleep passes an explicit second argument, 56, to getSeekBarValue; the other bars
        // use the one-argument overload. 56 is also the weekly sleep figure the TalkBack report
        // recommends.
        int progress = dataManager.getSeekBarValue(sleepBarTag, 56);
        mSleepBar.setProgress(progress);
        // The listener is attached only after setProgress, so restoring the stored value does not
        // trigger it; the label is therefore filled in by hand here.
        updateSleepText(progress);
        mSleepBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are saved, so programmatic setProgress calls never write back to
                // storage.
                if (fromUser) {
                    dataManager.setSeekBarValue(sleepBarTag, progress);
                    updateSleepText(progress);
                }
            }
        });

        mSedentaryBar = (SeekBar) view.findViewById(R.id.sedentary_amount_bar);
        mSedentaryTextView = (TextView) view.findViewById(R.id.sedentary_amount_text);
        final String sedentaryBarTag = (String) mSedentaryBar.getTag();
        progress = dataManager.getSeekBarValue(sedentaryBarTag);
        mSedentaryBar.setProgress(progress);
        // updateHoursMinsPerWeekText calls getId on the sedentary, leisure and everyday TextViews
        // in that order, so each of them must already be looked up before its own update runs;
        // otherwise an earlier comparison would hit a null field.
        updateHoursMinsPerWeekText(progress, mSedentaryTextView, SEDENTARY_INCREMENT);
        mSedentaryBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    dataManager.setSeekBarValue(sedentaryBarTag, progress);
                    updateHoursMinsPerWeekText(progress, mSedentaryTextView, SEDENTARY_INCREMENT);
                }
            }
        });

        mLeisureBar = (SeekBar) view.findViewById(R.id.leisure_amount_bar);
        mLeisureTextView = (TextView) view.findViewById(R.id.leisure_amount_text);
        final String leisureBarTag = (String) mLeisureBar.getTag();
        progress = dataManager.getSeekBarValue(leisureBarTag);
        mLeisureBar.setProgress(progress);
        updateHoursMinsPerWeekText(progress, mLeisureTextView, LEISURE_INCREMENT);
        mLeisureBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    dataManager.setSeekBarValue(leisureBarTag, progress);
                    updateHoursMinsPerWeekText(progress, mLeisureTextView, LEISURE_INCREMENT);
                }
            }
        });

        mStrengthBar = (SeekBar) view.findViewById(R.id.weight_amount_bar);
        mStrengthTextView = (TextView) view.findViewById(R.id.weight_amount_text);
        final String strengthBarTag = (String) mStrengthBar.getTag();
        progress = dataManager.getSeekBarValue(strengthBarTag);
        mStrengthBar.setProgress(progress);
        // The same ordering rule applies in updateDaysPerWeekText: it checks strength, then
        // flexibility, then aerobic days, so those TextViews are found in that order before their
        // updates.
        updateDaysPerWeekText(progress, mStrengthTextView);
        mStrengthBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    dataManager.setSeekBarValue(strengthBarTag, progress);
                    updateDaysPerWeekText(progress, mStrengthTextView);
                }
            }
        });
        
        mFlexibilityBar = (SeekBar) view.findViewById(R.id.flex_amount_bar);
        mFlexTextView = (TextView) view.findViewById(R.id.flex_amount_text);
        final String flexBarTag = (String) mFlexibilityBar.getTag();
        progress = dataManager.getSeekBarValue(flexBarTag);
        mFlexibilityBar.setProgress(progress);
        updateDaysPerWeekText(progress, mFlexTextView);
        mFlexibilityBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    dataManager.setSeekBarValue(flexBarTag, progress);
                    updateDaysPerWeekText(progress, mFlexTextView);
                }
            }
        });
        
        mEverydayBar = (SeekBar) view.findViewById(R.id.everyday_amount_bar);
        mEverydayTextView = (TextView) view.findViewById(R.id.everyday_amount_text);
        final String everydayBarTag = (String) mEverydayBar.getTag();
        progress = dataManager.getSeekBarValue(everydayBarTag);
        mEverydayBar.setProgress(progress);
        updateHoursMinsPerWeekText(progress, mEverydayTextView, EVERYDAY_INCREMENT);
        mEverydayBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    dataManager.setSeekBarValue(everydayBarTag, progress);
                    updateHoursMinsPerWeekText(progress, mEverydayTextView, EVERYDAY_INCREMENT);
                }
            }
        });

        // Must be found before any aerobic update, because updateAerobicTimeText writes the weekly
        // total into this view.
        mAerobicMinsPerWeekTextView = (TextView) view.findViewById(R.id.aerobic_mins_week_amount_text);
        mAerobicDaysBar = (SeekBar) view.findViewById(R.id.aerobic_days_amount_bar);
        mAerobicMinsBar = (SeekBar) view.findViewById(R.id.aerobic_mins_amount_bar);
        mAerobicDaysTextView = (TextView) view.findViewById(R.id.aerobic_days_amount_text);
        final String aerobicDaysBarTag = (String) mAerobicDaysBar.getTag();
        progress = dataManager.getSeekBarValue(aerobicDaysBarTag);
        mAerobicDaysBar.setProgress(progress);
        updateDaysPerWeekText(progress, mAerobicDaysTextView);
        mAerobicDaysBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    dataManager.setSeekBarValue(aerobicDaysBarTag, progress);
                    updateDaysPerWeekText(progress, mAerobicDaysTextView);
                    // The weekly total depends on the day count too, so a days change also re-runs
                    // the per-day time update, which refreshes the total and the minutes bar's
                    // description. mAerobicMinsTextView is read only when the user drags, after it
                    // has been assigned further down.
                    updateAerobicTimeText(mAerobicMinsBar.getProgress(), mAerobicMinsTextView, AEROBIC_INCREMENT);
                }
            }
        });

        // Assigned only after the days listener is registered; the aerobic time updates below rely
        // on it being set.
        mAerobicMinsTextView = (TextView) view.findViewById(R.id.aerobic_mins_amount_text);
        final String aerobicMinsBarTag = (String) mAerobicMinsBar.getTag();
        progress = dataManager.getSeekBarValue(aerobicMinsBarTag);
        mAerobicMinsBar.setProgress(progress);
        updateAerobicTimeText(progress, mAerobicMinsTextView, AEROBIC_INCREMENT);
        updateAerobicMinsPerWeekText();
        mAerobicMinsBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    dataManager.setSeekBarValue(aerobicMinsBarTag, progress);
                    updateAerobicTimeText(progress, mAerobicMinsTextView, AEROBIC_INCREMENT);
                    updateAerobicMinsPerWeekText();
                }
            }
        });

        updateAerobicMinsPerWeekText();

        final Button viewReportButton = (Button) view.findViewById(R.id.view_report_button);
        viewReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes a snapshot of the current bar positions at click time; later drags do not
                // change a report that is already shown.
                WeeklyActivities values = populateActivitiesValues();
                AccessibilityUtils util = AccessibilityUtils.get(getContext());
                // With TalkBack on, all values are read out as one plain-text message instead of
                // the custom report layout.
                if (util.isTalkbackOn(getContext())) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                    alertDialog.setTitle("Your Weekly Activities");
                    alertDialog.setMessage(
                            "My Sleep, " + values.sleep + " hours, MOVE! Recommends 56 hours.\n" +
                                    "My Strength " + values.strength + " days, MOVE! Recommends 2 to 3 days.\n" +
                                    "My Aerobic & Recreational activities " + values.aerobic + " minutes, MOVE! recommends 300 or more minutes.\n" +
                                    "My Leisure Activities " + values.leisure + " hours, MOVE! recommends as much as possible.\n" +
                                    "My Everyday Activities " + values.everyday + " hours, MOVE! recommends as much as possible.\n" +
                                    "My Sedentary Activities " + values.sedentary + " hours, MOVE! recommends as little as possible.");
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "DONE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends accessibility focus back to the report button when the dialog
                            // is dismissed with DONE.
                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(viewReportButton);
                        }
                    });

                    alertDialog.show();
                } else {
                    // The values travel in the dialog fragment's arguments bundle, so they are
                    // still available if the dialog is recreated.
                    ActivitiesDialogFragment.newInstance(values)
                            .show(getActivity().getSupportFragmentManager(), "activities");
                }
            }
        });

        return view;
    }

    /**
     * Sleep, strength and flexibility are stored as raw progress. The half-hour bars are divided
     * by 2f to give hours, e.g. progress 3 becomes "1.5". Aerobic minutes are days × steps × 10,
     * e.g. 5 days at progress 6 gives 300.
     */
    private WeeklyActivities populateActivitiesValues() {
        WeeklyActivities values = new WeeklyActivities();
        values.sleep = String.valueOf(mSleepBar.getProgress());
        values.strength = String.valueOf(mStrengthBar.getProgress());
        values.flexibility = String.valueOf(mFlexibilityBar.getProgress());
        values.leisure = String.valueOf(mLeisureBar.getProgress()/2f);
        values.everyday = String.valueOf(mEverydayBar.getProgress()/2f);
        values.sedentary = String.valueOf(mSedentaryBar.getProgress()/2f);
        values.aerobic = String.valueOf(mAerobicDaysBar.getProgress() * mAerobicMinsBar.getProgress() * AEROBIC_INCREMENT);
        return values;
    }

    private void updateAerobicMinsPerWeekText() {
        // Uses the same days × steps × AEROBIC_INCREMENT product as the report, e.g. 3 days at
        // progress 3 gives 90 minutes.
        int mins = mAerobicDaysBar.getProgress() * mAerobicMinsBar.getProgress() * AEROBIC_INCREMENT;
        String minsPerWeek = mResources.getString(R.string.minutes_per_week, mins);
        mAerobicMinsPerWeekTextView.setText("(" + minsPerWeek + ")");
    }

    /**
     * Formats progress with the days_per_week plural, using progress both as the quantity and as
     * the format argument. The id chain then sets the content description on the matching bar; a
     * TextView matching none of the three is only given its text.
     */
    private void updateDaysPerWeekText(int progress, TextView textView) {
        String text = mResources.getQuantityString(R.plurals.days_per_week, progress, progress);
        textView.setText(text);
        if (textView.getId() == mStrengthTextView.getId()) {
            mStrengthBar.setContentDescription("Strength Activities " + text);
        } else if (textView.getId() == mFlexTextView.getId()) {
            mFlexibilityBar.setContentDescription("Flexibility Activities " + text);
        } else if (textView.getId() == mAerobicDaysTextView.getId()) {
            mAerobicDaysBar.setContentDescription("Aerobic Activities " + text);
        }
    }

    private void updateAerobicTimeText(int progress, TextView textView, int increment) {
        // 60 / increment gives the steps per hour; the increment must be a nonzero divisor of 60
        // for hours and minutes to come out whole. For example, increment 10 gives 6 steps per
        // hour, so progress 8 becomes 1 hour 20 minutes.
        int numIntervals = 60 / increment;
        int hours = progress / numIntervals;
        int mins = (progress % numIntervals) * increment;
        // The plural form is chosen by the hour count alone; the minutes are passed only as a
        // format argument.
        String text = mResources.getQuantityString(R.plurals.for_hours_minutes, hours, hours, mins);
        textView.setText(text);
        // The weekly total is refreshed first so the description built on the next line reads the
        // current total rather than the previous one.
        updateAerobicMinsPerWeekText();
        mAerobicMinsBar.setContentDescription("Aerobic Activity " + text + " per day, " + mAerobicMinsPerWeekTextView.getText());
    }

    /**
     * Splits progress into whole hours and leftover minutes the same way as updateAerobicTimeText.
     * For example, with increment 30, progress 5 becomes 2 hours and 30 minutes, formatted with
     * the hours plural and the minutes_per_week string.
     */
    private void updateHoursMinsPerWeekText(int progress, TextView textView, int increment)  {
        int numIntervals = 60 / increment;
        int hours = progress / numIntervals;
        int mins = (progress % numIntervals) * increment;
        String hoursText = mResources.getQuantityString(R.plurals.hours, hours, hours);
        String minsText = mResources.getString(R.string.minutes_per_week, mins);
        textView.setText(hoursText + " " + minsText);
        if (textView.getId() == mSedentaryTextView.getId()) {
            mSedentaryBar.setContentDescription("Sedentary Activity " + textView.getText());
        } else if (textView.getId() == mLeisureTextView.getId()) {
            mLeisureBar.setContentDescription("Leisure Activity " + textView.getText());
        } else if (textView.getId() == mEverydayTextView.getId()) {
            mEverydayBar.setContentDescription("Everyday Activity " + textView.getText());
        } else if (textView.getId() == mAerobicMinsTextView.getId()) {
            mAerobicMinsBar.setContentDescription("Aerobic Activity " + textView.getText());
        }
    }

    private void updateSleepText(int progress) {
        String hourPerWeekText = mResources.getQuantityString(R.plurals.hours_per_week, progress, progress);
        // Plural quantity 1 is used only when progress is 7, exactly one hour per day; any other
        // value selects the form for quantity 2. The format argument is the daily average, e.g. 56
        // / 7 = 8.0.
        int hoursPerDayPlural = (progress == 7) ? 1 : 2;
        String hoursPerDayText = mResources.getQuantityString(R.plurals.hours_per_day, hoursPerDayPlural, ((double)progress)/7d);
        mSleepTextView.setText(hourPerWeekText + " / " + hoursPerDayText);
        mSleepBar.setContentDescription("Sleep " + hoursPerDayText + " or " + hourPerWeekText);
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
     * Adapter with empty start and stop tracking handlers, so each anonymous listener above
     * overrides only onProgressChanged.
     */
    private abstract static class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public abstract void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

    /**
     * Holds already-formatted strings for the report. It implements Serializable so it can be put
     * into a Bundle with putSerializable.
     */
    private static class WeeklyActivities implements Serializable {
        String sleep;
        String strength;
        String flexibility;
        String leisure;
        String everyday;
        String sedentary;
        String aerobic;
    }

    public static class ActivitiesDialogFragment extends DialogFragment {
        private static final String ARG_VALUES = "weekly_activities_values";

        /**
         * Stores the values in the fragment's arguments rather than a field, so they survive the
         * framework recreating the dialog.
         */
        public static ActivitiesDialogFragment newInstance(WeeklyActivities values) {
            ActivitiesDialogFragment fragment = new ActivitiesDialogFragment();
            Bundle args = new Bundle();
            args.putSerializable(ARG_VALUES, values);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Reads back the object stored by newInstance. This depends on the fragment being
            // created through newInstance; otherwise getArguments has no entry for the key.
            WeeklyActivities values = (WeeklyActivities) getArguments().getSerializable(ARG_VALUES);
            // Inflated with a null parent because the view is handed to the AlertDialog builder
            // rather than attached to a container here.
            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_g5c1_report_detail, null);
            ((TextView)view.findViewById(R.id.sleep)).setText(values.sleep);
            ((TextView)view.findViewById(R.id.strength)).setText(values.strength);
            ((TextView)view.findViewById(R.id.flexibility)).setText(values.flexibility);
            ((TextView)view.findViewById(R.id.aerobic)).setText(values.aerobic);
            ((TextView)view.findViewById(R.id.leisure)).setText(values.leisure);
            ((TextView)view.findViewById(R.id.everyday)).setText(values.everyday);
            ((TextView)view.findViewById(R.id.sedentary)).setText(values.sedentary);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(view)
                    .setTitle(R.string.g5c1_report_title)
                    .setPositiveButton(R.string.done, null);
            return builder.create();
        }
    }
}
