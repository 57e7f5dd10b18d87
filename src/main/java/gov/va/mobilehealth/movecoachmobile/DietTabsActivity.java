/*
 * Hosts the tabbed screen for adding food or physical activity entries on one date, taking the
 * entry type and date from the launching intent. When the entry type is "Physical Activity" the
 * pager shows Search and Custom tabs; any other type is treated as a meal name and gets a third
 * Hunger & Mood tab. The app bar menu is chosen by entry type, and its items create a new custom
 * food, activity, recipe or combo record in the model managers before starting an editor activity
 * with the item's name, code, type and date as extras. Fragments store the search text through
 * setQueryString, and each creator method uses that text as the new item's name or description.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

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
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class contains the tab view for search and diet pa entry
 */
public class DietTabsActivity extends AppCompatActivity implements Meals  
{
    private static final String       TAG                                    = "DietTabsActivity";
    /**
     * Entry type value that switches every branch in this class from meal handling to physical
     * activity handling; it is compared with contentEquals, so the match is exact and case
     * sensitive.
     */
    private static final String       PHYSICAL_ACTIVITY                      = "Physical Activity";
    /**
     * Keys for intent extras, both those read in onCreate and those written for the editor
     * activities started below.
     */
    private static final String       ENTRY_PHYSICAL_ACTIVITY_CODE_ARG       =
        "gov.va.mobilehealth.movecoachmobile.compcode";
    private static final String       ENTRY_PHYSICAL_ACTIVITY_DESCRIPTION_ARG =
        "gov.va.mobilehealth.movecoachmobile.physical_activity_description";
    private static final String       ENTRY_FOOD_NAME_ARG                    =
        "gov.va.mobilehealth.movecoachmobile.foodname";
    private static final String       ENTRY_FOOD_CODE_ARG                    =
        "gov.va.mobilehealth.movecoachmobile.foodcode";
    private static final String       ENTRY_TYPE_ARG                         = 
        "gov.va.mobilehealth.movecoachmobile.diet_pa_search_entry_type";
    private static final String       ENTRY_DATE_ARG                         = 
        "gov.va.mobilehealth.movecoachmobile.entry_date";
    private static final String       ENTRY_FOOD_PORTION_INDEX_ARG           =
        "gov.va.mobilehealth.movecoachmobile.foodportionindex";

    /**
     * The fragments are created in onCreate before setupViewPager, which adds them to the adapter.
     */
    public TabLayout                  tabLayout;
    public ViewPagerAdapter           mViewPagerAdapter;
    public FoodSearchFragment         mFoodSearchFragment;
    public CustomFoodFragment         mCustomFoodFragment;
    public MealEvaluationFragment     mMealEvaluationFragment;
    public StepsEntryFragment         mStepsEntryFragment;

