/*
 * Lets the user build a custom recipe, a combo meal or a workout, depending on the entry type
 * passed in the launching intent. In food mode, onCreate finds or creates a top-level
 * ComboMealRecipe keyed "top_level_" plus the food code. Ingredients are the ComboMealRecipe
 * records whose combo code equals the recipe's food code. calculateRecipeValues sums those
 * ingredients into the recipe's FoodNutrition record. In workout mode, the PhysicalActivityWorkout
 * rows for the code feed calculateWorkoutValues, which writes a combined MET value onto the
 * PhysicalActivity. onResume calls updateUI to reload and recalculate, and onBackPressed checks
 * the data before saving, logging an entry or deleting the item.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.model.ComboMealRecipe;
import gov.va.mobilehealth.movecoachmobile.model.FoodEntry;
import gov.va.mobilehealth.movecoachmobile.model.FoodEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.FoodNutrition;
import gov.va.mobilehealth.movecoachmobile.model.FoodPortion;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivity;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityDBManager;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityEntry;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityWorkout;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;
import gov.va.mobilehealth.movecoachmobile.model.usda.FoodNutritionManager;
import gov.va.mobilehealth.movecoachmobile.model.usda.FoodPortionManager;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;
import gov.va.mobilehealth.movecoachmobile.utils.EditTextUtils;
import gov.va.mobilehealth.movecoachmobile.utils.LoggerService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class RecipeBuilderActivity extends AppCompatActivity {
    /**
     * Tag for the Log.d and Log.e calls in this activity.
     */
    private static final String TAG = "RecipeBuilderActivity";
    /**
     * Entry-type values compared with contentEquals. In the favorite logic, any entry type other
     * than "Breakfast" or "Snack" falls into the lunch-and-dinner case.
     */
    private static final String PHYSICAL_ACTIVITY = "Physical Activity";
    private static final String BREAKFAST = "Breakfast";
    private static final String SNACK = "Snack";
    private static final String LUNCH = "Lunch";
    private static final String DINNER = "Dinner";
    /**
     * Intent extra keys. They are read in onCreate and onResume and written when launching
     * EntrySearchActivity and NutritionFactsActivity, so they must match the strings used on the
     * other side of each intent.
     */
    private static final String ENTRY_FOOD_CODE_ARG = "gov.va.mobilehealth.movecoachmobile.foodcode";
    private static final String ENTRY_FOOD_NAME_ARG = "gov.va.mobilehealth.movecoachmobile.foodname";
    private static final String ENTRY_TYPE_ARG = "gov.va.mobilehealth.movecoachmobile.diet_pa_search_entry_type";
    private static final String ENTRY_DATE_ARG = "gov.va.mobilehealth.movecoachmobile.entry_date";
    private static final String MEAL_TYPE_ARG = "gov.va.mobilehealth.movecoachmobile.diet_custom_search_meal_type";
    private static final String ENTRY_FOOD_PORTION_INDEX_ARG = "gov.va.mobilehealth.movecoachmobile.foodportionindex";

    /**
     * A single list view, shared by both modes. updateUI gives it either a PhysicalActivityAdapter
     * or a FoodAdapter.
     */
    private RecyclerView mRecyclerView;
    private FoodAdapter mAdapter;
    private PhysicalActivityAdapter mPhysicalActivityAdapter;
    /**
     * Current weight from WeightManager. Calorie code divides it by 2.204622 to get kilograms, so
     * the value is handled as pounds.
     */
    private float mCurrentWeight;
    private CheckBox mAerobicCheckBox;
    private CheckBox mStrengthCheckBox;
    private CheckBox mFlexibilityCheckBox;
    /**
     * Type flags for the workout-row edit dialog that is open. They are seeded from the row and
     * changed by its checkboxes, and the dialog's Done button is enabled only while at least one
     * is true and some time is chosen.
     */
    private boolean isAerobic;
    private boolean isStrength;
    private boolean isFlexibility;
    private Spinner mMinSpinner;
    private Spinner mHourSpinner;
    /**
     * Upper bound of the hour spinner. Hours run from 0 to 8 inclusive, so the spinner has 9
     * entries.
     */
    private static final int MAX_TIME_HOURS = 8;
    /**
     * Spinner labels for the edit dialog. They are built in onCreate only in workout mode and read
     * whenever a workout row is tapped.
     */
    protected static String[] HOURS_ARRAY;
    protected static String[] MIN_ARRAY;
    private EditText mRecipeNameEditText;
    private EditText mRecipeNumberOfServingsEditText;
    private EditText mRecipeServingSizeEditText;
    private TextView mRecipeNameEditTextLabel, mRecipeNumberOfServingsEditTextLabel, mRecipeServingSizeEditTextLabel;

    private TextView mRecipeCalorieTextView, mRecipeAddItemTextView;
    private LinearLayout mAddIngredientLayout, mPortionSizeLayout, mNumberOfServingsLayout;
    private PhysicalActivityDBManager mPhysicalActivityDBManager;

    private TextView mFoodSelectedTitleTextView;
    private EditText mNumberOfServingsEditText;
    private Spinner mPortionSpinner;
    private Button mDoneButton, mNutritionFactsButton;

    /**
     * Lists refreshed from the managers. mPAWorkoutList holds the workout rows, mRecipeList holds
     * this recipe's ingredients, and mFullCMRList holds every combo record before filtering.
     */
    private List<FoodNutrition>mNutritionList;
    private List<PhysicalActivityWorkout>mPAWorkoutList;
    private List<PhysicalActivityEntry>mPAEntryList;
    private List<ComboMealRecipe> mRecipeList;
    private List<ComboMealRecipe> mFullCMRList;
    /**
     * Portions saved for the recipe itself. An empty list makes onBackPressed treat the recipe as
     * new and run its checks and dialogs.
     */
    List<FoodPortion> mRecipePortionList;
    /**
     * Store records being edited. mSelectedWorkout is used in workout mode and mSelectedRecipe in
     * food mode; each receives the totals computed by this activity.
     */
    private PhysicalActivity mSelectedWorkout;
    private FoodNutrition mSelectedRecipe;
    private Date mDate;
    private String mEntryType;
    private String mFoodName;
    private String mFoodCode;
    /**
     * Top-level record for the recipe, with code "top_level_" plus the food code. It holds the
     * recipe's servings, its serving-size text and its favorite flags.
     */
    ComboMealRecipe comboMealRecipe;

    private FoodEntryManager mFoodEntryManager;
    private FoodNutritionManager mFoodNutritionManager;
    private PhysicalActivityEntryManager mPhysicalActivityEntryManager;
    private FoodPortionManager mFoodPortionManager;

    /**
     * Reads the extras, loads the store record for the entry type, then wires the text fields, the
     * add button and the mode-specific labels. The list itself is filled later by onResume through
     * updateUI.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_builder);
        // Any exception during setup is caught at the end and shown through
        // exceptionAlertCallHelpDesk instead of ending the activity.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Extras are read with getSerializableExtra and cast. The food code and name identify
            // the recipe or workout being built, and the date is used when logging entries.
            mFoodCode = (String) getIntent().getSerializableExtra(ENTRY_FOOD_CODE_ARG);
            mFoodName = (String) getIntent().getSerializableExtra(ENTRY_FOOD_NAME_ARG);

            mEntryType = (String) getIntent().getSerializableExtra(ENTRY_TYPE_ARG);
            mDate = (Date) getIntent().getSerializableExtra(ENTRY_DATE_ARG);
            Log.d(TAG, "onCreate: ");

            mFoodNutritionManager = FoodNutritionManager.get(this);
            mFoodEntryManager = FoodEntryManager.get(this);
            mFoodPortionManager = FoodPortionManager.get(this);
            mPhysicalActivityEntryManager = PhysicalActivityEntryManager.get(this);
            mPhysicalActivityDBManager = PhysicalActivityDBManager.get(this);

            Log.d(TAG, "onCreate: mEntryType: " + mEntryType);

            mRecipeNameEditTextLabel = (TextView) findViewById(R.id.recipe_builder_recipe_name_label);
            mRecipeNumberOfServingsEditTextLabel = (TextView) findViewById(R.id.recipe_builder_number_of_servings_label);
            mRecipeServingSizeEditTextLabel = (TextView) findViewById(R.id.recipe_builder_serving_size_label);
            mRecipeAddItemTextView = (TextView) findViewById(R.id.recipe_add_item_text);
            mDoneButton = (Button) findViewById(R.id.recipe_complete_button);

            // The entry type picks the mode. "Physical Activity" loads workout data; every other
            // value loads food data.
            if (mEntryType.contentEquals(PHYSICAL_ACTIVITY)) {
                // Each row returned here is one activity inside the workout, found by the
                // workout's code. The PhysicalActivity that stands for the whole workout is looked
                // up by name and code.
                mPAWorkoutList = mPhysicalActivityEntryManager.getPhysicalActivitiesForWorkoutFromCode(mFoodCode);

                mSelectedWorkout = mPhysicalActivityDBManager.getPhysicalActiviyByNameAndCode(mFoodName, mFoodCode);
            } else{
                // Loads the recipe's own FoodNutrition record, matched by code and name. Its code
                // is used later to filter ingredients and to save portions.
                mNutritionList = mFoodNutritionManager.getFoodNutritions();
                mSelectedRecipe = mFoodNutritionManager.getFoodNutritionFromNameCode(mFoodCode, mFoodName);

                mFoodPortionManager.getFoodPortionsForFood(mFoodCode, mFoodName);
                // Portions stored for the recipe itself. A recipe that has never been completed
                // has none.
                mRecipePortionList = mFoodPortionManager.getFoodPortionsForFood(mSelectedRecipe.getFoodCode(), mSelectedRecipe.getFoodName());

                // Scans every combo record for the one with code "top_level_" plus the food code.
                // If there are several, the last match wins.
                boolean hasTopLevelRecord = false;
                comboMealRecipe = new ComboMealRecipe();
                if(mFoodEntryManager.getComboRecipe().size() > 0){
                    for(int ii = 0; ii < mFoodEntryManager.getComboRecipe().size(); ii++){
                        if((mFoodEntryManager.getComboRecipe().get(ii).getComboRecipeCode().contentEquals("top_level_" + mFoodCode))){
                            comboMealRecipe = mFoodEntryManager.getComboRecipe().get(ii);
                            hasTopLevelRecord = true;
                        }
                    }
                }else{
                    hasTopLevelRecord = false;
                }

                // On first visit, creates the top-level record with 1 serving, 0 calories and
                // portion factor 1. Combo meals get the serving-size text "Combo Meal" and recipes
                // get an empty one. Exactly one favorite flag is set from the entry type:
                // "Breakfast" sets the breakfast flag, "Snack" sets the snack flag, and anything
                // else, such as "Lunch", sets the lunch-and-dinner flag.
                if(!hasTopLevelRecord) {
                    comboMealRecipe = new ComboMealRecipe();
                    comboMealRecipe.setComboRecipeCode("top_level_" + mFoodCode);
                    comboMealRecipe.setFoodCode(mFoodCode);
                    comboMealRecipe.setFoodName(mFoodName);
                    comboMealRecipe.setPortionFactor(1.0f);
                    if (mFoodCode.startsWith("combo_meal_"))
                        comboMealRecipe.setPortionDescription("Combo Meal");
                    else
                        comboMealRecipe.setPortionDescription("");

                    comboMealRecipe.setServings(1);
                    comboMealRecipe.setCalories(0);

                    comboMealRecipe.setBreakfastFavorite(false);
                    comboMealRecipe.setSnackFavorite(false);
                    comboMealRecipe.setLunchDinnerFavorite(false);
                    if (mEntryType.contentEquals(BREAKFAST)) {
                        comboMealRecipe.setBreakfastFavorite(true);
                    } else if (mEntryType.contentEquals(SNACK)) {
                        comboMealRecipe.setSnackFavorite(true);
                    } else {
                        comboMealRecipe.setLunchDinnerFavorite(true);
                    }

                    // Saves the new top-level record at once, so that a later visit finds it in
                    // the scan above.
                    mFoodEntryManager.addComboRecipe(comboMealRecipe);
                }
            }

            mRecipeNameEditText = (EditText) findViewById(R.id.recipe_builder_recipe_name);

            // The name is filled before the watcher is attached, so this setText saves nothing.
            mRecipeNameEditText.setText(mFoodName);
            mRecipeNameEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The focus check lets only user typing be saved; text set by code while
                    // another view has focus is skipped. Empty text is never written, so after the
                    // field is cleared the last non-empty name stays in the store.
                    if(getCurrentFocus() == mRecipeNameEditText){
                        if(s.length() > 0) {
                            if(mEntryType.contentEquals(PHYSICAL_ACTIVITY)){
                                // Each keystroke saves the new name. In workout mode the name goes
                                // into the workout's description; in food mode it goes into both
                                // the FoodNutrition record and the top-level combo record.
                                mSelectedWorkout.setDescription(s.toString());
                                mPhysicalActivityDBManager.updatePhysicalActivity(mSelectedWorkout);
                            }else{
                                mSelectedRecipe.setFoodName(s.toString());
                                mFoodNutritionManager.updateFoodNutrition(mSelectedRecipe);

                                comboMealRecipe.setFoodName(s.toString());
                                mFoodEntryManager.updateComboRecipe(comboMealRecipe, mEntryType);
                            }
                        }

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            mRecipeNumberOfServingsEditText = (EditText) findViewById(R.id.recipe_builder_number_of_servings);
            mRecipeNumberOfServingsEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Servings are saved only when the text parses to a number above zero. For
                    // example, "2.5" is saved, while "0" and "-" are ignored. After saving, the
                    // per-serving totals are recalculated.
                    if(getCurrentFocus() == mRecipeNumberOfServingsEditText) {
                        try {
                            if(s.length() > 0 && Float.parseFloat(s.toString()) > 0){
                                comboMealRecipe.setServings(Float.parseFloat(s.toString()));
                                mFoodEntryManager.updateComboRecipe(comboMealRecipe, mEntryType);
                                calculateRecipeValues();
                            }
                        } catch (NumberFormatException e) {
                            // Text that is not yet a number, such as ".", is not stored.
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            mRecipeServingSizeEditText = (EditText) findViewById(R.id.recipe_builder_serving_size);
            mRecipeServingSizeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The serving-size text is saved as typed, even when empty, and the totals are
                    // recalculated.
                    if(getCurrentFocus() == mRecipeServingSizeEditText) {
                        comboMealRecipe.setPortionDescription(s.toString());
                        mFoodEntryManager.updateComboRecipe(comboMealRecipe, mEntryType);
                        calculateRecipeValues();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            mAddIngredientLayout = (LinearLayout) findViewById(R.id.recipe_builder_add_food_layout);
            // Opens EntrySearchActivity to add an item. This recipe's food code is passed under
            // the entry-type key and the meal type under MEAL_TYPE_ARG. The date passed is the
            // current time, not mDate.
            mAddIngredientLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), EntrySearchActivity.class);
                    Date date = new Date();
                    intent.putExtra(ENTRY_DATE_ARG, date);
                    intent.putExtra(ENTRY_TYPE_ARG, mFoodCode);
                    intent.putExtra(MEAL_TYPE_ARG, mEntryType);
                    startActivity(intent);
                }
            });


            mRecyclerView = (RecyclerView) findViewById(R.id.recipe_builder_recyclerView);
            // A vertical linear layout. The adapter is attached later by updateUI.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            mRecipeCalorieTextView = (TextView) findViewById(R.id.recipe_calorie_text_view);

            mNumberOfServingsLayout = (LinearLayout)findViewById(R.id.recipe_builder_number_of_servings_layout);
            mPortionSizeLayout = (LinearLayout)findViewById(R.id.recipe_builder_serving_size_layout);
            // Workout mode hides the servings and serving-size rows. It also builds the spinner
            // labels: hours read "0 Hours", "1 Hour", "2 Hours" up to "8 Hours", and minutes run
            // from "0 Minutes" to "55 Minutes" in steps of 5.
            if (mEntryType.contentEquals(PHYSICAL_ACTIVITY)) {
                mRecipeNumberOfServingsEditText.setVisibility(View.GONE);
                mRecipeServingSizeEditText.setVisibility(View.GONE);
                mNumberOfServingsLayout.setVisibility(View.GONE);
                mPortionSizeLayout.setVisibility(View.GONE);
                getSupportActionBar().setTitle("Workout");
                HOURS_ARRAY = new String[MAX_TIME_HOURS + 1];
                for (int i = 0; i <= MAX_TIME_HOURS; i++){
                    HOURS_ARRAY[i] = i + (i==1?" Hour":" Hours");
                }
                MIN_ARRAY = new String[12];
                for (int i = 0; i < 12; i++){
                    MIN_ARRAY[i] = i * 5 + " Minutes";
                }
                // The weight is read here and again in onResume, because every calorie figure in
                // workout mode depends on it.
                mCurrentWeight = WeightManager.get(this).getCurrentWeight().getWeight();
                mRecipeNameEditTextLabel.setContentDescription("Workout Name.");
                mRecipeNumberOfServingsEditTextLabel.setContentDescription("");
                mRecipeServingSizeEditTextLabel.setContentDescription("");
                mDoneButton.setText("Workout Complete");
                mRecipeAddItemTextView.setText("Add Physical Activity to workout");
            } else {
                // Combo meals show a fixed 1.0 serving and their stored serving-size text, and
                // both fields are disabled, so their totals are per meal. Recipes show the stored
                // servings with one decimal and leave both fields editable.
                if(mFoodCode.startsWith("combo_meal_")){
                    mRecipeNumberOfServingsEditText.setText(String.format(Locale.US, "%.1f", 1.0f));
                    mRecipeServingSizeEditText.setText(comboMealRecipe.getPortionDescription());
                    mRecipeNumberOfServingsEditText.setEnabled(false);
                    mRecipeServingSizeEditText.setEnabled(false);
                    getSupportActionBar().setTitle("Combo Meal");
                    mRecipeNameEditTextLabel.setContentDescription("Combo Meal Name.");
                    mRecipeNumberOfServingsEditTextLabel.setContentDescription("Number of servings made.");
                    mRecipeServingSizeEditTextLabel.setContentDescription("Size of one serving.");
                    mDoneButton.setText("Combo Meal Complete");
                    mRecipeAddItemTextView.setText("Add food to combo meal");
                } else {
                    mRecipeNumberOfServingsEditText.setText(String.format(Locale.US, "%.1f", comboMealRecipe.getServings()));
                    mRecipeServingSizeEditText.setText(comboMealRecipe.getPortionDescription());
                    mRecipeNumberOfServingsEditText.setEnabled(true);
                    mRecipeServingSizeEditText.setEnabled(true);
                    getSupportActionBar().setTitle("Recipe");
                    mRecipeNameEditTextLabel.setContentDescription("Recipe Name.");
                    mRecipeNumberOfServingsEditTextLabel.setContentDescription("Number of servings made.");
                    mRecipeServingSizeEditTextLabel.setContentDescription("Size of one serving.");
                    mDoneButton.setText("Recipe Complete");
                    mRecipeAddItemTextView.setText("Add food to recipe");
                }

            }

            // Done follows the same path as Back, so the checks in onBackPressed apply to both.
            mDoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // setLabelFor exists only from API 17 on. It ties each label to its field for
            // accessibility services.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                mRecipeNameEditTextLabel.setLabelFor(R.id.recipe_builder_recipe_name);
                mRecipeNumberOfServingsEditTextLabel.setLabelFor(R.id.recipe_builder_number_of_servings);
                mRecipeServingSizeEditTextLabel.setLabelFor(R.id.recipe_builder_serving_size);
            }

        } catch (Exception e) {
            exceptionAlertCallHelpDesk(e);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Refreshes the weight and the extras, then calls updateUI, which reloads the lists from the
     * managers. Items added on another screen therefore appear when this screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        mCurrentWeight = WeightManager.get(this).getCurrentWeight().getWeight();

        mFoodCode = (String) getIntent().getSerializableExtra(ENTRY_FOOD_CODE_ARG);
        mFoodName = (String) getIntent().getSerializableExtra(ENTRY_FOOD_NAME_ARG);
        mEntryType = (String) getIntent().getSerializableExtra(ENTRY_TYPE_ARG);
        mDate = (Date) getIntent().getSerializableExtra(ENTRY_DATE_ARG);
        updateUI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar Up arrow is sent through onBackPressed so that the same checks run
            // before leaving.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates before leaving. A valid new item offers to log it, an invalid one offers deletion,
     * and a recipe that already has a portion saves its totals and leaves without a dialog. Each
     * dialog path ends with super.onBackPressed or stays open.
     */
    @Override
    public void onBackPressed() {
        if(mEntryType.contentEquals(PHYSICAL_ACTIVITY)){
            // A workout is valid only with at least one activity row and a non-empty name. The
            // "No" button leaves with the workout kept in the database.
            if(mPAWorkoutList.size() > 0 && mRecipeNameEditText.getText().length() > 0){
                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("New Workout Created");
                alertDialog.setMessage("You have successfully added " + mRecipeNameEditText.getText() + " to the Physical Activity database, would you like to add it to your physical activities for " + DateUtilities.formatDateLong(mDate));

                LoggerService.getInstance(this).sendMetricEvent("feature-use", "PA Diary", "New Workout Added To Database");
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                RecipeBuilderActivity.super.onBackPressed();
                            }
                        });

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                float caloriesBurned;
                                // Calories burned are hours × METs × kg. For example, 30 minutes
                                // at 4 METs and 180 pounds gives 0.5 × 4 × 81.65 ≈ 163.3.
                                float weightKgs = mCurrentWeight / 2.204622f;
                                // Each row in the workout becomes its own diary entry dated mDate.
                                // Each entry copies the row's minutes, METs, types, code and
                                // favorite flag, plus the calories computed above.
                                for(int ii = 0; ii < mPAWorkoutList.size(); ii++) {
                                    caloriesBurned = mPAWorkoutList.get(ii).getActiveMinutes() / 60f * mPAWorkoutList.get(ii).getMets() * weightKgs;

                                    PhysicalActivityEntry physicalActivityEntry = new PhysicalActivityEntry();
                                    physicalActivityEntry.setDate(mDate);
                                    physicalActivityEntry.setActiveMinutes(mPAWorkoutList.get(ii).getActiveMinutes());
                                    physicalActivityEntry.setFavorite(mPAWorkoutList.get(ii).getFavorite());
                                    physicalActivityEntry.setFlexibility(mPAWorkoutList.get(ii).getFlexibility());
                                    physicalActivityEntry.setStrength(mPAWorkoutList.get(ii).getStrength());
                                    physicalActivityEntry.setAerobic(mPAWorkoutList.get(ii).getAerobic());
                                    physicalActivityEntry.setCompcode(mPAWorkoutList.get(ii).getCompcode());
                                    physicalActivityEntry.setMets(mPAWorkoutList.get(ii).getMets());
                                    physicalActivityEntry.setDescription(mPAWorkoutList.get(ii).getDescription());
                                    physicalActivityEntry.setCaloriesBurned(caloriesBurned);

                                    mPhysicalActivityEntryManager.addPhysicalActivity(physicalActivityEntry, false);
                                }
                                LoggerService.getInstance(getApplicationContext()).sendMetricEvent("feature-use", "PA Diary", "Custom Workout Entry");

                                // Leaves the screen one second after the entries are written and
                                // the metric event is sent.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        RecipeBuilderActivity.super.onBackPressed();
                                    }
                                }, 1000);
                            }
                        });
                alertDialog.show();
            }else{
                // Invalid workout. The negative button, labelled "Delete", removes every row from
                // the last to the first and then the workout's PhysicalActivity. "Add More Info"
                // only closes the dialog, so the user stays on this screen.
                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Workout will be removed!!");
                alertDialog.setMessage("There must be a name and at least one entered Physical Activity for any workout.");
//we are using negative button for yes
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Delete",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if(mPAWorkoutList.size() > 0){
                                    for(int ii = mPAWorkoutList.size() - 1; ii >= 0; ii--) {
                                        mPhysicalActivityEntryManager.removePhysicalActivityWorkout(mPAWorkoutList.get(ii));
                                    }
                                }
                                mPhysicalActivityDBManager.removePhysicalActivity(mSelectedWorkout);
                                RecipeBuilderActivity.super.onBackPressed();
                            }
                        });
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Add More Info",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alertDialog.show();
            }
        } else {
            // A non-empty portion list means this recipe was completed on an earlier visit. In
            // that case totals are recalculated, the single portion is updated, and the screen
            // closes with no dialog.
            if(mRecipePortionList.size() > 0){
                calculateRecipeValues();
                createUpdatePortion();
                super.onBackPressed();
            } else {
                // A new food needs text in all three fields and at least one ingredient. Combo
                // meals pass the two disabled fields because onCreate filled them with "1.0" and
                // the stored serving-size text.
                if(mRecipeNameEditText.getText().length() > 0 && mRecipeNumberOfServingsEditText.getText().length() > 0 && mRecipeServingSizeEditText.getText().length() > 0 && mRecipeList.size() > 0 ) {
                    // Totals and the default portion are saved before the dialog appears, so the
                    // food exists in the database whether the user answers Yes or No.
                    calculateRecipeValues();
                    createUpdatePortion();

                    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle("New Food Created");

                    alertDialog.setMessage("You have successfully added " + mRecipeNameEditText.getText() + " to the food database, would you like to add it to your " + mEntryType + " for " + DateUtilities.formatDateLong(mDate));
                    if (mFoodCode.startsWith("combo_meal_"))
                        LoggerService.getInstance(this).sendMetricEvent("feature-use", "Food Diary", "Combo Meal Added To Database");
                    else
                        LoggerService.getInstance(this).sendMetricEvent("feature-use", "Food Diary", "Recipe Added To Database");

                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    RecipeBuilderActivity.super.onBackPressed();
                                }
                            });

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Yes opens the entry dialog for the new food, using the
                                    // current meal type and mDate.
                                    createFoodEntryAlert(mSelectedRecipe, mEntryType, mDate);
                                }
                            });
                    alertDialog.show();
                }else{
                    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    if (mFoodCode.startsWith("combo_meal_")) {
                        alertDialog.setTitle("Combo Meal will be removed!!");
                        alertDialog.setMessage("There must be a name and at least one entered food for any combo meal.");
                    }else {
                        alertDialog.setTitle("Recipe will be removed!!");
                        alertDialog.setMessage("There must be a name, serving size, number of servings and at least one entered food for any recipe.");
                    }
//we are using negative button for yes
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Delete",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if(mFoodCode.startsWith("combo_meal_")) {
                                        if(mFoodPortionManager.getFoodPortionsForFood(mFoodCode, mFoodName).size() > 0)
                                            mFoodEntryManager.deleteComboMeal(mSelectedRecipe.getId(),mFoodPortionManager.getFoodPortionsForFood(mFoodCode, mFoodName).get(0).getId(), mSelectedRecipe.getFoodCode());
                                        else
                                            mFoodEntryManager.deleteComboMeal(mSelectedRecipe.getId(),null, mSelectedRecipe.getFoodCode());

                                        for(int ii = mFoodEntryManager.getComboRecipe().size() - 1; ii >= 0; ii--){
                                            if ((mFoodEntryManager.getComboRecipe().get(ii).getComboRecipeCode().contentEquals("top_level_" + mFoodCode))){
                                                mFoodEntryManager.removeComboRecipe(mFoodEntryManager.getComboRecipe().get(ii));
                                            }
                                        }
                                    }else{
                                        List<FoodPortion>fpList = mFoodPortionManager.getFoodPortionsForFood(mSelectedRecipe.getFoodCode(), mSelectedRecipe.getFoodName());
                                        if(fpList.size() > 0) {
                                            for (int ii = fpList.size() - 1; ii >= 0; ii--) {
                                                mFoodPortionManager.removeFoodPortion(fpList.get(ii));
                                            }
                                        }
                                        mFoodNutritionManager.removeFoodNutrition(mSelectedRecipe);
                                    }
                                    RecipeBuilderActivity.super.onBackPressed();
                                }
                            });
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Add More Info",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Binds the workout rows to list cells. The adapter keeps the list it was given, and updateUI
     * builds a new one after each reload.
     */
    private class PhysicalActivityAdapter extends RecyclerView.Adapter<PhysicalActivityHolder> {
        private List<PhysicalActivityWorkout> mEntries;

        public PhysicalActivityAdapter(List<PhysicalActivityWorkout> entries){
            mEntries = entries;
        }

        @Override
        public PhysicalActivityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.fragment_entry_list_item, parent, false);

            return new PhysicalActivityHolder(view);
        }

        @Override
        public void onBindViewHolder(PhysicalActivityHolder holder, int position) {
            // Every row except the last shows a divider. With 3 rows, positions 0 and 1 show it
            // and position 2 hides it.
            boolean divider = (position == (mEntries.size() -1)) ? false:true;
            holder.bindItem(mEntries.get(position),divider);
        }

        @Override
        public int getItemCount() {
            return mEntries.size();
        }
    }


    /**
     * One workout row. It shows the description with minutes and calories, and has three actions:
     * a favorite star, delete with confirmation, and a tap that opens a time-and-type editor.
     */
    private class PhysicalActivityHolder extends RecyclerView.ViewHolder{
        private TextView mMainTextView;
        private TextView mSubtitleTextView;
        private View mDividerView;
        ImageView mfavImage;
        private ImageButton mDeleteButton;
        private AlertDialog mAlertDialog;
        private LinearLayout mCellLayout;

        public PhysicalActivityHolder(final View itemView) {
            super(itemView);

            mMainTextView = (TextView) itemView.findViewById(R.id.entryListItemTextView);
            mSubtitleTextView = (TextView) itemView.findViewById(R.id.entryListItemTextViewSubtitle);
            mDividerView = itemView.findViewById(R.id.dividerEntryList);
            mfavImage = (ImageView) itemView.findViewById(R.id.entryFavoriteIconView);

            // Finds the database activity whose description and code match this row, taking the
            // last match. It flips the favorite flag on both the row and that activity. The row is
            // saved even when no activity matches, and updateUI then redraws the list.
            mfavImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<PhysicalActivity>activityList = PhysicalActivityDBManager.get(v.getContext()).getPhysicalActivities();
                    PhysicalActivity tempPA = null;
                    for(int ii = 0; ii < activityList.size(); ii++){
                        if((activityList.get(ii).getDescription().contentEquals(mPAWorkoutList.get(getAdapterPosition()).getDescription()))
                                && (activityList.get(ii).getCompcode().contentEquals(mPAWorkoutList.get(getAdapterPosition()).getCompcode()))){
                            tempPA = activityList.get(ii);
                        }
                    }
                    if(tempPA != null) {
                        if (mPAWorkoutList.get(getAdapterPosition()).getFavorite()) {
                            mPAWorkoutList.get(getAdapterPosition()).setFavorite(false);
                            tempPA.setFavorite(false);
                        } else {
                            mPAWorkoutList.get(getAdapterPosition()).setFavorite(true);
                            tempPA.setFavorite(true);
                        }
                        PhysicalActivityDBManager.get(v.getContext()).updatePhysicalActivity(tempPA);
                    }
                    PhysicalActivityEntryManager.get(v.getContext()).updatePhysicalActivityWorkout(mPAWorkoutList.get(getAdapterPosition()));
                    updateUI();
                }
            });

            mDeleteButton = (ImageButton) itemView.findViewById(R.id.delete_entry_list_item_button);
            mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getContext());
                    alertDialog.setTitle("Confirm Deletion");
                    alertDialog.setMessage(mMainTextView.getText());
                    // The position is captured before the dialog opens, so Delete removes the row
                    // that was tapped even if the holder is later reused.
                    final int position = getAdapterPosition();
                    alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PhysicalActivityEntryManager.get(v.getContext()).removePhysicalActivityWorkout(mPAWorkoutList.get(position));

                            Log.d(TAG, "onClick: UPDATING CALORIE BAR FROM DELETE");
                            updateUI();
                            AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mAddIngredientLayout);
                        }
                    });
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mCellLayout);
                        }
                    });
                    alertDialog.show();
                    }
            });
            mCellLayout = (LinearLayout) itemView.findViewById(R.id.entryListItemLinearLayout);
            mCellLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Opens an editor for this row. The type flags are seeded from the row before
                    // any listener runs, so the first spinner callbacks enable or disable Done
                    // from the stored values.
                    mAlertDialog = new AlertDialog.Builder(v.getContext()).create();
                    isAerobic = mPAWorkoutList.get(getAdapterPosition()).getAerobic();
                    isStrength = mPAWorkoutList.get(getAdapterPosition()).getStrength();
                    isFlexibility = mPAWorkoutList.get(getAdapterPosition()).getFlexibility();

                    View physicalActivityEntrySpinners = LayoutInflater.from(v.getContext()).inflate(R.layout.fragment_pa_entry_spinners, null, false);
                    LinearLayout physicalActivityEntryLayout = (LinearLayout) physicalActivityEntrySpinners.findViewById(R.id.pa_entry_layout_time_type);

                    mMinSpinner = (Spinner) physicalActivityEntrySpinners.findViewById(R.id.pa_entry_activity_time_minutes_spinner);
                    mMinSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    mHourSpinner = (Spinner) physicalActivityEntrySpinners.findViewById(R.id.pa_entry_activity_time_hours_spinner);
                    mHourSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, final int position, long id) {
                            // Done is enabled only while at least one type is checked and the
                            // total time is above zero. For example, 0 hours and 0 minutes keeps
                            // it disabled.
                            if((isAerobic || isFlexibility || isStrength) && (position > 0 || mMinSpinner.getSelectedItemPosition() > 0))
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                            else
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                            mHourSpinner.setContentDescription("Time Spent in hours, " + mHourSpinner.getSelectedItem().toString());
                            AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mHourSpinner);
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }

                    });

                    mMinSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                            if((isAerobic || isFlexibility || isStrength) && (mHourSpinner.getSelectedItemPosition() > 0 || position > 0))
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                            else
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                            mMinSpinner.setContentDescription("Time Spent in minutes, " + mMinSpinner.getSelectedItem().toString());
                            AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mMinSpinner);
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }

                    });

                    ArrayAdapter hourAdapter = new ArrayAdapter(v.getContext(), R.layout.mcm_spinner_layout, HOURS_ARRAY);
                    mHourSpinner.setAdapter(hourAdapter);
                    ArrayAdapter minAdapter = new ArrayAdapter(v.getContext(), R.layout.mcm_spinner_layout, MIN_ARRAY);
                    mMinSpinner.setAdapter(minAdapter);

                    // Splits the stored minutes into spinner indexes. For 95 minutes, hours = 1
                    // and min = (95 - 60) / 5 = 7, which selects "35 Minutes". Minutes that are
                    // not a multiple of 5 round down, so 97 gives the same selection.
                    int enterdMin = mPAWorkoutList.get(getAdapterPosition()).getActiveMinutes();
                    int hours = enterdMin/60;
                    int min = (enterdMin - hours * 60) / 5;
                    Log.d(TAG, "onClick: enterdMin: " + enterdMin + " | hours: " + hours + " | min: " + min*5);
                    mHourSpinner.setSelection(hours);
                    mMinSpinner.setSelection(min);
                    mMinSpinner.setContentDescription("Time Spent in minutes, " + mMinSpinner.getSelectedItem().toString());
                    mHourSpinner.setContentDescription("Time Spent in hours, " + mHourSpinner.getSelectedItem().toString());

                    mAerobicCheckBox = (CheckBox) physicalActivityEntrySpinners.findViewById(R.id.pa_type_aerobic_checkbox);
                    mStrengthCheckBox = (CheckBox) physicalActivityEntrySpinners.findViewById(R.id.pa_type_strength_checkbox);
                    mFlexibilityCheckBox = (CheckBox) physicalActivityEntrySpinners.findViewById(R.id.pa_type_flexibility_checkbox);

                    mAerobicCheckBox.setChecked(mPAWorkoutList.get(getAdapterPosition()).getAerobic());
                    mStrengthCheckBox.setChecked(mPAWorkoutList.get(getAdapterPosition()).getStrength());
                    mFlexibilityCheckBox.setChecked(mPAWorkoutList.get(getAdapterPosition()).getFlexibility());

                    // Each checkbox writes its value straight into the in-memory row and updates
                    // the matching flag. Only Done saves the row through
                    // updatePhysicalActivityWorkout.
                    mAerobicCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mPAWorkoutList.get(getAdapterPosition()).setAerobic(isChecked);
                            isAerobic = isChecked;
                            if((isAerobic || isFlexibility || isStrength) && (mHourSpinner.getSelectedItemPosition() > 0 || mMinSpinner.getSelectedItemPosition() > 0))
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                            else
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        }
                    });

                    mStrengthCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mPAWorkoutList.get(getAdapterPosition()).setStrength(isChecked);
                            isStrength = isChecked;
                            if((isAerobic || isFlexibility || isStrength) && (mHourSpinner.getSelectedItemPosition() > 0 || mMinSpinner.getSelectedItemPosition() > 0))
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                            else
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        }
                    });

                    mFlexibilityCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mPAWorkoutList.get(getAdapterPosition()).setFlexibility(isChecked);
                            isFlexibility = isChecked;
                            if((isAerobic || isFlexibility || isStrength) && (mHourSpinner.getSelectedItemPosition() > 0 || mMinSpinner.getSelectedItemPosition() > 0))
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                            else
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        }
                    });

                    mAlertDialog.setTitle("Enter amount of time spent on this activity:");
                    mAlertDialog.setView(physicalActivityEntryLayout);

                    mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Done",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Rebuilds minutes from the two spinner indexes. Hour index 1
                                    // and minute index 3 give 60 + 15 = 75 minutes.
                                    int minutes = mHourSpinner.getSelectedItemPosition() * 60 + mMinSpinner.getSelectedItemPosition() * 5;
                                    float weightKgs = mCurrentWeight;
                                    float cal = minutes * weightKgs * mPAWorkoutList.get(getAdapterPosition()).getMets() / 60; // Calories burned

                                    mPAWorkoutList.get(getAdapterPosition()).setActiveMinutes(minutes);
                                    mPAWorkoutList.get(getAdapterPosition()).setAerobic(mAerobicCheckBox.isChecked());
                                    mPAWorkoutList.get(getAdapterPosition()).setStrength(mStrengthCheckBox.isChecked());
                                    mPAWorkoutList.get(getAdapterPosition()).setFlexibility(mFlexibilityCheckBox.isChecked());

                                    // Saves the edited row, then calls updateUI, which reloads the
                                    // rows and rewrites the workout totals through
                                    // calculateWorkoutValues.
                                    PhysicalActivityEntryManager.get(v.getContext()).updatePhysicalActivityWorkout(mPAWorkoutList.get(getAdapterPosition()));

                                    Log.d(TAG, "onClick: UPDATING CALORIE BAR FROM ADD NEW PA");
                                    updateUI();
                                    AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mCellLayout);
                                }
                            });

                    mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mCellLayout);
                                }
                            });
                    mAlertDialog.show();
                    // Focus goes to the hour spinner first. The minute spinner stays out of
                    // accessibility until 750 ms after the dialog opens.
                    AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mHourSpinner);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMinSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                        }
                    }, 750);

                }
            });
        }

        /**
         * The subtitle shows minutes and calories, with calories = minutes × kilograms × METs /
         * 60. For 45 minutes at 6 METs and 150 pounds (68.04 kg), that is 45 × 68.04 × 6 / 60 ≈
         * 306.2.
         */
        public void bindItem(PhysicalActivityWorkout currentItem, boolean showDivider){
            mMainTextView.setText(currentItem.getDescription());
                String calories;
                    float weightKgs = mCurrentWeight / 2.204622f;
                    calories = String.format(Locale.US, "%d minutes, %.1f Calories", currentItem.getActiveMinutes(), (currentItem.getActiveMinutes() * weightKgs * currentItem.getMets() / 60));

                mSubtitleTextView.setText(calories);
                // The delete button's description includes the subtitle, so it must be set after
                // the subtitle text.
                mDeleteButton.setContentDescription(String.format(Locale.US, "Delete %s for %s from custom workout.", currentItem.getDescription(), mSubtitleTextView.getText()));

                if(currentItem.getFavorite()){
                    mfavImage.setImageResource(R.drawable.fav_star_yellow);
                    mfavImage.setContentDescription(String.format(Locale.US, "Favorite button for %s.  Selected.", currentItem.getDescription()));

                }else{
                    mfavImage.setImageResource(R.drawable.fav_star_white);
                    mfavImage.setContentDescription(String.format(Locale.US, "Favorite button for %s.  Not Selected.", currentItem.getDescription()));

                }

            mDividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }
   }

    /**
     * Binds this recipe's ingredient records to list cells. The list is the mRecipeList that
     * updateUI just filtered.
     */
    private class FoodAdapter extends RecyclerView.Adapter<FoodHolder> {
        private List<ComboMealRecipe> mEntries;

        public FoodAdapter(List<ComboMealRecipe> entries){
            mEntries = entries;
        }

        @Override
        public FoodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.fragment_entry_list_item, parent, false);

            return new RecipeBuilderActivity.FoodHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecipeBuilderActivity.FoodHolder holder, int position) {
            boolean divider = (position == (mEntries.size() -1)) ? false:true;
            holder.bindItem(mEntries.get(position),divider);
        }

        @Override
        public int getItemCount() {
            return mEntries.size();
        }
    }

    /**
     * One ingredient row. The constructor only finds the views, because each listener captures the
     * record bound in bindItem.
     */
    private class FoodHolder extends RecyclerView.ViewHolder{
        private LinearLayout mCellLayout;
        private TextView mMainTextView;
        private TextView mSubtitleTextView;
        private View mDividerView;
        ImageView mfavImage;
        private ImageButton mDeleteButton;
        private AlertDialog mAlertDialog;

        public FoodHolder(final View itemView) {
            super(itemView);

            mMainTextView = (TextView) itemView.findViewById(R.id.entryListItemTextView);
            mSubtitleTextView = (TextView) itemView.findViewById(R.id.entryListItemTextViewSubtitle);
            mDividerView = itemView.findViewById(R.id.dividerEntryList);
            mfavImage = (ImageView) itemView.findViewById(R.id.entryFavoriteIconView);
            mDeleteButton = (ImageButton) itemView.findViewById(R.id.delete_entry_list_item_button);
            mCellLayout = (LinearLayout) itemView.findViewById(R.id.entryListItemLinearLayout);
        }

        /**
         * Shows the food name and a subtitle built from servings, portion text and stored
         * calories. For example, 2.0 servings of "cup" at 300 calories reads "2.0 cup servings"
         * followed by "300.0 Calories".
         */
        public void bindItem(final ComboMealRecipe dataObject, boolean showDivider){
            mMainTextView.setText(dataObject.getFoodName());

            String subtitle = String.format(Locale.US, "%.1f %s servings\n%.1f Calories", dataObject.getServings(), dataObject.getPortionDescription(), dataObject.getCalories());
            mSubtitleTextView.setText(subtitle);

            mfavImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The star changes only the favorite flag for the current meal type:
                    // breakfast, snack, or lunch-and-dinner for any other type. The flag is
                    // flipped on the ingredient and on the matching FoodNutrition record, and
                    // pushed to entries already logged. The FoodNutrition record is saved only
                    // when it is found, but the ingredient record is always saved.
                    String ref = dataObject.getFoodName();
                    String refCode = dataObject.getFoodCode();

                    List<FoodNutrition>nutritionList = mFoodNutritionManager.getFoodNutritions();
                    FoodNutrition tempFN = null;

                    for(int ii = 0; ii < nutritionList.size(); ii++){
                        if(nutritionList.get(ii).getFoodName().contentEquals(ref) && nutritionList.get(ii).getFoodCode().contentEquals(refCode)){
                            tempFN = nutritionList.get(ii);
                        }
                    }
                    if(tempFN != null) {
                        if(mEntryType.contentEquals(BREAKFAST)) {
                            if (dataObject.getBreakfastFavorite()) {
                                dataObject.setBreakfastFavorite(false);
                                tempFN.setBreakfastFavorite(false);
                                mfavImage.setImageResource(R.drawable.fav_star_white);
                                mfavImage.setContentDescription(String.format(Locale.US, "Breakfast Favorite Button for %s.  Not Selected", dataObject.getFoodName()));
                            } else {
                                dataObject.setBreakfastFavorite(true);
                                tempFN.setBreakfastFavorite(true);
                                mfavImage.setImageResource(R.drawable.fav_star_yellow);
                                mfavImage.setContentDescription(String.format(Locale.US, "Breakfast Favorite Button for %s.  Selected", dataObject.getFoodName()));
                            }
                            mFoodEntryManager.updateEnteredFoodFavoriteStatus(dataObject.getFoodName(), dataObject.getFoodCode(), mEntryType, dataObject.getBreakfastFavorite());
                        }else if(mEntryType.contentEquals(SNACK)) {
                            if (dataObject.getSnackFavorite()) {
                                dataObject.setSnackFavorite(false);
                                tempFN.setSnackFavorite(false);
                                mfavImage.setImageResource(R.drawable.fav_star_white);
                                mfavImage.setContentDescription(String.format(Locale.US, "Snack Favorite Button for %s.  Not Selected", dataObject.getFoodName()));
                            } else {
                                dataObject.setSnackFavorite(true);
                                tempFN.setSnackFavorite(true);
                                mfavImage.setImageResource(R.drawable.fav_star_yellow);
                                mfavImage.setContentDescription(String.format(Locale.US, "Snack Favorite Button for %s.  Selected", dataObject.getFoodName()));
                            }
                            mFoodEntryManager.updateEnteredFoodFavoriteStatus(dataObject.getFoodName(), dataObject.getFoodCode(), mEntryType, dataObject.getSnackFavorite());
                        }else {
                            if(dataObject.getLunchDinnerFavorite()){
                                dataObject.setLunchDinnerFavorite(false);
                                tempFN.setLunchDinnerFavorite(false);
                                mfavImage.setImageResource(R.drawable.fav_star_white);
                                mfavImage.setContentDescription(String.format(Locale.US, "Lunch and Dinner Favorite Button for %s.  Not Selected", dataObject.getFoodName()));
                            }else{
                                dataObject.setLunchDinnerFavorite(true);
                                tempFN.setLunchDinnerFavorite(true);
                                mfavImage.setImageResource(R.drawable.fav_star_yellow);
                                mfavImage.setContentDescription(String.format(Locale.US, "Lunch and Dinner Favorite Button for %s.  Selected", dataObject.getFoodName()));
                            }
                            mFoodEntryManager.updateEnteredFoodFavoriteStatus(dataObject.getFoodName(), dataObject.getFoodCode(), mEntryType, dataObject.getLunchDinnerFavorite());
                        }
                        mFoodNutritionManager.updateFoodNutrition(tempFN);
                    }
                    mFoodEntryManager.updateComboRecipe(dataObject, mEntryType);
                    Log.d(TAG, "onClick: BIND ITEM ON CLICK **********************");
                }
            });

            mDeleteButton.setContentDescription(String.format(Locale.US, "Delete Button for %s %s", dataObject.getFoodName(), mSubtitleTextView.getText()));
            mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getContext());
                    alertDialog.setTitle("Confirm Deletion");
                    alertDialog.setMessage(mMainTextView.getText());
                    // The position is captured when the dialog opens. mRecipeList is trimmed at
                    // that index before updateUI rebuilds the adapter and recalculates the totals.
                    final int position = getAdapterPosition();
                    alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mFoodEntryManager.removeComboRecipe(dataObject);
                            mRecipeList.remove(position);
                            mAdapter.notifyItemRemoved(position);
                            updateUI();
                            AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mAddIngredientLayout);
                            }
                        });
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mCellLayout);
                        }
                    });
                    alertDialog.show();
                    }
            });
            mCellLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Opens an editor for this ingredient's portion and servings. The spinner
                    // lists the portions that match the food's name and code, and starts on the
                    // one whose text equals the stored portion, or on index 0 if none does.
                    mAlertDialog = new AlertDialog.Builder(v.getContext()).create();
                    List<FoodPortion> servingSizeList = new ArrayList();
                    int selectedIndex = 0;
                    FoodPortionManager foodPortionManager = FoodPortionManager.get(v.getContext());
                    List<FoodPortion> fullFoodPortionList = foodPortionManager.getFoodPortionsForFood(dataObject.getFoodCode(), dataObject.getFoodName());

                    for (int ii = 0; ii < fullFoodPortionList.size(); ii++) {
                        if (dataObject.getFoodName().contentEquals(fullFoodPortionList.get(ii).getFoodName()) && dataObject.getFoodCode().contentEquals(fullFoodPortionList.get(ii).getFoodCode())) {
                            servingSizeList.add(fullFoodPortionList.get(ii));
                        }
                    }
                    String[] servingSizeArray = new String[servingSizeList.size()];
                    for (int ii = 0; ii < servingSizeList.size(); ii++) {
                        servingSizeArray[ii] = servingSizeList.get(ii).getPortionDescription();
                        if(dataObject.getPortionDescription().contentEquals(servingSizeList.get(ii).getPortionDescription()))
                            selectedIndex = ii;
                    }

                    View addFoodView = LayoutInflater.from(v.getContext()).inflate(R.layout.fragment_diet_entry_alert, null, false);
                    LinearLayout entryLayout = (LinearLayout) addFoodView.findViewById(R.id.diet_entry_layout);
                    mPortionSpinner = (Spinner) addFoodView.findViewById(R.id.servingSizeSpinner);
                    mFoodSelectedTitleTextView = (TextView) addFoodView.findViewById(R.id.food_selected_title_textview);
                    mFoodSelectedTitleTextView.setText(dataObject.getFoodName() + ".");
                    mNumberOfServingsEditText = (EditText) addFoodView.findViewById(R.id.food_servings_edittext);
                    mNumberOfServingsEditText.setText(String.format(Locale.US, "%.1f", dataObject.getServings()));
                    TextView mNumberOfServingsTextView = (TextView)addFoodView.findViewById(R.id.food_number_of_servings_label);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                        mNumberOfServingsTextView.setLabelFor(R.id.food_servings_edittext);
                    }
                    // servingSizeArray needs at least one entry here, because the selected index,
                    // 0 by default, is read from it.
                    mPortionSpinner.setContentDescription(servingSizeArray[selectedIndex] + " for Select serving size.");

                    mPortionSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, final int position, long id) {
                            mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);

                            mPortionSpinner.setContentDescription(servingSizeArray[position] + " for Select serving size.");
                            AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mPortionSpinner);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }

                    });
                    ArrayAdapter adapter = new ArrayAdapter(v.getContext(), R.layout.mcm_spinner_layout, servingSizeArray);
                    mPortionSpinner.setAdapter(adapter);
                    mPortionSpinner.setSelection(selectedIndex);

                    mNutritionFactsButton = (Button) addFoodView.findViewById(R.id.nutrition_facts_button);
                    // Opens the nutrition facts screen for this food, passing the portion index
                    // that is currently selected.
                    mNutritionFactsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), NutritionFactsActivity.class);
                        intent.putExtra(ENTRY_FOOD_NAME_ARG, dataObject.getFoodName());
                        intent.putExtra(ENTRY_FOOD_CODE_ARG, dataObject.getFoodCode());
                        intent.putExtra(ENTRY_FOOD_PORTION_INDEX_ARG, mPortionSpinner.getSelectedItemPosition());
                        startActivity(intent);
                        }
                    });
                    addFoodView.findViewById(R.id.meal_evaluation_layout).setVisibility(View.GONE);

                    mAlertDialog.setView(entryLayout);
                    mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Done",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Calories = portion factor × servings × the food's calories.
                                    // For example, factor 1.5, 2 servings and 100 calories give
                                    // 300. The food is matched by name and code, taking the last
                                    // match; with no match, calories stay 0.
                                    int pos = mPortionSpinner.getSelectedItemPosition();
                                    float servings = EditTextUtils.servingsIn(mNumberOfServingsEditText);
                                    float portionFactor = (servingSizeList.get(pos)).getPortionFactor();
                                    FoodNutrition tempFN = null;
                                    float calories = 0;
                                    mNutritionList = mFoodNutritionManager.getFoodNutritions();

                                    for (int ii = 0; ii < mNutritionList.size(); ii++) {
                                        if (dataObject.getFoodName().contentEquals(mNutritionList.get(ii).getFoodName()) && dataObject.getFoodCode().contentEquals(mNutritionList.get(ii).getFoodCode())) {
                                            tempFN = mNutritionList.get(ii);
                                        }
                                    }
                                    if (tempFN != null) {
                                        calories = portionFactor * servings * tempFN.getCalories();
                                    }

                                    // temp is the same object as the bound record, so the row's
                                    // in-memory data changes as well as the stored copy. updateUI
                                    // then recalculates the recipe totals from the new values.
                                    ComboMealRecipe temp = dataObject;
                                    temp.setPortionDescription((servingSizeList.get(pos)).getPortionDescription());
                                    temp.setCalories(calories);
                                    temp.setServings(servings);
                                    temp.setPortionFactor(portionFactor);
                                    mFoodEntryManager.updateComboRecipe(temp, mEntryType);
                                    updateUI();
                                    AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mAddIngredientLayout);
                                }
                            });

                    mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mCellLayout);
                                }
                            });
                    mAlertDialog.show();
                    AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mFoodSelectedTitleTextView);
                }
            });

            if(mEntryType.contentEquals(BREAKFAST)){
                if(dataObject.getBreakfastFavorite()){
                    mfavImage.setImageResource(R.drawable.fav_star_yellow);
                    mfavImage.setContentDescription(String.format(Locale.US, "Breakfast Favorite Button for %s.  Selected", dataObject.getFoodName()));
                }else{
                    mfavImage.setImageResource(R.drawable.fav_star_white);
                    mfavImage.setContentDescription(String.format(Locale.US, "Breakfast Favorite Button for %s.  Not Selected", dataObject.getFoodName()));
                }
            }else if(mEntryType.contentEquals(SNACK)){
                if(dataObject.getSnackFavorite()){
                    mfavImage.setImageResource(R.drawable.fav_star_yellow);
                    mfavImage.setContentDescription(String.format(Locale.US, "Snack Favorite Button for %s.  Selected", dataObject.getFoodName()));
                }else{
                    mfavImage.setImageResource(R.drawable.fav_star_white);
                    mfavImage.setContentDescription(String.format(Locale.US, "Snack Favorite Button for %s.  Not Selected", dataObject.getFoodName()));
                }
            }else {
                if (dataObject.getLunchDinnerFavorite()){
                    mfavImage.setImageResource(R.drawable.fav_star_yellow);
                    mfavImage.setContentDescription(String.format(Locale.US, "Lunch and Dinner Favorite Button for %s.  Selected", dataObject.getFoodName()));
                }else{
                    mfavImage.setImageResource(R.drawable.fav_star_white);
                    mfavImage.setContentDescription(String.format(Locale.US, "Lunch and Dinner Favorite Button for %s.  Not Selected", dataObject.getFoodName()));
                }
            }

            mDividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows a general error dialog. Cancel only closes it, and Call Now opens the phone dialer
     * with the support number filled in. The exception is logged with its stack trace.
     */
    private void exceptionAlertCallHelpDesk(Exception e) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.setTitle("That's not right...");
        alertDialog.setMessage("Something unexpected happened.\nPlease Contact Example Support at 1(555)010-0199 for assistance if this problem continues.");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Call Now",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:15550100199"));
                        startActivity(intent);
                    }
                });
        alertDialog.show();
        Log.e(TAG, "exception:", e);
    }


    /**
     * Asks how much of selectedFood to log and saves the result. On Done the target decides the
     * branch: a combo meal logs its ingredients as separate entries, a meal code starting
     * "recipe_" or "combo_meal_" adds the food as an ingredient, and any other meal logs a single
     * food entry. In every Done branch, the times-used count goes up by one and
     * EntryContainerActivity opens with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void createFoodEntryAlert(final FoodNutrition selectedFood, final String meal, final Date date) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Portions are filtered from the full list by name and code. Their order sets the spinner
        // order and the positions read on Done.
        List<FoodPortion> fullServingSizeList = FoodPortionManager.get(this).getFoodPortions();
        final List<FoodPortion> servingSizeList = new ArrayList();
        for (int ii = 0; ii < fullServingSizeList.size(); ii++) {
            if (selectedFood.getFoodName().contentEquals(fullServingSizeList.get(ii).getFoodName()) && selectedFood.getFoodCode().contentEquals(fullServingSizeList.get(ii).getFoodCode())) {
                servingSizeList.add(fullServingSizeList.get(ii));
            }
        }
        final String[] servingSizeArray = new String[servingSizeList.size()];
        for (int ii = 0; ii < servingSizeList.size(); ii++) {
            servingSizeArray[ii] = servingSizeList.get(ii).getPortionDescription();
        }

        final View addFoodView = LayoutInflater.from(this).inflate(R.layout.fragment_diet_entry_alert, null, false);
        LinearLayout entryLayout = (LinearLayout) addFoodView.findViewById(R.id.diet_entry_layout);
        final Spinner spinner = (Spinner) addFoodView.findViewById(R.id.servingSizeSpinner);
        final LinearLayout evaluateLayout = (LinearLayout)addFoodView.findViewById(R.id.meal_evaluation_layout);
        final TextView selectedFoodTextView = (TextView) addFoodView.findViewById(R.id.food_selected_title_textview);
        selectedFoodTextView.setText(selectedFood.getFoodName() + ".");

        final EditText numberOfServingsEditText = (EditText) addFoodView.findViewById(R.id.food_servings_edittext);
        numberOfServingsEditText.setText("1");
        TextView mNumberOfServingsTextView = (TextView)addFoodView.findViewById(R.id.food_number_of_servings_label);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            mNumberOfServingsTextView.setLabelFor(R.id.food_servings_edittext);
        }

        // Index 0 is read directly, so selectedFood must have at least one portion.
        spinner.setContentDescription(servingSizeArray[0] + " for Select serving size.");
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                spinner.setContentDescription(servingSizeArray[position] + " for Select serving size.");
                AccessibilityUtils.get(addFoodView.getContext()).setAccessibilityFocus(spinner);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.mcm_spinner_layout, servingSizeArray);
        spinner.setAdapter(adapter);

        Button nutritionFactsButton = (Button) addFoodView.findViewById(R.id.nutrition_facts_button);
        nutritionFactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), NutritionFactsActivity.class);
                intent.putExtra(ENTRY_FOOD_NAME_ARG, selectedFood.getFoodName());
                intent.putExtra(ENTRY_FOOD_CODE_ARG, selectedFood.getFoodCode());
                intent.putExtra(ENTRY_FOOD_PORTION_INDEX_ARG, spinner.getSelectedItemPosition());

                // The dialog is closed before the nutrition screen opens, so returning from that
                // screen does not bring it back.
                alertDialog.dismiss();
                startActivity(intent);
            }
        });

        evaluateLayout.setVisibility(View.GONE);
        if (selectedFood.getFoodCode().startsWith("combo_meal_")) {
            selectedFoodTextView.setText(selectedFood.getFoodName());
        }

        alertDialog.setView(entryLayout);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Done",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // For a combo meal, every combo record whose code equals the meal's food
                        // code is one ingredient, and each is logged as its own entry. Servings
                        // and calories scale by the number entered: an ingredient with 1.5
                        // servings and 200 calories, logged ×2, gives 3 servings and 400 calories.
                        if(selectedFood.getFoodCode().startsWith("combo_meal_")) {
                            List<ComboMealRecipe>comboList = mFoodEntryManager.getComboRecipe();
                            for (int ii = 0; ii < comboList.size(); ii++) {

                                if (comboList.get(ii).getComboRecipeCode().contentEquals(selectedFood.getFoodCode())) {

                                    FoodEntry foodEntry = new FoodEntry();
                                    float servings = EditTextUtils.servingsIn(numberOfServingsEditText);
                                    foodEntry.setMeal(meal);
                                    foodEntry.setDate(date);
                                    foodEntry.setPortionDescription(comboList.get(ii).getPortionDescription());
                                    foodEntry.setCalories(comboList.get(ii).getCalories() * servings);
                                    foodEntry.setFoodCode(comboList.get(ii).getFoodCode());
                                    foodEntry.setFoodName(comboList.get(ii).getFoodName());
                                    foodEntry.setBreakfastFavorite(comboList.get(ii).getBreakfastFavorite());
                                    foodEntry.setLunchDinnerFavorite(comboList.get(ii).getLunchDinnerFavorite());
                                    foodEntry.setSnackFavorite(comboList.get(ii).getSnackFavorite());
                                    foodEntry.setServings(servings * comboList.get(ii).getServings());
                                    foodEntry.setPortionFactor(comboList.get(ii).getPortionFactor());

                                    mFoodEntryManager.addFoodEntry(foodEntry, false);
                                }
                            }

                            LoggerService.getInstance(getApplicationContext()).sendMetricEvent("feature-use", "Food Diary", "Combo Meal Entry");
                        }else if(meal.startsWith("recipe_") || meal.startsWith("combo_meal_")) {
                            ComboMealRecipe cmr = new ComboMealRecipe();
                            int pos = spinner.getSelectedItemPosition();
                            float servings = EditTextUtils.servingsIn(numberOfServingsEditText);
                            float portionFactor = (servingSizeList.get(pos)).getPortionFactor();
                            float calories = portionFactor * servings * selectedFood.getCalories();

                            cmr.setComboRecipeCode(meal);
                            cmr.setPortionDescription((servingSizeList.get(pos)).getPortionDescription());
                            cmr.setCalories(calories);
                            cmr.setFoodCode(selectedFood.getFoodCode());
                            cmr.setFoodName(selectedFood.getFoodName());
                            cmr.setBreakfastFavorite(selectedFood.getBreakfastFavorite());
                            cmr.setLunchDinnerFavorite(selectedFood.getLunchDinnerFavorite());
                            cmr.setSnackFavorite(selectedFood.getSnackFavorite());
                            cmr.setServings(servings);
                            cmr.setPortionFactor(portionFactor);

                            mFoodEntryManager.addComboRecipe(cmr);
                        }else{
                            int pos = spinner.getSelectedItemPosition();
                            float servings = EditTextUtils.servingsIn(numberOfServingsEditText);
                            float portionFactor = (servingSizeList.get(pos)).getPortionFactor();
                            // The portion comes from selectedFood's list, but the calories, code,
                            // name and favorite flags come from mSelectedRecipe. This matches only
                            // when the two are the same food, as in the call from onBackPressed.
                            float calories = portionFactor * servings * mSelectedRecipe.getCalories();

                            FoodEntry foodEntry = new FoodEntry();
                            Log.d(TAG, "onClick: meal: " + meal + " | Date: " + date.toString() + " | Cal : " + calories);
                            foodEntry.setMeal(meal);
                            foodEntry.setDate(date);
                            foodEntry.setPortionDescription((servingSizeList.get(pos)).getPortionDescription());
                            foodEntry.setCalories(calories);
                            foodEntry.setFoodCode(mSelectedRecipe.getFoodCode());
                            foodEntry.setFoodName(mSelectedRecipe.getFoodName());
                            foodEntry.setBreakfastFavorite(mSelectedRecipe.getBreakfastFavorite());
                            foodEntry.setLunchDinnerFavorite(mSelectedRecipe.getLunchDinnerFavorite());
                            foodEntry.setSnackFavorite(mSelectedRecipe.getSnackFavorite());
                            foodEntry.setServings(servings);
                            foodEntry.setPortionFactor(portionFactor);

                            mFoodEntryManager.addFoodEntry(foodEntry, true);
                        }
                        selectedFood.setTimesUsed(selectedFood.getTimesUsed() + 1);
                        mFoodNutritionManager.updateFoodNutrition(selectedFood);
                        Intent intent=new Intent(addFoodView.getContext(),EntryContainerActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel leaves through the superclass, skipping this activity's checks.
                        // The food and portion saved before this dialog remain.
                        RecipeBuilderActivity.super.onBackPressed();
                    }
                });
        // A combo meal chosen for Snack, or added into a recipe, skips the dialog. Each ingredient
        // is copied unscaled, as a snack entry or as an ingredient under the recipe code. The
        // screen then closes through this activity's own onBackPressed, which runs its checks
        // again.
        if(selectedFood.getFoodCode().startsWith("combo_meal_") && (meal.contentEquals(SNACK) || meal.startsWith("recipe_"))) {
            List<ComboMealRecipe>comboList = mFoodEntryManager.getComboRecipe();
            for (int ii = 0; ii < comboList.size(); ii++) {
                if(meal.contentEquals(SNACK)) {
                    if (comboList.get(ii).getComboRecipeCode().contentEquals(selectedFood.getFoodCode())) {

                        FoodEntry foodEntry = new FoodEntry();
                        foodEntry.setMeal(meal);
                        foodEntry.setDate(date);
                        foodEntry.setPortionDescription(comboList.get(ii).getPortionDescription());
                        foodEntry.setCalories(comboList.get(ii).getCalories());
                        foodEntry.setFoodCode(comboList.get(ii).getFoodCode());
                        foodEntry.setFoodName(comboList.get(ii).getFoodName());
                        foodEntry.setBreakfastFavorite(comboList.get(ii).getBreakfastFavorite());
                        foodEntry.setLunchDinnerFavorite(comboList.get(ii).getLunchDinnerFavorite());
                        foodEntry.setSnackFavorite(comboList.get(ii).getSnackFavorite());
                        foodEntry.setServings(comboList.get(ii).getServings());
                        foodEntry.setPortionFactor(comboList.get(ii).getPortionFactor());

                        mFoodEntryManager.addFoodEntry(foodEntry, false);
                    }
                }else{
                    if (comboList.get(ii).getComboRecipeCode().contentEquals(selectedFood.getFoodCode())) {

                        ComboMealRecipe cmr = new ComboMealRecipe();
                        cmr.setComboRecipeCode(meal);
                        cmr.setPortionDescription(comboList.get(ii).getPortionDescription());
                        cmr.setCalories(comboList.get(ii).getCalories());
                        cmr.setFoodCode(comboList.get(ii).getFoodCode());
                        cmr.setFoodName(comboList.get(ii).getFoodName());
                        cmr.setBreakfastFavorite(comboList.get(ii).getBreakfastFavorite());
                        cmr.setLunchDinnerFavorite(comboList.get(ii).getLunchDinnerFavorite());
                        cmr.setSnackFavorite(comboList.get(ii).getSnackFavorite());
                        cmr.setServings(comboList.get(ii).getServings());
                        cmr.setPortionFactor(comboList.get(ii).getPortionFactor());

                        mFoodEntryManager.addComboRecipe(cmr);
                    }
                }
            }
            onBackPressed();
        }else {
            alertDialog.show();
            AccessibilityUtils.get(addFoodView.getContext()).setAccessibilityFocus(selectedFoodTextView);
        }

    }

    /**
     * Rebuilds the list and totals from the managers each time it is called, creating a new
     * adapter instead of updating the old one.
     */
    private void updateUI(){
        if(mEntryType.contentEquals(PHYSICAL_ACTIVITY)) {
            mPAWorkoutList = mPhysicalActivityEntryManager.getPhysicalActivitiesForWorkoutFromCode(mFoodCode);

            mPhysicalActivityAdapter = new PhysicalActivityAdapter(mPAWorkoutList);
            mRecyclerView.setAdapter(mPhysicalActivityAdapter);

            calculateWorkoutValues();
        } else {
            // Ingredients are the combo records whose code equals the recipe's food code. The
            // top-level record's code has a "top_level_" prefix, so it never matches and stays out
            // of the list.
            mRecipeList = new ArrayList<>();
            mFullCMRList = mFoodEntryManager.getComboRecipe();
            for(int ii = 0; ii < mFullCMRList.size(); ii++){
                if(mFullCMRList.get(ii).getComboRecipeCode().contentEquals(mSelectedRecipe.getFoodCode())){
                    mRecipeList.add(mFullCMRList.get(ii));
                }
            }

            mAdapter = new FoodAdapter(mRecipeList);
            mRecyclerView.setAdapter(mAdapter);

            calculateRecipeValues();
        }
    }

    /**
     * Sums the ingredients into the recipe's FoodNutrition record per serving and saves it. The
     * name comes from the text field. Servings come from the servings field, falling back to 1
     * when it is empty, not above zero or not a number.
     */
    private void calculateRecipeValues(){
        mSelectedRecipe.setFoodName(mRecipeNameEditText.getText().toString());
        List<FoodNutrition> nutritionList = mFoodNutritionManager.getFoodNutritions();
        float servings;
        try {
            if(mRecipeNumberOfServingsEditText.getText().toString().length() > 0 && Float.parseFloat(mRecipeNumberOfServingsEditText.getText().toString()) > 0)
                servings = Float.parseFloat(mRecipeNumberOfServingsEditText.getText().toString());
            else
                servings = 1.0f;
        } catch (NumberFormatException e) {
            servings = 1.0f;
        }
        float calPerServing = 0.0f;
        float protein = 0.0f;
        float totalFat = 0.0f;
        float saturatedFat = 0.0f;
        float monounsaturatedFat = 0.0f;
        float polyunsaturatedFat = 0.0f;
        float carbohydrate = 0.0f;
        float sugar = 0.0f;
        float fiber = 0.0f;
        float calcium = 0.0f;
        float iron = 0.0f;
        float vitaminA = 0.0f;
        float vitaminC = 0.0f;
        float cholesterol = 0.0f;
        float sodium = 0.0f;
        float potassium = 0.0f;

        // Each ingredient adds value × portion factor × (ingredient servings / recipe servings).
        // For a recipe making 4 servings, 2 servings at factor 1.5 of a 200-calorie food add 200 ×
        // 1.5 × 0.5 = 150 calories per serving.
        for(int ii = 0; ii < mRecipeList.size(); ii++){
            FoodNutrition tempFn;
            float pf = mRecipeList.get(ii).getPortionFactor();
            float sv = mRecipeList.get(ii).getServings() / servings;
            UUID id = null;
            // Finds the ingredient's nutrition id by name and code, taking the last match. The
            // full record is then fetched by that id.
            for(int jj = 0; jj < nutritionList.size(); jj++){
                if(mRecipeList.get(ii).getFoodName().contentEquals(nutritionList.get(jj).getFoodName()) && mRecipeList.get(ii).getFoodCode().contentEquals(nutritionList.get(jj).getFoodCode())){
                    id = nutritionList.get(jj).getId();
                }
            }
            tempFn = mFoodNutritionManager.getFoodNutrition(id);

            calPerServing += tempFn.getCalories() * pf * sv;
            protein += tempFn.getProtein() * pf * sv;
            totalFat += tempFn.getTotalFat() * pf * sv;
            saturatedFat += tempFn.getSaturatedFat() * pf * sv;
            monounsaturatedFat += tempFn.getMonounsaturatedFat() * pf * sv;
            polyunsaturatedFat += tempFn.getPolyunsaturatedFat() * pf * sv;
            carbohydrate += tempFn.getCarbohydrate() * pf * sv;
            sugar += tempFn.getSugar() * pf * sv;
            fiber += tempFn.getFiber() * pf * sv;
            calcium += tempFn.getCalcium() * pf * sv;
            iron += tempFn.getIron() * pf * sv;
            potassium += tempFn.getPotassium() * pf * sv;
            sodium += tempFn.getSodium() * pf * sv;
            vitaminA += tempFn.getVitaminA() * pf * sv;
            vitaminC += tempFn.getVitaminC() * pf * sv;
            cholesterol += pf * tempFn.getCholesterol() * sv;
        }

        mSelectedRecipe.setCalories(calPerServing);
        mSelectedRecipe.setProtein(protein);
        mSelectedRecipe.setTotalFat(totalFat);
        mSelectedRecipe.setSaturatedFat(saturatedFat);
        mSelectedRecipe.setMonounsaturatedFat(monounsaturatedFat);
        mSelectedRecipe.setPolyunsaturatedFat(polyunsaturatedFat);
        mSelectedRecipe.setCarbohydrate(carbohydrate);
        mSelectedRecipe.setSugar(sugar);
        mSelectedRecipe.setFiber(fiber);
        mSelectedRecipe.setCalcium(calcium);
        mSelectedRecipe.setIron(iron);
        mSelectedRecipe.setPotassium(potassium);
        mSelectedRecipe.setSodium(sodium);
        mSelectedRecipe.setVitaminA(vitaminA);
        mSelectedRecipe.setVitaminC(vitaminC);
        mSelectedRecipe.setCholesterol(cholesterol);
        // On every recalculation the times-used count is set to 1 and the favorite flags are
        // reset, with only the flag for the current meal type left on. "Breakfast" and "Snack" map
        // to their own flags, and anything else maps to lunch and dinner.
        mSelectedRecipe.setTimesUsed(1);
        mSelectedRecipe.setBreakfastFavorite(false);
        mSelectedRecipe.setSnackFavorite(false);
        mSelectedRecipe.setLunchDinnerFavorite(false);
        Log.d(TAG, "calculateRecipeValues: mEntryType: " + mEntryType);
        if(mEntryType.contentEquals(BREAKFAST)) {
            mSelectedRecipe.setBreakfastFavorite(true);
        }else if(mEntryType.contentEquals(SNACK)) {
            mSelectedRecipe.setSnackFavorite(true);
        }else {
            mSelectedRecipe.setLunchDinnerFavorite(true);
        }
        mFoodNutritionManager.updateFoodNutrition(mSelectedRecipe);

        // Combo meals are labelled per meal and recipes per serving, and the add button's
        // description repeats the total for screen readers.
        if(mSelectedRecipe.getFoodCode().startsWith("combo_meal_")){
            mRecipeCalorieTextView.setText(String.format(Locale.US,"Combo Meal: %.1f Calories per meal",calPerServing));
            mAddIngredientLayout.setContentDescription(String.format(Locale.US,"Add Food to Combo Meal Button. %s",mRecipeCalorieTextView.getText()));
        }else {
            mRecipeCalorieTextView.setText(String.format(Locale.US,"Recipe: %.1f Calories per serving",calPerServing));
            mAddIngredientLayout.setContentDescription(String.format(Locale.US,"Add Ingredient to Recipe Button. %s",mRecipeCalorieTextView.getText()));
        }

    }

    /**
     * Keeps exactly one default portion for the recipe: factor 1.0, with the serving-size text as
     * its description. The first stored portion is updated if one exists; otherwise a new one is
     * added. Reloading the list afterwards makes the next back press take the branch for an
     * already completed recipe.
     */
    private void createUpdatePortion() {
        FoodPortion fp;
        if(mRecipePortionList.size() > 0){
            fp = mRecipePortionList.get(0);
        }else{
            fp = new FoodPortion();
        }

        fp.setFoodCode(mSelectedRecipe.getFoodCode());
        fp.setFoodName(mSelectedRecipe.getFoodName());
        fp.setPortionFactor(1.0f);
        fp.setPortionDescription(mRecipeServingSizeEditText.getText().toString());
        fp.setDefaultPortion(true);

        if (mRecipePortionList.size() > 0) {
            mFoodPortionManager.updateFoodPortion(fp);
        }else{
            mFoodPortionManager.addFoodPortion(fp);
        }

        mRecipePortionList = mFoodPortionManager.getFoodPortionsForFood(mSelectedRecipe.getFoodCode(), mSelectedRecipe.getFoodName());
    }

    /**
     * Totals the workout rows and stores the combined values on the workout's PhysicalActivity.
     * The local type flags are separate from the dialog fields of the same names.
     */
    private void calculateWorkoutValues() {
        int totalMinutes = 0;
        float weightKgs = mCurrentWeight / 2.204622f;
        float totalCal = 0;
        boolean isAerobic = false;
        boolean isStrength = false;
        boolean isFlexibility = false;
        if (mPAWorkoutList.size() > 0) {
            for (int ii = 0; ii < mPAWorkoutList.size(); ii++) {
                // Each row burns METs × minutes × kilograms / 60. A row is counted for a type if
                // that type is set on it.
                float cal = mPAWorkoutList.get(ii).getMets() * mPAWorkoutList.get(ii).getActiveMinutes() * weightKgs / 60;
                totalCal += cal;
                totalMinutes += mPAWorkoutList.get(ii).getActiveMinutes();
                if (mPAWorkoutList.get(ii).getAerobic())
                    isAerobic = true;
                if (mPAWorkoutList.get(ii).getStrength())
                    isStrength = true;
                if (mPAWorkoutList.get(ii).getFlexibility())
                    isFlexibility = true;
            }
        }
        // The combined METs are the minute-weighted average, because the weight cancels out. For
        // 30 minutes at 4 METs plus 30 minutes at 8 METs, the result is 6. With zero total minutes
        // the stored METs are left unchanged.
        if (totalMinutes > 0)
            mSelectedWorkout.setMets(totalCal * 60 / (totalMinutes * weightKgs));
        mSelectedWorkout.setAerobic(isAerobic);
        mSelectedWorkout.setStrength(isStrength);
        mSelectedWorkout.setFlexibility(isFlexibility);
        // The workout's name is taken from the text field on each recalculation and saved together
        // with the totals.
        mSelectedWorkout.setDescription(mRecipeNameEditText.getText().toString());

        mPhysicalActivityDBManager.updatePhysicalActivity(mSelectedWorkout);
        mRecipeCalorieTextView.setText(String.format("Workout: %.1f Calories / %d minutes", totalCal, totalMinutes));
        mRecipeCalorieTextView.setContentDescription(String.format("Add Physical Activity to WorkoutButton.  %.1f Calories over %d minutes", totalCal, totalMinutes));
        mAddIngredientLayout.setContentDescription(String.format("Add Physical Activity to WorkoutButton.  %.1f Calories over %d minutes", totalCal, totalMinutes));
    }

}
