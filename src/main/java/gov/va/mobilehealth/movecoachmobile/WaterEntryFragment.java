/*
 * Shows the water logged for the date chosen by the hosting EntryContainerActivity, as a
 * daily-total text plus a RecyclerView of that date's water entries, both read from
 * FoodEntryManager by updateViewForDate. Tapping the add-water layout opens a dialog whose amount
 * goes to FoodEntryManager.addWater, and updateViewForDate then redraws. Each row (FoodHolder) can
 * be deleted after confirmation, edited for portion and servings with calories recomputed from
 * FoodNutritionManager data, or, for "recipe_" and "combo_meal_" codes, opened in
 * RecipeBuilderActivity. Each stored change ends with updateViewForDate, which builds a new
 * adapter instead of notifying the old one. updateViewForDate uses views found in onCreateView, so
 * it can only run after the view exists.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.model.FoodEntry;
import gov.va.mobilehealth.movecoachmobile.model.FoodEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.FoodNutrition;
import gov.va.mobilehealth.movecoachmobile.model.FoodPortion;
import gov.va.mobilehealth.movecoachmobile.model.MealEvaluation;
import gov.va.mobilehealth.movecoachmobile.model.MealEvaluationManager;
import gov.va.mobilehealth.movecoachmobile.model.usda.FoodNutritionManager;
import gov.va.mobilehealth.movecoachmobile.model.usda.FoodPortionManager;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;
import gov.va.mobilehealth.movecoachmobile.utils.EditTextUtils;
import gov.va.mobilehealth.movecoachmobile.utils.PDFUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Entry screen for water, shown inside EntryContainerActivity; the activity can push a new date in
 * through updateViewForDate, and confirmExit never blocks leaving.
 */
public class WaterEntryFragment extends EntryFragment {

    /**
     * Meal names compared with FoodEntry.getMeal() to choose the favorite flag to toggle and the
     * star to draw; any meal other than Breakfast or Snack, Lunch and Dinner included, falls
     * through to the lunch/dinner flag.
     */
    private static final String BREAKFAST = "Breakfast";
    private static final String LUNCH = "Lunch";
    private static final String DINNER = "Dinner";
    private static final String SNACK = "Snack";
    private static final String TAG = "WaterEntryFragment";
    /**
     * Add-water tap target; dialogs also hand TalkBack focus back to it when they close, and
     * updateViewForDate rewrites its spoken description with the current total.
     */
    LinearLayout mWaterLayout;
    private TextView mWaterEntryBigText;
    private LinearLayout mWaterInfoButtonLayout;
    /**
     * Root of the inflated layout, kept so updateViewForDate can look views up after onCreateView
     * has returned.
     */
    private View mView;
    /**
     * These dialog widgets are reassigned each time a row's edit dialog opens, and the dialog's
     * listeners read the fields when they fire, so they always refer to the most recently opened
     * dialog.
     */
    private EditText mNumberOfServingsEditText;
    private Spinner mPortionSpinner;
    private CheckBox mMindfulCheckBox;
    private CheckBox mPortionControlledCheckBox;
    private SeekBar mHungerBeforeSeekBar;
    private SeekBar mHungerAfterSeekBar;
    private CheckBox mHealthyCheckBox;
    private TextView mHungerAfterTextView;
    private EditText mMoodEditText;
    private TextView mHungerBeforeTextView;
    private TextView mFoodSelectedTitleTextView;
    /**
     * Replaced, not cleared, on each reload with the list returned by waterConsumedForDateList for
     * mSelectedDate.
     */
    private List<FoodEntry> mWaterList;
    private RecyclerView mWaterRecyclerView;
    private FoodAdapter mAdapter;
    private MealEvaluationManager mMealEvaluationManager;
    private MealEvaluation mMealEvaluation;
    /**
     * Rebuilt on every row tap with the portions whose name and code match that row; spinner
     * positions index this list, because portionChoices is filled in the same order.
     */
    private List<FoodPortion> portionList;
    /**
     * Reloaded in the edit dialog's Done handler to find the food's calories per serving.
     */
    private List<FoodNutrition> mNutritionList;
    private Button mNutritionFactsButton;
    /**
     * Hidden unless onResume finds TalkBack on and the activity's floating action button visible.
     */
    private ImageButton mAccessibleNavigationButton;
    private boolean mIsOldVersion;


