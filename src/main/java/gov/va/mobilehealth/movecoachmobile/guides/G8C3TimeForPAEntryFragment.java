/*
 * Lets the user add, edit or delete a saved time-for-physical-activity entry, made of an activity
 * name and a duration picked from hour and minute spinners. onCreateView reads a UUID string from
 * the host activity's intent. When the string is present, it loads that GuideEntry, fills the
 * fields from it and shows the update and remove controls; otherwise the screen starts empty for a
 * new entry. The activity text is stored in entry1 and the total minutes, as a string, in entry2,
 * and saving or removing goes through GuideEntryManager before onBackPressed leaves the screen.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.GuideEntry;
import gov.va.mobilehealth.movecoachmobile.model.GuideEntryManager;

import java.util.Date;
import java.util.UUID;

public class G8C3TimeForPAEntryFragment extends Fragment {

    private static final String TAG = "g8c3_entry";
    /**
     * Intent extra key for the UUID of the entry to edit; it is read from the hosting activity's
     * intent, not from fragment arguments.
     */
    private static final String TIME_FOR_PA_EXTRA = "gov.va.mobilehealth.movecoachmobile.guides.g8c3timeforpaextra";

    private EditText mActivityEditText;
    private TextView mTimeEntryTextView;
    private Spinner mHourSpinner;
    private Spinner mMinSpinner;
    private Button mEntryButton;
    private Button mRemoveEntryButton;

    private GuideEntry mGuideEntry;

    private String mUUID_String;

    private static final int MAX_TIME_HOURS = 8;

    /**
     * Hour labels 0 through 8, so a spinner position equals its hour count; position 1 reads "1
     * Hour" and every other position reads "N Hours".
     */
    private static final String HOURS_ARRAY[] = new String[MAX_TIME_HOURS + 1];

    static {
        for(int i = 0; i <= MAX_TIME_HOURS; ++i)
        {
            HOURS_ARRAY[i] = "" + i + ((i == 1) ? " Hour" : " Hours");
        }
    }

    /**
     * Twelve minute labels in 5-minute steps, 0 through 55, so a position times 5 gives the minute
     * value.
     */
    private static final String MIN_ARRAY[] = new String[12];

    static {
        for(int i = 0; i < 12; ++i)
        {
            int min = 5 * i;
            MIN_ARRAY[i] = "" + min + " Minutes";
        }
    }

    public G8C3TimeForPAEntryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_g8c3_time_for_pa_entry, container, false);

        mUUID_String = getActivity().getIntent().getStringExtra(TIME_FOR_PA_EXTRA);

        mTimeEntryTextView = (TextView) v.findViewById(R.id.g8c3_activity_time_text);
        mActivityEditText = (EditText) v.findViewById(R.id.g8c3_activity_edit_text);
        mHourSpinner = (Spinner) v.findViewById(R.id.g8c3_activity_time_hours_spinner);
        mMinSpinner = (Spinner) v.findViewById(R.id.g8c3_activity_time_minutes_spinner);
        mEntryButton = (Button) v.findViewById(R.id.g8c3_time_for_pa_submit_button);
        mRemoveEntryButton = (Button) v.findViewById(R.id.g8c3_remove_entry_button);

        Log.d(TAG, "UUID String: " + mUUID_String);

        //hours adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.mcm_spinner_layout, HOURS_ARRAY);
        mHourSpinner.setAdapter(adapter);

        //minutes adapter
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getActivity(), R.layout.mcm_spinner_layout, MIN_ARRAY);
        mMinSpinner.setAdapter(adapter2);

        mHourSpinner.setSelection(0);
        mMinSpinner.setSelection(0);

        if(mUUID_String != null) {
            mHourSpinner.setVisibility(View.VISIBLE);
            mMinSpinner.setVisibility(View.VISIBLE);
            mTimeEntryTextView.setVisibility(View.VISIBLE);
            mEntryButton.setVisibility(View.VISIBLE);
            mRemoveEntryButton.setVisibility(View.VISIBLE);

            // UUID.fromString throws IllegalArgumentException if the extra is not in UUID format.
            UUID GUID = UUID.fromString(mUUID_String);

            mGuideEntry = GuideEntryManager.get(getActivity()).getGuideEntry(GUID);

            String activity = mGuideEntry.getEntry1();
            String totalTime = mGuideEntry.getEntry2();
            // Reverses the save formula by splitting the total minutes into an hour position and a
            // 5-minute position. For example, "95" gives hours 1 and min (95 % 60) / 5 = 7, shown
            // as "1 Hour" and "35 Minutes"; a value that is not a multiple of 5 rounds down, so 97
            // also shows 35 minutes.
            int hours = Integer.parseInt(totalTime) / 60;
            int min = ((Integer.parseInt(totalTime) % 60) / 5);

            mHourSpinner.setSelection(hours);
            mMinSpinner.setSelection(min);
            mActivityEditText.setText(activity);
            mEntryButton.setText("Update Entry");

        }


        /*
            Here we listen for change on the Edit Text for the typed in information for the
            entry. Once there is text the time spinners, the time label and the entry button are
            shown; when the text is empty they are hidden.
         */
        mActivityEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Checks the whole field rather than the changed part, so clearing the text hides
                // the time controls even in edit mode; the remove button is left as it is.
                if(mActivityEditText.getText().length() > 0) {
                    mHourSpinner.setVisibility(View.VISIBLE);
                    mMinSpinner.setVisibility(View.VISIBLE);
                    mTimeEntryTextView.setVisibility(View.VISIBLE);
                    mEntryButton.setVisibility(View.VISIBLE);
                }
                else {
                    mHourSpinner.setVisibility(View.GONE);
                    mMinSpinner.setVisibility(View.GONE);
                    mTimeEntryTextView.setVisibility(View.GONE);
                    mEntryButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        mEntryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String activity = mActivityEditText.getText().toString();
                // Spinner positions map directly to values: the hour position times 60 plus the
                // minute position times 5, so positions 2 and 3 give "135".
                String totalTime = Integer.toString((mHourSpinner.getSelectedItemPosition() * 60) + (mMinSpinner.getSelectedItemPosition() * 5));

                //if there is no UUID associated with this intent then it is a new entry, otherwise just
                //update the current entry in the database. If it isn't an update the it is an add
                if(mUUID_String != null) {
                    mGuideEntry.setEntry1(activity);
                    mGuideEntry.setEntry2(totalTime);

                    GuideEntryManager.get(getActivity()).updateGuideEntry(mGuideEntry);
                }
                else {
                    // New entries are typed "time_for_pa" and stamped with the current date; edits
                    // change only entry1 and entry2 and keep their original type and date.
                    GuideEntry guideEntry = new GuideEntry();
                    guideEntry.setEntryType("time_for_pa");
                    guideEntry.setDate(new Date());
                    guideEntry.setEntry1(activity);
                    guideEntry.setEntry2(totalTime);

                    GuideEntryManager.get(getActivity()).addGuideEntry(guideEntry);
                }

                getActivity().onBackPressed();
            }


        });

        mRemoveEntryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mGuideEntry is loaded only when a UUID extra was present, the same case in which
                // this button is made visible above.
                GuideEntryManager.get(getActivity()).removeGuideEntry(mGuideEntry);
                getActivity().onBackPressed();
            }
        });



        return v;
    }
}
