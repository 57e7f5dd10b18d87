/*
 * Runs a countdown whose length comes from user preferences. It shows the remaining time as m:ss
 * and keeps a spoken description for screen readers, then closes the host activity at zero unless
 * the settings dialog is showing. The options menu opens a dialog to change the default length,
 * using a number picker or, with TalkBack on, less and more buttons; it can also restart the
 * countdown. mCountDownTimer being null means no countdown exists: startTimer does nothing while
 * one does, so resetTimer cancels and clears it first. The fragment is retained across
 * configuration changes, and onDestroy cancels the countdown.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.BaseFragment;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.UserPreferences;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.ContextualHelp;

import java.util.Locale;

public class TimeOutFragment extends BaseFragment implements ContextualHelp {

    private static final String TAG = "TimeOutFragment";

    /**
     * Read on every tick, so after a retained fragment inflates a new view the running countdown
     * writes to the new clock.
     */
    private TextView mClockView;

    /**
     * Null when no countdown exists; cleared on cancel and in onFinish.
     */
    private CountDownTimer mCountDownTimer = null;
    /**
     * Lets onFinish skip closing the screen while this dialog is showing, and lets onDestroyView
     * dismiss it.
     */
    private AlertDialog mAlertDialog = null;


    public static TimeOutFragment newInstance() {
        return new TimeOutFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With retain on, the instance and its countdown survive a rotation; onCreateView runs
        // again, but startTimer sees the existing timer and does not restart it.
        setRetainInstance(true);
        setHasOptionsMenu(true);


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_timeout, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handled cases break out to return true; reset restarts from the saved length and moves
        // accessibility focus to the clock.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
            case R.id.menu_item_timeout_value:
                showDefaultTimeoutDialog();
                break;
            case R.id.menu_item_timeout_reset:
                resetTimer();
                AccessibilityUtils.get(getContext()).setAccessibilityFocus(mClockView);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_htsp_timeout, container, false);

        mClockView = (TextView) v.findViewById(R.id.htsp_bpbs_clock);
        // Starts as whole minutes; onTick replaces it with the remaining time at each ten-second
        // mark.
        mClockView.setContentDescription(String.format(Locale.US, "%d minutes.", UserPreferences.getDefaultTimeoutValueInMinutes((getActivity()))));

        startTimer();

        return v;
    }

    private void showDefaultTimeoutDialog() {

        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_timeout_value, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.timeout_reset_checkBox);

        final NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.timeout_number_picker);
        // The picker range 1 to 60 matches the bounds the less and more buttons keep; setValue
        // comes after the bounds so the saved value is clamped into range.
        numberPicker.setMaxValue(60);
        numberPicker.setMinValue(1);
        numberPicker.setValue(UserPreferences.getDefaultTimeoutValueInMinutes((getActivity())));

        final TextView lessButton = (TextView) view.findViewById(R.id.timeout_less_time_button);
        final TextView moreButton = (TextView) view.findViewById(R.id.timeout_more_time_button);
        final TextView timeText = (TextView) view.findViewById(R.id.timeout_number_text);
        timeText.setText(String.format(Locale.US, "%d", UserPreferences.getDefaultTimeoutValueInMinutes((getActivity()))));
        // Buttons start disabled at the limits: less at 1 minute, more at 60.
        lessButton.setEnabled(UserPreferences.getDefaultTimeoutValueInMinutes(getActivity()) > 1);
        moreButton.setEnabled(UserPreferences.getDefaultTimeoutValueInMinutes(getActivity()) < 60);
        timeText.setContentDescription(timeText.getText() + " minutes");
        lessButton.setContentDescription("Less time Button");
        moreButton.setContentDescription("More time Button");

        // Live regions exist only from API 19, so older devices skip the polite announcement of
        // changes.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            timeText.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);

        lessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current value is parsed back from the displayed text. Example: "2" becomes
                // 1, which disables less and enables more; a disabled button cannot be tapped, so
                // the value stays within 1 to 60.
                int timeoutValue = Integer.parseInt(timeText.getText().toString());
                timeoutValue--;
                timeText.setText(String.format(Locale.US, "%d", timeoutValue));
                timeText.setContentDescription(timeText.getText() + " minutes");
                if (timeoutValue < 2) {
                    lessButton.setEnabled(false);
                } else {
                    lessButton.setEnabled(true);
                }
                if (timeoutValue > 59) {
                    moreButton.setEnabled(false);
                } else {
                    moreButton.setEnabled(true);
                }
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: "59" becomes 60, which disables more and enables less.
                int timeoutValue = Integer.parseInt(timeText.getText().toString());
                timeoutValue++;
                timeText.setText(String.format(Locale.US,"%d", timeoutValue));
                timeText.setContentDescription(timeText.getText() + " minutes");
                if (timeoutValue < 2) {
                    lessButton.setEnabled(false);
                } else {
                    lessButton.setEnabled(true);
                }
                if (timeoutValue > 59) {
                    moreButton.setEnabled(false);
                } else {
                    moreButton.setEnabled(true);
                }
            }
        });

        // *** talkback users get buttons instead of the number picker ***
        if (AccessibilityUtils.get(getContext()).isTalkbackOn(getContext())) {
            numberPicker.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
            lessButton.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
        } else {
            numberPicker.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
            lessButton.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
        }

        // Not cancelable, so only OK or Cancel close the dialog.
        builder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (AccessibilityUtils.get(getContext()).isTalkbackOn(getContext())) {
                            UserPreferences.setDefaultTimeoutValueInMinutes(getActivity(), Integer.parseInt(timeText.getText().toString()));
                        } else {
                            UserPreferences.setDefaultTimeoutValueInMinutes(getActivity(), numberPicker.getValue());
                        }
                        // Without the checkbox the new length is only saved, and a running
                        // countdown keeps its old length until the next reset.
                        if (checkBox.isChecked()) {
                            resetTimer();
                        }
                        AccessibilityUtils.get(getContext()).setAccessibilityFocus(mClockView);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // Kept in a field so onFinish and onDestroyView can check it.
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    @Override
    public void onDestroyView() {
        // Dismissed and cleared along with the view, so onFinish no longer finds a showing dialog.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        super.onDestroyView();
    }

    private void resetTimer() {

        // Must be cancelled and nulled first, because startTimer does nothing while a timer
        // exists.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        mClockView.setContentDescription(String.format(Locale.US, "%d minutes.", UserPreferences.getDefaultTimeoutValueInMinutes((getActivity()))));
        startTimer();
    }

    private void startTimer() {

        if (mCountDownTimer == null) {

            // The saved default length is passed as the total milliseconds; ticks arrive every 500
            // ms, twice a second, so the shown seconds change close to each real second.
            mCountDownTimer = new CountDownTimer(UserPreferences.getDefaultTimeoutValue(getActivity()), 500) {

                public void onTick(long millisUntilFinished) {

                    // Example: 125400 ms left gives 125 s, shown as "2:05".
                    long totalSeconds = millisUntilFinished / 1000;
                    mClockView.setText(String.format(Locale.US, "%d:%02d", totalSeconds / 60, totalSeconds % 60));

                    String minutes = String.format(Locale.US, "%02d", totalSeconds / 60);
                    String seconds = String.format(Locale.US, "%02d", totalSeconds % 60);

                    // *** update the spoken description every 10 seconds, and each second in the last 10 ***
                    if ((Integer.parseInt(seconds) % 10) == 0 || (Integer.parseInt(minutes) < 1 && (Integer.parseInt(seconds) <= 10))) {
                        String minuteString = "";
                        String secondsString = "";

                        // minutes is zero-padded, but only the branch for 10 or more uses it
                        // directly, so no leading zero is spoken; 1 takes the singular form.
                        if (Integer.parseInt(minutes) < 1) {
                            minuteString = "";
                        } else if (Integer.parseInt(minutes) > 9) {
                            minuteString = minutes + " minutes ";
                        } else if (Integer.parseInt(minutes) < 2) {
                            minuteString = String.valueOf(totalSeconds / 60) + " minute ";
                        } else {
                            minuteString = String.valueOf(totalSeconds / 60) + " minutes ";
                        }

                        // Zero seconds give an empty part, so 2:00 speaks "2 minutes " and 0:00
                        // speaks nothing.
                        if (Integer.parseInt(seconds) < 1) {
                            secondsString = "";
                        } else if (Integer.parseInt(seconds) > 9) {
                            secondsString = seconds + " seconds ";
                        } else if (Integer.parseInt(seconds) < 2) {
                            secondsString = String.valueOf(totalSeconds % 60) + " second ";
                        } else {
                            secondsString = String.valueOf(totalSeconds % 60) + " seconds ";
                        }

                        mClockView.setContentDescription(minuteString + secondsString);
                    }
                }

                // Cleared so a later reset can build a new timer; with the dialog open the
                // countdown ends and the screen stays.
                public void onFinish() {
                    mCountDownTimer = null;
                    if (mAlertDialog == null || !mAlertDialog.isShowing()) getActivity().finish();
                }
            };
            mCountDownTimer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelled so no further ticks touch views after the fragment is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        Log.d(TAG, "onDestroy: ");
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
     * Returned through ContextualHelp: the help page file name and the title of its screen.
     */
    private final String HELP_FILE_NAME = "time_out_help.html";
    private final String HELP_SCREEN_TITLE = "Time Out";
}
