/*
 * Lets the user complete a custom physical activity, loaded from the database by description and
 * code, and saves it when they leave the screen. onCreate looks up the activity, converts the
 * stored weight from pounds to kilograms, and fills the description, type checkboxes, time
 * spinners and, for an activity that already has METs, a one-hour calorie figure. onBackPressed
 * reads the calories and time back and derives METs as calories per hour per kilogram. A dialog
 * then either stops the save until a description and a type are given, or writes the record and
 * offers to log a diary entry for the passed-in date. The checkbox listeners and the save path
 * share the type flags.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivity;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityDBManager;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityEntry;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;
import gov.va.mobilehealth.movecoachmobile.utils.LoggerService;

import java.util.Date;
import java.util.Locale;

public class CreatePAActivity extends AppCompatActivity {
	private static final String TAG = "CreatePAActivity";
	/**
	 * Top of the hour spinner; 8 gives nine choices, 0 through 8 hours.
	 */
	private static final int MAX_TIME_HOURS = 8;

	/**
	 * Intent extra keys read in onCreate; the date extra must be a Date and is used for the diary
	 * entry and the dialog text.
	 */
	private static final String ENTRY_DATE_ARG = "gov.va.mobilehealth.movecoachmobile.entry_date";
	private static final String ENTRY_PHYSICAL_ACTIVITY_DESCRIPTION_ARG = "gov.va.mobilehealth.movecoachmobile.physical_activity_description";
	private static final String ENTRY_PHYSICAL_ACTIVITY_CODE_ARG = "gov.va.mobilehealth.movecoachmobile.compcode";

	/**
	 * Rebuilt on each onCreate so that a spinner position maps straight to time: an hour position
	 * is hours, and a minute position times 5 is minutes.
	 */
	protected static String[] HOURS_ARRAY;
	protected static String[] MIN_ARRAY;
	private Spinner mMinSpinner, mHourSpinner;
	private TextView mPhysicalActivityDescriptionLabel, mCaloriesBurnedLabel;
	private EditText mCaloriesBurnedEditText;
	private EditText mPhysicalActivityDescriptionEditText;
	private PhysicalActivity mSelectedPhysicalActivity;
	private String mPhysicalActivityDescription;
	private String mCompCode;
	private PhysicalActivityDBManager mPhysicalActivityDBManager;
	private Date mDate;
	private Button mPACompleteButton;
	private CheckBox mAerobicCheckBox, mStrengthCheckBox, mFlexibilityCheckBox;
	/**
	 * Kept across back presses, so text that fails to parse leaves the last good value in place.
	 */
	private float mCaloriesBurned = 0;
	/**
	 * Only recomputed when some time is selected; the Yes handler stores it as the entry's active
	 * minutes.
	 */
	private int mTotalMinutes = 0;
	private boolean isAerobic, isStrength, isFlexibility;
	private float mCurrentWeight;
	float currentWeightKg;
	/**
	 * Set when the loaded activity already has METs above 0.1; the save then also rewrites
	 * existing diary entries with the same code.
	 */
	private Boolean isEditing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Nine labels, for example "0 Hours", "1 Hour", "2 Hours" up to "8 Hours".
		HOURS_ARRAY = new String[MAX_TIME_HOURS +1];
		for (int i =0; i <= MAX_TIME_HOURS; i++) {
			String s = " Hours";
			if (i == 1) s = " Hour";
			HOURS_ARRAY[i] = i + s;
		}

		// Twelve labels from "0 Minutes" to "55 Minutes" in steps of 5.
		MIN_ARRAY = new String[12];
		for (int i =0; i < 12; i++) {
			MIN_ARRAY[i] = i * 5 + " Minutes";
		}

		isEditing = false;

		setContentView(R.layout.activity_create_pa);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mCurrentWeight = WeightManager.get(this).getCurrentWeight().getWeight();
		// Stored weight is treated as pounds; for example 180 / 2.20462 gives about 81.65 kg, the
		// divisor used for METs below.
		currentWeightKg = mCurrentWeight / 2.20462f;

		mPhysicalActivityDescription = (String) getIntent().getSerializableExtra(ENTRY_PHYSICAL_ACTIVITY_DESCRIPTION_ARG);
		mCompCode = (String) getIntent().getSerializableExtra(ENTRY_PHYSICAL_ACTIVITY_CODE_ARG);
		mDate = (Date) getIntent().getSerializableExtra(ENTRY_DATE_ARG);

		mPhysicalActivityDBManager = PhysicalActivityDBManager.get(this);
		// The rest of onCreate reads this result directly, so the description and code passed in
		// must match a stored activity.
		mSelectedPhysicalActivity = mPhysicalActivityDBManager.getPhysicalActiviyByNameAndCode(mPhysicalActivityDescription, mCompCode);


		mPhysicalActivityDescriptionEditText = (EditText) findViewById(R.id.create_pa_description);
		mPhysicalActivityDescriptionLabel = (TextView) findViewById(R.id.create_pa_description_label);
		// setLabelFor needs API 17, so older devices skip the label link.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mPhysicalActivityDescriptionLabel.setLabelFor(R.id.create_pa_description);
		}
		mPhysicalActivityDescriptionEditText.setText(mSelectedPhysicalActivity.getDescription());

		mCaloriesBurnedEditText = (EditText) findViewById(R.id.create_pa_calories_burned);
		mCaloriesBurnedLabel = (TextView) findViewById(R.id.create_pa_calories_burned_label);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mCaloriesBurnedLabel.setLabelFor(R.id.create_pa_calories_burned);
		}

		mMinSpinner = (Spinner)findViewById(R.id.pa_entry_activity_time_minutes_spinner);
		// Both spinners stay hidden from accessibility services until the delayed task in onResume
		// turns them back on.
		mMinSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		mHourSpinner = (Spinner)findViewById(R.id.pa_entry_activity_time_hours_spinner);
		mHourSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

		// accessibility announcement for spinners
		mHourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0 && mMinSpinner.getSelectedItemPosition() > 0) {

				}
				// Refreshes the spoken text to the new choice and moves accessibility focus onto
				// the spinner so the change is announced.
				mHourSpinner.setContentDescription("Time Spent in hours, " + mHourSpinner.getSelectedItem().toString());
				AccessibilityUtils.get(getParent()).setAccessibilityFocus(mHourSpinner);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		mMinSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0 && mHourSpinner.getSelectedItemPosition() > 0) {
				}
				mMinSpinner.setContentDescription("Time Spent in minutes, " + mMinSpinner.getSelectedItem().toString());
				AccessibilityUtils.get(getParent()).setAccessibilityFocus(mMinSpinner);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		final ArrayAdapter<String> history_combo = new ArrayAdapter<String>(this, R.layout.mcm_spinner_layout, HOURS_ARRAY);
		mHourSpinner.setAdapter(history_combo);
		ArrayAdapter<String> history_combo_min = new ArrayAdapter<String>(this, R.layout.mcm_spinner_layout, MIN_ARRAY);
		mMinSpinner.setAdapter(history_combo_min);


		mHourSpinner.setSelection(0);
		mMinSpinner.setSelection(0);
		// accessibility announcement for spinners
		mMinSpinner.setContentDescription("Time Spent in minutes, " + mMinSpinner.getSelectedItem().toString());
		mHourSpinner.setContentDescription("Time Spent in hours, " + mHourSpinner.getSelectedItem().toString());


		mAerobicCheckBox = (CheckBox) findViewById(R.id.pa_type_aerobic_checkbox);
		mStrengthCheckBox = (CheckBox) findViewById(R.id.pa_type_strength_checkbox);
		mFlexibilityCheckBox = (CheckBox) findViewById(R.id.pa_type_flexibility_checkbox);

		mAerobicCheckBox.setChecked(mSelectedPhysicalActivity.getAerobic());
		mStrengthCheckBox.setChecked(mSelectedPhysicalActivity.getStrength());
		mFlexibilityCheckBox.setChecked(mSelectedPhysicalActivity.getFlexibility());

		// Each checkbox listener updates both the activity object and the matching flag; the save
		// path checks the flags, not the checkboxes.
		mAerobicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSelectedPhysicalActivity.setAerobic(isChecked);
				isAerobic = isChecked;
			}
		});

		mStrengthCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSelectedPhysicalActivity.setStrength(isChecked);
				isStrength = isChecked;
			}
		});

		mFlexibilityCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSelectedPhysicalActivity.setFlexibility(isChecked);
				isFlexibility = isChecked;
			}
		});

		// For an activity that already has METs, one hour is preselected and calories are filled
		// as METs × kg × 1 hour; for example 4 METs at 81.65 kg gives "326.6". The flags are
		// copied from the checkboxes here; otherwise they start false and only a toggle sets them.
		if (mSelectedPhysicalActivity.getMets() > 0.1) {
			float caloriesBurned = 1f * mSelectedPhysicalActivity.getMets() * currentWeightKg;
			mHourSpinner.setSelection(1);
			mCaloriesBurnedEditText.setText(String.format(Locale.US, "%.1f", caloriesBurned));
			isAerobic = mAerobicCheckBox.isChecked();
			isStrength = mStrengthCheckBox.isChecked();
			isFlexibility = mFlexibilityCheckBox.isChecked();
			isEditing = true;
		}

		mPACompleteButton = (Button)findViewById(R.id.create_pa_complete_button);

		// The button, the Up arrow and the back key all go through onBackPressed, which is the
		// only save path.
		mPACompleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					CreatePAActivity.this.onBackPressed();
			}
		});

	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focus goes to the description field first.
		AccessibilityUtils.get(this).setAccessibilityFocus(mPhysicalActivityDescriptionEditText);

    	// After 750 ms the spinners are made accessible again, undoing the setting from onCreate.
    	new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
				mMinSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
				mHourSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
	    }, 750);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up is routed through onBackPressed so it validates and saves like the back key.
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		float metsEstimate = 0;
		float activeHours;

		// An empty calorie field leaves mCaloriesBurned unchanged, which is 0 on the first press.
		if (mCaloriesBurnedEditText.getText() != null && mCaloriesBurnedEditText.getText().length() >0) {
			// Text that is not a number leaves mCaloriesBurned at its previous value.
			try {
				mCaloriesBurned = Float.parseFloat(mCaloriesBurnedEditText.getText().toString());
			} catch (NumberFormatException e) {
				// keep the previous value
			}
		}

		// With no time selected, metsEstimate stays 0 and the save still goes ahead with 0 METs.
		if (mHourSpinner.getSelectedItemPosition() > 0 || mMinSpinner.getSelectedItemPosition() > 0) {
			// total time entered in minutes, used to estimate the METs
			mTotalMinutes = (mHourSpinner.getSelectedItemPosition() * 60) + ((mMinSpinner.getSelectedItemPosition() * 5));

			activeHours = mTotalMinutes / 60f;
			// Continuing the example, 326.6 calories / (1.5 h × 81.65 kg) ≈ 2.67 METs.
			metsEstimate = mCaloriesBurned / (activeHours * currentWeightKg);
		}

		// Written as a negated >= so a NaN estimate also leaves without saving or prompting, along
		// with a negative one from a negative calorie entry.
		if (!(metsEstimate >= 0)) {
			super.onBackPressed();
		} else {
			// Only the description and at least one activity type are checked here; calories and
			// time are not required to reach the save branch.
			if (mPhysicalActivityDescriptionEditText.getText().length() <= 0 || !(isAerobic || isFlexibility || isStrength)) {

				AlertDialog alertDialog = new AlertDialog.Builder(CreatePAActivity.this).create();
				alertDialog.setTitle("New Activity will NOT be created!!");
				alertDialog.setMessage("There must be a description, number of Calories Burned, time performed and activity type selected for any new physical activity to be created.");

				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Delete",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Delete removes the stored activity before closing, so nothing of
								// it remains in the database.
								mPhysicalActivityDBManager.removePhysicalActivity(mSelectedPhysicalActivity);
								CreatePAActivity.super.onBackPressed();
							}
						});
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Add More Info",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, final int which) {
								// Add More Info keeps the screen open and moves focus back to the
								// description field.
								AccessibilityUtils.get(getParent()).setAccessibilityFocus(mPhysicalActivityDescriptionEditText);
							}
						});
				alertDialog.show();
			} else {

				// The object is updated from the form before updatePhysicalActivity, so the stored
				// record and the Yes handler both see the new values.
				mSelectedPhysicalActivity.setDescription(mPhysicalActivityDescriptionEditText.getText().toString());
				mSelectedPhysicalActivity.setMets(metsEstimate);
				mSelectedPhysicalActivity.setAerobic(isAerobic);
				mSelectedPhysicalActivity.setStrength(isStrength);
				mSelectedPhysicalActivity.setFlexibility(isFlexibility);

				mPhysicalActivityDBManager.updatePhysicalActivity(mSelectedPhysicalActivity);

				AlertDialog alertDialog = new AlertDialog.Builder(CreatePAActivity.this).create();

				alertDialog.setTitle("New Activity Created");
				alertDialog.setMessage("You have successfully added " + mSelectedPhysicalActivity.getDescription() + " to the physical activity database, would you like to add it to your activities for " + DateUtilities.formatDateShort(mDate));
				// Logged on every successful save, including edits.
				LoggerService.getInstance(CreatePAActivity.this).sendMetricEvent("feature-use", "PA Diary", "Custom Activity Added to PA DB");

				if (isEditing) {
					alertDialog.setTitle(mSelectedPhysicalActivity.getDescription() + " Updated." );
					alertDialog.setMessage("You have successfully updated " + mSelectedPhysicalActivity.getDescription() + " in the physical activity database, would you like to add it to your activities for " + DateUtilities.formatDateShort(mDate));
					// When editing, all existing diary entries with this code are given the new
					// description, METs and type flags as well.
					PhysicalActivityEntryManager.get(CreatePAActivity.this).updateAllCustomPhysicalActivityEntriesWithCompCode(mSelectedPhysicalActivity.getCompcode(),mPhysicalActivityDescriptionEditText.getText().toString(), metsEstimate, isAerobic, isStrength, isFlexibility);
				}

				// The outer activity is captured for use inside the dialog's click handler.
				final Activity activity = CreatePAActivity.this;
				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
						"No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CreatePAActivity.super.onBackPressed();
							}
						});
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
						"Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, final int which) {
								// The entry copies the values just saved plus this screen's
								// minutes and calories, and is dated with the date passed in the
								// intent.
								PhysicalActivityEntry entry = new PhysicalActivityEntry();
								entry.setDate(mDate);
								entry.setDescription(mSelectedPhysicalActivity.getDescription());
								entry.setCompcode(mSelectedPhysicalActivity.getCompcode());
								entry.setMets(mSelectedPhysicalActivity.getMets());
								entry.setFavorite(mSelectedPhysicalActivity.getFavorite());
								entry.setAerobic(mSelectedPhysicalActivity.getAerobic());
								entry.setStrength(mSelectedPhysicalActivity.getStrength());
								entry.setFlexibility(mSelectedPhysicalActivity.getFlexibility());
								entry.setActiveMinutes(mTotalMinutes);
								entry.setCaloriesBurned(mCaloriesBurned);

								// The entry is added with the second argument false.
								PhysicalActivityEntryManager.get(activity).addPhysicalActivity(entry, false);

								LoggerService.getInstance(getApplicationContext()).sendMetricEvent("feature-use", "PA Diary", "Custom Activity Entry");
								CreatePAActivity.super.onBackPressed();
							}
						});

				alertDialog.show();
			}
		}
	}


}