    private ViewPager                 viewPager;
    
//  Local responsibility data members    
    private PhysicalActivityDBManager mPhysicalActivityDBManager;
    /**
     * Date of the entries, read from the ENTRY_DATE_ARG extra and passed on unchanged to each
     * started activity.
     */
    public Date                      mDate;
    /**
     * Either PHYSICAL_ACTIVITY or a meal name; "Breakfast" and "Snack" are matched exactly when
     * favorites are set, and any other text counts as lunch/dinner.
     */
    private String                    mEntryType;
    /**
     * Search text stored by the fragments; it stays null until setQueryString is called, so each
     * creator method falls back to an empty name.
     */
    public String                     mQueryString;
    private FoodNutritionManager      mFoodNutritionManager;
    /**
     * Latest weight, read once at creation; addComboAlert treats it as pounds when it derives
     * METs.
     */
    private float                     mCurrentWeight;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_tab);

        // Initialize data members
        mDate = (Date) getIntent().getSerializableExtra(ENTRY_DATE_ARG);
        mEntryType = (String) getIntent().getSerializableExtra(ENTRY_TYPE_ARG);
        mFoodNutritionManager = FoodNutritionManager.get(this);
        mPhysicalActivityDBManager = PhysicalActivityDBManager.get(this);
        // Because the weight is captured only here, a weight change made while this screen is open
        // is not seen by addComboAlert.
        mCurrentWeight = WeightManager.get(this).getCurrentWeight().getWeight();

        //  Instantiate the fragments
        mFoodSearchFragment = new FoodSearchFragment(); // Current fragment in view
        mCustomFoodFragment = new CustomFoodFragment();
        mMealEvaluationFragment = new MealEvaluationFragment();
        mStepsEntryFragment = new StepsEntryFragment();

        // set toolbar parameters
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Gives a title such as the meal name, " - " and the short form of the date.
        getSupportActionBar().setTitle(mEntryType + " - " + DateUtilities.formatDateVeryShort(mDate));


        //--  All the view pager stuff ----------------------
        viewPager = (ViewPager) findViewById(R.id.viewpager);  // Tabs
        // The pager is filled before setupWithViewPager so the tab layout builds one tab per
        // adapter page; the getTabAt indexes below rely on there being two or three pages.
        setupViewPager(viewPager);
        viewPager.setOffscreenPageLimit(0);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        //  Put content description on the tabs...
        if (mEntryType.contentEquals(PHYSICAL_ACTIVITY)){
        	tabLayout.getTabAt(0).setContentDescription("Search Physical Activities.  Tab 1 of 2, Selected.");
        	tabLayout.getTabAt(1).setContentDescription("Custom Physical Activities.  Tab 2 of 2, Not Selected.");
        }else{
        	tabLayout.getTabAt(0).setContentDescription(mEntryType + " Food Search.  Tab 1 of 3, Selected.");
        	tabLayout.getTabAt(1).setContentDescription("Custom " + mEntryType + " Food.  Tab 2 of 3, Not Selected.");
        	tabLayout.getTabAt(2).setContentDescription( mEntryType + " Hunger and Mood.  Tab 3 of 3, Not Selected.");
        }

        // Each tab change rebuilds the menu, hides the keyboard and rewrites the TalkBack
        // descriptions.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Rebuild the options menu for the selected tab
                invalidateOptionsMenu();

                // Close the keyboard so the tab layout is visible again
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The window token comes from the tab layout; hiding by token also closes the
                // keyboard opened by a search field in a fragment.
                imm.hideSoftInputFromWindow(tabLayout.getApplicationWindowToken(), 0);

                //  Change the content description so that talk back says "Selected" after the tab name
                if (mEntryType.contentEquals(PHYSICAL_ACTIVITY)){
                	tabLayout.getTabAt(0).setContentDescription("Search Physical Activities.  Tab 1 of 2, Not Selected.");
                	tabLayout.getTabAt(1).setContentDescription("Custom Physical Activities.  Tab 2 of 2, Not Selected.");
                	if (tabLayout.getTabAt(0).isSelected()){
                		tabLayout.getTabAt(0).setContentDescription("Search Physical Activities.  Tab 1 of 2, Selected.");
                	}else{
                		tabLayout.getTabAt(1).setContentDescription("Custom Physical Activities.  Tab 2 of 2, Selected.");
                	}
                }else{
                	tabLayout.getTabAt(0).setContentDescription(mEntryType + " Food Search.  Tab 1 of 3, Not Selected.");
                	tabLayout.getTabAt(1).setContentDescription(mEntryType + " Custom Food.  Tab 2 of 3, Not Selected.");
                	tabLayout.getTabAt(2).setContentDescription( mEntryType + " Hunger and Mood.  Tab 3 of 3, Not Selected.");
                	if (tabLayout.getTabAt(0).isSelected()){
                		tabLayout.getTabAt(0).setContentDescription(mEntryType + " Food Search.  Tab 1 of 3, Selected.");
                	}else if (tabLayout.getTabAt(1).isSelected()){
                		tabLayout.getTabAt(1).setContentDescription("Custom " + mEntryType + " Food.  Tab 2 of 3, Selected.");
                	}else{
                		tabLayout.getTabAt(2).setContentDescription( mEntryType + " Hunger and Mood.  Tab 3 of 3, Selected.");
                	}
                }
            	Log.d(TAG, "onTabSelected: CD: " + tab.getContentDescription());
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            	// The tab being left gets its title plus " Tab, Not Selected.", e.g. "Custom Tab,
            	// Not Selected."; onTabSelected then rewrites the descriptions of every tab.
            	tab.setContentDescription( tab.getText() + " Tab, Not Selected." );
            }
        	public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
    

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // This method creates an options menu for the app bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This runs again after each invalidateOptionsMenu from the tab listener, but the menu
        // depends only on the entry type, not on the current tab.
        super.onCreateOptionsMenu(menu);
        
        MenuInflater inflater = getMenuInflater();
        if (mEntryType.contentEquals(PHYSICAL_ACTIVITY)){
        	inflater.inflate(R.menu.menu_physical_activity_entry_list, menu);
        }else{
        	inflater.inflate(R.menu.menu_food_entry_search_list, menu);
        }
        return true;
    }

    
