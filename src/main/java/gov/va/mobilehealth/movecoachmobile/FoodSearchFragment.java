/*
 * Provides a search screen that runs in one of two modes chosen by the entry type in the host
 * intent: physical activity (with a calorie-burn calculator variant) or food for a meal or a
 * recipe being built. Typing stores the query and starts UpdateRecyclerForSearch, which filters
 * the full list on a background thread and posts the result and a fresh adapter back to the UI
 * thread. updateFavorites first rebuilds the full lists from the database managers and is rerun
 * after every favorite toggle, delete or custom creation. Tapping a row opens a dialog that turns
 * a chosen duration or portion into a diary entry, recipe part or calorie estimate, and chained
 * dialogs create custom activities and foods. Mode, date, query and the current lists are fields
 * shared by the fragment, its row holders and its background tasks.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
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
import gov.va.mobilehealth.movecoachmobile.utils.LoggerService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The mode lives in mEntryType: PHYSICAL_ACTIVITY and CALORIE_BURN select the activity lists,
 * SearchAdapter and SearchHolder; any other value selects the food lists, FoodSearchAdapter and
 * FoodSearchHolder, and is compared against meal names such as "Breakfast" or codes starting with
 * "recipe_" and "combo_meal_". Nearly every method repeats that same test, so a new mode must be
 * handled in each branch.
 */
public class FoodSearchFragment extends Fragment implements Meals {
    private static final String TAG = "FoodSearchFragment";
    /**
     * Adapter for the activity list; replaced by updateList on every refresh and used by the
     * delete handler to announce a removed row.
     */
    private SearchAdapter mAdapter;
    /**
     * Entry-type values for the two activity modes. They are matched with contentEquals against
     * the string read from the host intent, so a caller must pass exactly these texts.
     */
    private static final String PHYSICAL_ACTIVITY = "Physical Activity";
    private static final String CALORIE_BURN = "Calorie Burn";
    private FoodSearchAdapter mFoodAdapter;
    /**
     * Current search text. The text watcher writes it on every edit; the background filter, the
     * local activity filter in updateFavorites and the create dialog's prefilled name all read it.
     * It starts empty, which means no filtering.
     */
    public String mQueryString = "";
    public EditText mEditText;
    private Button mCreateNewItemButton;
    /**
     * mCreateNameString, mCreateTimeString, mCreateCalorieString and mCreateServingString carry
     * the answers from one step of the create-item dialog chain to the next. Each step sets its
     * own field to null when its dialog opens.
     */
    private String mCreateNameString;
    private String mCreateTimeString;
    private String mCreateCalorieString;
    /**
     * Argument key used by newInstance. onCreateView takes its date and type from the host
     * activity's intent.
     */
    private static final String ARG_ITEM = "CALORIE_BURN_CALC_ITEM";
    private String mCreateServingString;
    /**
     * Working copies of the three activity-type flags for the open time dialog. They are seeded
     * from the tapped activity, updated by the checkbox listeners, and read by both spinner
     * listeners to decide whether Done is enabled.
     */
    private boolean isAerobic;
    private boolean isStrength;
    private boolean isFlexibility;
    private PhysicalActivityEntryManager mPhysicalActivityEntryManager;
    private CheckBox mMindfulCheckBox;
    private CheckBox mPortionControlledCheckBox;
    private CheckBox mHealthyCheckBox;
    private SeekBar mHungerBeforeSeekBar;
    private SeekBar mHungerAfterSeekBar;
    private TextView mHungerBeforeTextView;
    private TextView mHungerAfterTextView;
    private EditText mMoodEditText;
    private MealEvaluationManager mMealEvaluationManager;
    private MealEvaluation mMealEvaluation = null;
    private Spinner mPortionSpinner;
    private Spinner mHourSpinner;
    private Spinner mMinSpinner;
    /**
     * Labels for the duration spinners, rebuilt on every onCreateView. A label's position is its
     * value: hours position i means i hours, and minutes position i means i × 5 minutes. The Done
     * handler relies on this mapping.
     */
    protected static String[] HOURS_ARRAY;
    protected static String[] MIN_ARRAY;
    /**
     * Date stamped on every diary entry and passed on to the edit screens. It defaults to now when
     * the intent carries none.
     */
    private Date mDate;
    /**
     * Intent extra keys for food code, food name, portion index, activity code, activity
     * description, entry date and entry type. onCreateView reads the date and type keys from the
     * host intent. The fragment also writes them when it launches the recipe builder, activity and
     * nutrition-facts screens.
     */
    private static final String ENTRY_FOOD_CODE_ARG = "gov.va.mobilehealth.movecoachmobile.foodcode";
    private static final String ENTRY_FOOD_NAME_ARG = "gov.va.mobilehealth.movecoachmobile.foodname";
    private static final String ENTRY_FOOD_PORTION_INDEX_ARG = "gov.va.mobilehealth.movecoachmobile.foodportionindex";
    private static final String ENTRY_PHYSICAL_ACTIVITY_CODE_ARG = "gov.va.mobilehealth.movecoachmobile.compcode";
    private static final String ENTRY_PHYSICAL_ACTIVITY_DESCRIPTION_ARG = "gov.va.mobilehealth.movecoachmobile.physical_activity_description";
    private static final String ENTRY_DATE_ARG = "gov.va.mobilehealth.movecoachmobile.entry_date";
    private static final String ENTRY_TYPE_ARG = "gov.va.mobilehealth.movecoachmobile.diet_pa_search_entry_type";
    /**
     * The full list is the search source. The filtered list is what SearchAdapter shows and what
     * row positions index into. The favorite and frequent lists come straight from
     * PhysicalActivityDBManager.
     */
    private List<PhysicalActivity> mFullPAList;
    private List<PhysicalActivity> mFilteredPAList;
    private List<PhysicalActivity> mFavoritePAList;
    private List<PhysicalActivity> mFrequentPAList;
    private PhysicalActivityDBManager mPhysicalActivityDBManager;
    /**
     * Upper bound of the hours spinner. Counting 0, it gives nine labels, from "0 Hours" to "8
     * Hours".
     */
    private static final int MAX_TIME_HOURS = 8;
    /**
     * Latest recorded weight, read once per onCreateView in the activity modes. Every calorie
     * formula here divides it by 2.20462, treating it as pounds and converting it to kilograms.
     * Food mode never reads it.
     */
    private float mCurrentWeight;
    private CheckBox mAerobicCheckBox;
    private CheckBox mStrengthCheckBox;
    private CheckBox mFlexibilityCheckBox;
    /**
     * Food counterparts of the activity lists. The full list joins the favorite, frequently used
     * and unused foods for the current meal type. The filtered list backs FoodSearchAdapter and
     * the row positions.
     */
    private List<FoodNutrition> mFullFoodList;
    private List<FoodNutrition> mFilteredFoodList;
    private List<FoodNutrition> mFavoriteFoodList;
    private List<FoodNutrition> mFrequentFoodList;
    private FoodNutritionManager mFoodNutritionManager;
    private FoodPortionManager mFoodPortionManager;
    private FoodEntryManager mFoodEntryManager;
    /**
     * Mode selector read from the host intent; defaults to CALORIE_BURN when absent.
     */
    private String mEntryType;
    /**
     * Shared result list. updateList installs a new adapter on it rather than notifying the old
     * one.
     */
    RecyclerView mRecyclerView;
    private Button mNutritionFactsButton;
    private EditText mNumberOfServingsEditText;
    private Button mCreateRecipeButton;
    private TextView mEditTextLabel;
    private TextView mFoodSelectedTitleTextView;


