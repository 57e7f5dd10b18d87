package gov.va.mobilehealth.movecoachmobile;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.model.FoodNutrition;
import gov.va.mobilehealth.movecoachmobile.model.FoodPortion;
import gov.va.mobilehealth.movecoachmobile.model.usda.FoodNutritionManager;
import gov.va.mobilehealth.movecoachmobile.model.usda.FoodPortionManager;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Nutrition facts label of a food for the chosen portion: each stored value times the portion
 * factor. Custom foods (UUID or "custom_food_" codes) can be edited here; recipes, combo meals and
 * USDA foods are read-only. Pressing back, the home button or Save runs the save flow in
 * onBackPressed.
 */
public class NutritionFactsActivity extends AppCompatActivity {
	private static final String TAG = "NutritionFactsActivity";

	private static final String ENTRY_FOOD_PORTION_INDEX_ARG = "gov.va.mobilehealth.movecoachmobile.foodportionindex";
	private static final String ENTRY_FOOD_NAME_ARG = "gov.va.mobilehealth.movecoachmobile.foodname";
	private static final String ENTRY_FOOD_CODE_ARG = "gov.va.mobilehealth.movecoachmobile.foodcode";

	/**
	 * Label rows, in the order of getValue and setValue.
	 */
	private static final String[] FACT_LABELS = {"Calories", "Total Fat", "Saturated Fat", "Monounsaturated Fat",
			"Polyunsaturated Fat", "Cholesterol", "Sodium", "Potassium", "Total Carbohydrate", "Dietary Fiber",
			"Sugars", "Protein", "Vitamin A", "Vitamin C", "Calcium", "Iron"};
	private static final String[] FACT_UNITS = {"", "g", "g", "g", "g", "mg", "mg", "mg", "g", "g", "g", "g",
			"mcg", "mg", "mg", "mg"};