//--------------------------------------------------------------------------------
//  Handle app bar option selections here rather than in a fragment
//--------------------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The new-food and new-activity items share launchNewItemAlert, and the workout and
        // combo-meal items share addComboAlert; each of those methods checks the entry type
        // itself.
        switch (id) {

        case R.id.menu_new_food_select:
            launchNewItemAlert();
            return true;

            case R.id.menu_new_recipe_select:
            customRecipeAlert();
            return true;

            case R.id.menu_new_activity_select:
            launchNewItemAlert();
            return true;

        case R.id.menu_new_workout_select:
            // The entry type is passed in as the meal argument.
            addComboAlert(mEntryType);
            return true;
            
        case R.id.menu_new_combo_meal_select:
            addComboAlert(mEntryType);
            return true;

        // This is the up button in the top left
        case android.R.id.home:
            // The up button acts the same as the system back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    

    /**
     * Keeps fragments and titles in two parallel lists filled by addFragment, so index i in both
     * lists is the same page; setupViewPager adds every page before setAdapter, and getCount reads
     * the list size.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter 
    {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String>   mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) 
        {
            super(manager);
        }

        // Returns the fragment for the position in the ViewPager
        @Override
        public Fragment getItem(int position) 
        {
            // Returns the instance created in onCreate rather than a new fragment, so the
            // activity's fragment fields point at the pages the pager shows.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() 
        {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) 
        {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) 
        {
            return mFragmentTitleList.get(position);
        }
    }


    //  Get the query string from the search view and store it here for later use in sub fragments...
    public String getQueryString() {
        return mQueryString;
    }
    
    public void setQueryString(String qString) {
        mQueryString = qString;
    }
    
    /**
     * Builds one combined item from what is already logged on mDate and opens
     * RecipeBuilderActivity on it. On the physical activity path, every entry for the date is
     * copied as a PhysicalActivityWorkout row linked by the new workout code, and the entries'
     * calories and minutes are summed to derive METs. On the meal path,
     * FoodEntryManager.createComboMeal builds the food item from the search text, the meal
     * argument and the date.
     */
    public void addComboAlert(String meal) {

        // Null search text becomes an empty description or meal name.
        if (mQueryString == null)
            mQueryString = "";

        Intent intent = new Intent(this, RecipeBuilderActivity.class);
        if (mEntryType.contentEquals(PHYSICAL_ACTIVITY)){
            List<PhysicalActivityEntry> pAEntries = PhysicalActivityEntryManager.get(this).getPhysicalActivitiesForDate(mDate);
            PhysicalActivity physicalActivityItem = new PhysicalActivity();
            // The prefix plus the new item's id forms the workout code that each copied row points
            // back to through setWorkoutCode.
            String pACode = "custom_workout_" + physicalActivityItem.getId().toString();
            physicalActivityItem.setCompcode(pACode);
            physicalActivityItem.setDescription(mQueryString);
            physicalActivityItem.setFavorite(true);
            physicalActivityItem.setAerobic(false);
            physicalActivityItem.setFlexibility(false);
            physicalActivityItem.setStrength(false);
            physicalActivityItem.setTimesUsed(0);
            float cals = 0;
            float time = 0;

            // With no entries on the date, no rows are added and cals and time stay at 0.
            for (int i = 0; i < pAEntries.size(); i++ ){
                PhysicalActivityWorkout workoutEntry = new PhysicalActivityWorkout();
                workoutEntry.setWorkoutCode(physicalActivityItem.getCompcode());
                workoutEntry.setCompcode(pAEntries.get(i).getCompcode());
                workoutEntry.setDescription(pAEntries.get(i).getDescription());
                workoutEntry.setActiveMinutes(pAEntries.get(i).getActiveMinutes());
                workoutEntry.setAerobic(pAEntries.get(i).getAerobic());
                workoutEntry.setFlexibility(pAEntries.get(i).getFlexibility());
                workoutEntry.setStrength(pAEntries.get(i).getStrength());
                workoutEntry.setFavorite(pAEntries.get(i).getFavorite());
                workoutEntry.setMets(pAEntries.get(i).getMets());
                PhysicalActivityEntryManager.get(this).addPhysicalActivityWorkout(workoutEntry);
                cals += pAEntries.get(i).getCaloriesBurned();
                time += pAEntries.get(i).getActiveMinutes();
            }

            // Converts the stored weight from pounds to kilograms, e.g. 154 lb / 2.204622 ≈ 69.85
            // kg, the figure used in the example below.
            float weight = mCurrentWeight / 2.204622f;
            // Gives calories per kilogram per hour. For example, 300 cal over 45 min at 69.85 kg
            // gives 18000 / 3143.4 ≈ 5.73. With no entries or no minutes for the date, METs stay at
            // 0, as for a new custom activity.
            float mets = (weight * time > 0) ? ((cals * 60) / (weight * time)) : 0.0f;
            Log.d(TAG, "onClick: mets: " + mets + " | cal: " + cals + " | weight: " + weight + " | time: " + time);
            physicalActivityItem.setMets(mets);

            // The new activity is stored before the editor starts, and the editor's extras carry
            // only its description and code.
            PhysicalActivityDBManager.get(this).addPhysicalActivity(physicalActivityItem);
            // Activity data travels under the food name and food code keys because both paths open
            // the same RecipeBuilderActivity.
            intent.putExtra(ENTRY_FOOD_NAME_ARG, physicalActivityItem.getDescription());
            intent.putExtra(ENTRY_FOOD_CODE_ARG, physicalActivityItem.getCompcode());
        }
        else {
            FoodNutrition foodNutritionItem = FoodEntryManager.get(this).createComboMeal(this, mQueryString, meal, mDate);
            intent.putExtra(ENTRY_FOOD_NAME_ARG, foodNutritionItem.getFoodName());
            intent.putExtra(ENTRY_FOOD_CODE_ARG, foodNutritionItem.getFoodCode());
            intent.putExtra(ENTRY_TYPE_ARG, mEntryType);
            intent.putExtra(ENTRY_DATE_ARG, mDate);
        }

        // These type and date extras are set for both branches.
        intent.putExtra(ENTRY_TYPE_ARG, mEntryType);
        intent.putExtra(ENTRY_DATE_ARG, mDate);
        startActivity(intent);
    }


    /**
     * Creates an empty recipe food record named from the search text, marks it a favorite for the
     * one meal that matches the entry type, stores it, and opens RecipeBuilderActivity on its
     * code. "Breakfast" and "Snack" must match exactly; any other type, e.g. "Lunch", becomes a
     * lunch/dinner favorite.
     */
    public void customRecipeAlert() {

        Intent intent = new Intent(this, RecipeBuilderActivity.class);
        FoodNutrition foodNutritionItem = new FoodNutrition();
        if (mQueryString == null)
            foodNutritionItem.setFoodName("");
        else
            foodNutritionItem.setFoodName(mQueryString);
        
        // The "recipe_" prefix plus the new item's id gives the food code passed to the builder.
        String catID = "recipe_" + foodNutritionItem.getId().toString();
        foodNutritionItem.setFoodCode(catID);
        if (mEntryType.contentEquals("Breakfast")) {
            foodNutritionItem.setBreakfastFavorite(true);
            foodNutritionItem.setLunchDinnerFavorite(false);
            foodNutritionItem.setSnackFavorite(false);
        }
        else {
            if (mEntryType.contentEquals("Snack")) {
                foodNutritionItem.setBreakfastFavorite(false);
                foodNutritionItem.setLunchDinnerFavorite(false);
                foodNutritionItem.setSnackFavorite(true);
            }
            else {  //  Default to lunch/dinner
                foodNutritionItem.setBreakfastFavorite(false);
                foodNutritionItem.setLunchDinnerFavorite(true);
                foodNutritionItem.setSnackFavorite(false);
            }
        }

        // The record is stored before the builder activity starts.
        mFoodNutritionManager.addFoodNutrition(foodNutritionItem);
        
        FoodPortion portionItem = new FoodPortion();
        portionItem.setFoodCode(foodNutritionItem.getFoodCode());
        portionItem.setFoodName(foodNutritionItem.getFoodName());
        portionItem.setPortionFactor(1.0f);
        portionItem.setDefaultPortion(true);
        portionItem.setPortionDescription("");

        //  Set up the recipe input activity
        intent.putExtra(ENTRY_FOOD_NAME_ARG, foodNutritionItem.getFoodName());
        intent.putExtra(ENTRY_FOOD_CODE_ARG, foodNutritionItem.getFoodCode());
        intent.putExtra(ENTRY_TYPE_ARG, mEntryType);
        intent.putExtra(ENTRY_DATE_ARG, mDate);
        startActivity(intent);
    }

    
    /**
     * Creates a blank custom item for the current entry type, stores it, and opens its editor:
     * CreatePAActivity for physical activity and NutritionFactsActivity for food. The new item
     * starts as a favorite with timesUsed 1, and its name comes from the search text or is empty.
     */
    public void launchNewItemAlert() {

        //  Create a new custom item and open the matching editor for it
        Intent intent;
        if (mEntryType.contentEquals(PHYSICAL_ACTIVITY)) {
            intent = new Intent(this, CreatePAActivity.class);
            PhysicalActivity physicalActivity = new PhysicalActivity();
            // Unlike the other creators, this uses the bare id as the activity code, with no
            // prefix.
            physicalActivity.setCompcode(physicalActivity.getId().toString());
            if (mQueryString == null)
                physicalActivity.setDescription("");
            else
                physicalActivity.setDescription(mQueryString);

            physicalActivity.setAerobic(false);
            physicalActivity.setStrength(false);
            physicalActivity.setFlexibility(false);
            // METs start at 0, the same value addComboAlert uses when no minutes are logged.
            physicalActivity.setMets(0.0f);
            physicalActivity.setFavorite(true);
            physicalActivity.setTimesUsed(1);

            mPhysicalActivityDBManager.addPhysicalActivity(physicalActivity);
            intent.putExtra(ENTRY_PHYSICAL_ACTIVITY_DESCRIPTION_ARG, physicalActivity.getDescription());
            intent.putExtra(ENTRY_PHYSICAL_ACTIVITY_CODE_ARG, physicalActivity.getCompcode());
            intent.putExtra(ENTRY_DATE_ARG, mDate);
            startActivity(intent);
        }
        else {
            intent = new Intent(this, NutritionFactsActivity.class);
            FoodNutrition foodNutritionItem = new FoodNutrition();
            String catID = "custom_food_" + foodNutritionItem.getId().toString();
            foodNutritionItem.setFoodCode(catID);

            // If the user entered text, set the food name to that text
            if (mQueryString == null) {
                foodNutritionItem.setFoodName("");
            } else {
                foodNutritionItem.setFoodName(mQueryString);
            }

            // Zero calories, default favorites...
            foodNutritionItem.setCalories(0);
            foodNutritionItem.setBreakfastFavorite(false);
            foodNutritionItem.setLunchDinnerFavorite(false);
            foodNutritionItem.setSnackFavorite(false);
            if (mEntryType.contentEquals("Breakfast")) {
                foodNutritionItem.setBreakfastFavorite(true);
            } else if (mEntryType.contentEquals("Snack")) {
                foodNutritionItem.setSnackFavorite(true);
            } else {
                foodNutritionItem.setLunchDinnerFavorite(true);
            }

            foodNutritionItem.setTimesUsed(1);
            mFoodNutritionManager.addFoodNutrition(foodNutritionItem);

            intent.putExtra(ENTRY_FOOD_NAME_ARG, foodNutritionItem.getFoodName());
            intent.putExtra(ENTRY_FOOD_CODE_ARG, foodNutritionItem.getFoodCode());
            int index = 0;
            // The new food is opened at portion index 0.
            intent.putExtra(ENTRY_FOOD_PORTION_INDEX_ARG, index);
            intent.putExtra(ENTRY_TYPE_ARG, mEntryType);
            intent.putExtra(ENTRY_DATE_ARG, mDate);
            startActivity(intent);
        }
    }



    //===========================================================
    // Fills the pager with the tab fragments and announces page changes for accessibility
    //===========================================================
    private void setupViewPager(ViewPager viewPager) {
        // The page order Search, Custom, Hunger & Mood matches the tab indexes 0, 1 and 2 used for
        // the content descriptions in onCreate.
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPagerAdapter.addFragment(mFoodSearchFragment, "Search");
        mViewPagerAdapter.addFragment(mCustomFoodFragment, "Custom");
        // Physical activity gets no third page, so getTabAt(2) is only used on the meal path.
        if (!mEntryType.contentEquals(PHYSICAL_ACTIVITY)){
            mViewPagerAdapter.addFragment(mMealEvaluationFragment, "Hunger & Mood");
        }

        viewPager.setAdapter(mViewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Announces, for example, "Custom Selected." whenever a page becomes current,
                // whether the user swipes or taps a tab.
                viewPager.announceForAccessibility(viewPager.getAdapter().getPageTitle(position) + " Selected.");
                boolean talkbackOn = AccessibilityUtils.get(viewPager.getContext()).isTalkbackOn(viewPager.getContext());
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}
        });
    }
}