    /**
     * Date whose water is shown and to which new water is written; starts as the moment of
     * construction and is replaced from the activity in onCreateView and by each updateViewForDate
     * call.
     */
    private Date mSelectedDate;

    /**
     * Intent extra keys for RecipeBuilderActivity and NutritionFactsActivity; extras are looked up
     * by exact key, so these strings have to match the keys those activities read.
     */
    private static final String ENTRY_TYPE_ARG = "gov.va.mobilehealth.movecoachmobile.diet_pa_search_entry_type";
    private static final String ENTRY_FOOD_NAME_ARG = "gov.va.mobilehealth.movecoachmobile.foodname";
    private static final String ENTRY_FOOD_CODE_ARG = "gov.va.mobilehealth.movecoachmobile.foodcode";
    private static final String ENTRY_FOOD_PORTION_INDEX_ARG = "gov.va.mobilehealth.movecoachmobile.foodportionindex";
    private static final String ENTRY_DATE_ARG = "gov.va.mobilehealth.movecoachmobile.entry_date";

    /**
     * The framework recreates fragments through a public no-argument constructor, so the list and
     * date get non-null starting values here before any view exists.
     */
    public WaterEntryFragment() {
        // Required empty public constructor
        mWaterList = new ArrayList<>();
        mSelectedDate = new Date();
        mMealEvaluation = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes while onCreateView runs again with new
        // views, so fields such as mAdapter and mSelectedDate may already hold values on later
        // calls.
        setRetainInstance(true);
        mIsOldVersion = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_water_entry, container, false);

        // Each time the view is built it takes the date its EntryContainerActivity has selected.
        mSelectedDate = ((EntryContainerActivity) getActivity()).getSelectedDate();

        // Create a new Linear Layout Manager
        mWaterRecyclerView = (RecyclerView) mView.findViewById(R.id.water_entry_recycler_view);
        mWaterRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        addExtraSpaceToRecycleView(mWaterRecyclerView);

        // Load data into the waterList
        mWaterList = FoodEntryManager.get(getContext()).waterConsumedForDateList(mSelectedDate);

        // Set the adapter if it is null
        if (mAdapter == null) {
            mAdapter = new FoodAdapter(mWaterList);
        }

        // Attach the adapter to the Recycler View
        mWaterRecyclerView.setAdapter(mAdapter);

        // Configure Big Text View
        mWaterEntryBigText = (TextView) mView.findViewById(R.id.waterEntryBigText);

