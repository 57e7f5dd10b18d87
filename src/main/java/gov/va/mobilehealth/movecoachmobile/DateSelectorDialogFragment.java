/*
 * Lets the user choose a report date range, either through duration radio buttons or through start
 * and end buttons that open date pickers, and hands the OK and Cancel clicks to the host activity
 * through DialogListener. newInstance packs the title, positive button text and optional layout id
 * into the arguments, which onCreate reads back. onCreateDialog then builds the view, restores any
 * saved state and wires the listeners. A duration choice recomputes both dates, while a picked
 * date clears the duration choice. The host reads the result through getStartDate and getEndDate.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ViewStubCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;

import java.util.Locale;

import org.joda.time.LocalDate;

public class DateSelectorDialogFragment extends DialogFragment {

    private static final String TAG = "DateSelectorDialogFrag";
    /**
     * START and END are stored as tags on the two date buttons so that dateDialogFromButton knows
     * which field to update; setTag boxes them as Short, which is why the cast there is (Short).
     */
    private static final short START = 1;
    private static final short END = 2;
    private static final String KEY_STARTDATE = "key_startdate";
    private static final String KEY_ENDDATE = "key_enddate";
    private static final String KEY_CHECKED_DURATION = "key_checked_duration";
    private static final String CUSTOM_VIEW_ID = "custom_view_id";
    private static final String CUSTOM_POS_BUTTON_TEXT = "custom_positive_button_text";
    private static final String CUSTOM_TITLE = "custom_title";

    private Button mStartDateButton;
    private Button mEndDateButton;
    private LocalDate mStartDate;
    private LocalDate mEndDate;
    protected View mView;
    protected RadioGroup mDurationGroup;
    /**
     * Id of the checked duration radio button, or -1 once a date has been picked by hand; saved
     * and restored with the instance state.
     */
    private int mChecked;
    /**
     * Zero means no custom layout is inflated into the stub.
     */
    private int customViewId = 0;
    private String title;
    private String positiveButtonText;
    /**
     * Static, so it is set by newInstance and shared by every instance rather than kept in the
     * arguments bundle.
     */
    public static String mReportTitle;

    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it. */
    public interface DialogListener {
        public void onDialogPositiveClick(DateSelectorDialogFragment dialog);
        public void onDialogNegativeClick(DateSelectorDialogFragment dialog);
        /**
         * Used only by the "all" duration to fill both ends of the range.
         */
        public org.joda.time.LocalDate getMaxStartDate();
        public org.joda.time.LocalDate getMaxEndDate();
    }

    // Use this instance of the interface to deliver action events
    DialogListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built by newInstance; the bundle getters give null or 0 for
        // keys that are absent.
        Bundle b = getArguments();
        title = b.getString(CUSTOM_TITLE);
        positiveButtonText = b.getString(CUSTOM_POS_BUTTON_TEXT);
        customViewId = b.getInt(CUSTOM_VIEW_ID, 0);
    }

    public static DateSelectorDialogFragment newInstance(String title, String positiveButtonText, int customViewId, String reportTitle) {
        DateSelectorDialogFragment f = new DateSelectorDialogFragment();
        Bundle b = getBundleArgs(title, positiveButtonText, customViewId, reportTitle);
        f.setArguments(b);
        // Assigned to the static field, so the most recently created dialog's report title wins.
        mReportTitle = reportTitle;

        return f;
    }

    /**
     * Puts the three values that onCreate reads under the same keys.
     */
    protected static Bundle getBundleArgs(String title, String positiveButtonText, int customViewId, String reportTitle) {
        Bundle b = new Bundle();
        b.putString(CUSTOM_TITLE, title);
        b.putString(CUSTOM_POS_BUTTON_TEXT, positiveButtonText);
        b.putInt(CUSTOM_VIEW_ID, customViewId);

        return b;
    }

    @Override
    public void onAttach(Context context) {
        // The host must implement DialogListener; a failed cast is rethrown with a message naming
        // the activity.
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the DialogListener so we can send events to the host
            mListener = (DialogListener) getActivity();
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogListener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // onCreateDialog reads these back; the dates are stored as Serializable LocalDate objects.
        savedInstanceState.putInt(KEY_CHECKED_DURATION, this.mChecked);
        savedInstanceState.putSerializable(KEY_ENDDATE, this.mEndDate);
        savedInstanceState.putSerializable(KEY_STARTDATE, this.mStartDate);
        savedInstanceState.putString(CUSTOM_TITLE, this.title);
        savedInstanceState.putString(CUSTOM_POS_BUTTON_TEXT, this.positiveButtonText);
        savedInstanceState.putInt(CUSTOM_VIEW_ID, this.customViewId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflate the date selection layout
        mView = getActivity().getLayoutInflater().inflate(R.layout.report_date_selection, null);

        // Inflate the optional custom view into its stub
        int resId = customViewId;
        // A non-zero id replaces the stub with that layout and shows the container that holds it.
        if (resId != 0) {
            ViewStubCompat stub = (ViewStubCompat) mView.findViewById(R.id.customViewStubDateSelect);
            stub.setLayoutResource(resId);
            stub.inflate();
            LinearLayout ll = (LinearLayout) mView.findViewById(R.id.customLinearLayout);
            ll.setVisibility(View.VISIBLE);
        }
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(mView).setTitle(title)
                .setMessage(R.string.date_selection_message)
                .setCancelable(false)
                // Add action buttons
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Send the positive button event back to the host activity
                        mListener.onDialogPositiveClick(DateSelectorDialogFragment.this);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Send the negative button event back to the host activity
                        mListener.onDialogNegativeClick(DateSelectorDialogFragment.this);
                    }
                });

        mStartDateButton = (Button) mView.findViewById(R.id.startDateButton);
        mStartDateButton.setTag(START);
        mEndDateButton = (Button) mView.findViewById(R.id.endDateButton);
        mEndDateButton.setTag(END);
        mStartDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the field's value at click time, so the picker opens on whatever date is
                // current.
                dateDialogFromButton(mStartDateButton, mStartDate);
            }
        });
        mEndDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialogFromButton(mEndDateButton, mEndDate);
            }
        });

        mDurationGroup = (RadioGroup) mView.findViewById(R.id.duration_radio_group);
        // Week is the default duration unless a saved one exists.
        mChecked = R.id.week;
        if (savedInstanceState != null) {
            mChecked = savedInstanceState.getInt(KEY_CHECKED_DURATION, R.id.week);
        }
        mEndDate = new LocalDate();
        // The default span is seven days counting both ends, so if today is the 10th the range
        // starts on the 4th.
        mStartDate = mEndDate.minusDays(6);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_ENDDATE)) {
                mEndDate = (LocalDate) savedInstanceState.getSerializable(KEY_ENDDATE);
            }
            if (savedInstanceState.containsKey(KEY_STARTDATE)) {
                mStartDate = (LocalDate) savedInstanceState.getSerializable(KEY_STARTDATE);
            }
        }
        mDurationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Kept because the default branch, which is reached when clearCheck reports -1,
                // must not move the end date.
                LocalDate previousEndDate = mEndDate; // Restored if the checked id is not a known duration
                mEndDate = new LocalDate(); // Default end date to today
                // Set the start date to it's now time and then update both
                switch(checkedId) { // How far back start date should go.
                    case R.id.day:
                        mStartDate = new LocalDate();
                        break;
                    case R.id.week:
                        // Subtracting a week and adding a day gives seven inclusive days, matching
                        // the default set earlier.
                        mStartDate = mEndDate.minusWeeks(1).plusDays(1);
                        break;
                    case R.id.month1:
                        // Joda clamps month arithmetic to a valid day, so an end on the 15th gives
                        // a start on the 16th of the previous month.
                        mStartDate = mEndDate.minusMonths(1).plusDays(1);
                        break;
                    case R.id.month3:
                        mStartDate = mEndDate.minusMonths(3).plusDays(1);
                        break;
                    case R.id.month6:
                        mStartDate = mEndDate.minusMonths(6).plusDays(1);
                        break;
                    case R.id.year1:
                        mStartDate = mEndDate.minusYears(1).plusDays(1);
                        break;
                    case R.id.year2:
                        mStartDate = mEndDate.minusYears(2).plusDays(1);
                        break;
                    case R.id.year3:
                        mStartDate = mEndDate.minusYears(3).plusDays(1);
                        break;
                    case R.id.all:
                        // The host supplies both limits, so the range covers all of its data.
                        mStartDate = mListener.getMaxStartDate();
                        mEndDate = mListener.getMaxEndDate();
                        break;
                    default:
                        // The start date is left alone here, which keeps a hand-picked range
                        // intact.
                        mEndDate = previousEndDate;
                }
                mChecked = checkedId;
                updateDateButtonsText();
            }
        });

        // check() calls the listener. Any restored duration is therefore recomputed from today,
        // and only a restored -1 keeps the saved dates. The listener also fills in the button
        // text.
        mDurationGroup.check(mChecked);
        mDurationGroup.setVisibility(View.VISIBLE);
        mStartDateButton.setVisibility(View.VISIBLE);
        TextView tv = (TextView) mView.findViewById(R.id.report_date_selection_to_textview);
        tv.setVisibility(View.VISIBLE);
        tv = (TextView) mView.findViewById(R.id.report_date_selection_from_textview);
        tv.setVisibility(View.VISIBLE);

        builder.setTitle(title);
        builder.setMessage(R.string.date_selection_message);
        // Built once from the dates as they stand here; later changes update only the visible
        // button text.
        mStartDateButton.setContentDescription(String.format(Locale.US, "Start Date Button.  Currently set to %s, Will open calender to change date.",
                DateUtilities.formatDateLong(mStartDate.toDate())));
        mEndDateButton.setContentDescription(String.format(Locale.US, "End Date Button.  Currently set to %s, Will open calender to change date.",
                DateUtilities.formatDateLong(mEndDate.toDate())));

        return builder.create();
    }

    /**
     * Called by the radio listener after each recomputation so that both buttons show the new
     * range.
     */
    private void updateDateButtonsText() {
        mStartDateButton.setText(DateUtilities.formatDateVeryShort(mStartDate));
        mEndDateButton.setText(DateUtilities.formatDateVeryShort(mEndDate));
    }

    private void dateDialogFromButton(final Button button, LocalDate initial) {
        final LocalDate today = new LocalDate();
        // The tag decides which date field the picked value replaces.
        final short buttonType = (Short) button.getTag();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this.getContext(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // clearCheck fires the radio listener with -1, which takes the default branch and
                // leaves both dates unchanged before the picked one is stored.
                mDurationGroup.clearCheck();
                mChecked = -1;
                // DatePicker months start at zero, so one is added here and one is subtracted when
                // the initial date is passed in.
                LocalDate date = new LocalDate(year, month + 1, dayOfMonth);
                if (buttonType == DateSelectorDialogFragment.START) {
                    mStartDate = date;
                } else {
                    mEndDate = date;
                }
                Log.d(TAG, "++++++++++++++++++ updating date from dialog button: " + date);
                button.setText(DateUtilities.formatDateVeryShort(date));
            }
        }, initial.getYear(), initial.getMonthOfYear() - 1, initial.getDayOfMonth());
        // bound the picker so the start date cannot pass the end date
        if (buttonType == END) { // setting end date bounds
            // The end date is bounded between the current start date and today.
            datePickerDialog.getDatePicker().setMaxDate(today.toDate().getTime());
            datePickerDialog.getDatePicker().setMinDate(mStartDate.toDate().getTime());
        } else {
            // The start date has no lower bound, only the current end date as its maximum.
            datePickerDialog.getDatePicker().setMaxDate(mEndDate.toDate().getTime());
        }
        datePickerDialog.show();
    }

    public LocalDate getStartDate() {
        // Read by the host, typically from onDialogPositiveClick.
        return mStartDate;
    }

    public LocalDate getEndDate() {
        return mEndDate;
    }
}