    /**
     * Stores the given item under ARG_ITEM in a new arguments bundle. The date and mode are not
     * passed here; onCreateView takes them from the host activity's intent.
     */
    public static FoodSearchFragment newInstance(ItemListItem item) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_ITEM, item);

        FoodSearchFragment fragment = new FoodSearchFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
    }

    /**
     * Reads date and mode from the host intent, inflates the search layout, sets up the create
     * button and accessibility label for the mode, builds the spinner labels, loads managers and
     * the initial activity lists, and wires up the search field. The list data itself is loaded
     * later, in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        // getSerializableExtra returns null when an extra is absent; the defaults below cover both
        // keys.
        mDate = (Date) getActivity().getIntent().getSerializableExtra(ENTRY_DATE_ARG);
        mEntryType = (String) getActivity().getIntent().getSerializableExtra(ENTRY_TYPE_ARG);
        Log.d(TAG, "onCreateView: type: " + mEntryType);
        // The defaults apply on every creation of the view.
        // A missing date means now, and a missing type means calorie-burn mode.
        if (mDate == null) {
            mDate = new Date();
        }
        if (mEntryType == null) {
            mEntryType = FoodSearchFragment.CALORIE_BURN;
        }
        Log.d(TAG, "onCreateView: " + mDate.toString());
        View v = inflater.inflate(R.layout.activity_entry_search, container, false);
        mCreateNewItemButton = (Button) v.findViewById(R.id.entrySearchCreateItem);
        mCreateNewItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchNewItemAlert();
            }
        });
        mEditTextLabel = (TextView) v.findViewById(R.id.entrySearchEditTextLabel);
        // The visible label for the search field is shown only when TalkBack is on. setLabelFor
        // needs API 17 (JELLY_BEAN_MR1), hence the version check that comes first.
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)&&AccessibilityUtils.get(getContext()).isTalkbackOn(getContext())){
            mEditTextLabel.setVisibility(View.VISIBLE);
            mEditTextLabel.setLabelFor(R.id.entrySearchEditText);

        }


        // In both activity modes the create button reads as a custom-activity button. Food mode
        // gives it a food label but hides it, and sets a food-search spoken description.
        if (mEntryType.contentEquals(PHYSICAL_ACTIVITY) || mEntryType.contentEquals(CALORIE_BURN)) {
            mCreateNewItemButton.setText("Create Custom Physical Activity");
            mEditTextLabel.setContentDescription("Enter Physical Activity Search Text.  Results listed below.");
            if(mEntryType.contentEquals(CALORIE_BURN)){
                TextView calorieBurnTextView = (TextView)v.findViewById(R.id.calorie_burn_textview);
                calorieBurnTextView.setVisibility(View.VISIBLE);
                // In calorie-burn mode the host must be a GenericContentPagerActivity, or this
                // cast throws ClassCastException. The pager's next button and page number are
                // hidden while this page is shown.
                GenericContentPagerActivity parentActivity = (GenericContentPagerActivity)getActivity();
                parentActivity.mNextButton.setVisibility(View.GONE);
                parentActivity.mPageNumberTextView.setVisibility(View.GONE);
            }
        } else {
            mCreateNewItemButton.setText("Create Custom Food");
            mCreateNewItemButton.setVisibility(View.GONE);
            mEditTextLabel.setContentDescription("Enter Food Search Text.  Results listed below.");


        }

        String hourUnit;
        HOURS_ARRAY = new String[MAX_TIME_HOURS + 1];
        for (int i = 0; i <= MAX_TIME_HOURS; i++) {
            // The singular unit is used only for exactly one, so the array reads "0 Hours", "1
            // Hour", "2 Hours" and so on up to "8 Hours".
            if (i == 1) {
                hourUnit = " Hour";
            } else {
                hourUnit = " Hours";
            }
            HOURS_ARRAY[i] = i + hourUnit;
        }
        // Twelve minute labels in 5-minute steps, "0 Minutes" through "55 Minutes". A full hour is
        // chosen on the hours spinner instead.
        MIN_ARRAY = new String[12];
        for (int i = 0; i < 12; i++) {
            MIN_ARRAY[i] = i * 5 + " Minutes";
        }
        if (mEntryType.contentEquals(PHYSICAL_ACTIVITY) || mEntryType.contentEquals(CALORIE_BURN)) {
            // The activity modes load their managers, the favorite and frequent lists and the
            // weight here. Because the weight is read only at this point, a change to it is seen
            // only when the view is recreated.
            mPhysicalActivityDBManager = PhysicalActivityDBManager.get(getContext());
            mPhysicalActivityEntryManager = PhysicalActivityEntryManager.get(getContext());
            mFavoritePAList = mPhysicalActivityDBManager.getFavoritePhysicalActivities();
            mFrequentPAList = mPhysicalActivityDBManager.getFrequentlyUsedPhysicalActivities();
            mCurrentWeight = WeightManager.get(getContext()).getCurrentWeight().getWeight();
            // The search list starts from the favorite list, with the frequently used activities
            // appended. The filtered list is a new ArrayList filled from mFavoritePAList.
            mFullPAList = mFavoritePAList;
            if (mFullPAList.size() == mFavoritePAList.size()) {
                for (int i = 0; i < mFrequentPAList.size(); i++) {
                    mFullPAList.add(mFrequentPAList.get(i));
                }
            }
            mFilteredPAList = new ArrayList<>();
            mFilteredPAList.addAll(mFavoritePAList);
        } else {
            // Food mode only fetches managers here. The food lists are first filled by
            // updateFavorites, which onResume runs through InitialDataPopulationForSearch.
            mFoodNutritionManager = FoodNutritionManager.get(getContext());
            mMealEvaluationManager = MealEvaluationManager.get(getContext());
            mFoodEntryManager = FoodEntryManager.get(getContext());
            mFoodPortionManager = FoodPortionManager.get(getContext());

        }

        // The recipe button is hidden on this screen in every mode.
        mCreateRecipeButton = (Button) v.findViewById(R.id.entrySearchCreateRecipeButton);
        mCreateRecipeButton.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.entrySearchRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mEditText = (EditText) v.findViewById(R.id.entrySearchEditText);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Every keystroke stores the whole current text, so any task that reads
                // mQueryString later sees the latest query.
                mQueryString = charSequence.toString();
                // Outside calorie-burn mode the host must be a DietTabsActivity, which receives
                // the query through setQueryString; any other host makes the cast throw.
                if (!mEntryType.contentEquals(CALORIE_BURN)) {
                    ((DietTabsActivity) getActivity()).setQueryString(mQueryString);
                }

                // The target list is replaced with an empty one before the task starts. The task
                // then swaps in its own result on the UI thread.
                if (mEntryType.contentEquals(PHYSICAL_ACTIVITY) || mEntryType.contentEquals(CALORIE_BURN)) {
                    mFilteredPAList = new ArrayList<>();
                } else {
                    mFilteredFoodList = new ArrayList<>();
                }
                // Each keystroke starts a new task. Each task filters with mQueryString as it
                // reads it while running, and posts its own result.
                new UpdateRecyclerForSearch().execute();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Log.d(TAG, "onCreateView: COMPLETE");
        return v;

    }

    /**
     * Every resume reloads the lists from the managers, so changes saved in screens launched from
     * here appear when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The search field is hidden on resume and shown again 250 ms later by a Handler on the
        // main thread. The delay is fixed and does not wait for the load task to finish.
        mEditText.setVisibility(View.GONE);
        Log.d(TAG, "onResume: **************************");
        new InitialDataPopulationForSearch().execute();
new Handler().postDelayed(new Runnable() {
    @Override
    public void run() {
        mEditText.setVisibility(View.VISIBLE);
    }
},250);


        Log.d(TAG, "onResume: COMPLETE");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    /**
     * Builds a fresh adapter around the current filtered list for the mode and installs it. It
     * touches the RecyclerView, so it must run on the UI thread, which is why background code
     * posts it with runOnUiThread. The adapter holds the list object itself: in-place removals
     * show after a notify call, but a reassigned field needs another updateList.
     */
    @SuppressLint("SetTextI18n")
    private void updateList() {
        Log.d(TAG, "updateList: ");

        if (mEntryType.contentEquals(PHYSICAL_ACTIVITY) || mEntryType.contentEquals(CALORIE_BURN)) {
            mAdapter = new SearchAdapter(mFilteredPAList);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mFoodAdapter = new FoodSearchAdapter(mFilteredFoodList);
            mRecyclerView.setAdapter(mFoodAdapter);

        }
    }

    /**
     * Reloads favorites and frequent items from the managers and rebuilds the full and filtered
     * lists for the mode. It then starts UpdateRecyclerForSearch and posts updateList. It runs on
     * a background thread from InitialDataPopulationForSearch and on the UI thread from click and
     * dialog handlers. Any exception is shown through the help-desk dialog on the UI thread.
     */
    public void updateFavorites() {
        Log.d(TAG, "updateFavorites: ");
        try {


            if (mEntryType.contentEquals(PHYSICAL_ACTIVITY) || mEntryType.contentEquals(CALORIE_BURN)) {
                mFavoritePAList = mPhysicalActivityDBManager.getFavoritePhysicalActivities();
                mFilteredPAList = new ArrayList<>();

                mFullPAList = mFavoritePAList;
                mFrequentPAList = mPhysicalActivityDBManager.getFrequentlyUsedPhysicalActivities();
                if (mFullPAList.size() == mFavoritePAList.size()) {
                    mFullPAList.addAll(mFrequentPAList);
                }
                // Query matching runs in up to two passes. With query "run", "Running" passes the
                // case-insensitive prefix test. Because that pass found something, the second pass
                // adds other descriptions that contain "run" with exactly that case, so "Trail
                // run" is added but "Trail Run" is not. If no prefix matches at all, the fallback
                // adds every description that contains the query, ignoring case.
                if (mQueryString.length() > 0) {
                    for (int i = 0; i < mFullPAList.size(); i++) {
                        // Locale.ENGLISH keeps the upper-casing independent of the device
                        // language. The fallback pass below uses the default locale instead.
                        if (mFullPAList.get(i).getDescription().toUpperCase(Locale.ENGLISH).startsWith(mQueryString.toUpperCase(Locale.ENGLISH))) {
                            mFilteredPAList.add(mFullPAList.get(i));
                        }
                    }
                    if (mFilteredPAList.size() > 0) {
                        for (int i = 0; i < mFullPAList.size(); i++) {
                            // Items the prefix pass already added are not added again by this
                            // pass.
                            if (!mFilteredPAList.contains(mFullPAList.get(i))) {
                                if (mFullPAList.get(i).getDescription().contains(mQueryString)) {
                                    mFilteredPAList.add(mFullPAList.get(i));
                                }

                            }
                        }
                    } else {
                        for (int i = 0; i < mFullPAList.size(); i++) {
                            if (mFullPAList.get(i).getDescription().toUpperCase().contains(mQueryString.toUpperCase())) {
                                mFilteredPAList.add(mFullPAList.get(i));
                            }
                        }
                    }
                } else {
                    // With an empty query the filtered list shows just the favorites.
                    mFilteredPAList.addAll(mFavoritePAList);
                }

            } else {
                // Food lists are per meal type: favorites, frequent and unused foods are all
                // requested with mEntryType. The full list joins them in that order, which is the
                // order the filter receives them. The filtered list is left empty here and is
                // filled by UpdateRecyclerForSearch.
                mFavoriteFoodList = mFoodNutritionManager.getFavoriteFoods(mEntryType);
                mFilteredFoodList = new ArrayList<>();
                mFrequentFoodList = mFoodNutritionManager.getFrequentlyUsedFoods(mEntryType);
                mFullFoodList = new ArrayList<>();
                mFullFoodList.addAll(mFoodNutritionManager.getFavoriteFoods(mEntryType));
                mFullFoodList.addAll(mFoodNutritionManager.getFrequentlyUsedFoods(mEntryType));
                mFullFoodList.addAll(mFoodNutritionManager.getUnusedFoods(mEntryType));
            }

            // Both the task's result and this updateList land on the UI thread. When this method
            // already runs on the UI thread, runOnUiThread calls updateList at once, showing the
            // local result first; the task's own updateList replaces it later.
            new UpdateRecyclerForSearch().execute();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateList();
                }
            });
        } catch (final Exception e) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    exceptionAlertCallHelpDesk(e);
                }
            });
        }
        Log.d(TAG, "updateFavorites: complete");
    }

    /**
     * First step of the custom-item chain: asks for a name, prefilled with the current search
     * text. Next stores the text and continues with the minutes step for activities or the serving
     * step for food. Cancel ends the chain without saving anything.
     */
    private void launchNewItemAlert() {
        mCreateNameString = null;

        AlertDialog d = new AlertDialog.Builder(getContext()).create();
        final EditText et = new EditText(getContext());
        et.setText(mQueryString);
        d.setView(et);

        if (mEntryType.contentEquals(PHYSICAL_ACTIVITY) || mEntryType.contentEquals(CALORIE_BURN)) {
            d.setTitle("Create new Physical Activity");
            d.setMessage("Enter name of physical activity");

        } else {
            d.setTitle("Create new Food");
            d.setMessage("Enter name of Food");
        }

        d.setButton(DialogInterface.BUTTON_POSITIVE, "Next", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                mCreateNameString = et.getText().toString();
                d.dismiss();
                if (mEntryType.contentEquals(PHYSICAL_ACTIVITY) || mEntryType.contentEquals(CALORIE_BURN)) {


                    launchNewItemTimeAlert();

                } else {
                    launchServingEntryAlert();
                }

            }
        });
        d.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


            }
        });
        d.show();
    }

    /**
     * Food-only step that asks for a free-text serving size. The text becomes the description of
     * the new food's single default portion, and Next moves on to the calorie step.
     */
    private void launchServingEntryAlert() {
        mCreateServingString = null;

        AlertDialog d = new AlertDialog.Builder(getContext()).create();
        final EditText et = new EditText(getContext());
        d.setView(et);
        d.setTitle("Serving Size");
        d.setMessage("Enter serving size for this food");


        d.setButton(DialogInterface.BUTTON_POSITIVE, "Next", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                mCreateServingString = et.getText().toString();
                d.dismiss();
                launchNewItemCalorieAlert();


            }
        });
        d.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


            }
        });
        d.show();
    }

    /**
     * Minutes are entered as digits only. An empty entry counts as 0 in the calorie
     * step.
     */
    private void launchNewItemTimeAlert() {
        mCreateTimeString = null;

        AlertDialog d = new AlertDialog.Builder(getContext()).create();
        final EditText et = new EditText(getContext());
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        d.setView(et);
        d.setTitle("Minutes Performed");
        d.setMessage("Enter the estimated amount of time spent on this activity in minutes.");


        d.setButton(DialogInterface.BUTTON_POSITIVE, "Next", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Only the raw text is kept here. The calorie step's Done button parses it and
                // handles the empty case.
                mCreateTimeString = et.getText().toString();
                d.dismiss();
                launchNewItemCalorieAlert();


            }
        });
        d.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


            }
        });
        d.show();
    }

    /**
     * Last step of the chain, with a digits-only field where empty text counts as 0. For food it
     * adds an "Add Nutritional Info" button that saves the food like Done and then opens
     * NutritionFactsActivity for it. Done saves either a custom activity or a food. Both paths
     * call updateFavorites so the new item appears in the list.
     */
    private void launchNewItemCalorieAlert() {
        mCreateCalorieString = null;

        AlertDialog d = new AlertDialog.Builder(getContext()).create();
        final EditText et = new EditText(getContext());
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        d.setView(et);

        if (mEntryType.contentEquals(PHYSICAL_ACTIVITY) || mEntryType.contentEquals(CALORIE_BURN)) {
            d.setTitle("Calories Burned");
            d.setMessage("Enter the estimated number of calories burned");
        } else {
            d.setTitle("Calories Consumed");
            d.setMessage("Enter the approximate number of Calories in this food");

            // The intent is built before the click so the listener only has to add the new food's
            // name and code.
            final Intent createNutritionFactsIntent = new Intent(getContext(), NutritionFactsActivity.class);
            d.setButton(DialogInterface.BUTTON_NEUTRAL, "Add Nutritional Info", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mCreateCalorieString = et.getText().toString();
                    // The new FoodNutrition's id string becomes its food code. The portion below
                    // stores the same string, and that shared code is what links the portion to
                    // its food.
                    FoodNutrition fn = new FoodNutrition();
                    fn.setFoodCode(fn.getId().toString());
                    fn.setFoodName(mCreateNameString);
                    // Empty text stores 0 calories; any other text, digits only, is parsed as a
                    // float.
                    if (mCreateCalorieString.contentEquals("") || mCreateCalorieString == null) {
                        fn.setCalories(0.0f);

                    } else {
                        fn.setCalories(Float.parseFloat(mCreateCalorieString));
                    }
                    // Favorite flags follow the meal the food was created from. From Breakfast it
                    // becomes a breakfast favorite, from Lunch or Dinner a lunch/dinner favorite,
                    // and from Snack a snack favorite. Any other entry type leaves all three flags
                    // false.
                    fn.setBreakfastFavorite(mEntryType.contentEquals("Breakfast"));
                    fn.setLunchDinnerFavorite(mEntryType.contentEquals("Lunch") || mEntryType
                            .contentEquals("Dinner"));
                    fn.setSnackFavorite(mEntryType.contentEquals("Snack"));
                    fn.setTimesUsed(1);
                    // Each custom food gets exactly one portion, marked as default, with factor
                    // 1.0, so one serving equals the entered calories.
                    FoodPortion fp = new FoodPortion();
                    fp.setDefaultPortion(true);
                    fp.setPortionDescription(mCreateServingString);
                    fp.setPortionFactor(1.0f);
                    fp.setFoodCode(fn.getId().toString());
                    fp.setFoodName(mCreateNameString);
                    mFoodNutritionManager.addFoodNutrition(fn);
                    mFoodPortionManager.addFoodPortion(fp);
                    d.dismiss();
                    updateFavorites();
                    createNutritionFactsIntent.putExtra(ENTRY_FOOD_NAME_ARG, fn.getFoodName());
                    createNutritionFactsIntent.putExtra(ENTRY_FOOD_CODE_ARG, fn.getFoodCode());
                    // Portion index 0 points at the single portion just created.
                    createNutritionFactsIntent.putExtra(ENTRY_FOOD_PORTION_INDEX_ARG, 0);

                    startActivity(createNutritionFactsIntent);
                }

            });

        }


        d.setButton(DialogInterface.BUTTON_POSITIVE, "Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                mCreateCalorieString = et.getText().toString();

                // Entered calories and minutes are converted into METs because PhysicalActivity
                // stores METs, and every later calculation multiplies METs by weight and time.
                if (mEntryType.contentEquals(PHYSICAL_ACTIVITY) || mEntryType.contentEquals(CALORIE_BURN)) {
                    float mets;
                    float totalMinutes = mCreateTimeString.isEmpty() ? 0.0f : Float.parseFloat(mCreateTimeString);
                    // Zero minutes, which includes an empty entry, would divide by zero, so METs
                    // falls back to 1.
                    if (totalMinutes > 0) {
                        // derive METs from the entered calories, minutes and the weight in kg
                        float caloriesBurned = mCreateCalorieString.isEmpty() ? 0.0f : Float.parseFloat(mCreateCalorieString);
                        float weightKg = mCurrentWeight / 2.20462f;
                        // Solves calories = METs × kg × hours for METs, with minutes turned into
                        // hours by the factor 60. For example, 300 calories over 30 minutes at 80
                        // kg gives 300 × 60 / (30 × 80) = 7.5 METs. Non-empty minutes and
                        // calorie text must parse as floats, or parseFloat throws.
                        mets = caloriesBurned * 60.0f / (totalMinutes * weightKg);
                    } else {
                        mets = 1;
                    }
                    // The new activity uses its id string as its compcode and starts as a favorite
                    // with one use and no activity type. Its time dialog therefore opens with Done
                    // disabled until a type box is checked and a nonzero time is chosen.
                    PhysicalActivity p = new PhysicalActivity();
                    p.setCompcode(p.getId().toString());
                    p.setDescription(mCreateNameString);
                    p.setMets(mets);
                    p.setTimesUsed(1);
                    p.setFavorite(true);
                    p.setAerobic(false);
                    p.setStrength(false);
                    p.setFlexibility(false);
                    mPhysicalActivityDBManager.addPhysicalActivity(p);
                    Log.d(TAG, "onClick: createPA: compcode:" + p.getCompcode() + " | name: " + p.getDescription());

                } else {
                    // Builds the same food and default portion as the nutritional-info button, but
                    // does not open the nutrition-facts screen.
                    FoodNutrition fn = new FoodNutrition();
                    fn.setFoodCode(fn.getId().toString());
                    fn.setFoodName(mCreateNameString);
                    // Empty calorie text is stored as 0 calories, as on the other button.
                    fn.setCalories(mCreateCalorieString.isEmpty() ? 0.0f : Float.parseFloat(mCreateCalorieString));
                    fn.setBreakfastFavorite(mEntryType.contentEquals("Breakfast"));
                    fn.setLunchDinnerFavorite(mEntryType.contentEquals("Lunch") || mEntryType
                            .contentEquals("Dinner"));
                    fn.setSnackFavorite(mEntryType.contentEquals("Snack"));
                    fn.setTimesUsed(1);
                    FoodPortion fp = new FoodPortion();
                    fp.setDefaultPortion(true);
                    fp.setPortionDescription(mCreateServingString);
                    fp.setPortionFactor(1.0f);
                    fp.setFoodCode(fn.getId().toString());
                    fp.setFoodName(mCreateNameString);
                    mFoodNutritionManager.addFoodNutrition(fn);
                    mFoodPortionManager.addFoodPortion(fp);
                }
                // Runs for both branches so the new item is loaded into the lists and shown.
                updateFavorites();
            }
        });
        d.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


            }
        });
        d.show();
    }

    /**
     * Shows a generic error dialog that offers to dial the support line, and logs the exception
     * with its stack trace. Because it builds and shows a dialog, callers on background threads
     * post it with runOnUiThread. The positive button is labelled Cancel and only closes the
     * dialog.
     */
    private void exceptionAlertCallHelpDesk(Exception e) {
        AlertDialog exceptionAlert = new AlertDialog.Builder(getContext())
                .create();
        exceptionAlert.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }

        });
        exceptionAlert.setTitle("That's not right...");

        exceptionAlert.setMessage("Something unexpected happened.\nPlease Contact the Example Support Line at 1(555)010-0199 for assistance if this problem continues.");
        exceptionAlert.setButton(DialogInterface.BUTTON_NEGATIVE, "Call Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // start the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:15550100199"));
                startActivity(intent);
            }
        });
        exceptionAlert.show();
        Log.e(TAG, "exception:", e);
    }

    /**
     * Runs updateFavorites off the UI thread at each resume. updateFavorites posts its own UI
     * work, so no onPostExecute is needed.
     */
    private class InitialDataPopulationForSearch extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {
            updateFavorites();
            Log.d(TAG, "doInBackground: COMPLETE");
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Filters the full list for the current mode and query in the background, then posts two
     * runnables to the UI thread: one replaces the filtered list and one calls updateList.
     * runOnUiThread queues them in that order, so updateList builds the adapter from the list just
     * posted.
     */
    private class UpdateRecyclerForSearch extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // update the adapter

            if (mEntryType.contentEquals(PHYSICAL_ACTIVITY) || mEntryType.contentEquals(CALORIE_BURN)) {
                // PhysicalActivityDBManager filters mFullPAList against the query as read at this
                // moment. The empty third argument is passed as given.
                final List<PhysicalActivity> filteredPAList = mPhysicalActivityDBManager
                        .getFilteredPhysicalActivityList(mFullPAList, mQueryString, "");

                // Calorie-burn mode shows no rows until something is typed. The other activity
                // mode shows whatever the manager returns for an empty query.
                if (mEntryType.contentEquals(CALORIE_BURN)) {
                    if (mQueryString.length() <= 0) {
                        filteredPAList.clear();
                    }
                }
                // The list field is replaced only on the UI thread, where the adapter and row
                // handlers also read it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFilteredPAList = filteredPAList;
                    }
                });


            } else {

                // Only the food branch catches exceptions here; a failure in the activity branch
                // is not caught in this method.
                try {


                    final List<FoodNutrition> filteredFoodList = mFoodNutritionManager.getFilteredFoodList(mFullFoodList, mQueryString, mEntryType, "");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mFilteredFoodList = filteredFoodList;
                        }
                    });
                } catch (final Exception e) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            exceptionAlertCallHelpDesk(e);
                        }
                    });


                }


            }
            // Runs after either branch, even when the food filter failed, so the list is redrawn
            // from whichever filtered list is current.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateList();
                }
            });
            Log.d(TAG, "doInBackground: COMPLETE");
            return null;
        }


    }

    /**
     * Row for one physical activity: shows its name and hourly calorie burn and handles the
     * favorite star, delete and edit buttons. A tap either logs a custom workout directly or opens
     * the time dialog. Row actions look up the activity in mFilteredPAList by getAdapterPosition,
     * so they rely on the list and the adapter still matching.
     */
    private class SearchHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private TextView mMainTextView;
        private TextView mSubtitleTextView;
        private View mDividerView;
        ImageView mfavImage;
        private ImageButton mDeleteButton;
        private AlertDialog mAlertDialog;
        private ImageView mEditButton;
        private LinearLayout mCellLayout;


        /**
         * The whole row is the tap target, and the holder itself is the click listener.
         */
        public SearchHolder(View itemView) {
            super(itemView);
            mMainTextView = (TextView) itemView.findViewById(R.id.entryListItemTextView);
            mSubtitleTextView = (TextView) itemView.findViewById(R.id.entryListItemTextViewSubtitle);
            mDividerView = itemView.findViewById(R.id.dividerEntryList);
            mfavImage = (ImageView) itemView.findViewById(R.id.entryFavoriteIconView);
            mDeleteButton = (ImageButton) itemView.findViewById(R.id.delete_entry_list_item_button);
            mEditButton = (ImageView) itemView.findViewById(R.id.entryEditIconView);
            itemView.setOnClickListener(this);
            mCellLayout = (LinearLayout) itemView.findViewById(R.id.entryListItemLinearLayout);

        }

        /**
         * Binds one activity and sets up the row's listeners. Listeners are replaced on every
         * bind, so a recycled row always acts on the activity bound last.
         */
        @SuppressLint("SetTextI18n")
        public void bindItem(final PhysicalActivity dataObject, boolean showDivider) {

            mMainTextView.setText(dataObject.getDescription());
            // Calories per hour are METs times weight in kilograms. For example, 7.5 METs at
            // 176.37 pounds (80 kg) gives 600, shown as "600 Calories/Hour".
            float caloriesPerHour = dataObject.getMets() * (mCurrentWeight / 2.20462f);
            String label = String.format(Locale.US, "%.0f Calories/Hour", caloriesPerHour);
            mSubtitleTextView.setText(label);
            mSubtitleTextView.setContentDescription(String.format(Locale.US, "%.0f Calories per Hour", caloriesPerHour));
            // A favorite toggle saves the activity, then updates every diary entry with the same
            // compcode and description so logged entries show the same star. It then reloads this
            // list and the host's mCustomFoodFragment, which requires the host to be a
            // DietTabsActivity.
            if (dataObject.getFavorite()) {
                mfavImage.setImageResource(R.drawable.fav_star_yellow);
                mfavImage.setContentDescription(String.format(Locale.US, "Favorite Button for %s.  Selected.", dataObject.getDescription()));
                mfavImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dataObject.setFavorite(false);
                        mPhysicalActivityDBManager.updatePhysicalActivity(dataObject);

                        mfavImage.setImageResource(R.drawable.fav_star_white);
                        List<PhysicalActivityEntry> entries = mPhysicalActivityEntryManager.getPhysicalActivities();
                        for (int i = 0; i < entries.size(); i++) {
                            if (dataObject.getCompcode().contentEquals(entries.get(i).getCompcode())) {
                                if (dataObject.getDescription().contentEquals(entries.get(i).getDescription())) {
                                    entries.get(i).setFavorite(false);
                                    mPhysicalActivityEntryManager.updatePhysicalActivity(entries.get(i));
                                }
                            }
                        }

                        updateFavorites();
                        ((DietTabsActivity) getActivity()).mCustomFoodFragment.updateFavorites();

                        mfavImage.setContentDescription(String.format(Locale.US, "Favorite Button for %s.  Not Selected.", dataObject.getDescription()));
                        AccessibilityUtils.get(getContext()).setAccessibilityFocus(mEditText);

                    }
                });
            } else {
                mfavImage.setImageResource(R.drawable.fav_star_white);
                mfavImage.setContentDescription(String.format(Locale.US, "Favorite Button for %s.  Not Selected.", dataObject.getDescription()));
                mfavImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dataObject.setFavorite(true);
                        mPhysicalActivityDBManager.updatePhysicalActivity(dataObject);

                        mfavImage.setImageResource(R.drawable.fav_star_yellow);
                        List<PhysicalActivityEntry> entries = mPhysicalActivityEntryManager.getPhysicalActivities();
                        for (int i = 0; i < entries.size(); i++) {
                            if (dataObject.getCompcode().contentEquals(entries.get(i).getCompcode())) {
                                if (dataObject.getDescription().contentEquals(entries.get(i).getDescription())) {
                                    entries.get(i).setFavorite(true);
                                    mPhysicalActivityEntryManager.updatePhysicalActivity(entries.get(i));
                                }
                            }
                        }
                        updateFavorites();
                        ((DietTabsActivity)getActivity()).mCustomFoodFragment.updateFavorites();
                        mfavImage.setContentDescription(String.format(Locale.US, "Favorite Button for %s.  Selected.", dataObject.getDescription()));
                        AccessibilityUtils.get(getContext()).setAccessibilityFocus(mEditText);

                    }
                });
            }
            mDeleteButton.setContentDescription(String.format(Locale.US, "Delete Button for %s", dataObject.getDescription()));
            // Delete and edit buttons appear only for activities whose compcode is longer than 20
            // characters.
            if (dataObject.getCompcode().length() > 20) {
                mDeleteButton.setVisibility(View.VISIBLE);
            } else {
                mDeleteButton.setVisibility(View.GONE);
            }
            // In calorie-burn mode the delete button and favorite star are hidden whatever the
            // code length; the edit button still follows the length rule.
            if(mEntryType.contentEquals(CALORIE_BURN)){
                mDeleteButton.setVisibility(View.GONE);
                mfavImage.setVisibility(View.GONE);
            }
            mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAlertDialog = new AlertDialog.Builder(view.getContext()).create();
                    mAlertDialog.setTitle("Confirm Deletion");

                    mAlertDialog.setMessage(mMainTextView.getText());
                    // The position is captured when the confirmation opens and reused on Delete,
                    // so the same row is removed from mFilteredPAList and the adapter.
                    final int pos = getAdapterPosition();

                    mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // Codes starting with "custom_workout_" also own workout rows. Rows
                            // whose workout code equals this compcode are removed first, walking
                            // the list from the end.
                            if (dataObject.getCompcode().startsWith("custom_workout_")) {
                                List<PhysicalActivityWorkout> entries = mPhysicalActivityEntryManager.getPhysicalActivitiesWorkout();
                                for (int i1 = entries.size() - 1; i1 >= 0; i1--) {
                                    if (dataObject.getCompcode().contentEquals(entries.get(i1).getWorkoutCode())) {
                                        mPhysicalActivityEntryManager.removePhysicalActivityWorkout(entries.get(i1));
                                    }
                                }
                            }
                            mPhysicalActivityDBManager.removePhysicalActivity(dataObject);
                            // The row is removed and animated out before updateFavorites reloads
                            // everything from the database.
                            mFilteredPAList.remove(pos);
                            mAdapter.notifyItemRemoved(pos);

                            Log.d(TAG, "onClick: UPDATING CALORIE BAR FROM DELETE");
                            updateFavorites();
                            ((DietTabsActivity) getActivity()).mCustomFoodFragment.updateFavorites();
                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mEditText);

                        }
                    });
                    mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mCellLayout);

                        }
                    });
                    mAlertDialog.show();
                }

            });
            if (dataObject.getCompcode().length() > 20) {
                mEditButton.setVisibility(View.VISIBLE);
                mEditButton.setContentDescription(String.format(Locale.US, "Edit Button for %s.", dataObject.getDescription()));
            } else {
                mEditButton.setVisibility(View.GONE);
            }
            // Workouts open the recipe builder under the same food-name and food-code keys used
            // for recipes, plus the mode and date. Other activities open CreatePAActivity with
            // their description, code and date.
            mEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dataObject.getCompcode().startsWith("custom_workout_")) {
                        Intent intent = new Intent(view.getContext(), RecipeBuilderActivity.class);
                        intent.putExtra(ENTRY_FOOD_NAME_ARG, dataObject.getDescription())
                                .putExtra(ENTRY_FOOD_CODE_ARG, dataObject.getCompcode())
                                .putExtra(ENTRY_TYPE_ARG, mEntryType)
                                .putExtra(ENTRY_DATE_ARG, mDate);
                        startActivity(intent);
                    } else {

                        Intent intent = new Intent(view.getContext(), CreatePAActivity.class);
                        Log.d(TAG, "onClick: desc: " + dataObject.getDescription() + " | comp: " + dataObject.getCompcode());
                        intent.putExtra(ENTRY_PHYSICAL_ACTIVITY_DESCRIPTION_ARG, dataObject.getDescription())
                                .putExtra(ENTRY_PHYSICAL_ACTIVITY_CODE_ARG, dataObject.getCompcode())
                                .putExtra(ENTRY_DATE_ARG, mDate);
                        startActivity(intent);


                    }

                }
            });

        }


        /**
         * A tap acts on mFilteredPAList at the current adapter position. Any exception, including
         * one from a stale position, is caught and shown through the help-desk dialog.
         */
        @Override
        public void onClick(View view) {
            try {
                float weightKg = mCurrentWeight / 2.20462f;
                // A custom workout is logged without a dialog: each component row becomes a diary
                // entry using that row's own minutes and METs. For example, 30 minutes at 6 METs
                // for 80 kg gives 0.5 × 6 × 80 = 240 calories.
                if (mFilteredPAList.get(getAdapterPosition()).getCompcode().startsWith("custom_workout_")) {
                    List<PhysicalActivityWorkout> entries = mPhysicalActivityEntryManager.getPhysicalActivitiesWorkout();
                    for (int i = 0; i < entries.size(); i++) {
                        if (mFilteredPAList.get(getAdapterPosition()).getCompcode().contentEquals(entries.get(i).getWorkoutCode())) {
                            float caloriesBurned = (entries.get(i).getActiveMinutes() / 60.0f) * entries.get(i).getMets() * weightKg;
                            PhysicalActivityEntry entry = new PhysicalActivityEntry();
                            entry.setDate(mDate);
                            entry.setActiveMinutes(entries.get(i).getActiveMinutes());
                            entry.setFavorite(entries.get(i).getFavorite());
                            entry.setFlexibility(entries.get(i).getFlexibility());
                            entry.setStrength(entries.get(i).getStrength());
                            entry.setAerobic(entries.get(i).getAerobic());
                            entry.setCompcode(entries.get(i).getCompcode());
                            entry.setMets(entries.get(i).getMets());
                            entry.setDescription(entries.get(i).getDescription());
                            entry.setCaloriesBurned(caloriesBurned);

                            mPhysicalActivityEntryManager.addPhysicalActivity(entry, false);
                        }

                    }
                    // The workout's use count goes up once, however many components were logged,
                    // and then the screen closes.
                    int tUsed = mFilteredPAList.get(getAdapterPosition()).getTimesUsed();
                    mFilteredPAList.get(getAdapterPosition()).setTimesUsed(tUsed + 1);
                    mPhysicalActivityDBManager.updatePhysicalActivity(mFilteredPAList.get(getAdapterPosition()));
                    getActivity().onBackPressed();

                } else {
                    // Other activities open a dialog with hours and minutes spinners and three
                    // type boxes. Done is enabled only when at least one type is checked and the
                    // total time is above zero.
                    mAlertDialog = new AlertDialog.Builder(view.getContext()).create();
                    // The type flags start from the activity's stored values and then follow the
                    // checkboxes, so the spinner listeners see the boxes' current state.
                    isAerobic = mFilteredPAList.get(getAdapterPosition()).getAerobic();
                    isStrength = mFilteredPAList.get(getAdapterPosition()).getStrength();
                    isFlexibility = mFilteredPAList.get(getAdapterPosition()).getFlexibility();

                    LayoutInflater alertInflater = LayoutInflater.from(view.getContext());
                    final View alertLayout = alertInflater.inflate(R.layout.fragment_pa_entry_spinners, null, false);
                    LinearLayout layout = (LinearLayout) alertLayout.findViewById(R.id.pa_entry_layout_time_type);
                    mHourSpinner = (Spinner) alertLayout.findViewById(R.id.pa_entry_activity_time_hours_spinner);
                    mMinSpinner = (Spinner) alertLayout.findViewById(R.id.pa_entry_activity_time_minutes_spinner);
                    // The minutes spinner is hidden from accessibility at first. It becomes
                    // reachable 750 ms after the dialog shows, once focus has moved to the hours
                    // spinner.
                    mMinSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    mHourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            boolean enableSave = false;
                            // For example, hours at 0 and minutes at position 3 (15 minutes) with
                            // Aerobic checked enables Done. Both spinners at 0 disables it, and so
                            // does any time with no type checked.
                            if (i != 0 || mMinSpinner.getSelectedItemPosition() != 0) {
                                enableSave = true;
                            }
                            if (!isAerobic && !isFlexibility && !isStrength) {
                                mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);


                            } else {
                                if (mMinSpinner.getSelectedItemPosition() > 0 || i > 0) {
                                    mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enableSave);

                                } else {
                                    mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

                                }
                            }
                            mHourSpinner.setContentDescription("Time Spent in hours, " + mHourSpinner.getSelectedItem().toString());
                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mHourSpinner);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    mMinSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            boolean enableSave = false;
                            if (i != 0 || mHourSpinner.getSelectedItemPosition() != 0) {
                                enableSave = true;
                            }
                            if (!isAerobic && !isFlexibility && !isStrength) {
                                mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);


                            } else {
                                if (mHourSpinner.getSelectedItemPosition() > 0 || i > 0) {
                                    mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enableSave);


                                } else {
                                    mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

                                }
                            }
                            mMinSpinner.setContentDescription("Time Spent in minutes, " + mMinSpinner.getSelectedItem().toString());
                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mMinSpinner);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    // The spinners are filled after their listeners are attached, and both start
                    // at position 0, so the dialog opens with zero time.
                    ArrayAdapter<String> hoursAdapter = new ArrayAdapter<>(view.getContext(), R.layout.mcm_spinner_layout, HOURS_ARRAY);
                    mHourSpinner.setAdapter(hoursAdapter);
                    ArrayAdapter<String> minAdapter = new ArrayAdapter<>(view.getContext(), R.layout.mcm_spinner_layout, MIN_ARRAY);
                    mMinSpinner.setAdapter(minAdapter);
                    mHourSpinner.setSelection(0);
                    mMinSpinner.setSelection(0);
                    mHourSpinner.setContentDescription("Time Spent in hours, " + mHourSpinner.getSelectedItem().toString());
                    mMinSpinner.setContentDescription("Time Spent in minutes, " + mMinSpinner.getSelectedItem().toString());

                    mAerobicCheckBox = (CheckBox) alertLayout.findViewById(R.id.pa_type_aerobic_checkbox);
                    mStrengthCheckBox = (CheckBox) alertLayout.findViewById(R.id.pa_type_strength_checkbox);
                    mFlexibilityCheckBox = (CheckBox) alertLayout.findViewById(R.id.pa_type_flexibility_checkbox);
                    // The boxes start from the activity's stored flags. The listeners below write
                    // each change straight into that list item, before Done is pressed.
                    mAerobicCheckBox.setChecked(mFilteredPAList.get(getAdapterPosition()).getAerobic());
                    mStrengthCheckBox.setChecked(mFilteredPAList.get(getAdapterPosition()).getStrength());
                    mFlexibilityCheckBox.setChecked(mFilteredPAList.get(getAdapterPosition()).getFlexibility());
                    mAerobicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // Each listener computes the enabled state from its own new value b
                            // plus the fields for the other two types, then stores b in its field.
                            mFilteredPAList.get(getAdapterPosition()).setAerobic(b);
                            boolean enableButton = true;
                            if (!b && !isFlexibility && !isStrength) {

                                enableButton = false;
                            } else {
                                if (mMinSpinner.getSelectedItemPosition() <= 0 && mHourSpinner.getSelectedItemPosition() <= 0) {
                                    enableButton = false;
                                }


                            }

                            mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enableButton);


                            isAerobic = b;
                        }
                    });
                    mStrengthCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            mFilteredPAList.get(getAdapterPosition()).setStrength(b);
                            boolean enableButton = true;
                            if (!isAerobic && !isFlexibility && !b) {
                                enableButton = false;
                            } else {
                                if (mMinSpinner.getSelectedItemPosition() <= 0 && mHourSpinner.getSelectedItemPosition() <= 0) {
                                    enableButton = false;
                                }


                            }

                            mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enableButton);
                            isStrength = b;
                        }
                    });
                    mFlexibilityCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            mFilteredPAList.get(getAdapterPosition()).setFlexibility(b);
                            boolean enableButton = true;
                            if (!isAerobic && !b && !isStrength) {
                                enableButton = false;
                            } else {
                                if (mMinSpinner.getSelectedItemPosition() <= 0 && mHourSpinner.getSelectedItemPosition() <= 0) {
                                    enableButton = false;
                                }


                            }

                            mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enableButton);
                            isFlexibility = b;
                        }
                    });
                    mAlertDialog.setTitle("Enter amount of time spent on this activity:");
                    // Only the inner layout becomes the dialog's view, not the whole inflated
                    // file.
                    mAlertDialog.setView(layout);
                    mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Spinner positions map directly to time: hours position 1 and minutes
                            // position 6 give 60 + 30 = 90 minutes. At 4 METs and 80 kg that is
                            // 1.5 × 4 × 80 = 480 calories.
                            int timeHours = mHourSpinner.getSelectedItemPosition();
                            int timeMin = mMinSpinner.getSelectedItemPosition() * 5;
                            int timeTotalMin = timeHours * 60 + timeMin;
                            // calculate the calories burned
                            // (time in hours) (*METs) (*kg) = calorie burn
                            float caloriesBurned = (timeTotalMin / 60.0f) * mFilteredPAList.get(getAdapterPosition()).getMets() * weightKg;

                            // Calorie-burn mode reports the result and asks before logging: Yes
                            // logs the entry and stays on this screen, while No logs nothing. The
                            // other mode logs at once and closes the screen.
                            if (mEntryType.contentEquals(CALORIE_BURN)) {
                                AlertDialog alert = new AlertDialog.Builder(getContext()).create();
                                alert.setTitle("Calories Burned");
                                // The message shows calories rounded to a whole number, while the
                                // entry keeps the unrounded value.
                                alert.setMessage(String.format(Locale.US, "%.0f", caloriesBurned) + " Calories.\nFor " + timeHours + " hours and " + timeMin +
                                        " minutes of " + mFilteredPAList.get(getAdapterPosition()).getDescription() + ".\n\n" +
                                        "Would you like to add this entry to todays physical activity diary?");
                                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // add the entry to todays diary
                                        PhysicalActivityEntry p = new PhysicalActivityEntry();
                                        p.setDate(mDate);
                                        p.setActiveMinutes(timeTotalMin);
                                        p.setFavorite(mFilteredPAList.get(getAdapterPosition()).getFavorite());
                                        p.setFlexibility(mFilteredPAList.get(getAdapterPosition()).getFlexibility());
                                        p.setStrength(mFilteredPAList.get(getAdapterPosition()).getStrength());
                                        p.setAerobic(mFilteredPAList.get(getAdapterPosition()).getAerobic());
                                        p.setCompcode(mFilteredPAList.get(getAdapterPosition()).getCompcode());
                                        p.setMets(mFilteredPAList.get(getAdapterPosition()).getMets());
                                        p.setDescription(mFilteredPAList.get(getAdapterPosition()).getDescription());
                                        p.setCaloriesBurned(caloriesBurned);
                                        // These calls override the type flags copied from the
                                        // activity a few lines up, so the stored entry follows the
                                        // checkboxes. The activity itself is updated to match and
                                        // is saved along with its new use count.
                                        p.setFlexibility(mFlexibilityCheckBox.isChecked());
                                        p.setStrength(mStrengthCheckBox.isChecked());
                                        p.setAerobic(mAerobicCheckBox.isChecked());
                                        mFilteredPAList.get(getAdapterPosition()).setFlexibility(mFlexibilityCheckBox.isChecked());
                                        mFilteredPAList.get(getAdapterPosition()).setStrength(mStrengthCheckBox.isChecked());
                                        mFilteredPAList.get(getAdapterPosition()).setAerobic(mAerobicCheckBox.isChecked());

                                        mPhysicalActivityEntryManager.addPhysicalActivity(p, true);
                                        int timesUsed = mFilteredPAList.get(getAdapterPosition()).getTimesUsed();
                                        mFilteredPAList.get(getAdapterPosition()).setTimesUsed(timesUsed + 1);
                                        mPhysicalActivityDBManager.updatePhysicalActivity(mFilteredPAList.get(getAdapterPosition()));
                                        AccessibilityUtils.get(getContext()).setAccessibilityFocus(mEditText);

                                    }

                                });
                                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        AccessibilityUtils.get(getContext()).setAccessibilityFocus(mEditText);

                                    }
                                });
                                // The time dialog closes before the result dialog opens.
                                mAlertDialog.dismiss();
                                alert.show();


                            } else {
                                // add the entry to todays diary
                                PhysicalActivityEntry p = new PhysicalActivityEntry();
                                p.setDate(mDate);
                                p.setActiveMinutes(timeTotalMin);
                                p.setFavorite(mFilteredPAList.get(getAdapterPosition()).getFavorite());
                                p.setFlexibility(mFilteredPAList.get(getAdapterPosition()).getFlexibility());
                                p.setStrength(mFilteredPAList.get(getAdapterPosition()).getStrength());
                                p.setAerobic(mFilteredPAList.get(getAdapterPosition()).getAerobic());
                                p.setCompcode(mFilteredPAList.get(getAdapterPosition()).getCompcode());
                                p.setMets(mFilteredPAList.get(getAdapterPosition()).getMets());
                                p.setDescription(mFilteredPAList.get(getAdapterPosition()).getDescription());
                                p.setCaloriesBurned(caloriesBurned);
                                p.setFlexibility(mFlexibilityCheckBox.isChecked());
                                p.setStrength(mStrengthCheckBox.isChecked());
                                p.setAerobic(mAerobicCheckBox.isChecked());
                                mFilteredPAList.get(getAdapterPosition()).setFlexibility(mFlexibilityCheckBox.isChecked());
                                mFilteredPAList.get(getAdapterPosition()).setStrength(mStrengthCheckBox.isChecked());
                                mFilteredPAList.get(getAdapterPosition()).setAerobic(mAerobicCheckBox.isChecked());

                                mPhysicalActivityEntryManager.addPhysicalActivity(p, true);


                                // update the # of times used and save to the PA DB
                                int timesUsed = mFilteredPAList.get(getAdapterPosition()).getTimesUsed();
                                mFilteredPAList.get(getAdapterPosition()).setTimesUsed(timesUsed + 1);
                                mPhysicalActivityDBManager.updatePhysicalActivity(mFilteredPAList.get(getAdapterPosition()));
                                getActivity().onBackPressed();
                            }

                        }


                    });
                    mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mEditText);

                        }
                    });
                    mAlertDialog.show();
                    AccessibilityUtils.get(getContext()).setAccessibilityFocus(mHourSpinner);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMinSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                        }
                    }, 750);

                }
            } catch (Exception e) {
                exceptionAlertCallHelpDesk(e);
            }
        }
    }

    /**
     * Row for one food, recipe or combo meal: shows the name only and handles the per-meal
     * favorite star and the edit and delete buttons. A tap opens the serving dialog or, in some
     * cases, copies a combo meal straight into the diary or into the recipe being built.
     */
    private class FoodSearchHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private TextView mMainTextView;
        private ImageButton mDeleteButton;
        private TextView mSubtitleTextView;
        private View mDividerView;
        ImageView mEditButton;
        ImageView mfavImage;
        private LinearLayout mCellLayout;
        private AlertDialog mAlertDialog;

        /**
         * Only the text views, star and layout are looked up here; the delete and edit buttons are
         * found in bindItem.
         */
        public FoodSearchHolder(View itemView) {
            super(itemView);
            mMainTextView = (TextView) itemView.findViewById(R.id.entryListItemTextView);
            mSubtitleTextView = (TextView) itemView.findViewById(R.id.entryListItemTextViewSubtitle);
            mDividerView = itemView.findViewById(R.id.dividerEntryList);
            mfavImage = (ImageView) itemView.findViewById(R.id.entryFavoriteIconView);
            itemView.setOnClickListener(this);
            mCellLayout = (LinearLayout) itemView.findViewById(R.id.entryListItemLinearLayout);


        }

        @SuppressLint("SetTextI18n")
        public void bindItem(final FoodNutrition fn, boolean showDivider) {
            mMainTextView.setText(fn.getFoodName());
            mSubtitleTextView.setVisibility(View.GONE);
            // The star shows the flag for the current meal. Lunch and Dinner share one flag, so a
            // food starred for lunch also shows as starred for dinner.
            if ((mEntryType.contentEquals("Breakfast") && fn.getBreakfastFavorite()) ||
                    (mEntryType.contentEquals("Lunch") && fn.getLunchDinnerFavorite()) ||
                    (mEntryType.contentEquals("Dinner") && fn.getLunchDinnerFavorite()) ||
                    (mEntryType.contentEquals("Snack") &&
                            fn.getSnackFavorite())) {
                mfavImage.setImageResource(R.drawable.fav_star_yellow);
                mfavImage.setContentDescription("Favorite button for " + mMainTextView.getText() + ", Selected.");
                mfavImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Breakfast and Snack toggle their own flags. Every other entry type,
                        // including Lunch, Dinner and recipe-building types, toggles the
                        // lunch/dinner flag.
                        if (mEntryType.contentEquals("Breakfast")) {
                            fn.setBreakfastFavorite(false);
                        } else if (mEntryType.contentEquals("Snack")) {
                            fn.setSnackFavorite(false);
                        } else {
                            fn.setLunchDinnerFavorite(false);
                        }
                        mFoodNutritionManager.updateFoodNutrition(fn);
                        mfavImage.setImageResource(R.drawable.fav_star_white);
                        // Logged food entries with this name, code and meal get the new favorite
                        // status too. Then both this list and the host's mCustomFoodFragment
                        // reload.
                        FoodEntryManager.get(getContext())
                                .updateEnteredFoodFavoriteStatus(fn.getFoodName(), fn.getFoodCode(), mEntryType, false);
                        updateFavorites();
                        ((DietTabsActivity) getActivity()).mCustomFoodFragment.updateFavorites();
                        mfavImage.setContentDescription("Favorite button for " + mMainTextView.getText() + ", Not Selected.");
                    }
                });
            } else {
                mfavImage.setImageResource(R.drawable.fav_star_white);
                mfavImage.setContentDescription("Favorite button for " + mMainTextView.getText() + ", Not Selected.");
                mfavImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mEntryType.contentEquals("Breakfast")) {
                            fn.setBreakfastFavorite(true);
                        } else if (mEntryType.contentEquals("Snack")) {
                            fn.setSnackFavorite(true);
                        } else {
                            fn.setLunchDinnerFavorite(true);
                        }
                        mFoodNutritionManager.updateFoodNutrition(fn);
                        mfavImage.setImageResource(R.drawable.fav_star_yellow);
                        FoodEntryManager.get(getContext())
                                .updateEnteredFoodFavoriteStatus(fn.getFoodName(), fn.getFoodCode(), mEntryType, true);
                        updateFavorites();
                        ((DietTabsActivity) getActivity()).mCustomFoodFragment.updateFavorites();
                        mfavImage.setContentDescription("Favorite button for " + mMainTextView.getText() + ", Selected.");
                    }
                });
            }
            // Delete and edit buttons are looked up on every bind instead of in the constructor.
            mDeleteButton = (ImageButton) itemView.findViewById(R.id.delete_entry_list_item_button);
            mDeleteButton.setContentDescription("Delete " + fn.getFoodName());
            // Delete is offered only when the food code is longer than 20 characters.
            if (fn.getFoodCode().length() > 20) {
                mDeleteButton.setVisibility(View.VISIBLE);
            } else {
                mDeleteButton.setVisibility(View.GONE);
            }

            mEditButton = (ImageView) itemView.findViewById(R.id.entryEditIconView);
            String editContentDescription, deleteContentDescription;
            // The code prefix decides which kind of item the spoken descriptions name: "recipe_",
            // "combo_meal_", or otherwise a plain food.
            if (fn.getFoodCode().startsWith("recipe_")) {
                editContentDescription = String.format(Locale.US, "Edit recipe, %s", fn.getFoodName());
                deleteContentDescription = String.format(Locale.US, "Delete recipe, %s", fn.getFoodName());
            } else if (fn.getFoodCode().startsWith("combo_meal_")) {
                editContentDescription = String.format(Locale.US, "Edit Combo Meal, %s", fn.getFoodName());
                deleteContentDescription = String.format(Locale.US, "Delete Combo Meal, %s", fn.getFoodName());
            } else {
                editContentDescription = String.format(Locale.US, "Edit food, %s", fn.getFoodName());
                deleteContentDescription = String.format(Locale.US, "Delete food, %s", fn.getFoodName());
            }
            mEditButton.setContentDescription(editContentDescription);
            mDeleteButton.setContentDescription(deleteContentDescription);
            // Recipes and combo meals can be edited whatever their code length; other foods only
            // when the code is longer than 20 characters.
            if (fn.getFoodCode().startsWith("recipe_") ||
                    fn.getFoodCode().startsWith("combo_meal_") ||
                    fn.getFoodCode().length() > 20) {
                mEditButton.setVisibility(View.VISIBLE);
            } else {
                mEditButton.setVisibility(View.GONE);
            }
            mEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recipes and combo meals reopen the recipe builder with the current meal and
                    // date. Other foods open their nutrition facts at the first portion.
                    if (fn.getFoodCode().startsWith("recipe_") ||
                            fn.getFoodCode().startsWith("combo_meal_")) {
                        Intent intent = new Intent(view.getContext(), RecipeBuilderActivity.class);
                        intent.putExtra(ENTRY_FOOD_NAME_ARG, fn.getFoodName())
                                .putExtra(ENTRY_FOOD_CODE_ARG, fn.getFoodCode())
                                .putExtra(ENTRY_TYPE_ARG, mEntryType)
                                .putExtra(ENTRY_DATE_ARG, mDate);
                        startActivity(intent);


                    } else {
                        Intent intent = new Intent(getActivity(), NutritionFactsActivity.class);
                        intent.putExtra(ENTRY_FOOD_NAME_ARG, fn.getFoodName());
                        intent.putExtra(ENTRY_FOOD_CODE_ARG, fn.getFoodCode());
                        intent.putExtra(ENTRY_FOOD_PORTION_INDEX_ARG, 0);
                        startActivity(intent);

                    }

                }
            });

            mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAlertDialog = new AlertDialog.Builder(view.getContext()).create();
                    mAlertDialog.setTitle("Confirm Deletion");

                    mAlertDialog.setMessage(mMainTextView.getText());
                    final int pos = getAdapterPosition();

                    mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            // A combo meal is removed through deleteComboMeal with the food id,
                            // the id of its first portion and its code. Then every combo recipe
                            // row whose code is "top_level_" plus this code is removed, walking
                            // backwards and re-reading getComboRecipe at each step.
                            if (fn.getFoodCode().startsWith("combo_meal_")) {


                                mFoodEntryManager.deleteComboMeal(fn.getId(), mFoodPortionManager
                                                .getFoodPortionsForFood(fn.getFoodCode(), fn.getFoodName())
                                                .get(0).getId(),
                                        fn.getFoodCode());
                                for (int entry = mFoodEntryManager.getComboRecipe().size() - 1; entry >= 0; entry--) {
                                    if (mFoodEntryManager.getComboRecipe().get(entry).getComboRecipeCode().contentEquals("top_level_" + fn.getFoodCode())) {
                                        mFoodEntryManager.removeComboRecipe(mFoodEntryManager.getComboRecipe().get(entry));
                                    }

                                }

                            } else {
                                // Plain foods and recipes lose all their portions first, then the
                                // food itself is removed.
                                List<FoodPortion> portionsForFood = mFoodPortionManager
                                        .getFoodPortionsForFood(fn.getFoodCode(),
                                                fn.getFoodName());
                                for (int a = portionsForFood.size() - 1; a >= 0; a--) {
                                    mFoodPortionManager.removeFoodPortion(portionsForFood.get(a));
                                }
                                mFoodNutritionManager.removeFoodNutrition(fn);
                            }
                            // pos was captured when the confirmation opened, so the row removed is
                            // the one the user confirmed.
                            mFilteredFoodList.remove(pos);
                            mFoodAdapter.notifyItemRemoved(pos);

                            Log.d(TAG, "onClick: UPDATING CALORIE BAR FROM DELETE");
                            updateFavorites();
                            ((DietTabsActivity) getActivity()).mCustomFoodFragment.updateFavorites();
                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mEditText);

                        }
                    });
                    mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mEditText);

                        }
                    });
                    mAlertDialog.show();
                }
            });


        }


        /**
         * Opens the serving dialog for the tapped food, listing its portions and taking a number
         * of servings. On Done it logs the food, copies a combo meal's parts, or adds the food to
         * the recipe being built, depending on the food code and mEntryType. Any exception is
         * shown through the help-desk dialog.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onClick(View view) {
            try {
                // Done uses the food picked here, because a resume rebuilds the list and this row's
                // position with it.
                final FoodNutrition selectedFood = mFilteredFoodList.get(getAdapterPosition());
                mAlertDialog = new AlertDialog.Builder(view.getContext()).create();

                List<FoodPortion> portions = FoodPortionManager.get(view.getContext())
                        .getFoodPortionsForFood(mFilteredFoodList.get(getAdapterPosition()).getFoodCode(), mFilteredFoodList.get(getAdapterPosition()).getFoodName());
                // Portions from the manager are kept only when both name and code match the food.
                // Their order fixes the spinner positions that Done uses to index portionList.
                List<FoodPortion> portionList = new ArrayList<>();
                for (int i = 0; i < portions.size(); i++) {
                    if (mFilteredFoodList.get(getAdapterPosition()).getFoodName().contentEquals(portions.get(i).getFoodName())) {
                        if (mFilteredFoodList.get(getAdapterPosition()).getFoodCode().contentEquals(portions.get(i).getFoodCode()))
                            portionList.add(portions.get(i));
                    }
                }
                final String[] portionArray = new String[portionList.size()];
                for (int i = 0; i < portionList.size(); i++) {
                    portionArray[i] = portionList.get(i).getPortionDescription();

                }

                LayoutInflater alertInflater = LayoutInflater.from(view.getContext());
                final View alertLayout = alertInflater.inflate(R.layout.fragment_diet_entry_alert, null, false);
                final LinearLayout layout = (LinearLayout) alertLayout.findViewById(R.id.diet_entry_layout);
                mPortionSpinner =
                        (Spinner) alertLayout.findViewById(R.id.servingSizeSpinner);
                LinearLayout mealEvaluationLayout = (LinearLayout) alertLayout.findViewById(R.id.meal_evaluation_layout);
                mFoodSelectedTitleTextView = (TextView)alertLayout.findViewById(R.id.food_selected_title_textview);
                mFoodSelectedTitleTextView.setText(mFilteredFoodList.get(getAdapterPosition()).getFoodName()+".");

                mNumberOfServingsEditText = (EditText)alertLayout.findViewById(R.id.food_servings_edittext);
                TextView number_of_servings_label = (TextView)alertLayout.findViewById(R.id.food_number_of_servings_label);
                if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                    number_of_servings_label.setLabelFor(R.id.food_servings_edittext);
                }

                // portionArray[0] is read before the spinner is filled, so a food with no matching
                // portion throws here and ends in the catch at the bottom, which shows the
                // help-desk dialog.
                mPortionSpinner.setContentDescription(portionArray[0] + " for Select serving size.");
                mPortionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Picking a portion enables Done; the picked position later indexes
                        // portionList.
                        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                        mPortionSpinner.setContentDescription(portionArray[position] + " for Select serving size.");
                        AccessibilityUtils.get(getContext()).setAccessibilityFocus(mPortionSpinner);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                ArrayAdapter<String> adapter =
                        new ArrayAdapter<String>(view.getContext(), R.layout
                                .mcm_spinner_layout, portionArray);
                mPortionSpinner.setAdapter(adapter);

                mNutritionFactsButton = (Button) alertLayout.findViewById(R.id.nutrition_facts_button);
                mNutritionFactsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(view.getContext(), NutritionFactsActivity.class);
                            // The nutrition-facts screen receives the portion currently selected,
                            // and the serving dialog closes before it opens.
                            intent.putExtra(ENTRY_FOOD_NAME_ARG, mFilteredFoodList.get(getAdapterPosition()).getFoodName())
                                    .putExtra(ENTRY_FOOD_CODE_ARG, mFilteredFoodList.get(getAdapterPosition()).getFoodCode())
                                    .putExtra(ENTRY_FOOD_PORTION_INDEX_ARG, mPortionSpinner.getSelectedItemPosition());
                            mAlertDialog.dismiss();
                            startActivity(intent);
                        } catch (Exception e) {
                            exceptionAlertCallHelpDesk(e);
                        }
                    }
                });

                mAlertDialog.setView(layout);
                // The meal-evaluation section of the layout is always hidden here.
                mealEvaluationLayout.setVisibility(View.GONE);

                // Combo meals have no serving choice: the servings field, its label and the
                // portion spinner are hidden, and the title drops its trailing period.
                if (mFilteredFoodList.get(getAdapterPosition()).getFoodCode().startsWith("combo_meal_")) {
                    mNumberOfServingsEditText.setVisibility(View.GONE);
                    number_of_servings_label.setVisibility(View.GONE);
                    mPortionSpinner.setVisibility(View.GONE);
                    TextView selectServingSizeTextView = (TextView) alertLayout.findViewById(R.id.select_serving_size_textView);
                    selectServingSizeTextView.setVisibility(View.GONE);
                    mFoodSelectedTitleTextView.setText(mFilteredFoodList.get(getAdapterPosition()).getFoodName());
                }

                mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        try {
                            // A combo meal is logged by copying each part whose combo recipe code
                            // equals the meal's food code into its own food entry, with that
                            // part's stored calories, servings and portion factor. A usage metric
                            // is then sent.
                            if (selectedFood.getFoodCode().startsWith("combo_meal_")) {
                                List<ComboMealRecipe> recipes = mFoodEntryManager.getComboRecipe();
                                for (int ii = 0; ii < recipes.size(); ii++) {
                                    if (recipes.get(ii).getComboRecipeCode().contentEquals(selectedFood.getFoodCode())) {
                                        FoodEntry foodToAdd = new FoodEntry();
                                        foodToAdd.setMeal(mEntryType);
                                        foodToAdd.setDate(mDate);
                                        foodToAdd.setPortionDescription(recipes.get(ii).getPortionDescription());
                                        foodToAdd.setCalories(recipes.get(ii).getCalories());
                                        foodToAdd.setFoodCode(recipes.get(ii).getFoodCode());
                                        foodToAdd.setFoodName(recipes.get(ii).getFoodName());
                                        foodToAdd.setBreakfastFavorite(recipes.get(ii).getBreakfastFavorite());
                                        foodToAdd.setLunchDinnerFavorite(recipes.get(ii).getLunchDinnerFavorite());
                                        foodToAdd.setSnackFavorite(recipes.get(ii).getSnackFavorite());
                                        foodToAdd.setServings(recipes.get(ii).getServings());
                                        foodToAdd.setPortionFactor(recipes.get(ii).getPortionFactor());
                                        mFoodEntryManager.addFoodEntry(foodToAdd, false);
                                    }
                                }
                                LoggerService.getInstance(getContext()).sendMetricEvent("feature-use", "Food Diary", "Combo Meal Entry");
                            } else {
                                // A meal entry type logs one food entry. An entry type starting
                                // with "recipe_" or "combo_meal_" means a recipe is being built,
                                // so the food is stored as a ComboMealRecipe part under that code
                                // instead.
                                if (!mEntryType.startsWith("recipe_") && !mEntryType.startsWith("combo_meal_")) {
                                    int index = mPortionSpinner.getSelectedItemPosition();
                                    float servingSize = 1.0f;
                                    // An empty servings field counts as 1 serving. Any other text
                                    // is parsed as a float; text that does not parse throws and is
                                    // shown through the help-desk dialog.
                                    if (mNumberOfServingsEditText.getText().toString().length() > 0) {
                                        servingSize = Float.parseFloat(mNumberOfServingsEditText.getText().toString());
                                    }
                                    float portionFac = portionList.get(index).getPortionFactor();
                                    // Calories scale with portion factor and servings: a factor of
                                    // 1.5, 2 servings and a 100-calorie food give 1.5 × 2 × 100 =
                                    // 300.
                                    float totalCalories = portionFac * servingSize * selectedFood.getCalories();
                                    FoodEntry foodToAdd = new FoodEntry();
                                    foodToAdd.setMeal(mEntryType);
                                    foodToAdd.setDate(mDate);
                                    foodToAdd.setPortionDescription(portionList.get(index).getPortionDescription());
                                    foodToAdd.setCalories(totalCalories);
                                    foodToAdd.setFoodCode(selectedFood.getFoodCode());
                                    foodToAdd.setFoodName(selectedFood.getFoodName());
                                    foodToAdd.setBreakfastFavorite(selectedFood.getBreakfastFavorite());
                                    foodToAdd.setLunchDinnerFavorite(selectedFood.getLunchDinnerFavorite());
                                    foodToAdd.setSnackFavorite(selectedFood.getSnackFavorite());
                                    foodToAdd.setServings(servingSize);
                                    foodToAdd.setPortionFactor(portionFac);
                                    mFoodEntryManager.addFoodEntry(foodToAdd, true);
                                } else {
                                    int index = mPortionSpinner.getSelectedItemPosition();
                                    float servingSize = 1.0f;
                                    if (mNumberOfServingsEditText.getText().toString().length() > 0) {
                                        servingSize = Float.parseFloat(mNumberOfServingsEditText.getText().toString());
                                    }
                                    float portionFac = portionList.get(index).getPortionFactor();
                                    float totalCalories = portionFac * servingSize * selectedFood.getCalories();
                                    ComboMealRecipe foodToAdd = new ComboMealRecipe();
                                    foodToAdd.setComboRecipeCode(mEntryType);
                                    foodToAdd.setPortionDescription(portionList.get(index).getPortionDescription());
                                    foodToAdd.setCalories(totalCalories);
                                    foodToAdd.setFoodCode(selectedFood.getFoodCode());
                                    foodToAdd.setFoodName(selectedFood.getFoodName());
                                    foodToAdd.setBreakfastFavorite(selectedFood.getBreakfastFavorite());
                                    foodToAdd.setLunchDinnerFavorite(selectedFood.getLunchDinnerFavorite());
                                    foodToAdd.setSnackFavorite(selectedFood.getSnackFavorite());
                                    foodToAdd.setServings(servingSize);
                                    foodToAdd.setPortionFactor(portionFac);
                                    mFoodEntryManager.addComboRecipe(foodToAdd);
                                }
                            }


                            // update the # of times used and save to the Food DB
                            int timesUsed = selectedFood.getTimesUsed();
                            // The use count is saved on the food picked at tap time, after any of
                            // the branches above.
                            selectedFood
                                    .setTimesUsed(timesUsed + 1);

                            mFoodNutritionManager.updateFoodNutrition(selectedFood);

                            // Every successful Done closes the screen.
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            exceptionAlertCallHelpDesk(e);
                        }
                    }

                });
                mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int i) {

                            }
                        });
                // When a combo meal is tapped while the entry type is Snack or starts with
                // "recipe_", its parts are copied at once and the dialog built above is never
                // shown. For Snack each part becomes a food entry; for a recipe each part becomes
                // a ComboMealRecipe under the recipe's code. This path leaves the use count
                // unchanged.
                if (mFilteredFoodList.get(getAdapterPosition()).getFoodCode().startsWith("combo_meal_") && (mEntryType.contentEquals("Snack") || mEntryType.startsWith
                        ("recipe_"))) {
                    List<ComboMealRecipe> recipes = mFoodEntryManager.getComboRecipe();
                    for (int i = 0; i < recipes.size(); i++) {
                        if (mEntryType.contentEquals("Snack")) {
                            if (recipes.get(i).getComboRecipeCode().contentEquals(mFilteredFoodList.get(getAdapterPosition()).getFoodCode())) {
                                FoodEntry foodToAdd = new FoodEntry();
                                foodToAdd.setMeal(mEntryType);
                                foodToAdd.setDate(mDate);
                                foodToAdd.setPortionDescription(recipes.get(i).getPortionDescription());
                                foodToAdd.setCalories(recipes.get(i).getCalories());
                                foodToAdd.setFoodCode(recipes.get(i).getFoodCode());
                                foodToAdd.setFoodName(recipes.get(i).getFoodName());
                                foodToAdd.setBreakfastFavorite(recipes.get(i).getBreakfastFavorite());
                                foodToAdd.setLunchDinnerFavorite(recipes.get(i).getLunchDinnerFavorite());
                                foodToAdd.setSnackFavorite(recipes.get(i).getSnackFavorite());
                                foodToAdd.setServings(recipes.get(i).getServings());
                                foodToAdd.setPortionFactor(recipes.get(i).getPortionFactor());
                                mFoodEntryManager.addFoodEntry(foodToAdd, false);
                            }
                        } else {
                            if (recipes.get(i).getComboRecipeCode().contentEquals(mFilteredFoodList.get(getAdapterPosition()).getFoodCode())) {
                                ComboMealRecipe foodToAdd = new ComboMealRecipe();
                                foodToAdd.setComboRecipeCode(mEntryType);
                                foodToAdd.setPortionDescription(recipes.get(i).getPortionDescription());
                                foodToAdd.setCalories(recipes.get(i).getCalories());
                                foodToAdd.setFoodCode(recipes.get(i).getFoodCode());
                                foodToAdd.setFoodName(recipes.get(i).getFoodName());
                                foodToAdd.setBreakfastFavorite(recipes.get(i).getBreakfastFavorite());
                                foodToAdd.setLunchDinnerFavorite(recipes.get(i).getLunchDinnerFavorite());
                                foodToAdd.setSnackFavorite(recipes.get(i).getSnackFavorite());
                                foodToAdd.setServings(recipes.get(i).getServings());
                                foodToAdd.setPortionFactor(recipes.get(i).getPortionFactor());
                                mFoodEntryManager.addComboRecipe(foodToAdd);
                            }
                        }

                    }
                    getActivity().onBackPressed();
                } else {

                    // All other taps show the dialog and move accessibility focus to the selected
                    // food's title.
                    mAlertDialog.show();
                    AccessibilityUtils.get(getContext()).setAccessibilityFocus(mFoodSelectedTitleTextView);

                }
            } catch (Exception e) {
                exceptionAlertCallHelpDesk(e);
            }
        }
    }

    /**
     * Adapter over the food list it is given. It holds that list object, so removing from
     * mFilteredFoodList and calling notifyItemRemoved keeps the two in step until updateList
     * installs a new adapter.
     */
    private class FoodSearchAdapter extends RecyclerView.Adapter<FoodSearchFragment.FoodSearchHolder> {


        private List<FoodNutrition> mEntries;

        public FoodSearchAdapter(List<FoodNutrition> foodList) {
            mEntries = foodList;
        }


        @Override
        public FoodSearchFragment.FoodSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.fragment_entry_list_item,
                    parent,
                    false);
            return new FoodSearchFragment.FoodSearchHolder(view);
        }

        @Override
        public void onBindViewHolder(FoodSearchFragment.FoodSearchHolder holder, int position) {
            boolean showDivider = true;
            // Only the last row gets showDivider false; every other row gets true.
            if (position == mEntries.size() - 1) {
                showDivider = false;
            }
            FoodNutrition fn = mEntries.get(position);
            holder.bindItem(fn, showDivider);
        }

        @Override
        public int getItemCount() {
            return mEntries.size();
        }
    }

    /**
     * Activity-list counterpart of FoodSearchAdapter, holding the list object it was built with.
     * Each bind passes the activity at that position to SearchHolder.bindItem.
     */
    private class SearchAdapter extends RecyclerView.Adapter<FoodSearchFragment.SearchHolder> {


        private List<PhysicalActivity> mPAEntries;

        public SearchAdapter(List<PhysicalActivity> physicalActivityList) {
            mPAEntries = physicalActivityList;
        }


        @Override
        public FoodSearchFragment.SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.fragment_entry_list_item,
                    parent,
                    false);
            return new FoodSearchFragment.SearchHolder(view);
        }

        @Override
        public void onBindViewHolder(FoodSearchFragment.SearchHolder holder, int position) {
            boolean showDivider = true;
            if (position == mPAEntries.size() - 1) {
                showDivider = false;
            }
            PhysicalActivity physicalActivity = mPAEntries.get(position);
            holder.bindItem(physicalActivity, showDivider);
        }

        @Override
        public int getItemCount() {
            return mPAEntries.size();
        }
    }
}
