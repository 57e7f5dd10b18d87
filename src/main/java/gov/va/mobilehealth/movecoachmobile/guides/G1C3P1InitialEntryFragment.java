/*
 * Collects the user's height, age, gender and first weight during initial setup, and enables the
 * pager's Next button once UserDataManager reports the initial data complete. Spinner choices come
 * from lookup arrays built once in the static block, with spoken variants swapped in when TalkBack
 * is on. Each selection maps a spinner position back to a value and writes it to UserDataManager.
 * Weight is entered in EntryContainerActivity and shown again in onResume. Every change runs
 * isInitialDataComplete, which also sends the current height to Google Fit when InitialUserData
 * has that enabled.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.EntryContainerActivity;
import gov.va.mobilehealth.movecoachmobile.GenericContentPagerActivity;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.InitialUserData;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.UserDataManager;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.GoogleFitUtils;

import java.util.Date;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link G1C3P1InitialEntryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class G1C3P1InitialEntryFragment extends InitialUserDataAbstractFragment {
    private static final String TAG = "G1C3P2Fragment";
    private static final String ARG_ITEM = "item_list_item";

    /**
     * The age spinner covers 18 to 130, so a spinner position equals the age minus MIN_AGE.
     */
    private static final int MIN_AGE = 18;
    private static final int MAX_AGE = 130;
    private static final int DEFAULT_AGE = 35;
    /**
     * The feet spinner covers 3 to 7 feet and the inches spinner 0 to 11, so heights from 36 to 95
     * inches can be selected; DEFAULT_HEIGHT of 66 is 5 ft 6 in.
     */
    private static final int MIN_HEIGHT_FEET = 3;
    private static final int MAX_HEIGHT_FEET = 7;
    private static final int DEFAULT_HEIGHT = 66;

    private static final Integer[] AGES_ARRAY;
    private static final String[] HEIGHT_FEET_ARRAY;
    private static final String[] HEIGHT_INCHES_ARRAY;
    private static final String[] HEIGHT_FEET_ARRAY_ACCESSIBLE;
    private static final String[] HEIGHT_INCHES_ARRAY_ACCESSIBLE;

    static {
        // Holds 113 entries (130 - 18 + 1) as Integer objects, so the adapter returns the age
        // itself from getItemAtPosition.
        AGES_ARRAY = new Integer[MAX_AGE - MIN_AGE + 1];
        int i = 0;
        for (int age = MIN_AGE; age <= MAX_AGE; age++) {
            AGES_ARRAY[i] = age;
            i++;
        }

        // Five labels, '3 ft.' through '7 ft.'; entry i stands for i + MIN_HEIGHT_FEET feet.
        HEIGHT_FEET_ARRAY = new String[MAX_HEIGHT_FEET - MIN_HEIGHT_FEET + 1];
        i = 0;
        for (int feet = MIN_HEIGHT_FEET; feet <= MAX_HEIGHT_FEET; feet++) {
            HEIGHT_FEET_ARRAY[i] = feet + " ft.";
            i++;
        }

        // Inch labels are indexed by the inch count itself, so a spinner position equals the
        // number of inches.
        HEIGHT_INCHES_ARRAY = new String[12];

        for (i = 0; i < 12; i++) {
            HEIGHT_INCHES_ARRAY[i] = i + " in.";
        }

        // The spoken versions keep the same length and order as the short labels, so either
        // adapter maps positions the same way.
        HEIGHT_FEET_ARRAY_ACCESSIBLE = new String[MAX_HEIGHT_FEET - MIN_HEIGHT_FEET + 1];
        i = 0;
        for (int feet = MIN_HEIGHT_FEET; feet <= MAX_HEIGHT_FEET; feet++) {
            HEIGHT_FEET_ARRAY_ACCESSIBLE[i] = feet + " feet";
            i++;
        }

        HEIGHT_INCHES_ARRAY_ACCESSIBLE = new String[12];

        for (i = 0; i < 12; i++) {
            // Uses singular 'inch' only for 1; 0 and 2 through 11 read as 'inches'.
            if (i == 1) HEIGHT_INCHES_ARRAY_ACCESSIBLE[i] = i + " inch";
            else HEIGHT_INCHES_ARRAY_ACCESSIBLE[i] = i + " inches";
        }
    }

    private UserDataManager mUserDataManager;
    private Spinner heightFeetSpinner, heightInchesSpinner;
    private TextView mWeightTextView, mGenderTextView;
    private LinearLayout mWeightButton;

    /**
     * Height computed from the current spinner positions and kept for the Google Fit save in
     * isInitialDataComplete. It is set when the spinners are built and again after each height
     * selection.
     */
    private float heightInInches;


    public static G1C3P1InitialEntryFragment newInstance(ItemListItem boardingDataTypeItem) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, boardingDataTypeItem);

        G1C3P1InitialEntryFragment fragment = new G1C3P1InitialEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mUserDataManager = UserDataManager.get(getActivity());

        View rootView;
        rootView = inflater.inflate(R.layout.fragment_g1c3p2_initial_entry, container, false);

        // setAccessibilityPaneTitle exists only from API 28, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            rootView.setAccessibilityPaneTitle("Initial Data Entry");
        }

        heightFeetSpinner = rootView.findViewById(R.id.g1c3p2_height_feet);
        heightInchesSpinner = rootView.findViewById(R.id.g1c3p2_height_inches);
        manageHeightSpinners();
        mWeightButton = (LinearLayout) rootView.findViewById(R.id.g1c3p2_weight_layout);

        // Opens the weight entry screen. The extras pass the weight list entry fragment's ID and
        // the single-use, diary and initial-entry flags under the keys shown.
        mWeightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = EntryContainerActivity.newIntent(getActivity());
                intent.putExtra("singleUseOnly", true);
                intent.putExtra("singleUseFragmentId", EntryContainerActivity.getFragmentIDForFragmentType(getString(R.string.weight_list_entry_fragment), getActivity()));
                intent.putExtra("diaryDisplay", true);
                intent.putExtra("initalEntryOnly", true);
                startActivity(intent);

            }
        });

        mWeightTextView = (TextView) rootView.findViewById(R.id.g1c3p2_weight);
        mGenderTextView = (TextView) rootView.findViewById(R.id.g1c3p2_gender_text);

        manageAgeSpinner(rootView, R.id.g1c3p2_age);
        manageGender(rootView, R.id.g1c3p2_gender_radiogroup);
        GoogleFitUtils.checkForInitialGoogleFitConnectionRequest(getContext());
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to this screen, so a weight entered in EntryContainerActivity
        // appears here. With no weights stored, the field shows '---' and the description asks the
        // user to enter one.
        if (WeightManager.get(getContext()).getWeights().size() > 0) {
            Float weight = WeightManager.get(getContext()).getCurrentWeight().getWeight();
            String sWeight = weight.toString();
            mWeightTextView.setText(sWeight + " lbs.");
            mWeightButton.setContentDescription("Weight, " + WeightManager.get(getContext()).getCurrentWeight().getWeight() + " pounds.");
        } else {
            mWeightTextView.setText("---");
            mWeightButton.setContentDescription("Weight button, please enter an initial weight.");
        }

        // Rechecked here because adding a weight on the other screen may supply the last piece of
        // initial data.
        isInitialDataComplete();

    }

    /**
     * Does nothing until UserDataManager reports all initial data entered. After that it runs on
     * every change, so each time the Next button is enabled again and the height is saved again
     * with the current date.
     */
    private void isInitialDataComplete() {
        if (UserDataManager.get(getActivity()).hasUserEnteredInitialData()) {
            enableNextButton(true);

            if (InitialUserData.isFitEnabled(getContext())) {
                GoogleFitUtils.saveHeightToGoogleFit(getActivity(), heightInInches, new Date());
            }
        }
    }

    private void enableNextButton(boolean enable) {

        FragmentActivity fa = getActivity();
        // Only a GenericContentPagerActivity host has a Next button to enable; any other host is
        // left unchanged.
        if (fa instanceof GenericContentPagerActivity) {
            ((GenericContentPagerActivity) fa).enableNextButton(enable);
        }
    }

    private void manageGender(View rootView, int radioGroupID) {
        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(radioGroupID);
        // Radio buttons carry gender values as their tags, so the stored gender selects the
        // matching button. When no button matches, for example before any gender is stored, none
        // is checked.
        RadioButton rb = (RadioButton) radioGroup.findViewWithTag(mUserDataManager.getGender());
        if (rb != null) {
            rb.setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        // The checked button is looked up through the activity, and its tag is the
                        // gender string that gets saved.
                        final RadioButton rb = (RadioButton) getActivity().findViewById(checkedId);
                        String gender = (String) rb.getTag();
                        mUserDataManager.setGender(gender);
                        isInitialDataComplete();
                    }
                }
        );
    }

    private void manageAgeSpinner(View rootView, int spinnerID) {
        Spinner spinner = (Spinner) rootView.findViewById(spinnerID);

        // Create an ArrayAdapter using the array of ages and the app's spinner layout

        ArrayAdapter<Integer> aArrayAdapter = new ArrayAdapter<Integer>(getActivity(), R.layout.mcm_spinner_layout, AGES_ARRAY);

        spinner.setAdapter(aArrayAdapter);


        // Converts the stored age, or 35 if none is stored, to a position: 35 - 18 = 17.
        spinner.setSelection(mUserDataManager.getAge(DEFAULT_AGE) - MIN_AGE);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Adapter items are Integers, so the selected item is the age itself.
                Integer age = (Integer) parent.getItemAtPosition(position);
                Log.d(TAG, "setting age to: " + age);
                mUserDataManager.setAge(age);
                parent.setContentDescription("Age, " + mUserDataManager.getAge(DEFAULT_AGE) + " years");
                isInitialDataComplete();
                parent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                AccessibilityUtils.get(getContext()).setAccessibilityFocus(parent);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner.setContentDescription("Age, " + mUserDataManager.getAge(DEFAULT_AGE) + " years");
    }

    private void manageHeightSpinners() {


        // Splits the total inches into feet and inches. For example, 66 gives 66 / 12 = 5 feet and
        // 66 % 12 = 6 inches, selected below as feet position 5 - 3 = 2 and inches position 6.
        int totalHeight = mUserDataManager.getHeight(DEFAULT_HEIGHT);
        int hrInches = totalHeight % 12;
        int hrFeet = totalHeight / 12;

        Log.d(TAG, "user height: " + totalHeight);

        ArrayAdapter<String> aArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.mcm_spinner_layout, HEIGHT_FEET_ARRAY);
        ArrayAdapter<String> aArrayAdapterAcc = new ArrayAdapter<String>(getActivity(), R.layout.mcm_spinner_layout, HEIGHT_FEET_ARRAY_ACCESSIBLE);
        if(AccessibilityUtils.get(getContext()).isTalkbackOn(getContext())) {
            heightFeetSpinner.setAdapter(aArrayAdapterAcc);
        }else {
            heightFeetSpinner.setAdapter(aArrayAdapter);
        }

        aArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.mcm_spinner_layout, HEIGHT_INCHES_ARRAY);
        aArrayAdapterAcc = new ArrayAdapter<String>(getActivity(), R.layout.mcm_spinner_layout, HEIGHT_INCHES_ARRAY_ACCESSIBLE);
        if(AccessibilityUtils.get(getContext()).isTalkbackOn(getContext())) {
            heightInchesSpinner.setAdapter(aArrayAdapterAcc);
        }else {
            heightInchesSpinner.setAdapter(aArrayAdapter);
        }

        heightFeetSpinner.setSelection(hrFeet - MIN_HEIGHT_FEET);
        heightInchesSpinner.setSelection(hrInches);

        // Rebuilds the height in inches from the positions: feet position 2 and inches position 6
        // give (2 + 3) × 12 + 6 = 66.
        heightInInches = (heightFeetSpinner.getSelectedItemPosition() + MIN_HEIGHT_FEET) * 12 + heightInchesSpinner.getSelectedItemPosition();

        // One listener serves both spinners, so changing either one saves the full height and
        // refreshes both descriptions from the stored value.
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                saveHeight();
                heightFeetSpinner.setContentDescription("Height, " + mUserDataManager.getHeight(DEFAULT_HEIGHT)/12 + " feet");
                // Uses singular wording when the inches position, which equals the inch count, is
                // 1.
                if(heightInchesSpinner.getSelectedItemPosition() == 1) {
                    heightInchesSpinner.setContentDescription("Height, " + mUserDataManager.getHeight(DEFAULT_HEIGHT)%12  + " inch");
                } else {
                    heightInchesSpinner.setContentDescription("Height, " + mUserDataManager.getHeight(DEFAULT_HEIGHT)%12  + " inches");
                }
                heightInInches = (heightFeetSpinner.getSelectedItemPosition() + MIN_HEIGHT_FEET) * 12 + heightInchesSpinner.getSelectedItemPosition();
                isInitialDataComplete();
                parent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                AccessibilityUtils.get(getContext()).setAccessibilityFocus(parent);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        };
        heightFeetSpinner.setOnItemSelectedListener(listener);
        heightFeetSpinner.setContentDescription("Height, " + hrFeet + " feet");
        heightInchesSpinner.setOnItemSelectedListener(listener);
        heightInchesSpinner.setContentDescription("Height, " + hrInches + " inches");
    }

    private void saveHeight() {
        // This local value shadows the field and uses the same position-to-inches formula. For
        // example, feet position 4 with inches position 11 gives 7 × 12 + 11 = 95, the highest
        // selectable height.
        int heightInInches = (heightFeetSpinner.getSelectedItemPosition() + MIN_HEIGHT_FEET) * 12 + heightInchesSpinner.getSelectedItemPosition();
        Log.d(TAG, "setting height to: " + heightInInches);
        mUserDataManager.setHeight(heightInInches);
    }
}
