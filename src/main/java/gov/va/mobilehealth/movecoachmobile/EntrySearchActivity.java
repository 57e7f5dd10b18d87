/*
 * Lets the user search for and pick either a physical activity or a food to log for a date,
 * choosing the mode from the meal type passed in the launching intent. onCreate reads the date,
 * entry type and meal type extras, builds the time spinner labels, loads favorite and frequently
 * used items from the managers and attaches a text watcher that refilters the list as the user
 * types. updateFavorites rebuilds the full and filtered lists and starts UpdateRecyclerForSearch,
 * whose background query replaces the filtered list before updateList installs a new adapter.
 * Tapping a row opens a dialog that stores a workout, a food entry or a combo recipe row and then
 * leaves through onBackPressed; the star and delete buttons write to the managers and call
 * updateFavorites. The inner holders read the activity's filtered list, query string and dialog
 * widgets directly, so adapter positions must line up with the current filtered list field.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.view.Menu;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EntrySearchActivity extends AppCompatActivity implements Meals {
    private static final String TAG = "EntrySearch";
    // Spinner labels for the time spent on an activity
    protected static String[] HOURS_ARRAY;
    /**
     * Twelve labels from "0 Minutes" to "55 Minutes" in steps of five, so a spinner position times
     * 5 gives minutes; the Done handler in SearchHolder relies on that mapping, as it does on
     * hours position equalling hours.
     */
    protected static String[] MIN_ARRAY;

    /**
     * The search field and the list share this screen with every mode; the list's adapter is
     * replaced, not updated, each time updateList runs.
     */
    RecyclerView mRecyclerView;
    EditText mEditText;
    private Button mCreateNewItemButton;
    private PhysicalActivityDBManager mPhysicalActivityDBManager;
    /**
     * Activity lists: favorites and frequently used come from PhysicalActivityDBManager, the full
     * list is the pool the text filter searches, and the filtered list is what SearchAdapter shows
     * and what SearchHolder indexes by adapter position.
     */
    private List<PhysicalActivity> mFrequentPAList;
    private List<PhysicalActivity> mFilteredPAList;
    private List<PhysicalActivity> mFavoritePAList;
    private List<PhysicalActivity> mFullPAList;
    private SearchAdapter mAdapter;

    /**
     * Food counterparts of the activity lists, filled only when the meal type is not "Physical
     * Activity"; in activity mode these managers and lists stay null.
     */
    private FoodSearchAdapter mFoodAdapter;
    private FoodNutritionManager mFoodNutritionManager;
    private FoodEntryManager mFoodEntryManager;
    private FoodPortionManager mFoodPortionManager;
    private List<FoodNutrition> mFrequentFoodList;
    private List<FoodNutrition> mFilteredFoodList;
    private List<FoodNutrition> mFavoriteFoodList;
    private List<FoodNutrition> mFullFoodList;
    /**
     * Widgets of the food serving dialog, held as fields because the Done handler and spinner
     * listeners created in FoodSearchHolder read them after the dialog is built.
     */
    private Button mNutritionFactsButton;
    private TextView mFoodSelectedTitleTextView;
    private EditText mNumberOfServingsEditText;
    private Spinner mPortionSpinner;
    private Button mCreateRecipeButton;
    /**
     * Last text typed in the search field. It starts empty so the first updateFavorites shows
     * favorites, and it is reused by the background filter and by launchNewItemAlert to name a new
     * item.
     */
    private String mQueryString = "";
    /**
     * mMealType picks the mode ("Physical Activity" or a meal name) and the favorite flag that
     * applies; mEntryType is the slot or recipe code the chosen item is filed under; mDate is the
     * day new food entries are dated with.
     */
    private String mMealType;
    private String mEntryType;
    private Date mDate;
    /**
     * Intent extra keys. The same strings both read this screen's inputs and pass food and
     * activity data to the next screen, so they must stay equal to what the receiving screens look
     * up.
     */
    private static final String ENTRY_DATE_ARG = "gov.va.mobilehealth.movecoachmobile.entry_date";
    private static final String MEAL_TYPE_ARG = "gov.va.mobilehealth.movecoachmobile.diet_custom_search_meal_type";
    private static final String PHYSICAL_ACTIVITY = "Physical Activity";
    private static final String ENTRY_TYPE_ARG = "gov.va.mobilehealth.movecoachmobile.diet_pa_search_entry_type";
    private static final String ENTRY_FOOD_NAME_ARG = "gov.va.mobilehealth.movecoachmobile.foodname";
    private static final String ENTRY_FOOD_CODE_ARG = "gov.va.mobilehealth.movecoachmobile.foodcode";
    private static final String ENTRY_PHYSICAL_ACTIVITY_CODE_ARG = "gov.va.mobilehealth.movecoachmobile.compcode";
    private static final String ENTRY_PHYSICAL_ACTIVITY_DESCRIPTION_ARG =
            "gov.va.mobilehealth.movecoachmobile.physical_activity_description";
    /**
     * Upper bound for the hours spinner: positions 0 through 8, nine labels in all.
     */
    private static final int MAX_TIME_HOURS = 8;
    private TextView mEditTextLabel;
    private static final String ENTRY_FOOD_PORTION_INDEX_ARG = "gov.va.mobilehealth.movecoachmobile.foodportionindex";
    /**
     * Body weight read once in onCreate in activity mode; bindItem uses it with each activity's
     * METs to show calories per hour. It stays 0 in food mode.
     */
    private float mCurrentWeight;

    /**
     * Controls of the time dialog opened by a SearchHolder tap; reassigned on each tap, so they
     * always refer to the dialog most recently built.
     */
    private Spinner mMinSpinner;
    private Spinner mHourSpinner;
    private CheckBox mAerobicCheckBox;
    private CheckBox mStrengthCheckBox;
    private CheckBox mFlexibilityCheckBox;
    private PhysicalActivityEntryManager mPhysicalActivityEntryManager;

    /**
     * Working copy of the tapped activity's type flags. Seeded when the time dialog opens, updated
     * by the checkbox listeners, and read by the spinner listeners to decide whether Done may be
     * enabled.
     */
    private boolean isAerobic;
    private boolean isStrength;
    private boolean isFlexibility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three extras are cast and then dereferenced below without null checks, so the
        // launching screen must supply the date, the entry type and the meal type.
        mDate = (Date) getIntent().getSerializableExtra(ENTRY_DATE_ARG);
        mEntryType = (String) getIntent().getSerializableExtra(ENTRY_TYPE_ARG);
        mMealType = (String) getIntent().getSerializableExtra(MEAL_TYPE_ARG);

        Log.d(TAG, "onCreate: mMealType: "+mMealType);
        Log.d(TAG, "onCreate: type: "+mEntryType);
        Log.d(TAG, "onCreate: " + mDate.toString());
        // The layout must be set before any findViewById call that follows.
        setContentView(R.layout.activity_entry_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mCreateNewItemButton = (Button) findViewById(R.id.entrySearchCreateItem);
        // Errors raised while creating a new item are caught here and reported through the help
        // dialog instead of ending the activity.
        mCreateNewItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    launchNewItemAlert();
                } catch (Exception e) {
                    exceptionAlertCallHelpDesk(e);
                }
            }
        });

        // Mode switch on an exact match with "Physical Activity"; every other meal type is treated
        // as a food search. In food mode the create button is hidden, and new foods are reached
        // through the options menu.
        if(mMealType.contentEquals(PHYSICAL_ACTIVITY)) {
            getSupportActionBar().setTitle(R.string.activity_search);
            mCreateNewItemButton.setText(R.string.create_custom_activity);
        } else {
            getSupportActionBar().setTitle(R.string.food_search);
            mCreateNewItemButton.setText(R.string.create_custom_food);
            mCreateNewItemButton.setVisibility(View.GONE);
        }

        // Builds nine hour labels, singular only for one: "0 Hours", "1 Hour", "2 Hours" up to "8
        // Hours". The arrays are static and rebuilt on every onCreate.
        HOURS_ARRAY = new String[MAX_TIME_HOURS + 1];
        for (int i = 0; i <= MAX_TIME_HOURS; i++) {
            String timeString = (i == 1) ? " Hour" : " Hours";
            timeString = i + timeString;
            HOURS_ARRAY[i] = timeString;
        }
        MIN_ARRAY = new String[12];
        for (int i = 0; i < 12; i++) {
            MIN_ARRAY[i] = (i * 5) + " Minutes";
        }

        // Activity mode: fetch the managers, the favorite and frequently used activities, and the
        // current weight used for the calories subtitle.
        if (mMealType.contentEquals(PHYSICAL_ACTIVITY)) {
            mPhysicalActivityDBManager = PhysicalActivityDBManager.get(this);
            mPhysicalActivityEntryManager = PhysicalActivityEntryManager.get(this);
            mFavoritePAList = mPhysicalActivityDBManager.getFavoritePhysicalActivities();
            mFrequentPAList = mPhysicalActivityDBManager.getFrequentlyUsedPhysicalActivities();

            mCurrentWeight = WeightManager.get(this).getCurrentWeight().getWeight();

            mFullPAList = mFavoritePAList;
            if(mFullPAList.size() == mFavoritePAList.size()){
                for(int i=0; i<mFrequentPAList.size(); i++){
                    mFullPAList.add(mFrequentPAList.get(i));
                }
            }

            // Starts the visible list as a copy of the favorites; updateFavorites at the end of
            // onCreate rebuilds all these lists again.
            mFilteredPAList = new ArrayList<>();
            mFilteredPAList.addAll(mFavoritePAList);
        } else {
            // Food mode: favorites and frequently used foods are fetched per meal type, since
            // favorite flags are kept separately for breakfast, snack and lunch/dinner.
            mFoodNutritionManager = FoodNutritionManager.get(this);
            mFoodEntryManager = FoodEntryManager.get(this);
            mFoodPortionManager = FoodPortionManager.get(this);

            mFavoriteFoodList = mFoodNutritionManager.getFavoriteFoods(mMealType);
            mFrequentFoodList = mFoodNutritionManager.getFrequentlyUsedFoods(mMealType);

            mFullFoodList = mFavoriteFoodList;
            if(mFullFoodList.size() == mFavoriteFoodList.size()){
                for(int i=0; i<mFrequentFoodList.size(); i++){
                    mFullFoodList.add(mFrequentFoodList.get(i));
                }
            }

            mFilteredFoodList = new ArrayList<>();
            mFilteredFoodList.addAll(mFavoriteFoodList);
        }

        mCreateRecipeButton = (Button) findViewById(R.id.entrySearchCreateRecipeButton);

        if(mEntryType.contentEquals("Breakfast") || mEntryType.contentEquals("Lunch")
                || mEntryType.contentEquals("Dinner") || mEntryType.contentEquals("Snack")){
            mCreateRecipeButton.setVisibility(View.VISIBLE);
        } else {
            mCreateRecipeButton.setVisibility(View.GONE);
        }

        mCreateRecipeButton.setVisibility(View.GONE);

        // Asks for a recipe name and, on Next with a non-empty name, creates the recipe food with
        // a single default portion and opens RecipeBuilderActivity on it. With an empty name
        // nothing is created and the dialog simply closes; customRecipeAlert repeats this same
        // flow for the menu item.
        mCreateRecipeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    final AlertDialog alertDialog = new AlertDialog.Builder(v.getContext()).create();
                    alertDialog.setTitle("Enter Name of Recipe:");
                    final EditText editText = new EditText(v.getContext());
                    alertDialog.setView(editText);

                    final Intent intent = new Intent(v.getContext(), RecipeBuilderActivity.class);

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Next", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (editText.getText().toString().length() > 0) {
                                FoodNutrition foodNutrition1 = new FoodNutrition();
                                foodNutrition1.setFoodName(editText.getText().toString());
                                // The "recipe_" prefix on the code is what the Done handler in
                                // FoodSearchHolder tests on mEntryType to store components as
                                // ComboMealRecipe rows rather than dated food entries.
                                foodNutrition1.setFoodCode("recipe_"+foodNutrition1.getId().toString());
                                // The recipe is marked favorite for the current meal: Breakfast
                                // and Snack have their own flags, and any other meal type sets the
                                // shared lunch/dinner flag.
                                if(mMealType.contentEquals("Breakfast")) {
                                    foodNutrition1.setBreakfastFavorite(true);
                                } else if(mMealType.contentEquals("Snack")){
                                    foodNutrition1.setSnackFavorite(true);
                                } else {
                                    foodNutrition1.setLunchDinnerFavorite(true);
                                }
                                mFoodNutritionManager.addFoodNutrition(foodNutrition1);
                                // One default portion with factor 1 and an empty description gives
                                // the serving spinner an entry, so calories work out as servings
                                // times the food's base calories.
                                FoodPortion foodPortion = new FoodPortion();
                                foodPortion.setFoodCode(foodNutrition1.getFoodCode());
                                foodPortion.setFoodName(foodNutrition1.getFoodName());
                                foodPortion.setPortionFactor(1f);
                                foodPortion.setDefaultPortion(true);
                                foodPortion.setPortionDescription("");
                                mFoodPortionManager.addFoodPortion(foodPortion);
                                // Rebuilds the lists so the new recipe shows up in this screen's
                                // search results.
                                updateFavorites();
                                alertDialog.dismiss();
                                intent.putExtra(ENTRY_FOOD_NAME_ARG, foodNutrition1.getFoodName());
                                intent.putExtra(ENTRY_FOOD_CODE_ARG, foodNutrition1.getFoodCode());
                                startActivity(intent);
                            }
                        }
                    });

                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                } catch (Exception e) {
                    exceptionAlertCallHelpDesk(e);
                }
            }
        });


        // Vertical list; its adapter is installed by updateList once the filtered list has been
        // built.
        mRecyclerView = (RecyclerView) findViewById(R.id.entrySearchRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        mEditText = (EditText) findViewById(R.id.entrySearchEditText);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is stored first because updateFavorites and the background task both
                // read mQueryString rather than the field's current text.
                mQueryString = s.toString();
                Log.d(TAG, "onTextChanged: et: "+mEntryType+ " | mt: "+mMealType);
                if(mMealType.contentEquals(PHYSICAL_ACTIVITY)) {
                    mFilteredPAList = new ArrayList<>();

                    Log.d(TAG, "afterTextChanged: " + s.length());
                    // Activity filter in up to three passes. First, descriptions that start with
                    // the query, ignoring case under English rules. Then, if any matched, other
                    // descriptions that contain the query with exact case are appended after them.
                    // Example: query "wal" over "Walking" and "Brisk walking" gives "Walking" from
                    // the first pass and "Brisk walking" from the second.
                    if (s.length() > 0) {
                        for (int i = 0; i < mFullPAList.size(); i++) {
                            if (mFullPAList.get(i).getDescription().toUpperCase(Locale.ENGLISH)
                                    .startsWith(s.toString().toUpperCase(Locale.ENGLISH))) {
                                mFilteredPAList.add(mFullPAList.get(i));
                            }
                        }

                        if (mFilteredPAList.size() > 0) {
                            for (int i = 0; i < mFullPAList.size(); i++) {
                                if (!mFilteredPAList.contains(mFullPAList.get(i))
                                        && mFullPAList.get(i).getDescription().contains(s.toString())) {
                                    mFilteredPAList.add(mFullPAList.get(i));
                                }
                            }
                        } else {
                            // No prefix match at all, so fall back to a case-insensitive contains:
                            // query "ALK" matches neither by prefix but matches both "Walking" and
                            // "Brisk walking" here.
                            for (int i = 0; i < mFullPAList.size(); i++) {
                                if (mFullPAList.get(i).getDescription().toUpperCase()
                                        .contains(s.toString().toUpperCase())) {
                                    mFilteredPAList.add(mFullPAList.get(i));
                                }
                            }
                        }
                    } else {
                        // An empty query shows only the favorites, not the frequently used items.
                        mFilteredPAList.addAll(mFavoritePAList);
                    }
                    // This local result is shown at once; the background task then replaces
                    // mFilteredPAList with the manager's filtered list and rebuilds the adapter.
                    new UpdateRecyclerForSearch().execute();
                } else {
                    // Foods are filtered only in the background task; until it finishes, a
                    // non-empty query shows an empty list, while an empty query shows the
                    // favorites right away.
                    mFilteredFoodList = new ArrayList<>();
                    Log.d(TAG, "afterTextChanged: " + s.length());
                    if (s.length() > 0) {
                        new UpdateRecyclerForSearch().execute();
                    } else {
                        mFilteredFoodList.addAll(mFavoriteFoodList);
                    }
                }
                // Installs an adapter over whatever the filtered list holds now; the background
                // task calls updateList again with its result.
                updateList();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        mEditTextLabel = (TextView) findViewById(R.id.entrySearchEditTextLabel);
        // setLabelFor needs API 17 (JELLY_BEAN_MR1); the visible label is shown only when TalkBack
        // is running, so screen readers announce the search field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (AccessibilityUtils.get(this).isTalkbackOn(this)) {
                mEditTextLabel.setVisibility(View.VISIBLE);
                mEditTextLabel.setLabelFor(R.id.entrySearchEditText);
            }
        }
        // Builds the lists and starts the first background search so the screen opens with
        // results.
        updateFavorites();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The search field is hidden, the lists are rebuilt so items created or edited on other
        // screens appear, and the field is shown again 250 ms later by a Handler created on the
        // main thread.
        mEditText.setVisibility(View.GONE);
        Log.d(TAG, "onResume: **************************");
        updateFavorites();
        Handler mainHandler = new Handler();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditText.setVisibility(View.VISIBLE);
            }
        }, 250);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_food_entry_search_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back; the new item entry calls launchNewItemAlert in both modes,
        // so in activity mode it creates a custom activity rather than a food.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_new_food_select:
                launchNewItemAlert();
                return true;
            case R.id.menu_new_recipe_select:
                customRecipeAlert();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Posted to the UI thread because it is also called from doInBackground. A new adapter is
     * created over the current filtered list object, so after the field is replaced by a new list
     * this must run again for the change to show.
     */
    private void updateList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMealType.contentEquals(PHYSICAL_ACTIVITY)) {
                    mAdapter = new SearchAdapter(mFilteredPAList);
                    mRecyclerView.setAdapter(mAdapter);

                } else {
                    mFoodAdapter = new FoodSearchAdapter(mFilteredFoodList);
                    mRecyclerView.setAdapter(mFoodAdapter);
                }
            }
        });
    }

    /**
     * Runs the manager's search for the current query off the UI thread and hands the result back
     * to the UI thread. Each keystroke and each updateFavorites starts a new instance.
     */
    private class UpdateRecyclerForSearch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if(mMealType.contentEquals(PHYSICAL_ACTIVITY)){
                final List<PhysicalActivity> filteredPAList = mPhysicalActivityDBManager.getFilteredPhysicalActivityList(mFullPAList, mQueryString, mEntryType);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFilteredPAList = filteredPAList;
                    }
                });
            } else {
                try {

                    final List<FoodNutrition> filteredFoodList = mFoodNutritionManager.getFilteredFoodList(mFullFoodList, mQueryString, mMealType, mEntryType);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mFilteredFoodList = filteredFoodList;
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            exceptionAlertCallHelpDesk(e);
                        }
                    });
                }
            }
            updateList();
            Log.d(TAG, "doInBackground: COMPLETE");
            return null;
        }
    }

    /**
     * Reloads lists from storage and rebuilds the visible list. In activity mode the full list is
     * a fresh copy of the favorites followed by the frequently used activities, and the same
     * three-pass text filter as the text watcher is applied to mQueryString. In food mode the full
     * list is favorites, then frequently used, then unused foods for the meal, and the filtered
     * list stays empty until the background task fills it.
     */
    public void updateFavorites(){
        if(mMealType.contentEquals(PHYSICAL_ACTIVITY)) {
            mFavoritePAList = mPhysicalActivityDBManager.getFavoritePhysicalActivities();
            mFilteredPAList = new ArrayList<>();
            mFullPAList = new ArrayList<>(mFavoritePAList);
            mFrequentPAList = mPhysicalActivityDBManager.getFrequentlyUsedPhysicalActivities();
            if (mFullPAList.size() == mFavoritePAList.size()) {
                mFullPAList.addAll(mFrequentPAList);
            }
            if (mQueryString.length() > 0) {
                for (int i = 0; i < mFullPAList.size(); i++) {
                    if (mFullPAList.get(i).getDescription().toUpperCase(Locale.ENGLISH)
                            .startsWith(mQueryString.toUpperCase(Locale.ENGLISH))) {
                        mFilteredPAList.add(mFullPAList.get(i));
                    }
                }

                if (mFilteredPAList.size() > 0) {
                    for (int i = 0; i < mFullPAList.size(); i++) {
                        if (!mFilteredPAList.contains(mFullPAList.get(i))
                                && mFullPAList.get(i).getDescription().contains(mQueryString)) {
                            mFilteredPAList.add(mFullPAList.get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < mFullPAList.size(); i++) {
                        if (mFullPAList.get(i).getDescription().toUpperCase()
                                .contains(mQueryString.toUpperCase())) {
                            mFilteredPAList.add(mFullPAList.get(i));
                        }
                    }
                }
            } else {
                // With no query the activity list falls back to favorites only, matching what the
                // text watcher shows on empty input.
                mFilteredPAList.addAll(mFavoritePAList);
            }
        }
        else {
            mFavoriteFoodList = mFoodNutritionManager.getFavoriteFoods(mMealType);
            mFilteredFoodList = new ArrayList<>();
            mFrequentFoodList = mFoodNutritionManager.getFrequentlyUsedFoods(mMealType);
            mFullFoodList = new ArrayList<>();
            mFullFoodList.addAll(mFoodNutritionManager.getFavoriteFoods(mMealType));
            mFullFoodList.addAll(mFoodNutritionManager.getFrequentlyUsedFoods(mMealType));
            mFullFoodList.addAll(mFoodNutritionManager.getUnusedFoods(mMealType));

        }
        // Every path ends by starting the background search, which also triggers updateList.
        new UpdateRecyclerForSearch().execute();
    }

    /**
     * Creates and stores a new item straight away, named after the current query text (or empty),
     * and opens its editor: CreatePAActivity for activities, NutritionFactsActivity for foods.
     */
    public void launchNewItemAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        EditText entry = new EditText(this);
        entry.setText(mQueryString);
        alertDialog.setView(entry);

        if (mMealType.contentEquals(PHYSICAL_ACTIVITY)) {
            alertDialog.setTitle("Create new Physical Activity");
            alertDialog.setMessage("Enter name of physical activity");
            // As in the food branch, the new activity is stored at once, named after the query,
            // and opened in its editor.
            Intent next = new Intent(this, CreatePAActivity.class);
            PhysicalActivity physicalActivity = new PhysicalActivity();
            // The activity code is the new object's id as a string; SearchHolder shows a delete
            // button only when a code is longer than 20 characters.
            physicalActivity.setCompcode(physicalActivity.getId().toString());
            physicalActivity.setDescription(mQueryString == null ? "" : mQueryString);
            physicalActivity.setAerobic(false);
            physicalActivity.setStrength(false);
            physicalActivity.setFlexibility(false);
            // Zero METs and no type flags, so the row shows 0 Calories/Hour and the time dialog's
            // Done stays disabled until a type is checked there.
            physicalActivity.setMets(0.0f);
            physicalActivity.setFavorite(true);
            physicalActivity.setTimesUsed(1);
            mPhysicalActivityDBManager.addPhysicalActivity(physicalActivity);

            next.putExtra(ENTRY_PHYSICAL_ACTIVITY_DESCRIPTION_ARG, physicalActivity.getDescription());
            next.putExtra(ENTRY_PHYSICAL_ACTIVITY_CODE_ARG, physicalActivity.getCompcode());
            // The entry date is passed on so the editor works against the same day as this search.
            next.putExtra(ENTRY_DATE_ARG, mDate);
            startActivity(next);
        } else {
            alertDialog.setTitle("Create new Food");
            alertDialog.setMessage("Enter name of Food");
            Intent next = new Intent(this, NutritionFactsActivity.class);
            FoodNutrition foodNutrition1 = new FoodNutrition();
            // Food code is the new object's id string with no prefix; calories start at 0 and the
            // food is marked favorite for the current meal in the same way as recipes.
            foodNutrition1.setFoodCode(foodNutrition1.getId().toString());
            if(mQueryString == null) {
                foodNutrition1.setFoodName("");
            } else {
                foodNutrition1.setFoodName(mQueryString);
            }
            foodNutrition1.setCalories(0f);
            if (mMealType.contentEquals("Breakfast")) {
                foodNutrition1.setBreakfastFavorite(true);
            } else if (mMealType.contentEquals("Snack")) {
                foodNutrition1.setSnackFavorite(true);
            } else {
                foodNutrition1.setLunchDinnerFavorite(true);
            }
            foodNutrition1.setTimesUsed(1);
            mFoodNutritionManager.addFoodNutrition(foodNutrition1);

            next.putExtra(ENTRY_FOOD_NAME_ARG, foodNutrition1.getFoodName());
            next.putExtra(ENTRY_FOOD_CODE_ARG, foodNutrition1.getFoodCode());
            // Portion index 0 tells the nutrition facts screen to start with the first portion.
            next.putExtra(ENTRY_FOOD_PORTION_INDEX_ARG, 0);
            startActivity(next);
        }
    }

    /**
     * Same naming dialog and creation steps as the recipe button handler in onCreate, reached from
     * the options menu; errors in the Next handler go to the help dialog.
     */
    public void customRecipeAlert() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Enter Name of Recipe:");
        final EditText editText = new EditText(this);
        alertDialog.setView(editText);

        final Intent intent = new Intent(this, RecipeBuilderActivity.class);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Next", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (editText.getText().toString().length() > 0) {
                        FoodNutrition foodNutrition1 = new FoodNutrition();
                        foodNutrition1.setFoodName(editText.getText().toString());
                        foodNutrition1.setFoodCode("recipe_"+foodNutrition1.getId().toString());
                        if(mMealType.contentEquals("Breakfast")) {
                            foodNutrition1.setBreakfastFavorite(true);
                        } else if(mMealType.contentEquals("Snack")){
                            foodNutrition1.setSnackFavorite(true);
                        } else {
                            foodNutrition1.setLunchDinnerFavorite(true);
                        }
                        mFoodNutritionManager.addFoodNutrition(foodNutrition1);
                        FoodPortion foodPortion = new FoodPortion();
                        foodPortion.setFoodCode(foodNutrition1.getFoodCode());
                        foodPortion.setFoodName(foodNutrition1.getFoodName());
                        foodPortion.setPortionFactor(1f);
                        foodPortion.setDefaultPortion(true);
                        foodPortion.setPortionDescription("");
                        mFoodPortionManager.addFoodPortion(foodPortion);
                        updateFavorites();
                        alertDialog.dismiss();
                        intent.putExtra(ENTRY_FOOD_NAME_ARG, foodNutrition1.getFoodName());
                        intent.putExtra(ENTRY_FOOD_CODE_ARG, foodNutrition1.getFoodCode());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    exceptionAlertCallHelpDesk(e);
                }

            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }


    /**
     * One activity row: the title, a calories-per-hour subtitle, a favorite star and a delete
     * button. Tapping the row either copies a stored custom workout or opens the time and type
     * dialog that logs a single activity.
     */
    private class SearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mMainTextView;
        private TextView mSubtitleTextView;
        private ImageButton mDeleteButton;
        private AlertDialog mAlertDialog;
        ImageView mfavImage;

        public SearchHolder(View itemView) {
            super(itemView);
            mMainTextView = (TextView) itemView.findViewById(R.id.entryListItemTextView);
            mSubtitleTextView = (TextView) itemView.findViewById(R.id.entryListItemTextViewSubtitle);
            mfavImage = (ImageView) itemView.findViewById(R.id.entryFavoriteIconView);
            itemView.setOnClickListener(this);
        }

        /**
         * Rebinds every control for the given activity; listeners capture dataObject, so a
         * recycled row never acts on the item it showed before.
         */
        public void bindItem(final PhysicalActivity dataObject, boolean addDivider) {
            mMainTextView.setText(dataObject.getDescription());
            // Weight is in pounds; METs are per kilogram
            float caloriesPerHour = dataObject.getMets() * (mCurrentWeight / 2.20462f);

            // Worked example: 5 METs at a weight of 180 lb gives 180 / 2.20462 = 81.65 kg, times 5
            // = 408.2, shown as "408 Calories/Hour" since %.0f rounds to whole calories.
            String subtitleString = String.format(Locale.US, "%.0f Calories/Hour", caloriesPerHour);
            mSubtitleTextView.setText(subtitleString);
            // The star toggles the favorite flag, saves the activity, mirrors the new flag onto
            // every logged entry with the same code and description, and then rebuilds the list,
            // so with an empty query an unstarred row drops out.
            if (dataObject.getFavorite()) {
                mfavImage.setImageResource(R.drawable.fav_star_yellow);
                mfavImage.setContentDescription(String.format(Locale.US, "Favorite Button for %s.  Selected.", dataObject.getDescription()));
                mfavImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dataObject.setFavorite(false);
                            mPhysicalActivityDBManager.updatePhysicalActivity(dataObject);
                            mfavImage.setImageResource(R.drawable.fav_star_white);
                            mfavImage.setContentDescription(String.format(Locale.US, "Favorite Button for %s.  Not Selected.", dataObject.getDescription()));

                            List<PhysicalActivityEntry> physicalActivityEntryList = mPhysicalActivityEntryManager.getPhysicalActivities();
                            for (int i = 0; i < physicalActivityEntryList.size(); i++) {
                                if (dataObject.getCompcode().contentEquals(physicalActivityEntryList.get(i).getCompcode())
                                        && dataObject.getDescription().contentEquals(physicalActivityEntryList.get(i).getDescription())) {
                                    physicalActivityEntryList.get(i).setFavorite(false);
                                    mPhysicalActivityEntryManager.updatePhysicalActivity(physicalActivityEntryList.get(i));
                                }
                            }

                            updateFavorites();
                        } catch (Exception e) {
                            exceptionAlertCallHelpDesk(e);
                        }

                    }
                });
            } else {
                mfavImage.setImageResource(R.drawable.fav_star_white);
                mfavImage.setContentDescription(String.format(Locale.US, "Favorite Button for %s.  Not Selected.", dataObject.getDescription()));

                mfavImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dataObject.setFavorite(true);
                            mPhysicalActivityDBManager.updatePhysicalActivity(dataObject);
                            mfavImage.setImageResource(R.drawable.fav_star_yellow);
                            mfavImage.setContentDescription(String.format(Locale.US, "Favorite Button for %s.  Selected.", dataObject.getDescription()));

                            List<PhysicalActivityEntry> physicalActivityEntryList = mPhysicalActivityEntryManager.getPhysicalActivities();
                            for (int i = 0; i < physicalActivityEntryList.size(); i++) {
                                if (dataObject.getCompcode().contentEquals(physicalActivityEntryList.get(i).getCompcode())
                                        && dataObject.getDescription().contentEquals(physicalActivityEntryList.get(i).getDescription())) {
                                    physicalActivityEntryList.get(i).setFavorite(true);
                                    mPhysicalActivityEntryManager.updatePhysicalActivity(physicalActivityEntryList.get(i));
                                }
                            }
                            updateFavorites();
                        } catch (Exception e) {
                            exceptionAlertCallHelpDesk(e);
                        }
                    }
                });
            }

            mDeleteButton = (ImageButton) itemView.findViewById(R.id.delete_entry_list_item_button);

            mDeleteButton.setContentDescription(String.format(Locale.US, "Delete %s.", dataObject.getDescription()));
            // Codes longer than 20 characters get a visible delete button; shorter codes have it
            // hidden.
            if (dataObject.getCompcode().length() > 20) {
                mDeleteButton.setVisibility(View.VISIBLE);
            } else {
                mDeleteButton.setVisibility(View.GONE);
            }

            // Delete asks for confirmation. On confirm, a "custom_workout_" activity first has
            // every stored workout row with its code removed, walking from the end so removals
            // don't shift rows still to be checked; then the activity itself is removed, the row
            // is taken out and the lists rebuilt.
            mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        mAlertDialog = new AlertDialog.Builder(v.getContext()).create();
                        mAlertDialog.setTitle("Confirm Deletion");
                        mAlertDialog.setMessage(mMainTextView.getText());
                        // The position is taken when the dialog opens, and that index is what the
                        // confirm handler removes from mFilteredPAList and the adapter.
                        final int adapterPosition = getAdapterPosition();
                        mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Delete", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (dataObject.getCompcode().startsWith("custom_workout_")) {
                                    List<PhysicalActivityWorkout> workoutList = mPhysicalActivityEntryManager.getPhysicalActivitiesWorkout();
                                    for (int i = workoutList.size() - 1; i >= 0; i--) {
                                        if (dataObject.getCompcode().contentEquals(workoutList.get(i).getWorkoutCode())) {
                                            mPhysicalActivityEntryManager.removePhysicalActivityWorkout(workoutList.get(i));
                                        }
                                    }
                                }
                                mPhysicalActivityDBManager.removePhysicalActivity(dataObject);
                                mFilteredPAList.remove(adapterPosition);
                                mAdapter.notifyItemRemoved(adapterPosition);
                                Log.d(TAG, "onClick: UPDATING CALORIE BAR FROM DELETE");
                                updateFavorites();
                                // Both buttons return accessibility focus to the search field once
                                // the dialog closes.
                                AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mEditText);
                            }

                        });

                        mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mEditText);
                            }
                        });
                        mAlertDialog.show();
                    } catch (Exception e) {
                        exceptionAlertCallHelpDesk(e);
                    }
                }
            });
        }

        @Override
        public void onClick(final View v) {
            try {
                if (mFilteredPAList.get(getAdapterPosition()).getCompcode().startsWith("custom_workout_")) {
                    List<PhysicalActivityWorkout> activityList;

                    activityList = mPhysicalActivityEntryManager.getPhysicalActivitiesWorkout();
                    for (int i = 0; i < activityList.size(); i++) {
                        if (mFilteredPAList.get(getAdapterPosition()).getCompcode().contentEquals(activityList.get(i).getWorkoutCode())) {
                            PhysicalActivityWorkout paWorkout = new PhysicalActivityWorkout();
                            // Copies keep every field of the component but are refiled under the
                            // entry type this screen was opened with.
                            paWorkout.setWorkoutCode(mEntryType);
                            paWorkout.setDescription(activityList.get(i).getDescription());
                            paWorkout.setActiveMinutes(activityList.get(i).getActiveMinutes());
                            paWorkout.setFavorite(activityList.get(i).getFavorite());
                            paWorkout.setFlexibility(activityList.get(i).getFlexibility());
                            paWorkout.setStrength(activityList.get(i).getStrength());
                            paWorkout.setAerobic(activityList.get(i).getAerobic());
                            paWorkout.setCompcode(activityList.get(i).getCompcode());
                            paWorkout.setMets(activityList.get(i).getMets());
                            mPhysicalActivityEntryManager.addPhysicalActivityWorkout(paWorkout);
                        }
                    }

                    onBackPressed();
                } else {
                    mAlertDialog = new AlertDialog.Builder(v.getContext()).create();
                    // Seeds the dialog's type flags from the tapped activity so the spinner
                    // listeners start from its stored types.
                    isAerobic = mFilteredPAList.get(getAdapterPosition()).getAerobic();
                    isStrength = mFilteredPAList.get(getAdapterPosition()).getStrength();
                    isFlexibility = mFilteredPAList.get(getAdapterPosition()).getFlexibility();
                    LayoutInflater inflater = LayoutInflater.from(v.getContext());
                    View view = inflater.inflate(R.layout.fragment_pa_entry_spinners, null, false);

                    LinearLayout layout = (LinearLayout) view.findViewById(R.id.pa_entry_layout_time_type);
                    mMinSpinner = (Spinner) view.findViewById(R.id.pa_entry_activity_time_minutes_spinner);
                    // The minute spinner is kept out of accessibility at first and made important
                    // again 800 ms after the dialog is shown, below, while focus goes to the hour
                    // spinner.
                    mMinSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    mHourSpinner = (Spinner) view.findViewById(R.id.pa_entry_activity_time_hours_spinner);
                    mHourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // hasTime is true when hours or minutes are above zero. Done is
                            // enabled only when at least one activity type is checked and the
                            // total time is above zero. The minute spinner's listener below
                            // applies the same rule.
                            boolean hasTime = !(position == 0 && mMinSpinner.getSelectedItemPosition() == 0);
                            if (!isAerobic && !isFlexibility && !isStrength
                                    || mMinSpinner.getSelectedItemPosition() <= 0 && position <= 0) {
                                mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                            } else {
                                mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(hasTime);
                            }
                            String hourString = "Time Spent in hours, "+ mHourSpinner.getSelectedItem().toString();
                            mHourSpinner.setContentDescription(hourString);
                            AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mHourSpinner);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    mMinSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            boolean hasTime = !(position == 0 && mHourSpinner.getSelectedItemPosition() == 0);
                            if (!isAerobic && !isFlexibility && !isStrength
                                    || mHourSpinner.getSelectedItemPosition() <= 0 && position <= 0) {
                                mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                            } else {
                                mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(hasTime);
                            }
                            String minString = "Time Spent in minutes, " + mMinSpinner.getSelectedItem().toString();
                            mMinSpinner.setContentDescription(minString);
                            AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mMinSpinner);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

                    // Both spinners use the static label arrays, so the selected position equals
                    // hours, or minutes divided by five.
                    ArrayAdapter timeSpentHoursAdapter = new ArrayAdapter(v.getContext(), R.layout.mcm_spinner_layout, HOURS_ARRAY);
                    mHourSpinner.setAdapter(timeSpentHoursAdapter);

                    ArrayAdapter timeSpentMinAdapter = new ArrayAdapter(v.getContext(), R.layout.mcm_spinner_layout, MIN_ARRAY);
                    mMinSpinner.setAdapter(timeSpentMinAdapter);

                    // Both start at zero time, which by the listeners' rule leaves Done disabled
                    // until some time is chosen.
                    mHourSpinner.setSelection(0);
                    mMinSpinner.setSelection(0);
                    mHourSpinner.setContentDescription("Time Spent in hours, "+ mHourSpinner.getSelectedItem().toString());
                    mMinSpinner.setContentDescription("Time Spent in minutes, " + mMinSpinner.getSelectedItem().toString());

                    mAerobicCheckBox = (CheckBox) view.findViewById(R.id.pa_type_aerobic_checkbox);
                    mStrengthCheckBox = (CheckBox) view.findViewById(R.id.pa_type_strength_checkbox);
                    mFlexibilityCheckBox = (CheckBox) view.findViewById(R.id.pa_type_flexibility_checkbox);

                    // Checkboxes start from the activity's stored types. Each listener writes the
                    // change onto the list item and recomputes Done: enabled only when at least
                    // one type is checked and hours or minutes are above zero. Example: aerobic
                    // checked with 0 Hours and 15 Minutes enables Done; unchecking it with no
                    // other type checked disables Done.
                    mAerobicCheckBox.setChecked(mFilteredPAList.get(getAdapterPosition()).getAerobic());
                    mStrengthCheckBox.setChecked(mFilteredPAList.get(getAdapterPosition()).getStrength());
                    mFlexibilityCheckBox.setChecked(mFilteredPAList.get(getAdapterPosition()).getFlexibility());

                    mAerobicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mFilteredPAList.get(getAdapterPosition()).setAerobic(isChecked);
                            if ((isChecked || isFlexibility || isStrength)
                                    && (mMinSpinner.getSelectedItemPosition() > 0 || mHourSpinner.getSelectedItemPosition() > 0)) {

                                mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                            } else {
                                mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                            }
                            // The flag is updated after the check, which already used isChecked in
                            // place of the old value.
                            isAerobic = isChecked;
                        }
                    });

                    mStrengthCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mFilteredPAList.get(getAdapterPosition()).setStrength(isChecked);
                            if ((isAerobic || isFlexibility || isChecked)
                                    && (mMinSpinner.getSelectedItemPosition() > 0 || mHourSpinner.getSelectedItemPosition() > 0)) {
                                mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                            } else {
                                mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                            }

                            isStrength = isChecked;
                        }
                    });

                    mFlexibilityCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mFilteredPAList.get(getAdapterPosition()).setFlexibility(isChecked);
                            if ((isAerobic || isChecked || isStrength)
                                    && (mMinSpinner.getSelectedItemPosition() > 0 || mHourSpinner.getSelectedItemPosition() > 0)) {
                                mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                            } else {
                                mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                            }
                            isFlexibility = isChecked;
                        }
                    });

                    mAlertDialog.setTitle("Enter amount of time spent on this activity:");
                    // Only the inner layout of the inflated view is shown; the checkboxes and
                    // spinners were found in it above.
                    mAlertDialog.setView(layout);
                    mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Worked example: "1 Hour" is position 1 and "30 Minutes" is position
                            // 6, so 1 × 60 + 6 × 5 = 90 minutes.
                            int timeSpentInMinutes = (mHourSpinner.getSelectedItemPosition() * 60) + (mMinSpinner.getSelectedItemPosition() * 5);
                            PhysicalActivityWorkout paWorkout = new PhysicalActivityWorkout();
                            paWorkout.setActiveMinutes(timeSpentInMinutes);
                            // Fields are copied from the tapped activity, and the three type flags
                            // are then overwritten by the checkbox states, so the stored workout
                            // carries what the user left checked.
                            paWorkout.setFavorite(mFilteredPAList.get(getAdapterPosition()).getFavorite());
                            paWorkout.setFlexibility(mFilteredPAList.get(getAdapterPosition()).getFlexibility());
                            paWorkout.setStrength(mFilteredPAList.get(getAdapterPosition()).getStrength());
                            paWorkout.setAerobic(mFilteredPAList.get(getAdapterPosition()).getAerobic());
                            paWorkout.setCompcode(mFilteredPAList.get(getAdapterPosition()).getCompcode());
                            paWorkout.setMets(mFilteredPAList.get(getAdapterPosition()).getMets());
                            paWorkout.setDescription(mFilteredPAList.get(getAdapterPosition()).getDescription());
                            paWorkout.setWorkoutCode(mEntryType);
                            paWorkout.setFlexibility(mFlexibilityCheckBox.isChecked());
                            paWorkout.setStrength(mStrengthCheckBox.isChecked());
                            paWorkout.setAerobic(mAerobicCheckBox.isChecked());
                            mFilteredPAList.get(getAdapterPosition()).setFlexibility(mFlexibilityCheckBox.isChecked());
                            mFilteredPAList.get(getAdapterPosition()).setStrength(mStrengthCheckBox.isChecked());
                            mFilteredPAList.get(getAdapterPosition()).setAerobic(mAerobicCheckBox.isChecked());
                            mPhysicalActivityEntryManager.addPhysicalActivityWorkout(paWorkout);
                            // Closing the screen after saving returns the user to where the search
                            // was started.
                            onBackPressed();
                        }
                    });
                    mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mEditText);
                        }
                    });
                    mAlertDialog.show();
                    // Focus moves to the hour spinner; the delayed post then makes the minute
                    // spinner reachable for screen readers.
                    AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mHourSpinner);
                    Handler mainHandler = new Handler();
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMinSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                        }
                    }, 800);

                }
            } catch (Exception e) {
                exceptionAlertCallHelpDesk(e);
            }
        }
    }

    /**
     * Shows the list passed at creation; SearchHolder reads mFilteredPAList by adapter position,
     * which matches only while the adapter was built from the current field by updateList.
     */
    private class SearchAdapter extends RecyclerView.Adapter<SearchHolder> {
        private List<PhysicalActivity> mPAEntries;

        public SearchAdapter(List<PhysicalActivity> paEntries) {
            this.mPAEntries = paEntries;
        }

        @Override
        public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.fragment_entry_list_item, parent, false);
            return new SearchHolder(view);
        }

        @Override
        public void onBindViewHolder(SearchHolder holder, int position) {
            // Every row but the last is flagged for a divider.
            boolean addDivider = !(position == (mPAEntries.size() - 1));
            holder.bindItem(mPAEntries.get(position), addDivider);
        }

        @Override
        public int getItemCount() {
            return mPAEntries.size();
        }
    }

    /**
     * One food row. Taps go to the inner cell layout rather than the whole item view, and the star
     * and delete buttons have their own listeners.
     */
    private class FoodSearchHolder extends RecyclerView.ViewHolder {
        private LinearLayout mCellLayout;
        private TextView mMainTextView;
        private TextView mSubtitleTextView;
        private ImageButton mDeleteButton;
        private AlertDialog mAlertDialog;
        ImageView mfavImage;
        ImageView mEditButton;

        public FoodSearchHolder(View view) {
            super(view);
            mMainTextView = (TextView) view.findViewById(R.id.entryListItemTextView);
            mSubtitleTextView = (TextView) view.findViewById(R.id.entryListItemTextViewSubtitle);
            mfavImage = (ImageView) view.findViewById(R.id.entryFavoriteIconView);
            mCellLayout = (LinearLayout) view.findViewById(R.id.entryListItemLinearLayout);
        }

        /**
         * The star reflects the flag for the current meal: Breakfast and Snack use their own flags
         * and Lunch or Dinner share one. For any other meal type the row shows as not favorite,
         * and a tap sets the lunch/dinner flag.
         */
        public void bindItem(final FoodNutrition dataObject, boolean addDivider) {

            mMainTextView.setText(dataObject.getFoodName());
            mSubtitleTextView.setVisibility(View.GONE);
            if ((mMealType.contentEquals("Breakfast") && dataObject.getBreakfastFavorite())
                    || (mMealType.contentEquals("Snack") && dataObject.getSnackFavorite())
                    || ((mMealType.contentEquals("Lunch") || mMealType.contentEquals("Dinner"))
                    && dataObject.getLunchDinnerFavorite())) {
                mfavImage.setImageResource(R.drawable.fav_star_yellow);
                if (mMealType.contentEquals("Breakfast")) {
                    mfavImage.setContentDescription(String.format(Locale.US, "Breakfast Favorite Button for %s.  Selected", dataObject.getFoodName()));
                } else if (mMealType.contentEquals("Snack")) {
                    mfavImage.setContentDescription(String.format(Locale.US, "Snack Favorite Button for %s.  Selected", dataObject.getFoodName()));
                } else {
                    mfavImage.setContentDescription(String.format(Locale.US, "Lunch and Dinner Favorite Button for %s.  Selected", dataObject.getFoodName()));
                }

                // Unstarring clears the flag for the current meal on the food, tells
                // FoodEntryManager about the new status, saves the food, clears the same flag on
                // every stored food entry with the same code and name, and rebuilds the list.
                mfavImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (mMealType.contentEquals("Breakfast")) {
                                dataObject.setBreakfastFavorite(false);
                                mfavImage.setImageResource(R.drawable.fav_star_white);
                                mfavImage.setContentDescription(String.format(Locale.US, "Breakfast Favorite Button for %s.  Not Selected", dataObject.getFoodName()));
                                FoodEntryManager.get(v.getContext()).updateEnteredFoodFavoriteStatus(dataObject.getFoodName(), dataObject.getFoodCode(), "Breakfast", dataObject.getBreakfastFavorite());
                            } else if (mMealType.contentEquals("Snack")) {
                                dataObject.setSnackFavorite(false);
                                mfavImage.setImageResource(R.drawable.fav_star_white);
                                mfavImage.setContentDescription(String.format(Locale.US, "Snack Favorite Button for %s.  Not Selected", dataObject.getFoodName()));
                                FoodEntryManager.get(v.getContext()).updateEnteredFoodFavoriteStatus(dataObject.getFoodName(), dataObject.getFoodCode(), "Snack", dataObject.getSnackFavorite());
                            } else {
                                dataObject.setLunchDinnerFavorite(false);
                                mfavImage.setImageResource(R.drawable.fav_star_white);
                                mfavImage.setContentDescription(String.format(Locale.US, "Lunch and Dinner Favorite Button for %s.  Not Selected", dataObject.getFoodName()));
                                FoodEntryManager.get(v.getContext()).updateEnteredFoodFavoriteStatus(dataObject.getFoodName(), dataObject.getFoodCode(), mMealType, dataObject.getLunchDinnerFavorite());
                            }
                            mFoodNutritionManager.updateFoodNutrition(dataObject);
                            mfavImage.setImageResource(R.drawable.fav_star_white);
                            List<FoodEntry> foodEntryList = mFoodEntryManager.getFoodEntries();
                            for (int i = 0; i < foodEntryList.size(); i++) {
                                if (dataObject.getFoodCode().contentEquals(foodEntryList.get(i).getFoodCode())
                                        && dataObject.getFoodName().contentEquals(foodEntryList.get(i).getFoodName())) {
                                    if (mMealType.contentEquals("Breakfast")) {
                                        foodEntryList.get(i).setBreakfastFavorite(false);
                                    } else if (mMealType.contentEquals("Snack")) {
                                        foodEntryList.get(i).setSnackFavorite(false);
                                    } else {
                                        foodEntryList.get(i).setLunchDinnerFavorite(false);
                                    }
                                    mFoodEntryManager.updateFoodEntry(foodEntryList.get(i));
                                }
                            }
                            updateFavorites();

                        } catch (Exception e) {
                            exceptionAlertCallHelpDesk(e);
                        }
                    }
                });

            } else {
                mfavImage.setImageResource(R.drawable.fav_star_white);
                if (mMealType.contentEquals("Breakfast")) {
                    mfavImage.setContentDescription(String.format(Locale.US, "Breakfast Favorite Button for %s.  Not Selected", dataObject.getFoodName()));
                } else if (mMealType.contentEquals("Snack")) {
                    mfavImage.setContentDescription(String.format(Locale.US, "Snack Favorite Button for %s.  Not Selected", dataObject.getFoodName()));
                } else {
                    mfavImage.setContentDescription(String.format(Locale.US, "Lunch and Dinner Favorite Button for %s.  Not Selected", dataObject.getFoodName()));
                }

                // Starring mirrors the unstar path with the flag set to true and the yellow star
                // shown after the save.
                mfavImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (mMealType.contentEquals("Breakfast")) {
                                dataObject.setBreakfastFavorite(true);
                                mfavImage.setContentDescription(String.format(Locale.US, "Breakfast Favorite Button for %s.  Selected", dataObject.getFoodName()));
                                FoodEntryManager.get(v.getContext()).updateEnteredFoodFavoriteStatus(dataObject.getFoodName(), dataObject.getFoodCode(), mMealType, dataObject.getBreakfastFavorite());
                            } else if (mMealType.contentEquals("Snack")) {
                                dataObject.setSnackFavorite(true);
                                mfavImage.setContentDescription(String.format(Locale.US, "Snack Favorite Button for %s.  Selected", dataObject.getFoodName()));
                                FoodEntryManager.get(v.getContext()).updateEnteredFoodFavoriteStatus(dataObject.getFoodName(), dataObject.getFoodCode(), mMealType, dataObject.getSnackFavorite());
                            } else {
                                dataObject.setLunchDinnerFavorite(true);
                                mfavImage.setContentDescription(String.format(Locale.US, "Lunch and Dinner Favorite Button for %s.  Selected", dataObject.getFoodName()));
                                FoodEntryManager.get(v.getContext()).updateEnteredFoodFavoriteStatus(dataObject.getFoodName(), dataObject.getFoodCode(), mMealType, dataObject.getLunchDinnerFavorite());
                            }

                            mFoodNutritionManager.updateFoodNutrition(dataObject);
                            mfavImage.setImageResource(R.drawable.fav_star_yellow);
                            List<FoodEntry> foodEntryList = mFoodEntryManager.getFoodEntries();
                            for (int i = 0; i < foodEntryList.size(); i++) {
                                if (dataObject.getFoodCode().contentEquals(foodEntryList.get(i).getFoodCode())
                                        && dataObject.getFoodName().contentEquals(foodEntryList.get(i).getFoodName())) {
                                    if (mMealType.contentEquals("Breakfast")) {
                                        foodEntryList.get(i).setBreakfastFavorite(true);
                                    } else if (mMealType.contentEquals("Snack")) {
                                        foodEntryList.get(i).setSnackFavorite(true);
                                    } else {
                                        foodEntryList.get(i).setLunchDinnerFavorite(true);
                                    }
                                    mFoodEntryManager.updateFoodEntry(foodEntryList.get(i));
                                }
                            }
                            updateFavorites();
                        } catch (Exception e) {
                            exceptionAlertCallHelpDesk(e);
                        }
                    }
                });

            }

            mDeleteButton = (ImageButton) itemView.findViewById(R.id.delete_entry_list_item_button);

            // As with activities, the delete button is shown only for food codes longer than 20
            // characters.
            if (dataObject.getFoodCode().length() > 20) {
                mDeleteButton.setVisibility(View.VISIBLE);
            } else {
                mDeleteButton.setVisibility(View.GONE);
            }

            mEditButton = (ImageView) itemView.findViewById(R.id.entryEditIconView);
            mEditButton.setVisibility(View.GONE);

            // The subtitle is hidden for food rows, so the description ends with whatever text
            // that view still holds.
            mDeleteButton.setContentDescription(String.format(Locale.US, "Delete Button for %s %s", dataObject.getFoodName(), mSubtitleTextView.getText()));
            mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mAlertDialog = new AlertDialog.Builder(v.getContext()).create();
                        mAlertDialog.setTitle("Confirm Deletion");
                        mAlertDialog.setMessage(mMainTextView.getText());
                        final int adapterPosition = getAdapterPosition();

                        // On confirm, a "combo_meal_" food is removed through deleteComboMeal
                        // using its id, its first portion's id and its code, so it must have at
                        // least one portion; then every combo recipe row coded "top_level_" plus
                        // the food code is removed, walking from the end. Other foods have all
                        // their portions and then the food itself removed.
                        mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Delete", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if(dataObject.getFoodCode().startsWith("combo_meal_")){
                                    List<FoodPortion> portionList;
                                    List<ComboMealRecipe> comboRecipeList;
                                    portionList = mFoodPortionManager.getFoodPortionsForFood(dataObject.getFoodCode(), dataObject.getFoodName());
                                    mFoodEntryManager.deleteComboMeal(dataObject.getId(), portionList.get(0).getId(), dataObject.getFoodCode());
                                    comboRecipeList = mFoodEntryManager.getComboRecipe();
                                    for(int i = comboRecipeList.size()-1; i>= 0; i--){
                                        if(comboRecipeList.get(i).getComboRecipeCode().contentEquals("top_level_"+dataObject.getFoodCode())){
                                            mFoodEntryManager.removeComboRecipe(comboRecipeList.get(i));
                                        }
                                    }
                                } else {
                                    List<FoodPortion> portionList;
                                    portionList = mFoodPortionManager.getFoodPortionsForFood(dataObject.getFoodCode(), dataObject.getFoodName());
                                    for (int i = portionList.size() - 1; i >= 0; i--) {
                                        mFoodPortionManager.removeFoodPortion(portionList.get(i));
                                    }
                                    mFoodNutritionManager.removeFoodNutrition(dataObject);
                                }
                                // The row index captured when the dialog opened is removed from
                                // the visible list before the lists are rebuilt.
                                mFilteredFoodList.remove(adapterPosition);
                                mFoodAdapter.notifyItemRemoved(adapterPosition);
                                Log.d(TAG, "onClick: UPDATING CALORIE BAR FROM DELETE");
                                updateFavorites();
                            }

                        });

                        mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        mAlertDialog.show();
                    } catch (Exception e) {
                        exceptionAlertCallHelpDesk(e);
                    }
                }
            });


            // Builds the serving dialog for the tapped food. Portions are filtered again to those
            // matching both name and code, and their descriptions fill the spinner in the same
            // order, so a spinner position indexes foodPortionArrayList directly.
            mCellLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    try {
                        mAlertDialog = new AlertDialog.Builder(v.getContext()).create();
                        FoodPortionManager foodPortionManager = FoodPortionManager.get(v.getContext());
                        List<FoodPortion> foodPortions = foodPortionManager.getFoodPortionsForFood(dataObject.getFoodCode(), dataObject.getFoodName());
                        final List<FoodPortion> foodPortionArrayList = new ArrayList<>();
                        for (int i = 0; i < foodPortions.size(); i++) {
                            if (dataObject.getFoodName().contentEquals(foodPortions.get(i).getFoodName())
                                    && dataObject.getFoodCode().contentEquals(foodPortions.get(i).getFoodCode())) {
                                foodPortionArrayList.add(foodPortions.get(i));
                            }
                        }

                        final String[] portionArray = new String[foodPortionArrayList.size()];
                        for (int i = 0; i < foodPortionArrayList.size(); i++) {
                            portionArray[i] = foodPortionArrayList.get(i).getPortionDescription();
                        }

                        LayoutInflater inflater = LayoutInflater.from(v.getContext());
                        View view = inflater.inflate(R.layout.fragment_diet_entry_alert, null, false);

                        LinearLayout layout = (LinearLayout) view.findViewById(R.id.diet_entry_layout);
                        mPortionSpinner = (Spinner) view.findViewById(R.id.servingSizeSpinner);
                        mFoodSelectedTitleTextView = (TextView) view.findViewById(R.id.food_selected_title_textview);
                        mFoodSelectedTitleTextView.setText(dataObject.getFoodName() + ".");

                        mNumberOfServingsEditText = (EditText) view.findViewById(R.id.food_servings_edittext);
                        // Servings start at "1.0"; the Done handler falls back to 1 when the field
                        // is left empty.
                        mNumberOfServingsEditText.setText(String.format(Locale.US, "%.1f", 1.0f));

                        TextView numberOfServingsLabel = (TextView) view.findViewById(R.id.food_number_of_servings_label);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            numberOfServingsLabel.setLabelFor(R.id.food_servings_edittext);
                        }

                        // The first label is read here, so the food must have at least one
                        // matching portion; otherwise the exception goes to the help dialog.
                        mPortionSpinner.setContentDescription(portionArray[0] + " for Select serving size.");
                        mPortionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Any selected portion enables Done.
                                mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                                mPortionSpinner.setContentDescription(portionArray[position] + " for Select serving size.");
                                AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mPortionSpinner);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        ArrayAdapter foodAdapter = new ArrayAdapter(v.getContext(), R.layout.mcm_spinner_layout, portionArray);
                        mPortionSpinner.setAdapter(foodAdapter);
                        mPortionSpinner.setSelection(0);

                        mNutritionFactsButton = (Button) view.findViewById(R.id.nutrition_facts_button);
                        mNutritionFactsButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent next = new Intent(v.getContext(), NutritionFactsActivity.class);
                                    next.putExtra(ENTRY_FOOD_NAME_ARG, dataObject.getFoodName());
                                    next.putExtra(ENTRY_FOOD_CODE_ARG, dataObject.getFoodCode());
                                    // The selected portion index is passed so the facts screen
                                    // opens on the same serving size.
                                    next.putExtra(ENTRY_FOOD_PORTION_INDEX_ARG, mPortionSpinner.getSelectedItemPosition());
                                    startActivity(next);
                                } catch (Exception e) {
                                    exceptionAlertCallHelpDesk(e);
                                }
                            }
                        });

                        LinearLayout mealEvalLayout = (LinearLayout) view.findViewById(R.id.meal_evaluation_layout);
                        mealEvalLayout.setVisibility(View.GONE);

                        mAlertDialog.setView(layout);
                        mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Done", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // A combo meal is logged by copying each of its stored
                                    // components into a food entry dated mDate under mEntryType,
                                    // keeping each component's own calories, servings and portion;
                                    // the portion and servings chosen in the dialog are not used
                                    // on this path.
                                    if(dataObject.getFoodCode().startsWith("combo_meal_")){
                                        List<ComboMealRecipe> comboRecipeList = mFoodEntryManager.getComboRecipe();
                                        for(int i = 0; i<comboRecipeList.size(); i++){
                                            if(comboRecipeList.get(i).getComboRecipeCode().contentEquals(dataObject.getFoodCode())){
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
                                        }
                                    } else{
                                        // When the entry type is itself a recipe or combo code,
                                        // the food becomes a component of that recipe as a
                                        // ComboMealRecipe row instead of a dated food entry.
                                        if (mEntryType.startsWith("recipe_") || mEntryType.startsWith("combo_meal_")) {
                                            int portionIndex = mPortionSpinner.getSelectedItemPosition();
                                            float numberOfServings = 1;
                                            if (mNumberOfServingsEditText.getText().toString().length() > 0) {
                                                // Non-numeric text makes parseFloat throw, which the
                                                // surrounding catch reports through the help dialog.
                                                numberOfServings = Float.parseFloat(mNumberOfServingsEditText.getText().toString());
                                            }
                                            float portionFactor = foodPortionArrayList.get(portionIndex).getPortionFactor();
                                            // Worked example: portion factor 0.5, 2 servings and
                                            // 200 base calories give 0.5 × 2 × 200 = 200 calories.
                                            float calories = portionFactor * numberOfServings * dataObject.getCalories();

                                            ComboMealRecipe comboMealRecipe = new ComboMealRecipe();
                                            comboMealRecipe.setComboRecipeCode(mEntryType);
                                            comboMealRecipe.setPortionDescription(foodPortionArrayList.get(portionIndex).getPortionDescription());
                                            comboMealRecipe.setCalories(calories);
                                            comboMealRecipe.setFoodCode(dataObject.getFoodCode());
                                            comboMealRecipe.setFoodName(dataObject.getFoodName());
                                            comboMealRecipe.setBreakfastFavorite(dataObject.getBreakfastFavorite());
                                            comboMealRecipe.setLunchDinnerFavorite(dataObject.getLunchDinnerFavorite());
                                            comboMealRecipe.setSnackFavorite(dataObject.getSnackFavorite());
                                            comboMealRecipe.setServings(numberOfServings);
                                            comboMealRecipe.setPortionFactor(portionFactor);
                                            mFoodEntryManager.addComboRecipe(comboMealRecipe);

                                        } else {
                                            // Ordinary case: the food is logged for mDate under
                                            // mEntryType with calories scaled by portion factor
                                            // and servings, computed the same way as for recipe
                                            // components.
                                            int portionIndex = mPortionSpinner.getSelectedItemPosition();
                                            float numberOfServings = 1;
                                            if (mNumberOfServingsEditText.getText().toString().length() > 0) {
                                                numberOfServings = Float.parseFloat(mNumberOfServingsEditText.getText().toString());
                                            }
                                            float portionFactor = foodPortionArrayList.get(portionIndex).getPortionFactor();
                                            float calories = portionFactor * numberOfServings * dataObject.getCalories();

                                            FoodEntry foodEntry = new FoodEntry();
                                            foodEntry.setMeal(mEntryType);
                                            foodEntry.setDate(mDate);
                                            foodEntry.setPortionDescription(foodPortionArrayList.get(portionIndex).getPortionDescription());
                                            foodEntry.setCalories(calories);
                                            foodEntry.setFoodCode(dataObject.getFoodCode());
                                            foodEntry.setFoodName(dataObject.getFoodName());
                                            foodEntry.setBreakfastFavorite(dataObject.getBreakfastFavorite());
                                            foodEntry.setLunchDinnerFavorite(dataObject.getLunchDinnerFavorite());
                                            foodEntry.setSnackFavorite(dataObject.getSnackFavorite());
                                            foodEntry.setServings(numberOfServings);
                                            foodEntry.setPortionFactor(portionFactor);
                                            mFoodEntryManager.addFoodEntry(foodEntry, true);

                                        }

                                    }
                                    // Each successful log raises the food's use count by one and
                                    // saves it before the screen closes.
                                    dataObject.setTimesUsed(dataObject.getTimesUsed() + 1);
                                    mFoodNutritionManager.updateFoodNutrition(dataObject);
                                    onBackPressed();
                                } catch (Exception e) {
                                    exceptionAlertCallHelpDesk(e);
                                }

                            }
                        });
                        mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mCellLayout);
                                } catch (Exception e) {
                                    exceptionAlertCallHelpDesk(e);
                                }
                            }
                        });
                        // A combo meal tapped while the entry type is "Snack" or a "recipe_" code
                        // skips the dialog: its components are copied as food entries for a snack,
                        // or as components of the target recipe otherwise, and the screen closes.
                        // Every other tap shows the serving dialog.
                        if (mFilteredFoodList.get(getAdapterPosition()).getFoodCode().startsWith("combo_meal_")
                            && (mEntryType.contentEquals("Snack") || mEntryType.startsWith("recipe_"))) {
                            List<ComboMealRecipe> comboRecipeList = mFoodEntryManager.getComboRecipe();
                            for(int i = 0; i<comboRecipeList.size(); i++){
                                if(mEntryType.contentEquals("Snack")){
                                    if(comboRecipeList.get(i).getComboRecipeCode().contentEquals(mFilteredFoodList.get(getAdapterPosition()).getFoodCode())){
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
                                } else {
                                    if (comboRecipeList.get(i).getComboRecipeCode().contentEquals(mFilteredFoodList.get(getAdapterPosition()).getFoodCode())) {
                                        ComboMealRecipe comboMealRecipe = new ComboMealRecipe();
                                        comboMealRecipe.setComboRecipeCode(mEntryType);
                                        comboMealRecipe.setPortionDescription(comboRecipeList.get(i).getPortionDescription());
                                        comboMealRecipe.setCalories(comboRecipeList.get(i).getCalories());
                                        comboMealRecipe.setFoodCode(comboRecipeList.get(i).getFoodCode());
                                        comboMealRecipe.setFoodName(comboRecipeList.get(i).getFoodName());
                                        comboMealRecipe.setBreakfastFavorite(comboRecipeList.get(i).getBreakfastFavorite());
                                        comboMealRecipe.setLunchDinnerFavorite(comboRecipeList.get(i).getLunchDinnerFavorite());
                                        comboMealRecipe.setSnackFavorite(comboRecipeList.get(i).getSnackFavorite());
                                        comboMealRecipe.setServings(comboRecipeList.get(i).getServings());
                                        comboMealRecipe.setPortionFactor(comboRecipeList.get(i).getPortionFactor());
                                        mFoodEntryManager.addComboRecipe(comboMealRecipe);

                                    }
                                }
                            }
                            onBackPressed();
                        } else {
                            // Focus goes to the title so screen readers announce which food the
                            // dialog is for.
                            mAlertDialog.show();
                            AccessibilityUtils.get(v.getContext()).setAccessibilityFocus(mFoodSelectedTitleTextView);
                        }
                    } catch (Exception e) {
                        exceptionAlertCallHelpDesk(e);
                    }
                }
            });
        }
    }

    /**
     * Same shape as SearchAdapter, for foods; FoodSearchHolder reads mFilteredFoodList by adapter
     * position, so it relies on the same match between adapter and field.
     */
    private class FoodSearchAdapter extends RecyclerView.Adapter<FoodSearchHolder> {
        private List<FoodNutrition> mEntries;

        public FoodSearchAdapter(List<FoodNutrition> entries) {
            this.mEntries = entries;
        }

        @Override
        public FoodSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.fragment_entry_list_item, parent, false);
            return new FoodSearchHolder(view);
        }

        @Override
        public void onBindViewHolder(FoodSearchHolder holder, int position) {
            boolean addDivider = !(position == (mEntries.size() - 1));
            holder.bindItem(mEntries.get(position), addDivider);
        }

        @Override
        public int getItemCount() {
            return mEntries.size();
        }
    }

    /**
     * Shared error path for the listeners: shows a dialog whose Call Now button opens the phone
     * dialer with the number filled in (ACTION_DIAL does not place the call), then logs the
     * exception with its stack trace.
     */
    private void exceptionAlertCallHelpDesk(Exception e) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.setTitle("That's not right...");
        alertDialog.setMessage("Something unexpected happened.\nPlease Contact the Example Support Team at 1(555)010-0199 for assistance if this problem continues.");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Call Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:15550100199"));
                startActivity(callIntent);
            }
        });
        alertDialog.show();
        Log.e(TAG, "exception:", e);
    }
}