	private FoodNutritionManager mFoodNutritionManager;
	private FoodPortionManager mFoodPortionManager;
	private FoodNutrition mSelectedFood;
	private List<FoodPortion> mPortions;
	private List<String> mPortionDescriptions;
	private ArrayAdapter<String> mPortionAdapter;
	private boolean mIsNewPortion;
	private boolean mIsEditable;
	private int mPortionIndex;
	private EditText mFoodNameEditText;
	private EditText mPortionDescriptionEditText;
	private Spinner mPortionSpinner;
	private EditText[] mFactEditTexts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_nutrition_facts);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.ec_nf_title);

		String foodName = getIntent().getStringExtra(ENTRY_FOOD_NAME_ARG);
		String foodCode = getIntent().getStringExtra(ENTRY_FOOD_CODE_ARG);
		mPortionIndex = getIntent().getIntExtra(ENTRY_FOOD_PORTION_INDEX_ARG, 0);

		mFoodNutritionManager = FoodNutritionManager.get(this);
		mFoodPortionManager = FoodPortionManager.get(this);
		if (foodName != null && foodCode != null) {
			mSelectedFood = mFoodNutritionManager.getFoodNutritionFromNameCode(foodCode, foodName);
		}
		if (mSelectedFood == null) {
			finish();
			return;
		}
		mIsEditable = isCustomFood(foodCode);

		// A food stored without a portion gets a factor 1 default, which is saved with the food.
		mPortions = mFoodPortionManager.getFoodPortionsForFood(foodCode, foodName);
		if (mPortions.isEmpty()) {
			FoodPortion portion = new FoodPortion();
			portion.setFoodCode(foodCode);
			portion.setFoodName(foodName);
			portion.setPortionFactor(1.0f);
			portion.setDefaultPortion(true);
			portion.setPortionDescription("1 serving");
			mPortions.add(portion);
			mIsNewPortion = true;
		}
		// The caller's index may come from a list in another order, so it is only clamped.
		if (mPortionIndex < 0 || mPortionIndex >= mPortions.size()) {
			mPortionIndex = 0;
		}

		mFoodNameEditText = (EditText) findViewById(R.id.nutrition_facts_food_name);
		TextView foodNameLabel = (TextView) findViewById(R.id.nutrition_facts_food_name_label);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			foodNameLabel.setLabelFor(R.id.nutrition_facts_food_name);
		}
		mFoodNameEditText.setText(mSelectedFood.getFoodName());

		mPortionDescriptionEditText = (EditText) findViewById(R.id.nutrition_facts_portion_description);
		mPortionDescriptionEditText.setText(mPortions.get(mPortionIndex).getPortionDescription());

		// One row per fact: label, value, unit.
		LinearLayout label = (LinearLayout) findViewById(R.id.nutrition_facts_label);
		mFactEditTexts = new EditText[FACT_LABELS.length];
		for (int i = 0; i < FACT_LABELS.length; i++) {
			LinearLayout row = new LinearLayout(this);
			row.setOrientation(LinearLayout.HORIZONTAL);
			TextView name = new TextView(this);
			name.setText(FACT_LABELS[i]);
			row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			mFactEditTexts[i] = new EditText(this);
			mFactEditTexts[i].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			mFactEditTexts[i].setContentDescription(FACT_LABELS[i] + " " + FACT_UNITS[i]);
			mFactEditTexts[i].setMinEms(4);
			if (!mIsEditable) {
				mFactEditTexts[i].setKeyListener(null);
				mFactEditTexts[i].setFocusable(false);
				mFactEditTexts[i].setBackground(null);
			}
			row.addView(mFactEditTexts[i]);
			TextView unit = new TextView(this);
			unit.setText(FACT_UNITS[i]);
			unit.setMinEms(2);
			row.addView(unit);
			label.addView(row);
		}

		mPortionDescriptions = new ArrayList<String>();
		for (FoodPortion portion : mPortions) {
			mPortionDescriptions.add(portion.getPortionDescription());
		}
		mPortionSpinner = (Spinner) findViewById(R.id.nutrition_facts_portion_spinner);
		mPortionAdapter = new ArrayAdapter<String>(this, R.layout.mcm_spinner_layout, mPortionDescriptions);
		mPortionSpinner.setAdapter(mPortionAdapter);
		mPortionSpinner.setSelection(mPortionIndex);
		mPortionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == mPortionIndex) {
					return;
				}
				// Edits made for the previous portion are kept before the label is rescaled.
				if (mIsEditable) {
					readFields();
				}
				mPortionIndex = position;
				mPortionDescriptionEditText.setText(mPortions.get(mPortionIndex).getPortionDescription());
				showFacts();
				mPortionSpinner.setContentDescription("Serving size, " + mPortionSpinner.getSelectedItem().toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mPortionSpinner.setContentDescription("Serving size, " + mPortions.get(mPortionIndex).getPortionDescription());

		Button saveButton = (Button) findViewById(R.id.nutrition_facts_save_button);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving goes through onBackPressed so that the same validation and save run.
				NutritionFactsActivity.this.onBackPressed();
			}
		});

		if (mIsEditable) {
			findViewById(R.id.nutrition_facts_read_only).setVisibility(View.GONE);
		} else {
			mFoodNameEditText.setKeyListener(null);
			mFoodNameEditText.setFocusable(false);
			findViewById(R.id.nutrition_facts_portion_description_label).setVisibility(View.GONE);
			mPortionDescriptionEditText.setVisibility(View.GONE);
			saveButton.setVisibility(View.GONE);
		}

		showFacts();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Read-only foods just close. A custom food is saved, unless it has no name; then the user may
	 * delete it or go back to editing.
	 */
	@Override
	public void onBackPressed() {
		if (!mIsEditable) {
			super.onBackPressed();
			return;
		}
		readFields();
		String foodName = mFoodNameEditText.getText().toString().trim();

		if (foodName.length() <= 0) {
			AlertDialog alertDialog = new AlertDialog.Builder(NutritionFactsActivity.this).create();
			alertDialog.setTitle("Food will NOT be saved!!");
			alertDialog.setMessage("There must be a name for any new food to be saved.");
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Delete",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Delete removes the food and its stored portions before leaving.
							if (!mIsNewPortion) {
								for (FoodPortion portion : mPortions) {
									mFoodPortionManager.removeFoodPortion(portion);
								}
							}
							mFoodNutritionManager.removeFoodNutrition(mSelectedFood);
							NutritionFactsActivity.super.onBackPressed();
						}
					});
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Add More Info",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AccessibilityUtils.get(NutritionFactsActivity.this).setAccessibilityFocus(mFoodNameEditText);
						}
					});
			alertDialog.show();
			return;
		}

		// Portions are found by code and name, so a new name goes to every portion as well.
		mSelectedFood.setFoodName(foodName);
		mFoodNutritionManager.updateFoodNutrition(mSelectedFood);
		for (FoodPortion portion : mPortions) {
			portion.setFoodName(foodName);
			if (mIsNewPortion) {
				mFoodPortionManager.addFoodPortion(portion);
			} else {
				mFoodPortionManager.updateFoodPortion(portion);
			}
		}
		super.onBackPressed();
	}

	/**
	 * Custom foods have a bare UUID code (CustomFoodFragment, FoodSearchFragment) or a
	 * "custom_food_" one (DietTabsActivity).
	 */
	private static boolean isCustomFood(String foodCode) {
		if (foodCode.startsWith("custom_food_")) {
			return true;
		}
		try {
			return UUID.fromString(foodCode).toString().equalsIgnoreCase(foodCode);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * Shows every value times the selected portion's factor.
	 */
	private void showFacts() {
		float factor = mPortions.get(mPortionIndex).getPortionFactor();
		for (int i = 0; i < mFactEditTexts.length; i++) {
			mFactEditTexts[i].setText(String.format(Locale.US, "%.1f", getValue(i) * factor));
		}
	}

	/**
	 * Stores the entered values, which are for the selected portion, back per factor 1, and the
	 * portion's description. Text that is not a number keeps the old value.
	 */
	private void readFields() {
		FoodPortion portion = mPortions.get(mPortionIndex);
		float factor = portion.getPortionFactor();
		if (factor > 0) {
			for (int i = 0; i < mFactEditTexts.length; i++) {
				String text = mFactEditTexts[i].getText().toString();
				if (text.equals(String.format(Locale.US, "%.1f", getValue(i) * factor))) {
					continue;
				}
				try {
					setValue(i, text.length() > 0 ? Float.parseFloat(text) / factor : 0f);
				} catch (NumberFormatException e) {
					// keep the stored value
				}
			}
		}
		portion.setPortionDescription(mPortionDescriptionEditText.getText().toString());
		mPortionDescriptions.set(mPortionIndex, portion.getPortionDescription());
		mPortionAdapter.notifyDataSetChanged();
	}

	private float getValue(int index) {
		switch (index) {
			case 0: return mSelectedFood.getCalories();
			case 1: return mSelectedFood.getTotalFat();
			case 2: return mSelectedFood.getSaturatedFat();
			case 3: return mSelectedFood.getMonounsaturatedFat();
			case 4: return mSelectedFood.getPolyunsaturatedFat();
			case 5: return mSelectedFood.getCholesterol();
			case 6: return mSelectedFood.getSodium();
			case 7: return mSelectedFood.getPotassium();
			case 8: return mSelectedFood.getCarbohydrate();
			case 9: return mSelectedFood.getFiber();
			case 10: return mSelectedFood.getSugar();
			case 11: return mSelectedFood.getProtein();
			case 12: return mSelectedFood.getVitaminA();
			case 13: return mSelectedFood.getVitaminC();
			case 14: return mSelectedFood.getCalcium();
			default: return mSelectedFood.getIron();
		}
	}

	private void setValue(int index, float value) {
		switch (index) {
			case 0: mSelectedFood.setCalories(value); break;
			case 1: mSelectedFood.setTotalFat(value); break;
			case 2: mSelectedFood.setSaturatedFat(value); break;
			case 3: mSelectedFood.setMonounsaturatedFat(value); break;
			case 4: mSelectedFood.setPolyunsaturatedFat(value); break;
			case 5: mSelectedFood.setCholesterol(value); break;
			case 6: mSelectedFood.setSodium(value); break;
			case 7: mSelectedFood.setPotassium(value); break;
			case 8: mSelectedFood.setCarbohydrate(value); break;
			case 9: mSelectedFood.setFiber(value); break;
			case 10: mSelectedFood.setSugar(value); break;
			case 11: mSelectedFood.setProtein(value); break;
			case 12: mSelectedFood.setVitaminA(value); break;
			case 13: mSelectedFood.setVitaminC(value); break;
			case 14: mSelectedFood.setCalcium(value); break;
			default: mSelectedFood.setIron(value); break;
		}
	}
}
