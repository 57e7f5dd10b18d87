/*
 * Lists the user's custom foods or custom physical activities for one diary date and entry type.
 * It lets the user create, favorite, edit or delete them, and turns a tap into a diary entry. The
 * date and entry type come from the hosting activity's intent, and onCreateView loads the managers
 * for that mode. onResume starts a background task that calls updateFavorites, which rebuilds the
 * filtered list and posts updateList to the UI thread to attach a fresh adapter. The row holders
 * write through the managers, then call updateFavorites here and on the activity's search fragment
 * so both lists stay in step.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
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
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.model.ComboMealRecipe;
import gov.va.mobilehealth.movecoachmobile.model.FoodEntry;
import gov.va.mobilehealth.movecoachmobile.model.FoodEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.FoodNutrition;
import gov.va.mobilehealth.movecoachmobile.model.FoodPortion;
import gov.va.mobilehealth.movecoachmobile.model.MealEvaluation;
import gov.va.mobilehealth.movecoachmobile.model.MealEvaluationManager;
import gov.va.mobilehealth.movecoachmobile.model.Meals;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivity;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityDBManager;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityEntry;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityWorkout;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;
import gov.va.mobilehealth.movecoachmobile.model.usda.FoodNutritionManager;
import gov.va.mobilehealth.movecoachmobile.model.usda.FoodPortionManager;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.EditTextUtils;
import gov.va.mobilehealth.movecoachmobile.utils.LoggerService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Runs in two modes chosen by mEntryType. The literal PHYSICAL_ACTIVITY value drives the activity
 * lists and SearchAdapter; any other value drives the food lists and FoodSearchAdapter. Many
 * fields are only set in one mode, so code reached in the other mode must not touch them. For
 * example, mFoodNutritionManager stays null in activity mode, and mCurrentWeight stays 0 in food
 * mode.
 */
public class CustomFoodFragment extends Fragment implements Meals {

    /**
     * These strings are the keys for values put into intents for the screens started here, and for
     * the date and type read back from this activity's intent. The other side of each intent must
     * use identical strings.
     */
    private static final String ENTRY_FOOD_PORTION_INDEX_ARG = "gov.va.mobilehealth.movecoachmobile.foodportionindex";
    private static final String ENTRY_FOOD_NAME_ARG = "gov.va.mobilehealth.movecoachmobile.foodname";
    private static final String ENTRY_FOOD_CODE_ARG = "gov.va.mobilehealth.movecoachmobile.foodcode";
    private static final String ENTRY_PHYSICAL_ACTIVITY_CODE_ARG = "gov.va.mobilehealth.movecoachmobile.compcode";
    private static final String ENTRY_PHYSICAL_ACTIVITY_DESCRIPTION_ARG = "gov.va.mobilehealth.movecoachmobile.physical_activity_description";
    private static final String ENTRY_TYPE_ARG = "gov.va.mobilehealth.movecoachmobile.diet_pa_search_entry_type";
    /**
     * The exact mEntryType value that selects activity mode. It is compared with contentEquals, so
     * case and spacing must match exactly.
     */
    private static final String PHYSICAL_ACTIVITY = "Physical Activity";
    /**
     * Diary date read from the launching intent. It is copied into every new entry and passed on
     * to the screens started from here.
     */
    private Date mDate;
    private static final String ENTRY_DATE_ARG = "gov.va.mobilehealth.movecoachmobile.entry_date";
    private static final String TAG = "CustomFoodFragment";
    /**
     * Holds PHYSICAL_ACTIVITY, a meal name such as Breakfast, Lunch, Dinner or Snack, or a code
     * beginning with recipe_ or combo_meal_ while a recipe is being built. Branches throughout the
     * class test for each of these forms.
     */
    private String mEntryType;

    /**
     * Activity-mode managers, only assigned when mEntryType is PHYSICAL_ACTIVITY. The first holds
     * the activity catalogue; the second holds logged entries and custom workout components.
     */
    private PhysicalActivityDBManager mPhysicalActivityDBManager;
    private PhysicalActivityEntryManager mPhysicalActivityEntryManager;

    private FoodNutritionManager mFoodNutritionManager;

    RecyclerView mRecyclerView;
    EditText mEditText;

    private SearchAdapter mAdapter;
    private FoodSearchAdapter mFoodAdapter;

    private CheckBox mAerobicCheckBox;
    private CheckBox mStrengthCheckBox;
    private CheckBox mFlexibilityCheckBox;

    /**
     * Activity-mode lists. Favorites and frequently used activities come from the database, and
     * the full list is used while filtering. mFilteredPAList is what the adapter shows, so its
     * indexes match adapter positions.
     */
    private List<PhysicalActivity> mFullPAList;
    private List<PhysicalActivity> mFavoritePAList;
    private List<PhysicalActivity> mFrequentPAList;
    private List<PhysicalActivity> mFilteredPAList;
    /**
     * Food-mode counterparts of the activity lists. mFilteredFoodList backs FoodSearchAdapter, and
     * the row handlers index it by getAdapterPosition.
     */
    private List<FoodNutrition> mFullFoodList;
    private List<FoodNutrition> mFavoriteFoodList;
    private List<FoodNutrition> mFrequentFoodList;
    private List<FoodNutrition> mFilteredFoodList;

    private FoodPortionManager mFoodPortionManager;

    private SeekBar mHungerBeforeSeekBar;
    private TextView mHungerBeforeTextView;
    private SeekBar mHungerAfterSeekBar;
    private TextView mHungerAfterTextView;

    private FoodEntryManager mFoodEntryManager;

    private Spinner mPortionSpinner;

    /**
     * The user's current weight in pounds, read only in activity mode. Every calorie figure
     * divides it by 2.20462 to get kilograms.
     */
    private float mCurrentWeight;

    /**
     * Only mMealEvaluationManager among these three is assigned, and only in food mode.
     */
    private String mQueryString = "";
    private MealEvaluation mMealEvaluation = null;
    private MealEvaluationManager mMealEvaluationManager;

    private Spinner mHourSpinner;

    /**
     * Upper bound of the hours spinner. With the zero entry, HOURS_ARRAY holds MAX_TIME_HOURS + 1
     * = 9 labels, so one dialog can log at most 8 hours 55 minutes, which is 535 minutes.
     */
    private static final int MAX_TIME_HOURS = 8;
    /**
     * Static spinner labels, rebuilt on every onCreateView. The activity dialog relies on each
     * hour label's position equalling its hour count.
     */
    protected static String[] HOURS_ARRAY;

    /**
     * Twelve minute labels; a position p stands for p × 5 minutes when the dialog computes the
     * total time.
     */
    protected static String[] MIN_ARRAY;

    private CheckBox mMindfulCheckBox;