        mWaterLayout = (LinearLayout) mView.findViewById(R.id.waterEntryButton_layout);
        // Each tap builds and shows a new add-water dialog.
        mWaterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWaterAlert();

            }
        });

        mWaterInfoButtonLayout = (LinearLayout) mView.findViewById(R.id.waterInfoButtonLayout);
        mWaterInfoButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The water handout opens outside the app through the Intent that PDFUtils builds
                // from this path.
                Intent intent = PDFUtils.intentInBrowserWithGoogleDocs("www.move.va.gov/docs/NewHandouts/Nutrition/N31_WaterDrinkUp.pdf");
                startActivity(intent);
            }
        });
        // Spoken by TalkBack in place of the layout's visible text.
        mWaterInfoButtonLayout.setContentDescription("Water Information Button.  MOVE Recommends at least 64 fluid ounces of water each day.  Handout N 31, \"Water, Drink Up\" will open in and external viewer.");

        // Must follow the lookups of mWaterEntryBigText, mWaterLayout and mWaterRecyclerView,
        // which it writes to.
        updateViewForDate(mSelectedDate);

        // Only looked up here; its visibility and click handling are set in onResume.
        mAccessibleNavigationButton = (ImageButton) mView.findViewById(R.id.accessible_entry_navigation_from_water);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume; when TalkBack is on and the fab is visible, the button is shown
        // and forwards its click to the fab through performClick, giving screen-reader users a
        // focusable control for the same action.
        if (AccessibilityUtils.get(getContext()).isTalkbackOn(getContext()) && ((EntryContainerActivity)getActivity()).mFab.getVisibility() == View.VISIBLE) {
            mAccessibleNavigationButton.setVisibility(View.VISIBLE);
            mAccessibleNavigationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EntryContainerActivity)getActivity()).mFab.performClick();
                }
            });
        }
    }

    /**
     * Passes the amount straight to addNewWater with no checks of its own.
     */
    private void validateAndAddWater(float waterToAdd) {

        addNewWater(waterToAdd);

    }
    /**
     * Stores the amount for mSelectedDate, then redraws so the total and list include it.
     */
    private void addNewWater(float waterToAdd) {
        FoodEntryManager.get(getContext()).addWater(mSelectedDate, waterToAdd);

        updateViewForDate(mSelectedDate);
    }


    /**
     * Presents a dialog that lets the user enter the amount of water consumed.
     * An empty entry adds 8 fluid ounces.
     */
    private void addWaterAlert() {
        // Created without showing so the buttons and view can be attached first; show() is the
        // last step.
        final AlertDialog a = new AlertDialog.Builder(getActivity()).create();

        // Inflated with no parent, since the dialog supplies the container when setView is called.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_water_entry_alert, null, false);

        LinearLayout dialogLayout = (LinearLayout) dialogView.findViewById(R.id.water_entry_alert_layout);
        final EditText waterEditText = (EditText) dialogView.findViewById(R.id.water_alert_edittext);
        TextView waterTextView = (TextView) dialogView.findViewById(R.id.water_alert_message_textview);
        // setLabelFor exists from API 17 on; older devices skip the label link for screen readers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            waterTextView.setLabelFor(R.id.water_alert_edittext);
        }

        // Input passes through the EditTextUtils decimal filter before Float.parseFloat reads it
        // on Done.
        waterEditText.setFilters(new InputFilter[] {new EditTextUtils.DecimalDigitsInputFilter(3, 1)});

        // The inner layout found by id is given to the dialog rather than the inflated root.
        a.setView(dialogLayout);
        a.setButton(AlertDialog.BUTTON_POSITIVE, "Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Text "12.5" stores 12.5; a blank field keeps this default.
                float waterAmount = 8;
                if (waterEditText.getText().length() > 0) {
                    waterAmount = Float.parseFloat(waterEditText.getText().toString());
                }
                // mSelectedDate is read when Done is pressed, so the water goes to whatever date
                // is current at that moment.
                FoodEntryManager.get(getActivity()).addWater(mSelectedDate, waterAmount);
                updateViewForDate(mSelectedDate);
                // Returns TalkBack focus to the add-water button after the dialog closes.
                AccessibilityUtils.get(getContext()).setAccessibilityFocus(mWaterLayout);
            }
        });

        a.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog
                AccessibilityUtils.get(getContext()).setAccessibilityFocus(mWaterLayout);
            }
        });

        a.show();
    }



    @Override
    public void updateViewForDate(Date date) {
        // Stored first so later adds, edits and row descriptions use the new date.
        mSelectedDate = date;

        // The total comes from its own manager query, separate from the row list loaded below.
        float waterTotal = FoodEntryManager.get(getContext()).waterConsumedForDate(mSelectedDate);

        TextView waterEntryHeader = (TextView) mView.findViewById(R.id.waterEntryHeader);

        // Set the water consumed amount
        mWaterEntryBigText.setText(String.format(Locale.US, "Daily Total: %.1f fl oz", waterTotal));
        // Gives TalkBack the long date and the same one-decimal total, so the spoken button
        // matches the visible text.
        mWaterLayout.setContentDescription(String.format(Locale.US, "Add Water Button.  Current Daily Total for %s is %.1f fluid ounces.", DateUtilities.formatDateLong(date), waterTotal));

        // Clearing the adapter makes the null check below always pass, so every call binds a new
        // FoadAdapter and all rows are rebuilt from the new list.
        mAdapter = null;
        // Load data into the waterList
        mWaterList = FoodEntryManager.get(getContext()).waterConsumedForDateList(mSelectedDate);

        Log.d(TAG, "updateViewForDate: List.Size: " + mWaterList.size());
        // Set the adapter if it is null
        if (mAdapter == null) {
            mAdapter = new FoodAdapter(mWaterList);
        }

        // Attach the adapter to the Recycler View
        mWaterRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Returns true without checks; every dialog here writes its result when Done is pressed, so
     * nothing is left pending on exit.
     */
    @Override
    public boolean confirmExit() {
        return true;
    }

    // Adapter class for Water Cell Items
    private class FoodAdapter extends RecyclerView.Adapter<FoodHolder> {
        private List<FoodEntry> mEntries;

        /**
         * Keeps the caller's list reference, not a copy.
         */
        public FoodAdapter(List<FoodEntry> entries) {
            mEntries = entries;
        }

        @Override
        public FoodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.fragment_entry_list_item, parent, false);
            return new FoodHolder(view);
        }

        @Override
        public void onBindViewHolder(FoodHolder holder, int position) {
            // With three entries, positions 0 and 1 get true and position 2 gets false, which
            // hides the divider under the last row.
            boolean isNotLast = position != mEntries.size()-1;
            FoodEntry entry = mEntries.get(position);
            holder.bindItem(entry, isNotLast);
        }

        @Override
        public int getItemCount() {
            return mEntries.size();
        }
    }

    /**
     * Binds one FoodEntry per row; every listener set in bindItem captures that entry as
     * dataObject and acts on it.
     */
    private class FoodHolder extends RecyclerView.ViewHolder {
        private TextView mMainTextView;
        private TextView mSubtitleTextView;
        private View mDividerView;
        private ImageButton mDeleteButton;

        /**
         * Edit dialog for this row, replaced on each tap; the spinner listener reads its positive
         * button through this field.
         */
        private AlertDialog mAlertDialog;
        private LinearLayout mCellLayout;
        ImageView mfavImage;
        ImageView mEditButton;


        public FoodHolder(View itemView) {
            super(itemView);

            mMainTextView = (TextView) itemView.findViewById(R.id.entryListItemTextView);

            mSubtitleTextView = (TextView) itemView.findViewById(R.id.entryListItemTextViewSubtitle);

            mDividerView = itemView.findViewById(R.id.dividerEntryList);

            mfavImage = (ImageView) itemView.findViewById(R.id.entryFavoriteIconView);


            mEditButton = (ImageView) itemView.findViewById(R.id.entryEditIconView);


            mDeleteButton = (ImageButton) itemView.findViewById(R.id.delete_entry_list_item_button);

            mCellLayout = (LinearLayout) itemView.findViewById(R.id.entryListItemLinearLayout);
        }

        public void bindItem(final FoodEntry dataObject, boolean isNotLast) {
            mMainTextView.setText(dataObject.getFoodName());

            // Servings 2 with portion "cup" give "2.0 cup servings".
            String subTitle = String.format(Locale.US, "%.1f %s servings", dataObject.getServings(), dataObject.getPortionDescription());
            mSubtitleTextView.setText(subTitle);

            // The star is set GONE for every row here, so the toggle listener below is attached
            // but cannot be tapped while the star stays hidden.
            mfavImage.setVisibility(View.GONE);
                mfavImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String foodName = dataObject.getFoodName();
                        String foodCode = dataObject.getFoodCode();
                        List<FoodNutrition> nutritionList;
                        FoodNutrition nutrition;
                        nutritionList = FoodNutritionManager.get(getActivity())
                                .getFoodNutritions();
                        nutrition = null;

                        // Scans the whole list without breaking, so when several entries share the
                        // name and code the last one is kept.
                        for (int i = 0; i < nutritionList.size(); i++) {
                            if (nutritionList.get(i).getFoodName().contentEquals(foodName) && nutritionList.get(i).getFoodCode().contentEquals(foodCode)) {
                                nutrition = nutritionList.get(i);
                            }
                        }

                        // Entry and nutrition record are flipped to the same new value, keyed by
                        // the entry's meal; without a matching nutrition record no flag changes.
                        if (nutrition != null) {
                            if (dataObject.getMeal().contentEquals(BREAKFAST)) {
                                if (dataObject.getBreakfastFavorite()) {
                                    dataObject.setBreakfastFavorite(false);
                                    nutrition.setBreakfastFavorite(false);
                                } else {
                                    dataObject.setBreakfastFavorite(true);
                                    nutrition.setBreakfastFavorite(true);
                                }
                            } else if (dataObject.getMeal().contentEquals(SNACK)) {
                                if (dataObject.getSnackFavorite()) {
                                    dataObject.setSnackFavorite(false);
                                    nutrition.setSnackFavorite(false);
                                } else {
                                    dataObject.setSnackFavorite(true);
                                    nutrition.setSnackFavorite(true);
                                }
                            } else {
                                if (dataObject.getLunchDinnerFavorite()) {
                                    dataObject.setLunchDinnerFavorite(false);
                                    nutrition.setLunchDinnerFavorite(false);
                                } else {
                                    dataObject.setLunchDinnerFavorite(true);
                                    nutrition.setLunchDinnerFavorite(true);
                                }
                            }
                            // The nutrition record is saved only when one was found, while the
                            // entry below is saved in every case.
                            FoodNutritionManager.get(getContext()).updateFoodNutrition(nutrition);
                        }
                        FoodEntryManager.get(getContext()).updateFoodEntry(dataObject);
                        Log.d(TAG, "onClick: BIND ITEM ON CLICK **********************");
                        // Redraws so the list and star reflect the stored flags.
                        updateViewForDate(mSelectedDate);
                    }
                });
            mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Confirm Deletion");
                    // The confirmation repeats the row's food name so the user sees what will be
                    // removed.
                    builder.setMessage(mMainTextView.getText());
                    final int position = getAdapterPosition();

                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the entry captured at bind time, then reloads the list so
                            // the row disappears.
                            FoodEntryManager.get(getActivity()).removeFoodEntry(dataObject);
                            updateViewForDate(mSelectedDate);
                            // Focus moves to the add-water button because this row no longer
                            // exists after deletion.
                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mWaterLayout);
                        }

                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mWaterLayout);
                        }
                    });

                    builder.show();
                }
            });
            // Built from the texts just set and mSelectedDate at bind time, so TalkBack reads
            // name, servings, date and meal for the delete button.
            mDeleteButton.setContentDescription("Delete Button for " + mMainTextView.getText() + ", " + mSubtitleTextView.getText() + " on " + DateUtilities.formatDateLong(mSelectedDate) + " for " + dataObject.getMeal());

            // Only recipe and combo-meal codes get the edit button; all other rows hide it.
            if (dataObject.getFoodCode().startsWith("recipe_") || dataObject.getFoodCode().startsWith("combo_meal_")) {
                mEditButton.setVisibility(View.VISIBLE);
            } else {
                mEditButton.setVisibility(View.GONE);
            }

            mEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the recipe builder with name, code, meal and date; the Date travels as
                    // a Serializable extra.
                    Intent intent = new Intent(v.getContext(), RecipeBuilderActivity.class);
                    intent.putExtra(ENTRY_FOOD_NAME_ARG, dataObject.getFoodName());
                    intent.putExtra(ENTRY_FOOD_CODE_ARG, dataObject.getFoodCode());
                    intent.putExtra(ENTRY_TYPE_ARG, dataObject.getMeal());
                    intent.putExtra(ENTRY_DATE_ARG, mSelectedDate);
                    startActivity(intent);
                }
            });

            mCellLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on every tap, so no state carries over from an earlier
                    // edit.
                    mAlertDialog = new AlertDialog.Builder(v.getContext()).create();

                    List<FoodPortion> portions;

                    // The portions returned are filtered again below, keeping only those whose
                    // name and code both equal the entry's.
                    portions = FoodPortionManager.get(v.getContext()).getFoodPortionsForFood(dataObject.getFoodCode(), dataObject.getFoodName());

                    portionList = new ArrayList<>();

                    for (int k = 0; k < portions.size(); k++) {
                        if (dataObject.getFoodName().contentEquals(portions.get(k).getFoodName())
                                && dataObject.getFoodCode().contentEquals(portions.get(k).getFoodCode())) {
                            portionList.add(portions.get(k));
                        }
                    }


                    // Build the portion choices and find the entry's current portion
                    String[] portionChoices = new String[portionList.size()];

                    // Defaults to the first choice when no description matches; otherwise the last
                    // match wins, so choices ["cup", "fl oz"] with entry portion "fl oz" give
                    // index 1.
                    int portionIndex = 0;
                    for (int k = 0; k < portionList.size(); k++) {
                        portionChoices[k] = portionList.get(k).getPortionDescription();
                        if (dataObject.getPortionDescription().contentEquals(portionList.get(k).getPortionDescription())) {
                            portionIndex = k;
                        }
                    }

                    // Create dialog to get use input about the specific meal
                    View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.fragment_diet_entry_alert, null, false);

                    LinearLayout dialogLayout = (LinearLayout) dialogView.findViewById(R.id.diet_entry_layout);

                    // ***PORTION SPINNER**************************************************************************
                    mPortionSpinner = (Spinner) dialogView.findViewById(R.id.servingSizeSpinner);
                    TextView selectServingSizeLabelTextView = (TextView) dialogView.findViewById(R.id.select_serving_size_textView);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        selectServingSizeLabelTextView.setLabelFor(R.id.servingSizeSpinner);
                    }

                    // ***SELECTED FOOD TITLE*******************************************************************
                    mFoodSelectedTitleTextView = (TextView) dialogView.findViewById(R.id.food_selected_title_textview);
                    mFoodSelectedTitleTextView.setText(dataObject.getFoodName() + ".");

                    // ***NUMBER OF SERVINGS EDIT TEXT**********************************************************
                    mNumberOfServingsEditText = (EditText) dialogView.findViewById(R.id.food_servings_edittext);
                    mNumberOfServingsEditText.setText(String.format(Locale.US, "%.1f", dataObject.getServings()));
                    TextView numberServingsTextView = (TextView) dialogView.findViewById(R.id.food_number_of_servings_label);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        numberServingsTextView.setLabelFor(R.id.food_servings_edittext);
                    }

                    mPortionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Each selection enables Done and rewrites the spinner's spoken
                            // description from portionList at the same index, then moves TalkBack
                            // focus to the spinner.
                            Button okButton = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            okButton.setEnabled(true);
                            mPortionSpinner.setContentDescription("Portion Size, " + portionList.get(i).getPortionDescription());
                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mPortionSpinner);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            // Another interface callback
                        }
                    });
                    // Gives the spinner a description for the preselected portion before any
                    // selection callback runs.
                    mPortionSpinner.setContentDescription("Portion Size, " + portionList.get(portionIndex).getPortionDescription());

                    // Choices are in portionList order, so a spinner position is also a valid
                    // portionList index.
                    ArrayAdapter adapter = new ArrayAdapter(v.getContext(), R.layout.mcm_spinner_layout, portionChoices);
                    mPortionSpinner.setAdapter(adapter);
                    // Preselects the entry's current portion so an unchanged Done keeps it.
                    mPortionSpinner.setSelection(portionIndex);

                    // ***NUTRITION FACTS BUTTON***************************************************************
                    mNutritionFactsButton = (Button) dialogView.findViewById(R.id.nutrition_facts_button);
                    mNutritionFactsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), NutritionFactsActivity.class);
                            intent.putExtra(ENTRY_FOOD_NAME_ARG, dataObject.getFoodName());
                            intent.putExtra(ENTRY_FOOD_CODE_ARG, dataObject.getFoodCode());
                            // The index passed is a position in this row's filtered portion list.
                            intent.putExtra(ENTRY_FOOD_PORTION_INDEX_ARG, mPortionSpinner.getSelectedItemPosition());
                            startActivity(intent);
                        }
                    });

                    // ***MEAL EVALUATION******************************************************************
                    LinearLayout mealEvaluationLayout = (LinearLayout) dialogView.findViewById(R.id.meal_evaluation_layout);

                    // The meal-evaluation part of the shared diet layout is hidden for water rows.
                    mealEvaluationLayout.setVisibility(View.GONE);

                    mAlertDialog.setView(dialogLayout);
                    mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Done", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            int portionIndex;

                            // Read when Done is pressed, so it reflects the user's last spinner
                            // choice.
                            portionIndex = mPortionSpinner.getSelectedItemPosition();

                            // A blank servings field saves one serving.
                            float numServings = 1.0f;

                            // Text that is not a valid float saves nothing and moves the
                            // accessibility focus back to the row.
                            if (mNumberOfServingsEditText.getText().toString().length() > 0) {
                                // Text that does not parse as a float returns before any value is
                                // changed.
                                try {
                                    numServings = Float.parseFloat(mNumberOfServingsEditText.getText().toString());
                                } catch (NumberFormatException e) {
                                    AccessibilityUtils.get(getContext()).setAccessibilityFocus(mCellLayout);
                                    return;
                                }
                            }

                            // Factor of the chosen portion, used both in the calorie product and
                            // stored on the entry.
                            float portionFactor = portionList.get(portionIndex).getPortionFactor();

                            // Get the nutrition facts for the food item
                            FoodNutrition nutrition;
                            mNutritionList = FoodNutritionManager.get(getActivity())
                                    .getFoodNutritions();
                            nutrition = null;
                            // Same last-match lookup as the favorite toggle, by food name and
                            // code.
                            for (int p = 0; p < mNutritionList.size(); p++) {
                                if (dataObject.getFoodName().contentEquals(mNutritionList.get(p).getFoodName()) && dataObject.getFoodCode().contentEquals(mNutritionList.get(p).getFoodCode())) {
                                    nutrition = mNutritionList.get(p);
                                }
                            }

                            // Stays 0 when no nutrition record matches; otherwise factor 0.5, 2
                            // servings and 100 calories give 0.5 × 2 × 100 = 100.
                            float updatedCalories = 0;
                            if (nutrition != null) {
                                updatedCalories = portionFactor * numServings * nutrition.getCalories();
                            }

                            // Same object as dataObject, so these setters change the bound entry
                            // in place before updateFoodEntry stores it.
                            FoodEntry newFoodItem = dataObject;
                            newFoodItem.setPortionDescription(portionList.get(portionIndex).getPortionDescription());
                            newFoodItem.setCalories(updatedCalories);
                            newFoodItem.setServings(numServings);
                            newFoodItem.setPortionFactor(portionFactor);

                            FoodEntryManager.get(getActivity()).updateFoodEntry(newFoodItem);

                            // Reloads the list so the row shows the new servings and portion.
                            updateViewForDate(mSelectedDate);

                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mCellLayout);
                        }
                    });

                    // Cancel saves nothing and only returns TalkBack focus to the row.
                    mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AccessibilityUtils.get(getContext()).setAccessibilityFocus(mCellLayout);
                        }
                    });

                    mAlertDialog.show();
                }

            });



            // Star image follows the same meal-to-flag rule as the toggle: yellow when the flag is
            // set, white otherwise.
            if (dataObject.getMeal().contentEquals(BREAKFAST)) {
                if (dataObject.getBreakfastFavorite()) {
                    mfavImage.setImageResource(R.drawable.fav_star_yellow);
                } else {
                    mfavImage.setImageResource(R.drawable.fav_star_white);
                }
            } else if (dataObject.getMeal().contentEquals(SNACK)) {
                if (dataObject.getSnackFavorite()) {
                    mfavImage.setImageResource(R.drawable.fav_star_yellow);
                } else {
                    mfavImage.setImageResource(R.drawable.fav_star_white);
                }
            } else {
                if (dataObject.getLunchDinnerFavorite()) {
                    mfavImage.setImageResource(R.drawable.fav_star_yellow);
                } else {
                    mfavImage.setImageResource(R.drawable.fav_star_white);
                }
            }

            // Hides the divider only under the last row, using the flag computed in
            // onBindViewHolder.
            if (!isNotLast) {
                mDividerView.setVisibility(View.GONE);
            } else {
                mDividerView.setVisibility(View.VISIBLE);
            }
        }
    }


}
