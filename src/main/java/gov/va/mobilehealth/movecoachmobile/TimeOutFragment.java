/*
 * Runs a countdown screen. When the view is created, a CountDownTimer starts from the saved
 * timeout and updates the clock text every half second. When it reaches zero it closes the host
 * activity, unless the timeout dialog is showing. The options menu can restart the countdown or
 * open a dialog that edits the saved timeout in minutes, using a NumberPicker or, when TalkBack is
 * on, less/more buttons around a text value. The timer and dialog fields are shared by startTimer,
 * resetTimer, onFinish and the destroy callbacks, and resetTimer must clear the timer before
 * startTimer will build a new one.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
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

import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.ContextualHelp;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeOutFragment extends BaseFragment implements ContextualHelp {

    private final String HELP_FILE_NAME = "time_out_help.html";
    private final String HELP_SCREEN_TITLE = "Time Out";

    private static final String TAG = "TimeOutFragment";

    /**
     * Minutes without a leading zero and two-digit seconds, so 65000 ms left shows as 1:05.
     */
    private static final String TIME_FORMAT = "m:ss";

    private TextView mClockView;

    /**
     * Null whenever no countdown is running; startTimer only builds a timer while this is null,
     * and resetTimer, onFinish and onDestroy set it back to null.
     */
    private CountDownTimer mCountDownTimer = null;

    /**
     * Kept so onFinish can tell whether the timeout dialog is on screen and onDestroyView can
     * dismiss it.
     */
    private AlertDialog mAlertDialog = null;

    public static TimeOutFragment newInstance() {
        return new TimeOutFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true); // keeps the fragment, and its timer, across configuration changes
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_timeout, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the three handled items; any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home: // back button
                getActivity().finish();
                break;
            case R.id.menu_item_timeout_reset:
                resetTimer();
                // Moves TalkBack focus to the clock so the restarted time is read out.
                AccessibilityUtils.get(getContext()).setAccessibilityFocus(mClockView);
                break;
            case R.id.menu_item_timeout_value:
                showDefaultTimeoutDialog();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_htsp_timeout, container, false);

        // Reassigned on every view creation, so a retained timer that is still running writes its
        // ticks to the current view.
        mClockView = (TextView) view.findViewById(R.id.htsp_bpbs_clock);

        // Starts the spoken time at the whole timeout, such as "10 minutes."; onTick replaces it
        // as the clock runs.
        mClockView.setContentDescription(String.format(Locale.US,"%d minutes.", UserPreferences.getDefaultTimeoutValueInMinutes(getActivity())));

        // After a configuration change the retained timer is still set, so this call does nothing
        // and the countdown carries on.
        startTimer();

        return view;
    }

    private void showDefaultTimeoutDialog() {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.dialog_timeout_value, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(view);

        final CheckBox checkBox = (CheckBox)view.findViewById(R.id.timeout_reset_checkBox);

        final NumberPicker numberPicker = (NumberPicker)view.findViewById(R.id.timeout_number_picker);
        // Range of 1 to 60 minutes, the same bounds the less/more buttons keep.
        numberPicker.setMaxValue(60);
        numberPicker.setMinValue(1);
        numberPicker.setValue(UserPreferences.getDefaultTimeoutValueInMinutes(getActivity()));

        // Less/more buttons with a text value, used instead of the NumberPicker when TalkBack is on
        final TextView lessButton = (TextView)view.findViewById(R.id.timeout_less_time_button);
        final TextView moreButton = (TextView)view.findViewById(R.id.timeout_more_time_button);
        final TextView timeText = (TextView)view.findViewById(R.id.timeout_number_text);
        timeText.setText(String.format(Locale.US, "%d",UserPreferences.getDefaultTimeoutValueInMinutes(getActivity())));
        timeText.setContentDescription(timeText.getText()+" minutes");
        lessButton.setContentDescription("Less time Button");
        moreButton.setContentDescription("More time Button");
        // Button states follow the saved value: at 1 the less button is disabled, at 60 the more
        // button is.
        lessButton.setEnabled(UserPreferences.getDefaultTimeoutValueInMinutes(getActivity()) > 1);
        moreButton.setEnabled(UserPreferences.getDefaultTimeoutValueInMinutes(getActivity()) < 60);
        // Live regions need API 19; the polite mode announces text changes without interrupting
        // current speech.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            timeText.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);

        lessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text field holds the value for the TalkBack controls; each click parses it,
                // steps it, and rewrites text and description. From 2, less gives 1, and since 1 <
                // 2 the less button is disabled.
                int current = Integer.parseInt(timeText.getText().toString());
                current = current-1;
                timeText.setText(String.format(Locale.US, "%d",current));
                timeText.setContentDescription(timeText.getText()+" minutes");
                if (current<2){
                    lessButton.setEnabled(false);
                }else{
                    lessButton.setEnabled(true);
                }
                if (current>59){
                    moreButton.setEnabled(false);
                }else{
                    moreButton.setEnabled(true);
                }
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From 59, more gives 60, and since 60 > 59 the more button is disabled.
                int current = Integer.parseInt(timeText.getText().toString());
                current = current+1;
                timeText.setText(String.format(Locale.US, "%d",current));
                timeText.setContentDescription(timeText.getText()+" minutes");
                if (current<2){
                    lessButton.setEnabled(false);
                }else{
                    lessButton.setEnabled(true);
                }
                if (current>59){
                    moreButton.setEnabled(false);
                }else{
                    moreButton.setEnabled(true);
                }
            }
        });

        // Only one set of controls is shown, chosen by the TalkBack state when the dialog is
        // built.
        if(AccessibilityUtils.get(getContext()).isTalkbackOn(getContext())){
            numberPicker.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
            lessButton.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
        }
        else
        {
            numberPicker.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
            lessButton.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
        }
        // Set up the buttons
        builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // TalkBack is checked again at click time, and the value is read from the control
                // that matches that state.
                if(AccessibilityUtils.get(getContext()).isTalkbackOn(getContext())){
                    UserPreferences.setDefaultTimeoutValueInMinutes(getActivity(), Integer.parseInt(timeText.getText().toString()));
                }
                else
                {
                    UserPreferences.setDefaultTimeoutValueInMinutes(getActivity(), numberPicker.getValue());
                }
                // Saving alone leaves the running countdown untouched; the new length only takes
                // effect when the timer is restarted, here when the box is checked.
                if (checkBox.isChecked()) {
                    resetTimer();
                }
                AccessibilityUtils.get(getContext()).setAccessibilityFocus(mClockView);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog without saving the value.
                dialog.cancel();
            }
        });

        // Built as not cancelable, so only OK or Cancel closes it; the reference stays in
        // mAlertDialog until onDestroyView.
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    private void resetTimer() {
        // Cancel and clear first, because startTimer does nothing while mCountDownTimer is set.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mClockView.setContentDescription(String.format(Locale.US,"%d minutes.", UserPreferences.getDefaultTimeoutValueInMinutes(getActivity())));
        startTimer();
    }

    private void startTimer() {
        if (mCountDownTimer == null) {
            // Length in ms comes from the preferences, so 10 minutes gives 600000; the timer ticks
            // every 500 ms.
            mCountDownTimer = new CountDownTimer(UserPreferences.getDefaultTimeoutValue(getActivity()), 500) {
                public void onTick(long millisUntilFinished) {
                    // A UTC calendar reads the remaining milliseconds as a time after midnight, so
                    // a local zone offset cannot shift the minute or second fields.
                    Calendar remaining = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    remaining.setTimeInMillis(millisUntilFinished);
                    mClockView.setText(
                            DateFormat.format(TIME_FORMAT, remaining));
                    String sec = DateFormat.format("ss",remaining).toString();
                    String min = DateFormat.format("mm",remaining).toString();
                    // Update the spoken time every 10 seconds, and every tick during the last 10 seconds
                    if ((Integer.parseInt(sec) % 10 == 0)||((Integer.parseInt(min)<1)&&(Integer.parseInt(sec)<= 10))){
                        // Example: with 70000 ms left, min is "01" and sec is "10"; 10 % 10 is 0,
                        // giving "1 minute 10 seconds ". With 9000 ms left, min is 0 and sec 9 ≤
                        // 10, giving only "9 seconds ".
                        String minutes, seconds;
                        if(Integer.parseInt(min)<1){
                            minutes = "";
                        }
                        else if(Integer.parseInt(min)>9){
                            // Two-digit minutes are spoken from "mm" directly; below ten the "m"
                            // pattern drops the leading zero.
                            minutes = min + " minutes ";
                        }
                        else if(Integer.parseInt(min)<2){
                            // Singular unit for exactly one minute.
                            minutes = DateFormat.format("m",remaining).toString() + " minute ";
                        }
                        else{
                            minutes = DateFormat.format("m",remaining).toString() + " minutes ";
                        }
                        // Zero seconds are left out, so 120000 ms is spoken as "2 minutes ".
                        if(Integer.parseInt(sec)<1){
                            seconds="";
                        }
                        else if(Integer.parseInt(sec)>9){
                            seconds = sec + " seconds ";
                        }
                        else if(Integer.parseInt(sec)<2){
                            seconds = DateFormat.format("s",remaining).toString() + " second ";
                        }
                        else{
                            seconds = DateFormat.format("s",remaining).toString() + " seconds ";
                        }
                        mClockView.setContentDescription(minutes+seconds);
                    }
                }

                public void onFinish() {
                    // close the screen unless the timeout dialog is open
                    mCountDownTimer = null;
                    // The timer is cleared first so a later reset can start a new countdown; while
                    // the dialog is open the screen stays, and only a reset from the dialog
                    // restarts the clock.
                    if (mAlertDialog == null || !mAlertDialog.isShowing()) {
                        getActivity().finish();
                    }
                }
            };
            mCountDownTimer.start();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed along with the view so it is not left attached to a destroyed window; clearing
        // the field lets a later onFinish close the screen.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onFinish cannot run and call finish after the fragment is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public String getHelpFileName() {
        // Help page shown for this screen through ContextualHelp, with the title below.
        return HELP_FILE_NAME;
    }

    @Override
    public String getHelpTitle() {
        return HELP_SCREEN_TITLE;
    }
}