    private EditText mMoodEditText;
    private CheckBox mPortionControlledCheckBox;
    private CheckBox mHealthyCheckBox;
    private TextView mFoodSelectedTitleTextView;
    private Spinner mMinSpinner;
    private EditText mNumberOfServingsEditText;
    private Button mNutritionFactsButton;
    /**
     * Answers collected by the create-item dialog chain. Each step writes its own field before the
     * next dialog opens, and the final step reads them all.
     */
    private String mCreateTimeString;
    private String mCreateServingString;
    private String mCreateCalorieString;
    private String mCreateNameString;
    private Button mCreateNewItemButton;
    /**
     * Exercise-type flags for the open activity dialog, seeded from the tapped item and updated by
     * its checkboxes. The spinner listeners read them to decide whether Done may be enabled.
     */
    private boolean isAerobic;
    private boolean isFlexibility;
    private boolean isStrength;
    Button mComboButton;
    private Button mCreateRecipeButton;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; this one
     * only logs.
     */
    public CustomFoodFragment() {
        // Required empty public constructor
        Log.d(TAG, "CustomFoodFragment: ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_custom_food, container, false);

        // The intent must carry the entry type, because every later branch calls contentEquals on
        // mEntryType. A missing extra leaves it null and fails at the first check.
        mDate = (Date) getActivity().getIntent().getSerializableExtra(ENTRY_DATE_ARG);
        mEntryType = (String) getActivity().getIntent().getSerializableExtra(ENTRY_TYPE_ARG);

        mCreateNewItemButton = (Button) v.findViewById(R.id.custom_create_new);
        // The create button delegates to the hosting activity. The cast means this fragment only
        // works inside DietTabsActivity.
        mCreateNewItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DietTabsActivity)getActivity()).launchNewItemAlert();
            }
        });

        mComboButton = (Button) v.findViewById(R.id.create_combo);
        mComboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards to the activity, which owns the combo meal and custom workout dialogs.
                addComboAlert(mEntryType);
            }
        });

        // The same two buttons serve both modes; only their labels change.
        if (mEntryType.contentEquals(PHYSICAL_ACTIVITY)) {
            mCreateNewItemButton.setText("Create New Activity");
            mComboButton.setText("Create Custom Workout");
        } else {
            mCreateNewItemButton.setText("Create New Food");
            mComboButton.setText("Create New Combo Meal");
        }

        // For example, i = 1 gives "1 Hour", while i = 0 and i = 2 to 8 give "0 Hours", "2 Hours"
        // and so on.
        HOURS_ARRAY = new String[MAX_TIME_HOURS + 1];
        for(int i = 0; i <= MAX_TIME_HOURS; ++i){
            HOURS_ARRAY[i] = i + ((i == 1)?" Hour":" Hours");
        }

        // Builds twelve labels from "0 Minutes" to "55 Minutes".
        MIN_ARRAY = new String[60 / 5];
        for(int i = 0; i < 60 / 5; ++i){
            MIN_ARRAY[i] = (i * 5) + " Minutes";
        }

        // Activity mode also reads the current weight, which the row subtitles and every calorie
        // computation below need.
        if(mEntryType.contentEquals(PHYSICAL_ACTIVITY)){
            mPhysicalActivityDBManager = PhysicalActivityDBManager.get(getContext());
            mPhysicalActivityEntryManager = PhysicalActivityEntryManager.get(getContext());
            mFavoritePAList = mPhysicalActivityDBManager.getFavoritePhysicalActivities();
            mFrequentPAList = mPhysicalActivityDBManager.getFrequentlyUsedPhysicalActivities();
            mCurrentWeight = WeightManager.get(getContext()).getCurrentWeight().getWeight();
            // mFullPAList is the same list object as mFavoritePAList, not a copy. The size test
            // therefore holds, and the frequently used activities are appended to the favorites
            // list itself. mFilteredPAList then starts as favorites followed by frequents.
            mFullPAList = mFavoritePAList;

            if (mFullPAList.size() == mFavoritePAList.size()) {
                for (int i = 0; i < mFrequentPAList.size(); i++) {
                    mFullPAList.add(mFrequentPAList.get(i));
                }
            }

            // This starting list is replaced as soon as updateFavorites runs from onResume.
            mFilteredPAList = new ArrayList<>();
            mFilteredPAList.addAll(mFavoritePAList);

        } else {
            // Food mode loads the food, meal evaluation, diary entry and portion managers. The
            // lists are read for the current entry type, so each meal has its own favorites.
            mFoodNutritionManager = FoodNutritionManager.get(getContext());
            mMealEvaluationManager = MealEvaluationManager.get(getContext());
            mFoodEntryManager = FoodEntryManager.get(getContext());
            mFoodPortionManager = FoodPortionManager.get(getContext());
            mFavoriteFoodList = mFoodNutritionManager.getFavoriteFoods(mEntryType);
            mFrequentFoodList = mFoodNutritionManager.getFrequentlyUsedFoods(mEntryType);
            // As in activity mode, the full list shares the favorites list object, so the
            // frequently used foods are appended to it.
            mFullFoodList = mFavoriteFoodList;

            if (mFullFoodList.size() == mFavoriteFoodList.size()) {
                for (int i = 0; i < mFrequentFoodList.size(); i++) {
                    mFullFoodList.add(mFrequentFoodList.get(i));
                }
            }

            mFilteredFoodList = new ArrayList<>();
            mFilteredFoodList.addAll(mFavoriteFoodList);
        }

        mCreateRecipeButton = (Button) v.findViewById(R.id.custom_food_create_recipe);
        // Recipe creation is offered only for the four plain meal names. Activity mode and recipe
        // or combo codes hide the button.
        if(mEntryType.contentEquals("Breakfast") || mEntryType.contentEquals("Lunch") || mEntryType.contentEquals("Dinner") || mEntryType.contentEquals("Snack")){
            mCreateRecipeButton.setVisibility(View.VISIBLE);
        } else{
            mCreateRecipeButton.setVisibility(View.GONE);
        }

        mCreateRecipeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DietTabsActivity)getActivity()).customRecipeAlert();
            }
        });


        // Only the layout manager is set here; updateList supplies the adapter once data has
        // loaded.
        mRecyclerView = (RecyclerView) v.findViewById(R.id.customItemsRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume: ");

        // Hides the list from accessibility services while the background load runs. The UI-thread
        // step in updateFavorites turns it back on after the new adapter is attached.
        mRecyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // An AsyncTask instance can only execute once, so a new one is created on every resume.
        new InitialDataPopulationForCustom().execute();

        // Focus moves to the create button, which exists before any row is loaded.
        AccessibilityUtils.get(getContext()).setAccessibilityFocus(mCreateNewItemButton);

        Log.d(TAG, "onResume: COMPLETE");

    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG, "onPause: ");

    }

    /**
     * Ignores its parameter and forwards the field mEntryType to the activity.
     */
    private void addComboAlert(final String entryType){

        ((DietTabsActivity)getActivity()).addComboAlert(mEntryType);
    }

    /**
     * First step of a dialog chain that creates a custom item. The chain asks for a name, then a
     * serving size for foods or minutes for activities, then calories. The name field is cleared
     * first, so a cancelled run leaves no stale name for a later one.
     */
    private void launchNewItemAlert(){

        mCreateNameString = null;

        AlertDialog alert = new AlertDialog.Builder(getContext()).create();

        final EditText editText = new EditText(getContext());
        // Prefills the name with whatever the user last typed into the activity's search box.
        editText.setText(((DietTabsActivity)getActivity()).getQueryString());
        alert.setView(editText);
        if(mEntryType.contentEquals(PHYSICAL_ACTIVITY)){
            alert.setTitle("Create new Physical Activity");
            alert.setMessage("Enter name of physical activity");
        } else{
            alert.setTitle("Create new Food");
            alert.setMessage("Enter name of Food");
        }
        // Next stores the typed name before the next dialog opens. Later steps read it from the
        // field, not from this EditText.
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "Next", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

                mCreateNameString = editText.getText().toString();
                alert.dismiss();
                if(mEntryType.contentEquals(PHYSICAL_ACTIVITY)){
                    launchNewItemTimeAlert();
                } else{
                    launchServingEntryAlert();
                }
            }
        });
        // Cancel only closes the dialog; the chain ends and nothing is saved.
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alert.show();

    }

    /**
     * Food-only second step. It collects a free-text serving description, which becomes the new
     * food's single default portion.
     */
    private void launchServingEntryAlert() {

        mCreateServingString = null;
        AlertDialog alert = new AlertDialog.Builder(getContext()).create();

        final EditText editText = new EditText(getContext());
        alert.setView(editText);
        alert.setTitle("Serving Size");
        alert.setMessage("Enter serving size for this food");
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "Next", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The text is stored unchanged, and an empty answer is kept as an empty
                // description.
                mCreateServingString = editText.getText().toString();
                alert.dismiss();
                launchNewItemCalorieAlert();
            }
        });

        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alert.show();


    }

    /**
     * Activity-only second step. The minutes entered here become the divisor in the METs
     * conversion in launchNewItemCalorieAlert.
     */
    private void launchNewItemTimeAlert(){

        mCreateTimeString = null;
        AlertDialog alert = new AlertDialog.Builder(getContext()).create();

        final EditText editText = new EditText(getContext());
        // The numeric keyboard limits input to digits, so the later Float.parseFloat calls see
        // either digits or an empty string.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        alert.setView(editText);
        alert.setTitle("Minutes Performed");
        alert.setMessage("Enter the estimated amount of time spent on this activity in minutes.");
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "Next", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                mCreateTimeString = editText.getText().toString();
                alert.dismiss();
                launchNewItemCalorieAlert();
            }
        });

        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alert.show();

    }

    /**
     * Last step, which saves the new item from the fields filled by earlier steps. Activities
     * store METs derived from calories and minutes. Foods store the calories, with a portion
     * factor of 1 and the serving text. Foods also get a neutral button that saves the same data
     * and then opens the nutrition facts screen for it.
     */
    private void launchNewItemCalorieAlert(){
        mCreateCalorieString = null;
        AlertDialog alert = new AlertDialog.Builder(getContext()).create();

        final EditText editText = new EditText(getContext());
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        alert.setView(editText);
        if(mEntryType.contentEquals(PHYSICAL_ACTIVITY)){
            alert.setTitle("Calories Burned");
            alert.setMessage("Enter the estimated number of calories burned");
        } else{
            // The intent is created up front so the neutral button's handler can fill and start it
            // after saving.
            final Intent intent = new Intent(getContext(), NutritionFactsActivity.class);
            alert.setTitle("Calories Consumed");
            alert.setMessage("Enter the approximate number of Calories in this food");
            alert.setButton(AlertDialog.BUTTON_NEUTRAL, "Add Nutritional Info", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Builds the same records as Done, but accepts an empty calorie field. In that
                    // case it saves 0 calories, so the nutrition screen can fill in the details
                    // afterwards.
                    mCreateCalorieString = editText.getText().toString();

                    FoodNutrition foodNutrition = new FoodNutrition();
                    // The new record's id string becomes its food code. The portion below uses the
                    // same code and name, and that pair is how getFoodPortionsForFood finds it
                    // later.
                    foodNutrition.setFoodCode(foodNutrition.getId().toString());
                    foodNutrition.setFoodName(mCreateNameString);

                    if(!mCreateCalorieString.contentEquals("") && mCreateCalorieString != null) {
                        foodNutrition.setCalories(Float.parseFloat(mCreateCalorieString));
                    } else{
                        foodNutrition.setCalories(0);
                    }

                    // Marks the item as a favorite for the current meal, so it appears in this
                    // list at once. Any type other than Breakfast or Snack sets the shared
                    // lunch/dinner flag; that includes Lunch, Dinner and recipe codes.
                    if(mEntryType.contentEquals("Breakfast"))
                        foodNutrition.setBreakfastFavorite(true);
                    else if(mEntryType.contentEquals("Snack"))
                        foodNutrition.setSnackFavorite(true);
                    else
                        foodNutrition.setLunchDinnerFavorite(true);

                    // Starts the use count at 1; each later logging from a row raises it by one.
                    foodNutrition.setTimesUsed(1);

                    FoodPortion foodPortion = new FoodPortion();
                    foodPortion.setDefaultPortion(true);
                    foodPortion.setPortionDescription(mCreateServingString);
                    // A factor of 1 makes one serving worth exactly the entered calories. The row
                    // dialog computes factor × servings × food calories, so 250 entered gives 1 ×
                    // 1 × 250 = 250 for one serving.
                    foodPortion.setPortionFactor(1);
                    foodPortion.setFoodCode(foodNutrition.getId().toString());
                    foodPortion.setFoodName(mCreateNameString);

                    // Nutrition and portion are saved before the list is rebuilt, so
                    // updateFavorites sees the new item.
                    mFoodNutritionManager.addFoodNutrition(foodNutrition);
                    mFoodPortionManager.addFoodPortion(foodPortion);

                    alert.dismiss();

                    updateFavorites();

                    intent.putExtra(ENTRY_FOOD_NAME_ARG, foodNutrition.getFoodName());
                    intent.putExtra(ENTRY_FOOD_CODE_ARG, foodNutrition.getFoodCode());
                    // Index 0 points the nutrition screen at the only portion just created.
                    intent.putExtra(ENTRY_FOOD_PORTION_INDEX_ARG, 0);
                    intent.putExtra(ENTRY_DATE_ARG, mDate);

                    startActivity(intent);
                }
            });
        }
        // Done saves the item and stays on this screen, unlike the neutral button, which goes on
        // to nutrition facts.
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                mCreateCalorieString = editText.getText().toString();
                if(mEntryType.contentEquals(PHYSICAL_ACTIVITY)){

                    // METs stay at 1 when the time is zero, which avoids a division by zero.
                    float mets = 1;

                    // weight is stored in pounds; METs are based on kilograms per hour
                    if(Float.parseFloat(mCreateTimeString) > 0){
                        // METs are calories per hour divided by kilograms. For example, 300
                        // Calories over 30 minutes at 165 lb (74.84 kg) gives 300 × 60 / (30 ×
                        // 74.84) ≈ 8.02.
                        mets = (Float.parseFloat(mCreateCalorieString) * 60) / (Float.parseFloat(mCreateTimeString) * (mCurrentWeight / 2.20462f));
                    }

                    PhysicalActivity physicalActivity = new PhysicalActivity();
                    // The compcode is the record's own id string, which marks the activity as
                    // custom in updateFavorites and in the row's delete and edit checks.
                    physicalActivity.setCompcode(physicalActivity.getId().toString());
                    physicalActivity.setDescription(mCreateNameString);
                    physicalActivity.setMets(mets);
                    physicalActivity.setTimesUsed(1);
                    // New activities start as favorites with no exercise type. The type is chosen
                    // later in the entry dialog, whose Done button stays disabled until one is
                    // checked.
                    physicalActivity.setFavorite(true);
                    physicalActivity.setAerobic(false);
                    physicalActivity.setStrength(false);
                    physicalActivity.setFlexibility(false);

                    mPhysicalActivityDBManager.addPhysicalActivity(physicalActivity);

                    // Logs the new code and name, which the edit and delete handlers later match
                    // on.
                    Log.d(TAG, "onClick: createPA: compcode:" + physicalActivity.getCompcode() + " | name: " + physicalActivity.getDescription());

                } else {

                    FoodNutrition foodNutrition = new FoodNutrition();
                    foodNutrition.setFoodCode(foodNutrition.getId().toString());
                    foodNutrition.setFoodName(mCreateNameString);
                    // Unlike the neutral button, Done parses the calorie text directly, so this
                    // path needs a number in the field.
                    foodNutrition.setCalories(Float.parseFloat(mCreateCalorieString));

                    // Applies the same meal-to-flag rule as the neutral button: Breakfast, Snack,
                    // or the shared lunch/dinner flag for everything else.
                    if(mEntryType.contentEquals("Breakfast"))
                        foodNutrition.setBreakfastFavorite(true);
                    else if(mEntryType.contentEquals("Snack"))
                        foodNutrition.setSnackFavorite(true);
                    else
                        foodNutrition.setLunchDinnerFavorite(true);

                    foodNutrition.setTimesUsed(1);

                    FoodPortion foodPortion = new FoodPortion();
                    foodPortion.setDefaultPortion(true);
                    foodPortion.setPortionDescription(mCreateServingString);
                    foodPortion.setPortionFactor(1);
                    foodPortion.setFoodCode(foodNutrition.getId().toString());
                    foodPortion.setFoodName(mCreateNameString);

                    // Saves the food and its one portion in the same order as the neutral path.
                    mFoodNutritionManager.addFoodNutrition(foodNutrition);
                    mFoodPortionManager.addFoodPortion(foodPortion);

                }

                // Rebuilds this list so the new item appears. Here it is called on the UI thread;
                // onResume calls it from the background task.
                updateFavorites();

            }
        });
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alert.show();

    }

    /**
     * Reloads the items for the current mode from the managers, keeps only the custom ones in a
     * new filtered list, and posts updateList to the UI thread. It runs on the AsyncTask's worker
     * thread from onResume, and on the UI thread from click handlers. The list fields are replaced
     * here, but the adapter is only swapped in the posted step. getActivity() must be non-null
     * when this runs.
     */
    public void updateFavorites() {

        Log.d(TAG, "updateFavorites: et:" + mEntryType);

        // Custom items carry generated codes longer than 20 characters
        if(mEntryType.contentEquals(PHYSICAL_ACTIVITY)){
            Log.d(TAG, "updateFavorites: in PA");

            // Uses a new list rather than clearing the old one, so the adapter still holding the
            // old list is unaffected until updateList attaches a fresh adapter.
            mFilteredPAList = new ArrayList<>();
            mFavoritePAList = mPhysicalActivityDBManager.getFavoritePhysicalActivities();
            mFullPAList = mPhysicalActivityDBManager.getPhysicalActivities();

            // Favorites go first, then the non-favorite custom activities from the full table. The
            // favorite flag test in the second loop keeps a favorite from entering twice.
            if(mFavoritePAList.size() > 0) {
                for (int i = 0; i < mFavoritePAList.size(); i++) {

                    if(mFavoritePAList.get(i).getCompcode().length() > 20){
                        mFilteredPAList.add(mFavoritePAList.get(i));
                    }
                }
            }
            for(int i = 0; i < mFullPAList.size(); i++){
                if(mFullPAList.get(i).getCompcode().length() > 20 && !mFullPAList.get(i).getFavorite()){
                    mFilteredPAList.add(mFullPAList.get(i));
                }
            }

        } else {
            // Food mode reads the current meal's favorites and frequently used foods again, so
            // flag changes made elsewhere are picked up.
            mFavoriteFoodList = mFoodNutritionManager.getFavoriteFoods(mEntryType);

            mFilteredFoodList = new ArrayList<>();

            // mFullFoodList shares the newly read favorites list object. The frequent foods are
            // appended to it, and the filter below keeps favorites first, then frequent foods.
            mFullFoodList = mFavoriteFoodList;

            mFrequentFoodList = mFoodNutritionManager.getFrequentlyUsedFoods(mEntryType);

            if (mFullFoodList.size() == mFavoriteFoodList.size()) {
                mFullFoodList.addAll(mFrequentFoodList);
            }

            // Foods that are neither a favorite nor frequently used for this meal never reach this
            // filter, so they do not show here even if custom.
            for(int i = 0; i < mFullFoodList.size(); i++){
                if(mFullFoodList.get(i).getFoodCode().length() > 20){
                    mFilteredFoodList.add(mFullFoodList.get(i));
                }
            }

        }

        // View changes must run on the UI thread. This step attaches the new adapter, re-enables
        // accessibility on the list that onResume disabled, and moves focus to the create button.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateList();
                mRecyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                AccessibilityUtils.get(getContext()).setAccessibilityFocus(mCreateNewItemButton);
            }
        });
    }

    /**
     * Binds each food in the given list to a row. It holds the list reference passed in, so a
     * handler that removes from mFilteredFoodList must notify this adapter to keep positions in
     * step.
     */
    private class FoodSearchAdapter extends RecyclerView.Adapter<FoodSearchHolder> {

        private List<FoodNutrition> mEntries;

        public FoodSearchAdapter(List<FoodNutrition> list){
            mEntries = list;
        }

        @Override
        public FoodSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Food and activity rows share one row layout; each holder hides or fills the parts it
            // needs.
            View view = layoutInflater.inflate(R.layout.fragment_entry_list_item, parent, false);

            FoodSearchHolder viewHolder = new FoodSearchHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(FoodSearchHolder holder, int position) {

            // showDivider is false only for the last row; for example, position 4 in a list of 5.
            boolean showDivider = true;

            if(position == mEntries.size() - 1)
                showDivider = false;

            FoodNutrition dataObject = mEntries.get(position);
            holder.bindItem(dataObject, showDivider);

        }

        @Override
        public int getItemCount() {
            return mEntries.size();
        }
    }

    /**
     * One food row: the name, a favorite star for the current meal, and edit and delete icons for
     * recipe, combo or custom items. Tapping the row opens the portion dialog or, for combo meals
     * in some modes, logs them at once. Handlers are recreated on every bind and capture that
     * bind's food.
     */
    private class FoodSearchHolder extends RecyclerView.ViewHolder {

        private TextView mMainTextView;
        private TextView mSubtitleTextView;
        private View mDividerView;
        ImageView mEditButton;
        private ImageButton mDeleteButton;
        private AlertDialog mAlertDialog;
        ImageView mfavImage;
        private LinearLayout mCellLayout;

        /**
         * Looks up the fixed views once; the edit and delete icons are looked up again on each
         * bind.
         */
        public FoodSearchHolder(final View itemView) {
            super(itemView);

            mMainTextView = (TextView) itemView.findViewById(R.id.entryListItemTextView);
            mSubtitleTextView = (TextView) itemView.findViewById(R.id.entryListItemTextViewSubtitle);
            mDividerView = itemView.findViewById(R.id.dividerEntryList);
            mfavImage = (ImageView) itemView.findViewById(R.id.entryFavoriteIconView);
            mCellLayout = (LinearLayout)itemView.findViewById(R.id.entryListItemLinearLayout);

        }

        /**
         * Sets the text, star, spoken descriptions and every click handler from dataObject. The
         * star, edit and delete handlers close over dataObject. The row tap instead reads the food
         * through getAdapterPosition from mFilteredFoodList, so that list must still match the
         * adapter when the tap fires.
         */
        public void bindItem(final FoodNutrition dataObject, boolean showDivider)
        {
            mMainTextView.setText(dataObject.getFoodName());
            // Food rows show no subtitle; activity rows use it for calories per hour.
            mSubtitleTextView.setVisibility(View.GONE);


            // Picks the star and its spoken state from the meal's own flag. Breakfast and Snack
            // have their own flags; every other entry type uses the shared lunch/dinner flag.
            if(mEntryType.contentEquals("Breakfast")){
                if(dataObject.getBreakfastFavorite()){
                    mfavImage.setImageResource(R.drawable.fav_star_yellow);
                    mfavImage.setContentDescription(String.format(Locale.US, "Breakfast Favorite Button for %s.  Selected", dataObject.getFoodName()));
                } else{
                    mfavImage.setImageResource(R.drawable.fav_star_white);
                    mfavImage.setContentDescription(String.format(Locale.US, "Breakfast Favorite Button for %s.  Not Selected", dataObject.getFoodName()));
                }
            } else if(mEntryType.contentEquals("Snack")){
                if(dataObject.getSnackFavorite()){
                    mfavImage.setImageResource(R.drawable.fav_star_yellow);
                    mfavImage.setContentDescription(String.format(Locale.US, "Snack Favorite Button for %s.  Selected", dataObject.getFoodName()));
                } else{
                    mfavImage.setImageResource(R.drawable.fav_star_white);
                    mfavImage.setContentDescription(String.format(Locale.US, "Snack Favorite Button for %s.  Not Selected", dataObject.getFoodName()));
                }
            } else{
                if(dataObject.getLunchDinnerFavorite()){
                    mfavImage.setImageResource(R.drawable.fav_star_yellow);
                    mfavImage.setContentDescription(String.format(Locale.US, "Lunch and Dinner Favorite Button for %s.  Selected", dataObject.getFoodName()));
                } else{
                    mfavImage.setImageResource(R.drawable.fav_star_white);
                    mfavImage.setContentDescription(String.format(Locale.US, "Lunch and Dinner Favorite Button for %s.  Not Selected", dataObject.getFoodName()));
                }
            }

            // Chooses which listener to attach. Unlike the block above, this test names Lunch and
            // Dinner explicitly, so when the entry type is a recipe or combo code every row takes
            // the else branch and shows a white star.
            if ((mEntryType.contentEquals("Breakfast") && dataObject.getBreakfastFavorite()) ||
                    ((mEntryType.contentEquals("Lunch") || mEntryType.contentEquals("Dinner")) && dataObject.getLunchDinnerFavorite()) ||
                    (mEntryType.contentEquals("Snack") && dataObject.getSnackFavorite())) {

                mfavImage.setImageResource(R.drawable.fav_star_yellow);
                // Flips the current meal's flag on the food, and records it through
                // updateEnteredFoodFavoriteStatus and updateFoodNutrition. It then copies the flag
                // onto each diary entry with the same code and name. Finally it rebuilds this list
                // and the search fragment's list, so both show the new state. Any exception is
                // reported through the help dialog instead of propagating.
                mfavImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            if (mEntryType.contentEquals("Breakfast")) {
                                if (dataObject.getBreakfastFavorite()) {
                                    dataObject.setBreakfastFavorite(false);
                                    mfavImage.setImageResource(R.drawable.fav_star_white);
                                    mfavImage.setContentDescription(String.format(Locale.US, "Breakfast Favorite Button for %s.  Not Selected", dataObject.getFoodName()));
                                } else {
                                    dataObject.setBreakfastFavorite(true);
                                    mfavImage.setImageResource(R.drawable.fav_star_yellow);
                                    mfavImage.setContentDescription(String.format(Locale.US, "Breakfast Favorite Button for %s.  Selected", dataObject.getFoodName()));
                                }
                                mFoodEntryManager.updateEnteredFoodFavoriteStatus(dataObject.getFoodName(), dataObject.getFoodCode(), mEntryType, dataObject.getBreakfastFavorite());
                            } else if(mEntryType.contentEquals("Snack")){
                                if(dataObject.getSnackFavorite()){
                                    dataObject.setSnackFavorite(false);
                                    mfavImage.setImageResource(R.drawable.fav_star_white);
                                    mfavImage.setContentDescription(String.format(Locale.US, "Snack Favorite Button for %s.  Not Selected", dataObject.getFoodName()));
                                } else {
                                    dataObject.setSnackFavorite(true);
                                    mfavImage.setImageResource(R.drawable.fav_star_yellow);
                                    mfavImage.setContentDescription(String.format(Locale.US, "Snack Favorite Button for %s.  Selected", dataObject.getFoodName()));
                                }
                                mFoodEntryManager.updateEnteredFoodFavoriteStatus(dataObject.getFoodName(), dataObject.getFoodCode(), mEntryType, dataObject.getSnackFavorite());
                            } else {
                                if (dataObject.getLunchDinnerFavorite()){
                                    dataObject.setLunchDinnerFavorite(false);
                                    mfavImage.setImageResource(R.drawable.fav_star_white);
                                    mfavImage.setContentDescription(String.format(Locale.US, "Lunch and Dinner Favorite Button for %s.  Not Selected", dataObject.getFoodName()));
                                } else{
                                    dataObject.setLunchDinnerFavorite(true);
                                    mfavImage.setImageResource(R.drawable.fav_star_yellow);
                                    mfavImage.setContentDescription(String.format(Locale.US, "Lunch and Dinner Favorite Button for %s.  Selected", dataObject.getFoodName()));
                                }

                                mFoodEntryManager.updateEnteredFoodFavoriteStatus(dataObject.getFoodName(), dataObject.getFoodCode(), mEntryType, dataObject.getLunchDinnerFavorite());
                            }

                            mFoodNutritionManager.updateFoodNutrition(dataObject);

                            // The image set here lasts only until updateFavorites rebinds the
                            // rows.
                            mfavImage.setImageResource(R.drawable.fav_star_white);
                            List<FoodEntry> foodEntries = mFoodEntryManager.getFoodEntries();
                            // Entries are matched on both food code and name, the same pair used
                            // to look up portions.
                            for(int i = 0; i < foodEntries.size(); i++){
                                if(dataObject.getFoodCode().contentEquals(foodEntries.get(i).getFoodCode()) && dataObject.getFoodName().contentEquals(foodEntries.get(i).getFoodName())){
                                    if(mEntryType.contentEquals("Breakfast"))
                                        foodEntries.get(i).setBreakfastFavorite(dataObject.getBreakfastFavorite());
                                    else if(mEntryType.contentEquals("Snack"))
                                        foodEntries.get(i).setSnackFavorite(dataObject.getSnackFavorite());
                                    else
                                        foodEntries.get(i).setLunchDinnerFavorite(dataObject.getLunchDinnerFavorite());

                                    mFoodEntryManager.updateFoodEntry(foodEntries.get(i));
                                }
                            }

                            updateFavorites();
                            ((DietTabsActivity)getActivity()).mFoodSearchFragment.updateFavorites();
                        } catch (Exception e){
                            exceptionAlertCallHelpDesk(e);
                        }
                    }
                });

            } else{
                mfavImage.setImageResource(R.drawable.fav_star_white);
                // Performs the same toggle as the listener above for a row bound with a white
                // star. After the toggle, matching diary entries receive true for the current
                // meal, rather than a copy of the food's new flag.
                mfavImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (mEntryType.contentEquals("Breakfast")) {
                                if (dataObject.getBreakfastFavorite()) {
                                    dataObject.setBreakfastFavorite(false);
                                    mfavImage.setImageResource(R.drawable.fav_star_white);
                                    mfavImage.setContentDescription(String.format(Locale.US, "Breakfast Favorite Button for %s.  Not Selected", dataObject.getFoodName()));
                                } else {
                                    dataObject.setBreakfastFavorite(true);
                                    mfavImage.setImageResource(R.drawable.fav_star_yellow);
                                    mfavImage.setContentDescription(String.format(Locale.US, "Breakfast Favorite Button for %s.  Selected", dataObject.getFoodName()));
                                }
                                mFoodEntryManager.updateEnteredFoodFavoriteStatus(dataObject.getFoodName(), dataObject.getFoodCode(), mEntryType, dataObject.getBreakfastFavorite());
                            } else if (mEntryType.contentEquals("Snack")) {
                                if(dataObject.getSnackFavorite()) {
                                    dataObject.setSnackFavorite(false);
                                    mfavImage.setImageResource(R.drawable.fav_star_white);
                                    mfavImage.setContentDescription(String.format(Locale.US, "Snack Favorite Button for %s.  Not Selected", dataObject.getFoodName()));
                                } else {
                                    dataObject.setSnackFavorite(true);
                                    mfavImage.setImageResource(R.drawable.fav_star_yellow);
                                    mfavImage.setContentDescription(String.format(Locale.US, "Snack Favorite Button for %s.  Selected", dataObject.getFoodName()));
                                }
                                mFoodEntryManager.updateEnteredFoodFavoriteStatus(dataObject.getFoodName(), dataObject.getFoodCode(), mEntryType, dataObject.getSnackFavorite());
                            } else{
                                if (dataObject.getLunchDinnerFavorite()) {
                                    dataObject.setLunchDinnerFavorite(false);
                                    mfavImage.setImageResource(R.drawable.fav_star_white);
                                    mfavImage.setContentDescription(String.format(Locale.US, "Lunch and Dinner Favorite Button for %s.  Not Selected", dataObject.getFoodName()));
                                } else {
                                    dataObject.setLunchDinnerFavorite(true);
                                    mfavImage.setImageResource(R.drawable.fav_star_yellow);
                                    mfavImage.setContentDescription(String.format(Locale.US, "Lunch and Dinner Favorite Button for %s.  Selected", dataObject.getFoodName()));
                                }

                                mFoodEntryManager.updateEnteredFoodFavoriteStatus(dataObject.getFoodName(), dataObject.getFoodCode(), mEntryType, dataObject.getLunchDinnerFavorite());
                            }

                            mFoodNutritionManager.updateFoodNutrition(dataObject);

                            mfavImage.setImageResource(R.drawable.fav_star_yellow);
                            List<FoodEntry> foodEntries = mFoodEntryManager.getFoodEntries();
                            for(int i = 0; i < foodEntries.size(); i++){
                                if(dataObject.getFoodCode().contentEquals(foodEntries.get(i).getFoodCode()) && dataObject.getFoodName().contentEquals(foodEntries.get(i).getFoodName())){
                                    if(mEntryType.contentEquals("Breakfast"))
                                        foodEntries.get(i).setBreakfastFavorite(true);
                                    else if(mEntryType.contentEquals("Snack"))
                                        foodEntries.get(i).setSnackFavorite(true);
                                    else
                                        foodEntries.get(i).setLunchDinnerFavorite(true);

                                    mFoodEntryManager.updateFoodEntry(foodEntries.get(i));
                                }
                            }

                            updateFavorites();
                            ((DietTabsActivity)getActivity()).mFoodSearchFragment.updateFavorites();
                        } catch (Exception e){
                            exceptionAlertCallHelpDesk(e);
                        }
                    }
                });
            }

            // Deletion is offered only for custom foods, identified by a food code longer than 20
            // characters.
            mDeleteButton = (ImageButton) itemView.findViewById(R.id.delete_entry_list_item_button);
            mDeleteButton.setContentDescription(String.format(Locale.US, "Delete Button for %s", dataObject.getFoodName()));
            if(dataObject.getFoodCode().length() > 20){
                mDeleteButton.setVisibility(View.VISIBLE);
            } else{
                mDeleteButton.setVisibility(View.GONE);
            }


            mEditButton = (ImageView) itemView.findViewById(R.id.entryEditIconView);
            // Edit shows for recipes and combo meals, recognised by their code prefixes, and for
            // custom foods; the spoken label names which kind.
            if(dataObject.getFoodCode().startsWith("recipe_") || dataObject.getFoodCode().startsWith("combo_meal_") || dataObject.getFoodCode().length() > 20) {
                mEditButton.setVisibility(View.VISIBLE);

                if(dataObject.getFoodCode().startsWith("recipe_"))
                    mEditButton.setContentDescription("Edit recipe button for " + dataObject.getFoodName());
                else if(dataObject.getFoodCode().startsWith("combo_meal_"))
                    mEditButton.setContentDescription("Edit combo meal button for " + dataObject.getFoodName());
                else
                    mEditButton.setContentDescription("Edit food button for " + dataObject.getFoodName());
            } else{
                mEditButton.setVisibility(View.GONE);
            }

            // Recipes and combo meals open the recipe builder with the entry type and date. Other
            // foods open nutrition facts at portion 0, with no date extra.
            mEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {



                    if(dataObject.getFoodCode().startsWith("recipe_") || dataObject.getFoodCode().startsWith("combo_meal_")) {
                        Intent intent = new Intent(view.getContext(), RecipeBuilderActivity.class);
                        intent.putExtra(ENTRY_FOOD_NAME_ARG, dataObject.getFoodName());
                        intent.putExtra(ENTRY_FOOD_CODE_ARG, dataObject.getFoodCode());
                        intent.putExtra(ENTRY_TYPE_ARG, mEntryType);
                        intent.putExtra(ENTRY_DATE_ARG, mDate);

                        startActivity(intent);

                    } else{
                        Intent intent = new Intent(getActivity(), NutritionFactsActivity.class);
                        intent.putExtra(ENTRY_FOOD_NAME_ARG, dataObject.getFoodName());
                        intent.putExtra(ENTRY_FOOD_CODE_ARG, dataObject.getFoodCode());
                        intent.putExtra(ENTRY_FOOD_PORTION_INDEX_ARG, 0);

                        startActivity(intent);




                    }
                }
            });

            // Asks for confirmation, then removes either the combo meal and its component rows, or
            // the food and all its portions. Afterwards it refreshes this list and the search
            // fragment's list.
            mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        mAlertDialog = new AlertDialog.Builder(v.getContext()).create();
                        mAlertDialog.setTitle("Confirm Deletion");
                        mAlertDialog.setMessage(mMainTextView.getText());
                        // The position is taken when the dialog opens and reused on Delete, so the
                        // list must not change while the dialog is up.
                        final int index = getAdapterPosition();
                        mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if(dataObject.getFoodCode().startsWith("combo_meal_")){

                                    // Passes the food's id, the id of its first portion and its
                                    // code. getFoodPortionsForFood must return at least one
                                    // portion here, or get(0) throws.
                                    mFoodEntryManager.deleteComboMeal(dataObject.getId(), mFoodPortionManager.getFoodPortionsForFood(dataObject.getFoodCode(), dataObject.getFoodName()).get(0).getId(), dataObject.getFoodCode());

                                    // Walks from the end so that removing a row does not shift the
                                    // indexes still to be visited. Component rows are keyed by
                                    // "top_level_" plus the combo's code.
                                    for(int i = mFoodEntryManager.getComboRecipe().size() - 1; i >= 0; i--){
                                        if(mFoodEntryManager.getComboRecipe().get(i).getComboRecipeCode().contentEquals("top_level_" + dataObject.getFoodCode())){
                                            mFoodEntryManager.removeComboRecipe(mFoodEntryManager.getComboRecipe().get(i));
                                        }
                                    }

                                } else{
                                    // Every portion for the code and name is removed before the
                                    // nutrition record itself.
                                    List<FoodPortion> foodPortionList = mFoodPortionManager.getFoodPortionsForFood(dataObject.getFoodCode(), dataObject.getFoodName());

                                    for(int i = foodPortionList.size() - 1; i >= 0; i--){
                                        mFoodPortionManager.removeFoodPortion(foodPortionList.get(i));
                                    }

                                    mFoodNutritionManager.removeFoodNutrition(dataObject);
                                }

                                // Removes the row in place so it animates out. updateFavorites
                                // then reloads from storage and replaces the adapter anyway.
                                mFilteredFoodList.remove(index);
                                mFoodAdapter.notifyItemRemoved(index);

                                Log.d(TAG, "onClick: UPDATING CALORIE BAR FROM DELETE");
                                // The search fragment keeps its own list, so it is refreshed too,
                                // or it would still show the deleted food.
                                updateFavorites();
                                ((DietTabsActivity)getActivity()).mFoodSearchFragment.updateFavorites();
                                AccessibilityUtils.get(getContext()).setAccessibilityFocus(mCreateNewItemButton);

                            }
                        });
                        mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel returns accessibility focus to the row that was about to
                                // be deleted.
                                AccessibilityUtils.get(getContext()).setAccessibilityFocus(mCellLayout);
                            }
                        });
                        mAlertDialog.show();
                    } catch(Exception e){
                        exceptionAlertCallHelpDesk(e);
                    }
                }
            });

            // Builds the portion dialog for this food. A combo meal tapped while logging a Snack
            // or building a recipe skips the dialog and is logged at once. Everything else shows
            // the dialog, where Done writes a diary entry, a recipe component, or one entry per
            // component for a combo meal.
            mCellLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        mAlertDialog = new AlertDialog.Builder(v.getContext()).create();
                        // Keeps only portions whose name and code both match the food. portionList
                        // and portionArray share indexes, so spinner position p selects
                        // portionList.get(p).
                        List<FoodPortion> portionList = new ArrayList<>();
                        FoodPortionManager foodPortionManager = FoodPortionManager.get(v.getContext());
                        List<FoodPortion> foodPortionList = foodPortionManager.getFoodPortionsForFood(dataObject.getFoodCode(), dataObject.getFoodName());
                        for(int i = 0; i < foodPortionList.size(); i++){
                            if(dataObject.getFoodName().contentEquals(foodPortionList.get(i).getFoodName()) && dataObject.getFoodCode().contentEquals(foodPortionList.get(i).getFoodCode()))
                                portionList.add(foodPortionList.get(i));
                        }

                        final String[] portionArray = new String[portionList.size()];
                        for(int i = 0; i < portionList.size(); i++){
                            portionArray[i] = portionList.get(i).getPortionDescription();
                        }

                        LayoutInflater inflater = LayoutInflater.from(v.getContext());
                        // The layout is inflated without a parent because it goes into the dialog;
                        // only its inner LinearLayout is set as the dialog view.
                        View diet_entry_layout = inflater.inflate(R.layout.fragment_diet_entry_alert, null, false);

                        LinearLayout layout = (LinearLayout) diet_entry_layout.findViewById(R.id.diet_entry_layout);

                        mPortionSpinner = (Spinner) diet_entry_layout.findViewById(R.id.servingSizeSpinner);

                        mFoodSelectedTitleTextView = (TextView) diet_entry_layout.findViewById(R.id.food_selected_title_textview);
                        mFoodSelectedTitleTextView.setText(dataObject.getFoodName() + ".");

                        mNumberOfServingsEditText = (EditText) diet_entry_layout.findViewById(R.id.food_servings_edittext);
                        TextView servings_label = (TextView) diet_entry_layout.findViewById(R.id.food_number_of_servings_label);
                        // setLabelFor exists from API 17 on; older devices simply skip the link
                        // between label and field.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                            servings_label.setLabelFor(R.id.food_servings_edittext);
                        // Assumes at least one portion. With none, portionArray[0] throws, and the
                        // catch below shows the help dialog.
                        mPortionSpinner.setContentDescription(portionArray[0] + " for Select serving size.");
                        mPortionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Selecting any portion enables Done.
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                                mPortionSpinner.setContentDescription(portionArray[position] + " for Select serving size.");
                                AccessibilityUtils.get(getContext()).setAccessibilityFocus(mPortionSpinner);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(v.getContext(), R.layout.mcm_spinner_layout, portionArray);
                        mPortionSpinner.setAdapter(adapter);
                        // Starts on the first portion, which is the default portion for foods
                        // created here.
                        mPortionSpinner.setSelection(0);

                        mNutritionFactsButton = (Button) diet_entry_layout.findViewById(R.id.nutrition_facts_button);
                        mNutritionFactsButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(getActivity(), NutritionFactsActivity.class);
                                intent.putExtra(ENTRY_FOOD_NAME_ARG, dataObject.getFoodName());
                                intent.putExtra(ENTRY_FOOD_CODE_ARG, dataObject.getFoodCode());
                                // Passes the chosen spinner position, so the nutrition screen
                                // shows that portion.
                                intent.putExtra(ENTRY_FOOD_PORTION_INDEX_ARG, mPortionSpinner.getSelectedItemPosition());

                                startActivity(intent);
                            }
                        });

                        LinearLayout entryNotesLayout = (LinearLayout)diet_entry_layout.findViewById(R.id.meal_evaluation_layout);
                        // The shared layout's meal evaluation part is hidden in this dialog.
                        entryNotesLayout.setVisibility(View.GONE);

                        mAlertDialog.setView(layout);
                        mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Done", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // A combo meal is logged as one diary entry per component row
                                // whose combo code equals this food's code. Each entry copies the
                                // row's saved calories, servings and portion; the dialog's inputs
                                // are not used.
                                if(mFilteredFoodList.get(getAdapterPosition()).getFoodCode().startsWith("combo_meal_")){
                                    List<ComboMealRecipe> comboMealRecipes = mFoodEntryManager.getComboRecipe();
                                    for(int i = 0; i < comboMealRecipes.size(); i++){
                                        if(comboMealRecipes.get(i).getComboRecipeCode().contentEquals(mFilteredFoodList.get(getAdapterPosition()).getFoodCode())){

                                            FoodEntry entry = new FoodEntry();

                                            entry.setMeal(mEntryType);
                                            entry.setDate(mDate);
                                            entry.setPortionDescription(comboMealRecipes.get(i).getPortionDescription());
                                            entry.setCalories(comboMealRecipes.get(i).getCalories());
                                            entry.setFoodCode(comboMealRecipes.get(i).getFoodCode());
                                            entry.setFoodName(comboMealRecipes.get(i).getFoodName());
                                            entry.setBreakfastFavorite(comboMealRecipes.get(i).getBreakfastFavorite());
                                            entry.setLunchDinnerFavorite(comboMealRecipes.get(i).getLunchDinnerFavorite());
                                            entry.setSnackFavorite(comboMealRecipes.get(i).getSnackFavorite());
                                            entry.setServings(comboMealRecipes.get(i).getServings());
                                            entry.setPortionFactor(comboMealRecipes.get(i).getPortionFactor());

                                            mFoodEntryManager.addFoodEntry(entry, false);
                                        }
                                    }
                                    // Records one feature-use metric per combo logging, not one
                                    // per component.
                                    LoggerService.getInstance(getContext()).sendMetricEvent("feature-use", "Food Diary", "Combo Meal Entry");

                                } else {

                                    // When the entry type is a recipe or combo code, the food
                                    // becomes a component row under that code instead of a diary
                                    // entry.
                                    if (mEntryType.startsWith("recipe_") || mEntryType.startsWith("combo_meal_")) {

                                        int selected = mPortionSpinner.getSelectedItemPosition();
                                        float servings = EditTextUtils.servingsIn(mNumberOfServingsEditText);
                                        float portionFactorSelection = portionList.get(selected).getPortionFactor();
                                        // Calories are factor × servings × the food's calories.
                                        // For example, a portion factor of 1.5, 2 servings and 100
                                        // calories give 1.5 × 2 × 100 = 300.
                                        float calories = portionFactorSelection * servings * mFilteredFoodList.get(getAdapterPosition()).getCalories();

                                        ComboMealRecipe comboMealRecipe = new ComboMealRecipe();
                                        // The current entry type is the parent code, so the
                                        // builder screen finds this row among its components.
                                        comboMealRecipe.setComboRecipeCode(mEntryType);
                                        comboMealRecipe.setPortionDescription(portionList.get(selected).getPortionDescription());
                                        comboMealRecipe.setCalories(calories);
                                        comboMealRecipe.setFoodCode(mFilteredFoodList.get(getAdapterPosition()).getFoodCode());
                                        comboMealRecipe.setFoodName(mFilteredFoodList.get(getAdapterPosition()).getFoodName());
                                        comboMealRecipe.setBreakfastFavorite(mFilteredFoodList.get(getAdapterPosition()).getBreakfastFavorite());
                                        comboMealRecipe.setLunchDinnerFavorite(mFilteredFoodList.get(getAdapterPosition()).getLunchDinnerFavorite());
                                        comboMealRecipe.setSnackFavorite(mFilteredFoodList.get(getAdapterPosition()).getSnackFavorite());
                                        comboMealRecipe.setServings(servings);
                                        comboMealRecipe.setPortionFactor(portionFactorSelection);

                                        mFoodEntryManager.addComboRecipe(comboMealRecipe);
                                    } else {

                                        // A plain meal gets a dated diary entry, computed the same
                                        // way as the recipe component above.
                                        int selected = mPortionSpinner.getSelectedItemPosition();
                                        float servings = EditTextUtils.servingsIn(mNumberOfServingsEditText);
                                        float portionFactorSelection = portionList.get(selected).getPortionFactor();
                                        float calories = portionFactorSelection * servings * mFilteredFoodList.get(getAdapterPosition()).getCalories();

                                        FoodEntry entry = new FoodEntry();
                                        entry.setMeal(mEntryType);
                                        entry.setDate(mDate);
                                        entry.setPortionDescription(portionList.get(selected).getPortionDescription());
                                        entry.setCalories(calories);
                                        entry.setFoodCode(mFilteredFoodList.get(getAdapterPosition()).getFoodCode());
                                        entry.setFoodName(mFilteredFoodList.get(getAdapterPosition()).getFoodName());
                                        entry.setBreakfastFavorite(mFilteredFoodList.get(getAdapterPosition()).getBreakfastFavorite());
                                        entry.setLunchDinnerFavorite(mFilteredFoodList.get(getAdapterPosition()).getLunchDinnerFavorite());
                                        entry.setSnackFavorite(mFilteredFoodList.get(getAdapterPosition()).getSnackFavorite());
                                        entry.setServings(servings);
                                        entry.setPortionFactor(portionFactorSelection);

                                        // The second argument is true here, while combo components
                                        // are added with false.
                                        mFoodEntryManager.addFoodEntry(entry, true);
                                    }
                                }


                                // Every Done path raises the food's use count and saves it, which
                                // feeds getFrequentlyUsedFoods. The screen then closes through the
                                // activity's back action.
                                mFilteredFoodList.get(getAdapterPosition()).setTimesUsed(mFilteredFoodList.get(getAdapterPosition()).getTimesUsed() + 1);

                                mFoodNutritionManager.updateFoodNutrition(mFilteredFoodList.get(getAdapterPosition()));
                                getActivity().onBackPressed();

                            }
                        });

                        mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel returns accessibility focus to the tapped row.
                                AccessibilityUtils.get(getContext()).setAccessibilityFocus(mCellLayout);
                            }
                        });

                        // A combo meal tapped while logging a Snack or building a recipe is copied
                        // straight away. The components go to diary entries or to component rows
                        // under the current recipe code, the metric is sent, and the screen closes
                        // without showing the dialog. The use count is not raised on this path.
                        if (mFilteredFoodList.get(getAdapterPosition()).getFoodCode().startsWith("combo_meal_") && (mEntryType.contentEquals("Snack") || mEntryType.startsWith("recipe_"))) {
                            List<ComboMealRecipe> comboRecipeList = mFoodEntryManager.getComboRecipe();
                            for (int i = 0; i < comboRecipeList.size(); i++) {

                                if (mEntryType.contentEquals("Snack")) {
                                    if (comboRecipeList.get(i).getComboRecipeCode().contentEquals(mFilteredFoodList.get(getAdapterPosition()).getFoodCode())) {

                                        FoodEntry entry = new FoodEntry();

                                        entry.setMeal(mEntryType);
                                        entry.setDate(mDate);
                                        entry.setPortionDescription(comboRecipeList.get(i).getPortionDescription());
                                        entry.setCalories(comboRecipeList.get(i).getCalories());
                                        entry.setFoodCode(comboRecipeList.get(i).getFoodCode());
                                        entry.setFoodName(comboRecipeList.get(i).getFoodName());
                                        entry.setBreakfastFavorite(comboRecipeList.get(i).getBreakfastFavorite());
                                        entry.setLunchDinnerFavorite(comboRecipeList.get(i).getLunchDinnerFavorite());
                                        entry.setSnackFavorite(comboRecipeList.get(i).getSnackFavorite());
                                        entry.setServings(comboRecipeList.get(i).getServings());
                                        entry.setPortionFactor(comboRecipeList.get(i).getPortionFactor());

                                        mFoodEntryManager.addFoodEntry(entry, false);
                                    }
                                } else{
                                    if (comboRecipeList.get(i).getComboRecipeCode().contentEquals(mFilteredFoodList.get(getAdapterPosition()).getFoodCode())) {

                                        ComboMealRecipe entry = new ComboMealRecipe();

                                        entry.setComboRecipeCode(mEntryType);
                                        entry.setPortionDescription(comboRecipeList.get(i).getPortionDescription());
                                        entry.setCalories(comboRecipeList.get(i).getCalories());
                                        entry.setFoodCode(comboRecipeList.get(i).getFoodCode());
                                        entry.setFoodName(comboRecipeList.get(i).getFoodName());
                                        entry.setBreakfastFavorite(comboRecipeList.get(i).getBreakfastFavorite());
                                        entry.setLunchDinnerFavorite(comboRecipeList.get(i).getLunchDinnerFavorite());
                                        entry.setSnackFavorite(comboRecipeList.get(i).getSnackFavorite());
                                        entry.setServings(comboRecipeList.get(i).getServings());
                                        entry.setPortionFactor(comboRecipeList.get(i).getPortionFactor());

                                        mFoodEntryManager.addComboRecipe(entry);
                                    }
                                }
                            }
                                LoggerService.getInstance(getContext()).sendMetricEvent("feature-use", "Food Diary", "Combo Meal Entry");
                            getActivity().onBackPressed();
                        } else {
                        // All other taps show the dialog, then move accessibility focus to the
                        // selected food's title.
                        mAlertDialog.show();

                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mFoodSelectedTitleTextView);

                        }
                    } catch(Exception e){
                        exceptionAlertCallHelpDesk(e);
                    }
                }
            });
        }

    }

    /**
     * Activity counterpart of FoodSearchAdapter, bound to the list given at construction;
     * updateList passes mFilteredPAList.
     */
    private class SearchAdapter extends RecyclerView.Adapter<SearchHolder> {

        private List<PhysicalActivity> mPAEntries;

        public SearchAdapter(List<PhysicalActivity> list){
            mPAEntries = list;
        }

        @Override
        public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.fragment_entry_list_item, parent, false);

            SearchHolder viewHolder = new SearchHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(SearchHolder holder, int position) {

            boolean showDivider = true;

            // As for foods, only the last row is marked to hide its divider.
            if(position == mPAEntries.size() - 1)
                showDivider = false;

            PhysicalActivity dataObject = mPAEntries.get(position);
            holder.bindItem(dataObject, showDivider);

        }

        @Override
        public int getItemCount() {
            return mPAEntries.size();
        }
    }

    /**
     * One activity row: the name, calories per hour at the user's weight, a favorite star, and
     * edit and delete icons for custom items. The whole row is the click target and handles
     * logging.
     */
    private class SearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mMainTextView;
        private TextView mSubtitleTextView;
        private View mDividerView;
        ImageView mEditButton;
        private ImageButton mDeleteButton;
        private AlertDialog mAlertDialog;
        ImageView mfavImage;
        private LinearLayout mCellLayout;

        public SearchHolder(final View itemView) {
            super(itemView);

            mMainTextView = (TextView) itemView.findViewById(R.id.entryListItemTextView);
            mSubtitleTextView = (TextView) itemView.findViewById(R.id.entryListItemTextViewSubtitle);
            mDividerView = itemView.findViewById(R.id.dividerEntryList);
            mfavImage = (ImageView) itemView.findViewById(R.id.entryFavoriteIconView);

            // The holder is its own click listener, so a tap anywhere on the row not consumed by
            // an icon reaches onClick.
            itemView.setOnClickListener(this);

            mCellLayout = (LinearLayout)itemView.findViewById(R.id.entryListItemLinearLayout);
        }

        @Override
        public void onClick(View v) {

            try{
                // Converts pounds to kilograms; for example, 180 lb gives about 81.65 kg.
                float currentWeightKg = mCurrentWeight/2.20462f;

                // Workouts are recognised by their compcode prefix and matched to component rows
                // by workout code.
                if(mFilteredPAList.get(getAdapterPosition()).getCompcode().startsWith("custom_workout_")){
                    List<PhysicalActivityWorkout> physicalActivityWorkouts = mPhysicalActivityEntryManager.getPhysicalActivitiesWorkout();
                    for(int i = 0; i < physicalActivityWorkouts.size(); i++) {
                        if(mFilteredPAList.get(getAdapterPosition()).getCompcode().contentEquals(physicalActivityWorkouts.get(i).getWorkoutCode())){
                            // For example, a component of 45 minutes at 6 METs for 81.65 kg burns
                            // 0.75 × 6 × 81.65 ≈ 367 calories.
                            float caloriesBurned = (physicalActivityWorkouts.get(i).getActiveMinutes()/60.0f) * physicalActivityWorkouts.get(i).getMets() * currentWeightKg;

                            PhysicalActivityEntry entry = new PhysicalActivityEntry();

                            entry.setDate(mDate);
                            entry.setActiveMinutes(physicalActivityWorkouts.get(i).getActiveMinutes());
                            entry.setFavorite(physicalActivityWorkouts.get(i).getFavorite());
                            entry.setFlexibility(physicalActivityWorkouts.get(i).getFlexibility());
                            entry.setStrength(physicalActivityWorkouts.get(i).getStrength());
                            entry.setAerobic(physicalActivityWorkouts.get(i).getAerobic());
                            entry.setCompcode(physicalActivityWorkouts.get(i).getCompcode());
                            entry.setMets(physicalActivityWorkouts.get(i).getMets());
                            entry.setDescription(physicalActivityWorkouts.get(i).getDescription());
                            entry.setCaloriesBurned(caloriesBurned);

                            mPhysicalActivityEntryManager.addPhysicalActivity(entry, false);
                        }
                    }

                    // The workout's own use count is raised once, not once per component.
                    int timesUsed = mFilteredPAList.get(getAdapterPosition()).getTimesUsed();
                    mFilteredPAList.get(getAdapterPosition()).setTimesUsed(timesUsed + 1);
                    mPhysicalActivityDBManager.updatePhysicalActivity(mFilteredPAList.get(getAdapterPosition()));

                    getActivity().onBackPressed();

                } else{
                    mAlertDialog = new AlertDialog.Builder(v.getContext()).create();

                    // Seeded from the item so the enable checks start from its stored types; the
                    // checkbox listeners keep them current.
                    isAerobic = mFilteredPAList.get(getAdapterPosition()).getAerobic();
                    isStrength = mFilteredPAList.get(getAdapterPosition()).getStrength();
                    isFlexibility = mFilteredPAList.get(getAdapterPosition()).getFlexibility();

                    LayoutInflater inflater = LayoutInflater.from(v.getContext());
                    View pa_entry_layout = inflater.inflate(R.layout.fragment_pa_entry_spinners, null, false);

                    LinearLayout layout = (LinearLayout) pa_entry_layout.findViewById(R.id.pa_entry_layout_time_type);

                    mHourSpinner = (Spinner) pa_entry_layout.findViewById(R.id.pa_entry_activity_time_hours_spinner);
                    mMinSpinner = (Spinner) pa_entry_layout.findViewById(R.id.pa_entry_activity_time_minutes_spinner);

                    mHourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // Done is enabled only with a nonzero total time and at least one
                            // type. For example, 0 hours with 0 minutes disables it whatever is
                            // checked, while 0 hours with position 1 (5 minutes) enables it if a
                            // type is checked.
                            boolean setValue = true;
                            if(position == 0 && mMinSpinner.getSelectedItemPosition() == 0)
                                setValue = false;

                            if((isAerobic || isFlexibility || isStrength) && (mMinSpinner.getSelectedItemPosition() > 0 || position > 0))
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(setValue);
                            else {
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    mMinSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Does the same as the hours listener, with the roles of the two
                            // spinners swapped.
                            boolean setValue = true;

                            if(position == 0 && mHourSpinner.getSelectedItemPosition() == 0)
                                setValue = false;

                            if((isAerobic || isFlexibility || isStrength) && (mHourSpinner.getSelectedItemPosition() > 0 || position > 0))
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(setValue);
                            else
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);


                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // Both spinners use the shared static label arrays, so their positions map
                    // directly to hours and to five-minute steps.
                    ArrayAdapter<String> hoursAdapter = new ArrayAdapter<String>(v.getContext(), R.layout.mcm_spinner_layout, HOURS_ARRAY);

                    mHourSpinner.setAdapter(hoursAdapter);

                    ArrayAdapter<String> minAdapter = new ArrayAdapter<String>(v.getContext(), R.layout.mcm_spinner_layout, MIN_ARRAY);

                    mMinSpinner.setAdapter(minAdapter);

                    // Both spinners start at 0, which the listeners treat as no time.
                    mHourSpinner.setSelection(0);
                    mMinSpinner.setSelection(0);

                    mAerobicCheckBox = (CheckBox) pa_entry_layout.findViewById(R.id.pa_type_aerobic_checkbox);
                    mStrengthCheckBox = (CheckBox) pa_entry_layout.findViewById(R.id.pa_type_strength_checkbox);
                    mFlexibilityCheckBox = (CheckBox) pa_entry_layout.findViewById(R.id.pa_type_flexibility_checkbox);

                    mAerobicCheckBox.setChecked(mFilteredPAList.get(getAdapterPosition()).getAerobic());
                    mStrengthCheckBox.setChecked(mFilteredPAList.get(getAdapterPosition()).getStrength());
                    mFlexibilityCheckBox.setChecked(mFilteredPAList.get(getAdapterPosition()).getFlexibility());

                    // Checking a type writes it straight onto the in-memory item, so that object
                    // keeps the change even if Cancel is pressed. The database is updated only by
                    // Done.
                    mAerobicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            mFilteredPAList.get(getAdapterPosition()).setAerobic(isChecked);

                            if((isChecked || isFlexibility || isStrength) && (mMinSpinner.getSelectedItemPosition() > 0 || mHourSpinner.getSelectedItemPosition() > 0))
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                            else
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                            isAerobic = isChecked;
                        }
                    });

                    mStrengthCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            mFilteredPAList.get(getAdapterPosition()).setStrength(isChecked);

                            if((isAerobic || isFlexibility || isChecked) && (mMinSpinner.getSelectedItemPosition() > 0 || mHourSpinner.getSelectedItemPosition() > 0))
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                            else
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                            isStrength = isChecked;
                        }
                    });

                    mFlexibilityCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            mFilteredPAList.get(getAdapterPosition()).setFlexibility(isChecked);

                            if((isAerobic || isChecked || isStrength) && (mMinSpinner.getSelectedItemPosition() > 0 || mHourSpinner.getSelectedItemPosition() > 0))
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                            else
                                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                            isFlexibility = isChecked;
                        }
                    });

                    // The title asks for time, while the checkboxes in the same layout set the
                    // exercise types.
                    mAlertDialog.setTitle("Enter amount of time spent on this activity:");
                    mAlertDialog.setView(layout);
                    mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // For example, hours position 1 and minutes position 6 give 1 × 60 + 6
                            // × 5 = 90 minutes.
                            int minutes = mHourSpinner.getSelectedItemPosition() * 60 + mMinSpinner.getSelectedItemPosition() * 5;

                            // Calories are hours × METs × kilograms. For example, 90 minutes at 8
                            // METs and 165 lb (74.84 kg) give 1.5 × 8 × 74.84 ≈ 898.
                            float caloriesBurned =  (minutes/60.0f) * mFilteredPAList.get(getAdapterPosition()).getMets() * currentWeightKg;

                            PhysicalActivityEntry entry = new PhysicalActivityEntry();

                            entry.setDate(mDate);
                            entry.setActiveMinutes(minutes);
                            // The entry keeps the activity's favorite state so the diary can show
                            // it.
                            entry.setFavorite(mFilteredPAList.get(getAdapterPosition()).getFavorite());
                            entry.setFlexibility(mFilteredPAList.get(getAdapterPosition()).getFlexibility());
                            entry.setStrength(mFilteredPAList.get(getAdapterPosition()).getStrength());
                            entry.setAerobic(mFilteredPAList.get(getAdapterPosition()).getAerobic());
                            entry.setCompcode(mFilteredPAList.get(getAdapterPosition()).getCompcode());
                            entry.setMets(mFilteredPAList.get(getAdapterPosition()).getMets());
                            entry.setDescription(mFilteredPAList.get(getAdapterPosition()).getDescription());
                            entry.setCaloriesBurned(caloriesBurned);

                            // The checkbox states override the type flags copied from the item
                            // just above. They are then stored on the item, so the next dialog for
                            // it starts with them.
                            entry.setFlexibility(mFlexibilityCheckBox.isChecked());
                            entry.setStrength(mStrengthCheckBox.isChecked());
                            entry.setAerobic(mAerobicCheckBox.isChecked());

                            mFilteredPAList.get(getAdapterPosition()).setFlexibility(mFlexibilityCheckBox.isChecked());
                            mFilteredPAList.get(getAdapterPosition()).setStrength(mStrengthCheckBox.isChecked());
                            mFilteredPAList.get(getAdapterPosition()).setAerobic(mAerobicCheckBox.isChecked());

                            mPhysicalActivityEntryManager.addPhysicalActivity(entry, false);

                            // Raises and saves the use count, which feeds
                            // getFrequentlyUsedPhysicalActivities, then closes the screen.
                            int timesUsed = mFilteredPAList.get(getAdapterPosition()).getTimesUsed();
                            mFilteredPAList.get(getAdapterPosition()).setTimesUsed(timesUsed + 1);
                            mPhysicalActivityDBManager.updatePhysicalActivity(mFilteredPAList.get(getAdapterPosition()));

                            getActivity().onBackPressed();

                        }
                    });

                    mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    mAlertDialog.show();
                }
            } catch (Exception e){
                exceptionAlertCallHelpDesk(e);
            }
        }

        /**
         * Shows the description and the calories per hour, then wires the star, edit and delete
         * controls for this activity.
         */
        public void bindItem(final PhysicalActivity dataObject, boolean showDivider)
        {
            mMainTextView.setText(dataObject.getDescription());
            // For example, 4 METs at 150 lb (68.04 kg) gives 272.16, shown as "272 Calories/Hour"
            // by the %.0f format.
            float caloriesPerHour = dataObject.getMets() * (mCurrentWeight/2.20462f);
            mSubtitleTextView.setText(String.format(Locale.US, "%.0f Calories/Hour", caloriesPerHour));
            mSubtitleTextView.setContentDescription(String.format(Locale.US, "%.0f Calories per Hour", caloriesPerHour));

            if(dataObject.getFavorite()){
                mfavImage.setImageResource(R.drawable.fav_star_yellow);
                mfavImage.setContentDescription(String.format(Locale.US, "Favorite Button for %s.  Selected.", dataObject.getDescription()));
                // Unfavoriting saves the item and clears the flag on every logged entry with the
                // same compcode and description. It then rebuilds both lists, which can drop a
                // frequently used item from this one.
                mfavImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataObject.setFavorite(false);
                        mPhysicalActivityDBManager.updatePhysicalActivity(dataObject);

                        mfavImage.setImageResource(R.drawable.fav_star_white);
                        mfavImage.setContentDescription(String.format(Locale.US, "Favorite Button for %s.  Not Selected.", dataObject.getDescription()));

                        List<PhysicalActivityEntry> physicalActivityEntries = mPhysicalActivityEntryManager.getPhysicalActivities();
                        for(int i = 0; i < physicalActivityEntries.size(); i++){
                            if(dataObject.getCompcode().contentEquals(physicalActivityEntries.get(i).getCompcode()) && dataObject.getDescription().contentEquals(physicalActivityEntries.get(i).getDescription())){
                                physicalActivityEntries.get(i).setFavorite(false);
                                mPhysicalActivityEntryManager.updatePhysicalActivity(physicalActivityEntries.get(i));
                            }
                        }

                        updateFavorites();
                        ((DietTabsActivity)getActivity()).mFoodSearchFragment.updateFavorites();
                    }
                });
            } else{
                mfavImage.setImageResource(R.drawable.fav_star_white);
                mfavImage.setContentDescription(String.format(Locale.US, "Favorite Button for %s.  Not Selected.", dataObject.getDescription()));
                // Favoriting mirrors the branch above, with the flag set to true.
                mfavImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataObject.setFavorite(true);
                        mPhysicalActivityDBManager.updatePhysicalActivity(dataObject);

                        mfavImage.setImageResource(R.drawable.fav_star_yellow);
                        mfavImage.setContentDescription(String.format(Locale.US, "Favorite Button for %s.  Selected.", dataObject.getDescription()));

                        List<PhysicalActivityEntry> physicalActivityEntries = mPhysicalActivityEntryManager.getPhysicalActivities();
                        for(int i = 0; i < physicalActivityEntries.size(); i++){
                            if(dataObject.getCompcode().contentEquals(physicalActivityEntries.get(i).getCompcode()) && dataObject.getDescription().contentEquals(physicalActivityEntries.get(i).getDescription())){
                                physicalActivityEntries.get(i).setFavorite(true);
                                mPhysicalActivityEntryManager.updatePhysicalActivity(physicalActivityEntries.get(i));
                            }
                        }

                        updateFavorites();
                        ((DietTabsActivity)getActivity()).mFoodSearchFragment.updateFavorites();
                    }
                });
            }

            mDeleteButton = (ImageButton) itemView.findViewById(R.id.delete_entry_list_item_button);
            mDeleteButton.setContentDescription(String.format(Locale.US, "Delete Button for %s.", dataObject.getDescription()));

            // Delete and edit appear only for custom activities, whose compcodes are longer than
            // 20 characters.
            if(dataObject.getCompcode().length() > 20)
                mDeleteButton.setVisibility(View.VISIBLE);
            else
                mDeleteButton.setVisibility(View.GONE);

            mEditButton = (ImageView) itemView.findViewById(R.id.entryEditIconView);
            if(dataObject.getCompcode().length() > 20) {
                mEditButton.setVisibility(View.VISIBLE);
                mEditButton.setContentDescription(String.format(Locale.US, "Edit Button for %s.", dataObject.getDescription()));
            } else{
                mEditButton.setVisibility(View.GONE);
            }

            mEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Custom workouts reuse the recipe builder with the food name and code keys.
                    // Other custom activities open CreatePAActivity with the activity keys and
                    // date.
                    if(dataObject.getCompcode().startsWith("custom_workout_")){
                        Intent intent = new Intent(view.getContext(), RecipeBuilderActivity.class);
                        intent.putExtra(ENTRY_FOOD_NAME_ARG, dataObject.getDescription());
                        intent.putExtra(ENTRY_FOOD_CODE_ARG, dataObject.getCompcode());
                        intent.putExtra(ENTRY_TYPE_ARG, mEntryType);
                        intent.putExtra(ENTRY_DATE_ARG, mDate);
                        startActivity(intent);
                    } else{

                        Intent intent = new Intent(view.getContext(), CreatePAActivity.class);

                        Log.d(TAG, "onClick: desc: " + dataObject.getDescription() + " | comp: " + dataObject.getCompcode());

                        intent.putExtra(ENTRY_PHYSICAL_ACTIVITY_DESCRIPTION_ARG, dataObject.getDescription());
                        intent.putExtra(ENTRY_PHYSICAL_ACTIVITY_CODE_ARG, dataObject.getCompcode());
                        intent.putExtra(ENTRY_DATE_ARG, mDate);

                        startActivity(intent);
                    }
                }
            });

            mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog = new AlertDialog.Builder(v.getContext()).create();
                    mAlertDialog.setTitle("Confirm Deletion");
                    mAlertDialog.setMessage(mMainTextView.getText());

                    // The position is captured when the dialog opens and used on Delete to remove
                    // the row.
                    final int index = getAdapterPosition();
                    mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // A custom workout's component rows are removed first, walking from
                            // the end so removals do not shift unvisited indexes. The activity
                            // itself is removed afterwards.
                            if(dataObject.getCompcode().startsWith("custom_workout_")){
                                List<PhysicalActivityWorkout> physicalActivityWorkouts = mPhysicalActivityEntryManager.getPhysicalActivitiesWorkout();
                                for(int i = physicalActivityWorkouts.size() - 1; i >= 0; i--){
                                    if(dataObject.getCompcode().contentEquals(physicalActivityWorkouts.get(i).getWorkoutCode())){
                                        mPhysicalActivityEntryManager.removePhysicalActivityWorkout(physicalActivityWorkouts.get(i));
                                    }
                                }
                            }


                            mPhysicalActivityDBManager.removePhysicalActivity(dataObject);

                            // Removes the row in place for the animation; updateFavorites then
                            // rebuilds from storage and replaces the adapter.
                            mFilteredPAList.remove(index);
                            mAdapter.notifyItemRemoved(index);

                            Log.d(TAG, "onClick: UPDATING CALORIE BAR FROM DELETE");
                            updateFavorites();
                            ((DietTabsActivity)getActivity()).mFoodSearchFragment.updateFavorites();
                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mCreateNewItemButton);

                        }
                    });
                    mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mCellLayout);
                        }
                    });
                    mAlertDialog.show();
                }
            });
        }

    }

    /**
     * Runs updateFavorites off the UI thread so the database reads do not block it.
     * updateFavorites posts its own UI step, so the task needs no onPostExecute.
     */
    private class InitialDataPopulationForCustom extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // This call touches getActivity(), so the fragment must still be attached when the
            // worker thread runs.
            updateFavorites();
            Log.d(TAG, "doInBackground: COMPLETE");

            return null;
        }
    }

    /**
     * Attaches a new adapter built on the current filtered list for the mode. It is called only
     * from the UI-thread step posted by updateFavorites.
     */
    private void updateList() {

        if(mEntryType.contentEquals(PHYSICAL_ACTIVITY)){
            mAdapter = new SearchAdapter(mFilteredPAList);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mFoodAdapter = new FoodSearchAdapter(mFilteredFoodList);
            mRecyclerView.setAdapter(mFoodAdapter);
        }
    }

    /**
     * Shows a generic error dialog, and logs the exception with its stack trace. Its Call Now
     * button opens the phone dialer with the support number already entered, without placing the
     * call. The positive button is labelled Cancel and only closes the dialog.
     */
    private void exceptionAlertCallHelpDesk(Exception e){
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.setTitle("That's not right...");
        alertDialog.setMessage("Something unexpected happened.\nPlease Contact the Example Support Team at 1(555)010-0100 for assistance if this problem continues.");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Call Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "15550100100"));
                startActivity(intent);
            }
        });
        alertDialog.show();

        Log.e(TAG, "exception:", e);
    }
}
