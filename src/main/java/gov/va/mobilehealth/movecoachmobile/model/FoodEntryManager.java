/*
 * Stores diet-diary food entries in the "foodEntry" SQLite table and the parts of combo meals and
 * recipes in the "comboMealRecipe" table, using the database handle from SuperManager, and derives
 * daily calorie, water and nutrient figures from those rows. Callers share one instance obtained
 * through get(context). Each read builds a where clause, runs queryFoodEntry or queryComboRecipe
 * and copies the MCM_Cursor_Wrapper rows into objects before closing the cursor. Inserting or
 * deleting a diary entry through addFoodEntry or removeFoodEntry marks the data dirty and calls
 * every registered listener. The nutrition reports look up each entry's full nutrient profile
 * through FoodNutritionManager and scale it by portion factor times servings, while
 * createFoodEntryAlert builds the dialog whose Done button writes either diary entries or recipe
 * parts.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.NutritionFactsActivity;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.database.MCM_Cursor_Wrapper;
import gov.va.mobilehealth.movecoachmobile.model.usda.FoodNutritionManager;
import gov.va.mobilehealth.movecoachmobile.model.usda.FoodPortionManager;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;
import gov.va.mobilehealth.movecoachmobile.utils.EditTextUtils;
import gov.va.mobilehealth.movecoachmobile.utils.LoggerService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import org.joda.time.LocalDate;

/**
 * @class FoodEntryManager
 * @see android.database.sqlite.SQLiteDatabase
 * @see android.database.sqlite.SQLiteOpenHelper
 *
 *
 * This class handles all of the food entries for the database. It allows
 * the activities and fragments to call to populate and update the db tables.
 */
public class FoodEntryManager extends SuperManager implements Meals {

    /**
     * Tag for the log calls made by this manager.
     */
    private static final String TAG = "FoodEntryManager"; // Log Tag

    /**
     * The single instance, created lazily by get and reused afterwards whatever context later
     * callers pass.
     */
    private static FoodEntryManager sFoodEntryManager;

    /**
     * Used to log metric events, inflate the entry dialog's views, start the nutrition facts
     * screen and reach the other managers.
     */
    private Context mContext;

    /**
     * Starts true so the first reader treats the data as needing a load; addFoodEntry and
     * removeFoodEntry set it back to true, and only setDataIsDirty clears it.
     */
    private boolean dataIsDirty = true;
    /**
     * Static, so every registration outlives any single screen until removeDataChangeListener is
     * called; the list keeps strong references to the listeners it holds.
     */
    private static List<Food_DataChanged_Listener> listeners = new ArrayList<>();


    /**
     * Context constructor
     * @param context valid context
     *
     * This provides a constructor for FoodEntryManager that will be used to manage the corresponding
     * database table
     */
    private FoodEntryManager(Context context) {
        // SuperManager supplies getDatabase(), which every insert, update, delete and query in
        // this class goes through.
        super(context);
        // The application context is kept because this singleton outlives any single Activity.
        // Views here are built from it as well.
        mContext = context.getApplicationContext();
    }

    /**
     * Calls each registered listener's onDataChanged synchronously on the calling thread, in
     * registration order. A listener must not add or remove listeners from inside its callback,
     * because the list is being iterated at that moment and the ArrayList iterator would throw
     * ConcurrentModificationException.
     */
    public static void notifyListeners() {
        for (Food_DataChanged_Listener fdcl : listeners) {
            Log.d(TAG, "notifyListeners: 123");
            fdcl.onDataChanged();
        }
    }

    /**
     * No duplicate check is made: a listener added twice is called twice per change and must be
     * removed twice.
     */
    public static void addDataChangeListener(Food_DataChanged_Listener fdcl) {
        listeners.add(fdcl);
    }
    /**
     * Removes only the first matching registration; removing a listener that was never added does
     * nothing.
     */
    public static void removeDataChangeListener(Food_DataChanged_Listener fdcl) {
        listeners.remove(fdcl);
    }

    /**
     * The following method creates a FoodEntryManager object
     *
     * @param context used to obtain correct database
     * @return FoodEntryManager object
     */
    public static FoodEntryManager get(Context context) {
        // Only the first caller's context matters, since later calls return the existing instance
        // untouched.
        if(sFoodEntryManager == null) {
            sFoodEntryManager = new FoodEntryManager(context);
        }
        return sFoodEntryManager;
    }

    /**
     * Callback run after a diary entry is inserted or deleted through this manager; updates,
     * combo-table writes and reset do not trigger it.
     */
    public interface Food_DataChanged_Listener {
        void onDataChanged();
    }

    /**
     * Inserts a FoodEntry to the foodEntry table in the SQLite Database
     * @param fe FoodEntry object
     */
    public void addFoodEntry(FoodEntry fe, boolean logMetric) {
        // Writes the entry as a new row keyed by its UUID; the column mapping lives in
        // getContentValues.
        ContentValues values = getContentValues(fe);
        getDatabase().insert("foodEntry", null, values);

        // The metric label is picked from the food code prefix: a code starting "recipe_" logs
        // "Recipe Entry", one starting "custom_food_" logs "Custom Food Entry", and any other code
        // logs "Food Entry". Callers that log their own event, such as addWater, or that copy
        // combo parts pass false.
        if(logMetric) {
            String subCategory = "Food Entry";
            if (fe.getFoodCode().startsWith("recipe_")) {
                subCategory = "Recipe Entry";
            } else if (fe.getFoodCode().startsWith("custom_food_")) {
                subCategory = "Custom Food Entry";
            }
            LoggerService.getInstance(mContext).sendMetricEvent("feature-use", "Food Diary", subCategory);
        }

        // The flag is set before listeners run, so a listener that checks isDataIsDirty sees true.
        dataIsDirty = true;
        notifyListeners();
    }

    /**
     * Removes a FoodEntry from the foodEntry table in the SQLite Database
     * @param fe FoodEntry object
     */
    public void removeFoodEntry(FoodEntry fe) {
        // Rows are matched by the UUID text; if nothing matches, the delete removes nothing but
        // listeners are still notified.
        String uuidString = fe.getId().toString();
        getDatabase().delete("foodEntry",
                "uuid = ?",
                new String[] { uuidString });
        dataIsDirty = true;
        notifyListeners();
    }

    /**
     * Inserts a ComboMealRecipe to the comboMealRecipe table in the SQLite Database
     * @param cmr ComboMealRecipe object
     */
    public void addComboRecipe(ComboMealRecipe cmr) {
        // Combo-recipe writes leave the dirty flag alone and notify no listeners.
        ContentValues values = getComboRecipeContentValues(cmr);
        getDatabase().insert("comboMealRecipe", null, values);
    }

    /**
     * Removes a ComboMealRecipe from the comboMealRecipe table in the SQLite Database
     * @param cmr ComboMealRecipe object
     */
    public void removeComboRecipe(ComboMealRecipe cmr) {
        // Deletes the recipe row whose uuid column equals this object's id.
        String uuidString = cmr.getId().toString();
        getDatabase().delete("comboMealRecipe",
                "uuid = ?",
                new String[] { uuidString });
    }

    /**
     * The following method is used to gather all the user's entered foods and return them as a list
     * @return List of FoodEntry objects
     */
    public List<FoodEntry> getFoodEntries() {

        // Returns every diary entry ordered by food name; an empty table gives an empty list.
        List<FoodEntry> foodEntries = new ArrayList<>();

        MCM_Cursor_Wrapper cursor = queryFoodEntry(null,null, "food_name ASC", null);
        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop never
        // runs and the list stays empty.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {

            foodEntries.add(cursor.getFoodEntry());
            cursor.moveToNext();

        }
        cursor.close();
        return foodEntries;
    }

    /**
     * The following method is used to gather all the stored combo meal recipe items and return them as a list
     * @return List of ComboMealRecipe objects
     */
    public List<ComboMealRecipe> getComboRecipe() {

        List<ComboMealRecipe> comboMealRecipes = new ArrayList<>();

        // Returns every combo/recipe part row ordered by food name, across all combo codes;
        // callers filter by getComboRecipeCode themselves.
        MCM_Cursor_Wrapper cursor = queryComboRecipe(null,null, "food_name ASC", null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {

            comboMealRecipes.add(cursor.getComboMealRecipe());
            cursor.moveToNext();

        }
        cursor.close();
        return comboMealRecipes;
    }

    /**
     * Method returns a list of FoodEntry objects given a date as a parameter
     * @param date valid Date object
     * @return A list of FoodEntry objects
     */
    public List<FoodEntry> getFoodEntriesForDateAndMeal(Date date, String meal) {

        // The window starts at the date parsed back from formatDateShort's text and ends one day
        // later, so entries are matched by the stored millisecond time falling in that half-open
        // span.
        Date theDate = new Date(DateUtilities.formatDateShort(date));
        Date tomorrow = DateUtilities.adjustDateByDay(theDate, 1);

        // The two bounds are concatenated as plain millisecond numbers, while the meal name is
        // bound as a parameter. Because the pattern has no wildcard, SQLite's LIKE works as an
        // ASCII case-insensitive equality here, so "lunch" also matches rows stored as "Lunch".
        String where = "date >= "
                + theDate.getTime() + " AND date"
                + " < " + tomorrow.getTime() + " AND "
                + "meal LIKE ?";

        String whereArgs[] = new String[]{meal};
        // Results come back oldest first within the day.
        MCM_Cursor_Wrapper cursor = queryFoodEntry(where, whereArgs, "date ASC", null);

        List<FoodEntry> foodEntries = new ArrayList<>();

        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {

            foodEntries.add(cursor.getFoodEntry());
            cursor.moveToNext();

        }
        cursor.close();

        return foodEntries;
    }

    /**
     * Method returns an array of FoodEntry objects.
     * Only the first (newest) and last (oldest) food entries are returned
     * null, null is returned if no entries exist
     * @return A array of FoodEntry objects
     */
    public FoodEntry[] getFoodEntriesFirstLast() {
        // Slot 0 receives the newest row and slot 1 the oldest, because the query sorts by date
        // descending. With no rows both slots stay null, and with a single row both slots hold
        // that same entry.
        FoodEntry[] result = new FoodEntry[2];

        MCM_Cursor_Wrapper cursor = queryFoodEntry(null, null, "date DESC", null);

        if(cursor.moveToFirst()) {
            result[0] = cursor.getFoodEntry();
        }
        if(cursor.moveToLast()) {
            result[1] = cursor.getFoodEntry();
        }

        cursor.close();

        return result;
    }

    /**
     * Method returns the date of the oldest food entry
     * @return LocalDate object or null
     */
    public LocalDate getOldestFoodEntryDate() {
        LocalDate retDate = null;

        // Ascending order with a limit of one returns just the earliest entry.
        MCM_Cursor_Wrapper cursor = queryFoodEntry(null, null, "date ASC", "1");

        if(cursor.moveToFirst()) {
            // Joda converts the stored Date to a calendar day in the default time zone; null is
            // returned when the table is empty.
            retDate = new LocalDate(cursor.getFoodEntry().getDate());
        }
        cursor.close();

        return retDate;
    }

    /**
     * Builds one entry per calendar day from start to end inclusive, keyed in date order by the
     * TreeMap. Each value holds four totals in the order breakfast, lunch, dinner, snack. Example:
     * start Monday and end Wednesday give three keys, each from its own day query. If start is
     * after end the map comes back empty.
     */
    public Map<LocalDate, float[] > getFoodEntriesAndCaloriesForDates(LocalDate start, LocalDate end) {

        SortedMap<LocalDate, float[] > foodEntryCaloriePerMealMap = new TreeMap<>();

        LocalDate currentDate = start;
        // Comparing against end plus one day is what makes the end date itself part of the range.
        while (currentDate.isBefore(end.plusDays(1))) {
            float breakfastCals = 0.0f;
            float lunchCals = 0.0f;
            float dinnerCals = 0.0f;
            float snackCals = 0.0f;
            // LocalDate.toDate() yields that day's start in the default time zone, which the
            // per-day query then widens to a full day.
            List<FoodEntry> foodentries = getFoodEntriesForDate(currentDate.toDate());
            for (FoodEntry foodEntry : foodentries) {
                // Matching is exact and case-sensitive, so a meal stored under any other text adds
                // to none of the four totals.
                switch (foodEntry.getMeal()) {
                    case "Breakfast":
                        breakfastCals += foodEntry.getCalories();
                        break;
                    case "Lunch":
                        lunchCals += foodEntry.getCalories();
                        break;
                    case "Dinner":
                        dinnerCals += foodEntry.getCalories();
                        break;
                    case "Snack":
                        snackCals += foodEntry.getCalories();
                        break;
                }
            }
            // A day with no entries still gets an array of four zeros.
            foodEntryCaloriePerMealMap.put(currentDate, new float[]{breakfastCals, lunchCals, dinnerCals, snackCals});
            currentDate = currentDate.plusDays(1);
        }
        return foodEntryCaloriePerMealMap;
    }

    public List<FoodEntry> getFoodEntriesForDates(LocalDate localDateDateStart, LocalDate localDateDateEnd) {
        // Converts both days to Date at the start of day and delegates, keeping the end day
        // inclusive.
        return getFoodEntriesForDates(localDateDateStart.toDate(), localDateDateEnd.toDate());
    }

    public List<FoodEntry> getFoodEntriesForDates(Date start, Date end) {

        // Both ends are normalised through formatDateShort, and the end is then pushed one day
        // later, so the whole end day is included. Example: start and end on the same day give a
        // one-day window.
        Date theStartDate = new Date(DateUtilities.formatDateShort(start));
        Date theEndDate = DateUtilities.adjustDateByDay(new Date(DateUtilities.formatDateShort(end)), 1);

        String where = "date >= "
                + theStartDate.getTime() + " AND date"
                + " < " + theEndDate.getTime();
        // Unlike the single-day query, this range is returned newest first.
        MCM_Cursor_Wrapper cursor = queryFoodEntry(where, null, "date DESC", null);

        List<FoodEntry> foodEntries = new ArrayList<>();

        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {

            foodEntries.add(cursor.getFoodEntry());
            cursor.moveToNext();

        }
        cursor.close();

        return foodEntries;
    }

    /**
     * Method returns a list of FoodEntry objects given a date as a parameter
     * @param date valid Date object
     * @return A list of FoodEntry objects
     */
    public List<FoodEntry> getFoodEntriesForDate(Date date) {

        // Same one-day window as getFoodEntriesForDateAndMeal but with no meal filter, ordered
        // oldest first.
        Date theDate = new Date(DateUtilities.formatDateShort(date));
        Date tomorrow = DateUtilities.adjustDateByDay(theDate, 1);

        String where = "date >= "
                + theDate.getTime() + " AND date"
                + " < " + tomorrow.getTime();

        MCM_Cursor_Wrapper cursor = queryFoodEntry(where, null, "date ASC", null);

        List<FoodEntry> foodEntries = new ArrayList<>();

        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {

            foodEntries.add(cursor.getFoodEntry());
            cursor.moveToNext();

        }
        cursor.close();

        return foodEntries;
    }

    /**
     *
     * Method returns the calories consumed for a particular date
     * @param date valid Date object
     * @return float representing the calories consumed for a particular date
     */
    public float caloriesConsumedForDate(Date date) {
        // Sums the calories stored on each entry, which were already scaled by portion and
        // servings when the entry was created, so no nutrition lookup happens here. A day with no
        // entries returns 0.
        float retVal = 0;
        List<FoodEntry> entries = getFoodEntriesForDate(date);
        Date theDate = new Date(DateUtilities.formatDateShort(date));

        if( entries.size() > 0 ) {

            for (int i = 0; i < entries.size(); i++) {
                retVal += entries.get(i).getCalories();
                if (entries.get(i).getMeal().contentEquals("Breakfast")) {
                    entries.get(i).getCalories();
                }
                if (entries.get(i).getMeal().contentEquals("Lunch")) {
                    entries.get(i).getCalories();
                }
                if (entries.get(i).getMeal().contentEquals("Dinner")) {
                    entries.get(i).getCalories();
                }
                if (entries.get(i).getMeal().contentEquals("Snack")) {
                    entries.get(i).getCalories();
                }
            }
        }

        return retVal;
    }

    /**
     *
     * Method returns the water consumed for a particular date
     * @param date valid Date object
     * @return float representing the water consumed for a particular date
     */
    public float waterConsumedForDate(Date date) {
        // Counts an entry as water only when its name contains "WATER" in any letter case and its
        // stored calories are below 1. The portion description then turns servings into fluid
        // ounces, and the first matching text wins. Example: 2 servings of an "8 fl oz" portion
        // add 16, 3 servings written by addWater ("fluid ounce(s)") add 3, and 1.5 servings of a
        // "liter" portion add 50.7. A description matching none of the tests adds nothing.
        float retVal = 0;
        List<FoodEntry> entries = getFoodEntriesForDate(date);

        for (int i = 0; i < entries.size(); i++) {
            if(entries.get(i).getFoodName().toUpperCase().contains("WATER")) {
                if(entries.get(i).getCalories() < 1) {
                    if(entries.get(i).getPortionDescription().contains("8 fl oz")) {
                        retVal += entries.get(i).getServings() * 8.0f;
                    } else if(entries.get(i).getPortionDescription().contains("11 fl oz")) {
                        retVal += entries.get(i).getServings() * 11.0f;
                    } else if(entries.get(i).getPortionDescription().contains("11.1 fl oz")) {
                        retVal += entries.get(i).getServings() * 11.1f;
                    } else if(entries.get(i).getPortionDescription().contains("12 fl oz")) {
                        retVal += entries.get(i).getServings() * 12.0f;
                    } else if(entries.get(i).getPortionDescription().contains("16.9 fl oz")) {
                        retVal += entries.get(i).getServings() * 16.9f;
                    } else if(entries.get(i).getPortionDescription().contains("fluid ounce")) {
                        retVal += entries.get(i).getServings();
                    } else if(entries.get(i).getPortionDescription().contains("liter")) {
                        retVal += entries.get(i).getServings() * 33.8f;  // 1 liter = 33.8 fl oz
                    }
                }
            }
        }

        return retVal;
    }

    /**
     *
     * Method returns the water consumed for a particular date
     * @param date valid Date object
     * @return List of the water consumed for a particular date
     */
    public List<FoodEntry> waterConsumedForDateList(Date date) {
        // Uses the same name and calorie test as waterConsumedForDate but returns the matching
        // entries themselves, oldest first, without converting them to ounces.
        List<FoodEntry> entries = getFoodEntriesForDate(date);
        List<FoodEntry> retVal = new ArrayList<>();

        for (int i = 0; i < entries.size(); i++) {
            if(entries.get(i).getFoodName().toUpperCase().contains("WATER")) {
                if (entries.get(i).getCalories() < 1) {
                    retVal.add(entries.get(i));
                }
            }
        }

        return retVal;
    }
    /**
     *
     * Method adds water to the diet log
     * @param date valid Date object
     * @param servings total servings of water consumed
     */
    public void addWater(Date date, float servings) {
        // The food record is found by this fixed code and name pair in FoodNutritionManager. If
        // that lookup yields no record, the getFoodCode call below throws, the catch logs it, and
        // no entry is written.
        String foodCode = "94000100";
        String foodName = "Water, tap";

        try {
            FoodEntry fe = new FoodEntry();
            fe.setDate(date);
            fe.setServings(servings);

            FoodNutritionManager fnm = FoodNutritionManager.get(mContext);
            FoodNutrition selectedFood = fnm.getFoodNutritionFromNameCode(foodCode, foodName);

            // The meal comes from the current clock hour, not from the date argument. Hours 0 to 9
            // give Breakfast, 17 to 23 give Dinner, and 10 to 16 give Lunch; for example 16:59
            // still counts as Lunch.
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if(hour < 10) {
                fe.setMeal("Breakfast");
            } else if (hour > 16) {
                fe.setMeal("Dinner");
            } else {
                fe.setMeal("Lunch");
            }

            // This description matches the "fluid ounce" test in waterConsumedForDate, so each
            // serving is counted there as one ounce.
            fe.setPortionDescription("fluid ounce(s)");

            // Zero calories keeps the entry under the below-1 calorie test that both water queries
            // apply.
            fe.setCalories(0.0f);
            fe.setFoodCode(selectedFood.getFoodCode());
            fe.setFoodName(selectedFood.getFoodName());
            fe.setBreakfastFavorite(selectedFood.getBreakfastFavorite());
            fe.setLunchDinnerFavorite(selectedFood.getLunchDinnerFavorite());
            fe.setSnackFavorite(selectedFood.getSnackFavorite());
            fe.setServings(servings);
            // Nutrition reports multiply this factor by servings to scale the water record's
            // nutrient values.
            fe.setPortionFactor(0.296f);

            // Passing false skips the generic diary metric, because the water-specific event is
            // sent next.
            addFoodEntry(fe, false);
            LoggerService.getInstance(mContext).sendMetricEvent("feature-use", "Food Diary", "Water Entry");
        } catch (Exception e) {
            Log.e(TAG, "addWater: ", e);
            e.printStackTrace();
        }
    }

    /**
     * Method returns the calories a consumed for a particular date and meal
     * @param date Date object
     * @param meal String
     * @return float
     */
    public float caloriesConsumedForDateAndMeal(Date date, String meal) {
        // Loads the whole day and filters in memory with contentEquals, so here the meal match is
        // exact and case-sensitive, unlike the SQL LIKE match in getFoodEntriesForDateAndMeal. No
        // matches give 0.
        float retVal = 0;
        List<FoodEntry> foodEntries = getFoodEntriesForDate(date);

        if(foodEntries.size() > 0) {
            for (int i = 0; i < foodEntries.size(); i++) {
                if(foodEntries.get(i).getMeal().contentEquals(meal)) {
                    retVal += foodEntries.get(i).getCalories();
                }
            }
        }

        return retVal;
    }

    /**
     * Passes no UUID, so the lookup takes the single row with the greatest date.
     */
    public FoodEntry getLatestFoodEntry() {
        // Picks by date descending.
        return getFoodEntry("DESC", null);
    }

    /**
     * With a UUID the row is found by id and the order is ignored. Without one, the order text is
     * pasted after "date " in the SQL, so it must be "ASC" or "DESC", and the limit of one keeps
     * just the first row. Returns null when nothing matches.
     */
    private FoodEntry getFoodEntry(String order, UUID uuid) {
        FoodEntry foodEntry = null;
        MCM_Cursor_Wrapper cursor;

        if(uuid != null) {
            cursor = queryFoodEntry("uuid = ?",
                    new String[]{uuid.toString()}, null, null);
        } else {
            cursor = queryFoodEntry(null, null, "date " + order, "1");
        }

        // The cursor is closed on both paths, and the finally block also closes it if reading the
        // row throws.
        if(cursor.getCount() > 0) {
            try {

                cursor.moveToFirst();
                foodEntry = cursor.getFoodEntry();

            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }

        return foodEntry;
    }

    /**
     * Looks up one combo/recipe part row by its UUID, returning null when none exists.
     */
    public ComboMealRecipe getComboRecipe(UUID uuid) {
        return getComboRecipe(null, uuid);
    }

    /**
     * Follows the same shape as getFoodEntry, except that without a UUID the order text is applied
     * to food_name instead of date.
     */
    private ComboMealRecipe getComboRecipe(String order, UUID uuid) {
        ComboMealRecipe comboMealRecipe = null;
        MCM_Cursor_Wrapper cursor;

        if(uuid != null) {
            cursor = queryComboRecipe("uuid = ?",
                    new String[]{uuid.toString()}, null, null);
        } else {
            cursor = queryComboRecipe(null, null, "food_name " + order, "1");
        }

        if(cursor.getCount() > 0) {
            try {

                cursor.moveToFirst();
                comboMealRecipe = cursor.getComboMealRecipe();

            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }

        return comboMealRecipe;
    }

    /**
     * Updates a FoodEntry object in the database
     * @param fe FoodEntry object
     */
    public void updateFoodEntry(FoodEntry fe) {
        // Rewrites every column of the row whose uuid matches; this does not mark the data dirty
        // or notify listeners.
        String uuidString = fe.getId().toString();
        ContentValues values = getContentValues(fe);
        getDatabase().update("foodEntry", values,
                "uuid = ?",
                new String[]{uuidString});
    }

    /**
     * Updates all FoodEntry objects in the database
     * @param name String - name of food
     * @param code String - code of food
     * @param meal String - meal associated with the food
     * @param favorite Boolean - food favorite
     */
    public void updateEnteredFoodFavoriteStatus(String name, String code, String meal, Boolean favorite) {
        // Applies a favourite flag to every diary entry of one food. Name and code are matched
        // with LIKE, so the match ignores ASCII case and any % or _ in them acts as a wildcard.
        // The meal picks the flag: "Breakfast" sets the breakfast flag, "Snack" the snack flag,
        // and any other meal, such as "Dinner", the lunch/dinner flag.
        int i;

        String whereArgs[] = new String[]{name,code};
        MCM_Cursor_Wrapper cursor = queryFoodEntry("food_name LIKE ? AND food_code LIKE ?", whereArgs, "date ASC", null);

        List<FoodEntry> foodEntries = new ArrayList<>();

        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {

            foodEntries.add(cursor.getFoodEntry());
            cursor.moveToNext();

        }

        // All matching rows are read and the cursor closed before any update runs, so the writes
        // never happen while that cursor is still open.
        cursor.close();

        for(i=0; i<foodEntries.size(); i++) {
            if(meal.contentEquals("Breakfast")) {
                foodEntries.get(i).setBreakfastFavorite(favorite);
            } else if(meal.contentEquals("Snack")) {
                foodEntries.get(i).setSnackFavorite(favorite);
            } else {
                foodEntries.get(i).setLunchDinnerFavorite(favorite);
            }
            // Each entry is written back on its own, one update statement per matching row.
            updateFoodEntry(foodEntries.get(i));
            Log.d(TAG, "updateEnteredFoodFavoriteStatus: B: " + foodEntries.get(i).getBreakfastFavorite() + " | S: " + foodEntries.get(i).getSnackFavorite() + " | LD: " + foodEntries.get(i).getLunchDinnerFavorite());
        }
    }

    /**
     * Updates a ComboMealRecipe object in the database
     * @param fe ComboMealRecipe object
     */
    public void updateComboRecipe(ComboMealRecipe fe, String meal) {
        // Overwrites the stored part row with the same UUID using this object's current values.
        String uuidString = fe.getId().toString();
        ContentValues values = getComboRecipeContentValues(fe);
        getDatabase().update("comboMealRecipe", values,
                "uuid = ?",
                new String[]{uuidString});
    }

    /**
     * Method adds a combo meal
     * @param context valid context
     * @param mealName String - meal name
     * @param meal String - meal
     * @param date Date - date
     */
    public FoodNutrition createComboMeal(Context context, String mealName, String meal, Date date) {
        // Turns all diary entries of one meal on one date into a reusable combo meal. The new
        // nutrition record gets the code "combo_meal_" plus its own UUID, and each entry is saved
        // as a part row carrying that code. Each entry's full nutrient profile is scaled and
        // summed into the new record, which is saved with timesUsed 1 and returned.
        List<FoodEntry> foodEntries = getFoodEntriesForDateAndMeal(date, meal);
        FoodNutrition newMeal = new FoodNutrition();

        newMeal.setFoodName(mealName);
        // This prefix is what createFoodEntryAlert and deleteComboMeal test for to recognise combo
        // meals, and the part rows point back to the meal through this code.
        newMeal.setFoodCode("combo_meal_" + newMeal.getId().toString());

        // The full nutrition list is loaded once, before the loop, and searched for every entry.
        List<FoodNutrition> foodNutritions = FoodNutritionManager.get(context).getFoodNutritions();

        float calories = 0.0f;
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
        float potassium = 0.0f;
        float sodium = 0.0f;
        float vitaminA = 0.0f;
        float vitaminC = 0.0f;
        float cholesterol = 0.0f;

        for(int i=0; i<foodEntries.size(); i++) {

            // Scale applied to the food's base nutrients. Example: a portion factor of 0.5 with 2
            // servings gives 1.0, so a food listing 200 calories adds 200 to the combo total.
            float adjust = foodEntries.get(i).getPortionFactor() * foodEntries.get(i).getServings();

            // Save each meal with combo meal information
            ComboMealRecipe cmr = new ComboMealRecipe();

            cmr.setComboRecipeCode(newMeal.getFoodCode());
            cmr.setFoodCode(foodEntries.get(i).getFoodCode());
            cmr.setFoodName(foodEntries.get(i).getFoodName());
            cmr.setServings(foodEntries.get(i).getServings());
            cmr.setPortionDescription(foodEntries.get(i).getPortionDescription());
            cmr.setPortionFactor(foodEntries.get(i).getPortionFactor());
            cmr.setCalories(foodEntries.get(i).getCalories());
            cmr.setBreakfastFavorite(foodEntries.get(i).getBreakfastFavorite());
            cmr.setLunchDinnerFavorite(foodEntries.get(i).getLunchDinnerFavorite());
            cmr.setSnackFavorite(foodEntries.get(i).getSnackFavorite());

            // Each part keeps the entry's servings, portion and already scaled calories, so
            // choosing the combo later can recreate the same diary rows.
            addComboRecipe(cmr);

            UUID uuid = null;
            // The loop does not stop at the first hit, so if several records share the name and
            // code, the last one in the list supplies the UUID.
            for(int j=0; j<foodNutritions.size(); j++) {
                if(foodEntries.get(i).getFoodName().contentEquals(foodNutritions.get(j).getFoodName()) &&
                        foodEntries.get(i).getFoodCode().contentEquals(foodNutritions.get(j).getFoodCode())) {
                    uuid = foodNutritions.get(j).getId();
                }
            }

            FoodNutrition fn = FoodNutritionManager.get(context).getFoodNutrition(uuid);

            calories += adjust * fn.getCalories();
            protein += adjust * fn.getProtein();
            totalFat += adjust * fn.getTotalFat();
            saturatedFat += adjust * fn.getSaturatedFat();
            monounsaturatedFat += adjust * fn.getMonounsaturatedFat();
            polyunsaturatedFat += adjust * fn.getPolyunsaturatedFat();
            carbohydrate += adjust * fn.getCarbohydrate();
            sugar += adjust * fn.getSugar();
            fiber += adjust * fn.getFiber();
            calcium += adjust * fn.getCalcium();
            iron += adjust * fn.getIron();
            potassium += adjust * fn.getPotassium();
            sodium += adjust * fn.getSodium();
            vitaminA += adjust * fn.getVitaminA();
            vitaminC += adjust * fn.getVitaminC();
            cholesterol += adjust * fn.getCholesterol();
        }

        // Create a nutrition entry for the meal
        newMeal.setCalories(calories);
        newMeal.setProtein(protein);
        newMeal.setTotalFat(totalFat);
        newMeal.setSaturatedFat(saturatedFat);
        newMeal.setMonounsaturatedFat(monounsaturatedFat);
        newMeal.setPolyunsaturatedFat(polyunsaturatedFat);
        newMeal.setCarbohydrate(carbohydrate);
        newMeal.setSugar(sugar);
        newMeal.setFiber(fiber);
        newMeal.setCalcium(calcium);
        newMeal.setIron(iron);
        newMeal.setPotassium(potassium);
        newMeal.setSodium(sodium);
        newMeal.setVitaminA(vitaminA);
        newMeal.setVitaminC(vitaminC);
        newMeal.setCholesterol(cholesterol);
        newMeal.setTimesUsed(1);
        // The favourite flags follow the meal the combo was built from; Lunch and Dinner both set
        // the shared lunch/dinner flag.
        newMeal.setBreakfastFavorite(meal.contentEquals("Breakfast"));
        newMeal.setLunchDinnerFavorite(meal.contentEquals("Lunch") || meal.contentEquals("Dinner"));
        newMeal.setSnackFavorite(meal.contentEquals("Snack"));

        // Saving the record is what makes the combo selectable like any other food.
        FoodNutritionManager.get(context).addFoodNutrition(newMeal);

        // Create a portion entry for the meal
        FoodPortion newPortion = new FoodPortion();

        newPortion.setFoodCode(newMeal.getFoodCode());
        newPortion.setFoodName(newMeal.getFoodName());
        newPortion.setPortionFactor(1.0f);
        newPortion.setPortionDescription("Combo Meal");
        newPortion.setDefaultPortion(true);

        return newMeal;
    }

    /**
     * Method deletes a combo meal
     * @param nutritionId UUID - id of the meal's nutrition entry
     * @param portionId UUID - id of the meal's portion entry, may be null
     * @param code String - code
     */
    public void deleteComboMeal(UUID nutritionId, UUID portionId, String code) {
        // Removes every part row whose combo code equals the given code, then the portion record
        // if an id was given, then the nutrition record. Diary entries already logged from this
        // combo stay, since they are separate foodEntry rows holding the parts' own food codes.
        List<ComboMealRecipe> cmr = getComboRecipe();

        for(int i=cmr.size()-1; i>=0; i--) {
            if(cmr.get(i).getComboRecipeCode().contentEquals(code)) {
                removeComboRecipe(cmr.get(i));
            }
        }
        if(portionId != null) {
            FoodPortionManager.get(mContext).removeFoodPortion(FoodPortionManager.get(mContext).getFoodPortion(portionId));
        }
        FoodNutritionManager.get(mContext).removeFoodNutrition(FoodNutritionManager.get(mContext).getFoodNutrition(nutritionId));
    }

    /**
     * Method creates the food entry alert where a user enters information
     * such as the name, number of servings, etc
     * @param activity Activity - activity
     * @param selectedFood FoodNutrition - selectedFood
     * @param meal String - meal
     * @param theDate Date - date
     */
    public void createFoodEntryAlert(final Activity activity, final FoodNutrition selectedFood,
                                     final String meal, final Date theDate) {
        // The dialog object is created first because the spinner and button handlers below need to
        // reach it.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

        // Only portions whose name and code both equal the selected food's are kept, in the
        // manager's order. The spinner shows their descriptions in that same order, so a spinner
        // position indexes straight into the portions list.
        final List<FoodPortion> foodPortions = FoodPortionManager.get(mContext).getFoodPortions();
        final List<FoodPortion> portions = new ArrayList<>();

        for(int i=0; i<foodPortions.size(); i++) {
            if(selectedFood.getFoodName().contentEquals(foodPortions.get(i).getFoodName()) &&
                    selectedFood.getFoodCode().contentEquals(foodPortions.get(i).getFoodCode())) {
                portions.add(foodPortions.get(i));
            }
        }

        String[] portionSpinnerArray;
        portionSpinnerArray = new String[portions.size()];

        for(int i=0; i<portions.size(); i++) {
            portionSpinnerArray[i] = portions.get(i).getPortionDescription();
        }

        View alertLayout = LayoutInflater.from(mContext).inflate(R.layout.fragment_diet_entry_alert, null, false);
        LinearLayout dietEntry = (LinearLayout) alertLayout.findViewById(R.id.diet_entry_layout);
        final Spinner portionSpinner = (Spinner) alertLayout.findViewById(R.id.servingSizeSpinner);
        final LinearLayout layout = (LinearLayout) alertLayout.findViewById(R.id.meal_evaluation_layout);
        final TextView title = (TextView) alertLayout.findViewById(R.id.food_selected_title_textview);
        title.setText(selectedFood.getFoodName() + ".");
        final EditText numberOfServings = (EditText) alertLayout.findViewById(R.id.food_servings_edittext);
        // The servings box starts at one serving.
        numberOfServings.setText("1");
        portionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The Done button is enabled again whenever a portion is picked.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                mContext , R.layout.mcm_spinner_layout, portionSpinnerArray);
        portionSpinner.setAdapter(spinnerArrayAdapter);

        Button nutritionFacts = (Button) alertLayout.findViewById(R.id.nutrition_facts_button);
        nutritionFacts.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The nutrition facts screen receives the food's name and code and the chosen
                // portion's position; the dialog is dismissed before that screen starts.
                Intent i = new Intent(view.getContext(), NutritionFactsActivity.class);
                i.putExtra("gov.va.mobilehealth.movecoachmobile.foodname", selectedFood.getFoodName());
                i.putExtra("gov.va.mobilehealth.movecoachmobile.foodcode", selectedFood.getFoodCode());
                i.putExtra("gov.va.mobilehealth.movecoachmobile.foodportionindex", portionSpinner.getSelectedItemPosition());
                alertDialog.dismiss();
                mContext.startActivity(i);
            }
        });

        layout.setVisibility(View.GONE);

        // Combo meals hide the servings input, since each part already carries its own servings.
        if(selectedFood.getFoodCode().startsWith("combo_meal_")) {
            numberOfServings.setVisibility(View.GONE);
            ((TextView) alertLayout.findViewById(R.id.select_serving_size_textView)).setVisibility(View.GONE);
            title.setText(selectedFood.getFoodName());
        }

        alertDialog.setView(dietEntry);

        // Done takes one of three paths. A selected combo meal is expanded into one diary entry
        // per stored part, copying that part's values. When the meal text is itself a recipe or
        // combo code, the food is saved as a part of that recipe. Otherwise one diary entry is
        // written using the chosen portion and servings. All three paths then raise the food's use
        // count and leave the screen.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Only part rows whose combo code equals the selected food's code are copied; the
                // parts are written without the diary metric.
                if(selectedFood.getFoodCode().startsWith("combo_meal_")) {
                    List<ComboMealRecipe> cmr = getComboRecipe();

                    for(int i=0; i<cmr.size(); i++) {
                        if(cmr.get(i).getComboRecipeCode().contentEquals(selectedFood.getFoodCode())) {

                            // Create a new FoodEntry object
                            FoodEntry fe = new FoodEntry();
                            fe.setMeal(meal);
                            fe.setDate(theDate);
                            fe.setPortionDescription(cmr.get(i).getPortionDescription());
                            fe.setCalories(cmr.get(i).getCalories());
                            fe.setFoodCode(cmr.get(i).getFoodCode());
                            fe.setFoodName(cmr.get(i).getFoodName());
                            fe.setBreakfastFavorite(cmr.get(i).getBreakfastFavorite());
                            fe.setLunchDinnerFavorite(cmr.get(i).getLunchDinnerFavorite());
                            fe.setSnackFavorite(cmr.get(i).getSnackFavorite());
                            fe.setServings(cmr.get(i).getServings());
                            fe.setPortionFactor(cmr.get(i).getPortionFactor());

                            addFoodEntry(fe, false);
                        }
                    }
                } else if(meal.startsWith("recipe_") || meal.startsWith("combo_meal_")) {
                    // This path needs at least one portion for the selected food, since the
                    // spinner position is used directly as a list index.
                    int position = portionSpinner.getSelectedItemPosition();

                    float servings = EditTextUtils.servingsIn(numberOfServings);

                    float factor = portions.get(position).getPortionFactor();
                    // Calories stored on the part are portion factor times servings times the
                    // food's base calories; for example 0.5 times 2 times 150 gives 150.
                    float sumOfCalories = factor * servings * selectedFood.getCalories();

                    ComboMealRecipe cmr = new ComboMealRecipe();
                    // The meal argument here is the code of the recipe being built, so the part is
                    // filed under that code instead of a diary meal.
                    cmr.setComboRecipeCode(meal);
                    cmr.setPortionDescription(portions.get(position).getPortionDescription());
                    cmr.setCalories(sumOfCalories);
                    cmr.setFoodCode(selectedFood.getFoodCode());
                    cmr.setFoodName(selectedFood.getFoodName());
                    cmr.setBreakfastFavorite(selectedFood.getBreakfastFavorite());
                    cmr.setLunchDinnerFavorite(selectedFood.getLunchDinnerFavorite());
                    cmr.setSnackFavorite(selectedFood.getSnackFavorite());
                    cmr.setServings(servings);
                    cmr.setPortionFactor(factor);

                    addComboRecipe(cmr);

                } else {
                    int position = portionSpinner.getSelectedItemPosition();

                    float servings = EditTextUtils.servingsIn(numberOfServings);

                    float factor = portions.get(position).getPortionFactor();
                    // Example: a 0.5 portion factor, 2 servings and a 150-calorie food give 150
                    // calories stored on the entry.
                    float sumOfCalories =
                            factor * servings * selectedFood.getCalories();

                    // Create a new FoodEntry object
                    FoodEntry fe = new FoodEntry();

                    fe.setMeal(meal);
                    fe.setDate(theDate);
                    fe.setPortionDescription(portions.get(position).getPortionDescription());
                    fe.setCalories(sumOfCalories);
                    fe.setFoodCode(selectedFood.getFoodCode());
                    fe.setFoodName(selectedFood.getFoodName());
                    fe.setBreakfastFavorite(selectedFood.getBreakfastFavorite());
                    fe.setLunchDinnerFavorite(selectedFood.getLunchDinnerFavorite());
                    fe.setSnackFavorite(selectedFood.getSnackFavorite());
                    fe.setServings(servings);
                    fe.setPortionFactor(factor);

                    // Only this path, a plain single food going into the diary, sends the diary
                    // metric.
                    addFoodEntry(fe, true);
                }

                // The use count is raised and saved after every Done, whichever path ran.
                selectedFood.setTimesUsed(selectedFood.getTimesUsed() + 1);
                FoodNutritionManager.get(mContext).updateFoodNutrition(selectedFood);

                // Leaves the screen through the activity's back handling once the entry has been
                // saved.
                activity.onBackPressed();
            }
        });

        // Negative button only dismisses the dialog
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        // A combo meal chosen for Snack or for a recipe code skips the dialog altogether. For
        // Snack its parts become diary entries right away, and for a recipe each part is copied as
        // a new part row filed under the recipe code. The screen is then closed without the dialog
        // ever being shown.
        if(selectedFood.getFoodCode().startsWith("combo_meal_") && (meal.contentEquals("Snack") || meal.startsWith("recipe_"))) {
            List<ComboMealRecipe> cmr = getComboRecipe();

            for(int i=0; i<cmr.size(); i++) {
                if(meal.contentEquals("Snack")) {
                    if (cmr.get(i).getComboRecipeCode().contentEquals(selectedFood.getFoodCode())) {

                        // Create a new FoodEntry object
                        FoodEntry fe = new FoodEntry();
                        fe.setMeal(meal);
                        fe.setDate(theDate);
                        fe.setPortionDescription(cmr.get(i).getPortionDescription());
                        fe.setCalories(cmr.get(i).getCalories());
                        fe.setFoodCode(cmr.get(i).getFoodCode());
                        fe.setFoodName(cmr.get(i).getFoodName());
                        fe.setBreakfastFavorite(cmr.get(i).getBreakfastFavorite());
                        fe.setLunchDinnerFavorite(cmr.get(i).getLunchDinnerFavorite());
                        fe.setSnackFavorite(cmr.get(i).getSnackFavorite());
                        fe.setServings(cmr.get(i).getServings());
                        fe.setPortionFactor(cmr.get(i).getPortionFactor());

                        addFoodEntry(fe, false);
                    }
                } else {
                    if (cmr.get(i).getComboRecipeCode().contentEquals(selectedFood.getFoodCode())) {
                        ComboMealRecipe cmr2 = new ComboMealRecipe();
                        cmr2.setComboRecipeCode(meal);
                        cmr2.setPortionDescription(cmr.get(i).getPortionDescription());
                        cmr2.setCalories(cmr.get(i).getCalories());
                        cmr2.setFoodCode(cmr.get(i).getFoodCode());
                        cmr2.setFoodName(cmr.get(i).getFoodName());
                        cmr2.setBreakfastFavorite(cmr.get(i).getBreakfastFavorite());
                        cmr2.setLunchDinnerFavorite(cmr.get(i).getLunchDinnerFavorite());
                        cmr2.setSnackFavorite(cmr.get(i).getSnackFavorite());
                        cmr2.setServings(cmr.get(i).getServings());
                        cmr2.setPortionFactor(cmr.get(i).getPortionFactor());

                        addComboRecipe(cmr2);
                    }
                }

            }
            activity.onBackPressed();
        } else {
            // Showing Alert Message
            alertDialog.show();
        }
    }

    /**
     * Method returns the text for a user's nutritional report body in a string array format
     * @param prevDate Date object
     * @param endDate Date object
     * @return String array
     */
    public String[] getNutritionReportBodyString(Date prevDate, Date endDate) {
        // Builds an averaged nutrition report over a date range. It reads the user's age, gender
        // and daily calorie goal, totals every entry's scaled nutrients, divides by the number of
        // days and rates each nutrient as Under, OK or Over against fixed or age and gender based
        // targets. The returned array holds the figures piece by piece, with the whole text as its
        // last element.
        int age = UserDataManager.get(mContext).getAge(35);
        String gender = UserDataManager.get(mContext).getGender();
        float cal = GoalsManager.getDailyCalorieGoalWithAdjustment(mContext);
        // Fat calories should fall between 20% and 35% of the calorie goal, and saturated fat
        // calories should stay under 10%. At 9 calories per gram, a 2000-calorie goal gives a 400
        // to 700 calorie band, 44.4 to 77.8 grams of total fat and a saturated fat limit of 22.2
        // grams.
        float fatCalMax = (float)(0.35 * cal);
        float fatCalMin = (float)(0.20 * cal);
        float satFat = (float)(0.10 * cal);
        float totalFatMax = fatCalMax / 9.0f;
        float totalFatMin = fatCalMin / 9.0f;
        float totalCal=0.0f;
        float fatCal=0.0f, totalFat=0.0f, satFatVal=0.0f, polySatFatVal=0.0f, monSatFatVal=0.0f;
        float cholesterol=0.0f, sodium=0.0f, potassium=0.0f, carbo=0.0f, fiber=0.0f, sugar=0.0f;
        float protein=0.0f, vitaminA=0.0f, vitaminC=0.0f, calcium=0.0f, iron=0.0f;

        // The range covers both end days and lists entries newest first, though order does not
        // matter for these sums.
        List<FoodEntry> foodEntries = getFoodEntriesForDates(prevDate,endDate);

        if( foodEntries.size() > 0 ) {

            // Get total foodEntry information for date
            for (FoodEntry food : foodEntries) {

                // If looking up or reading one entry fails, only that entry is left out and the
                // rest still count.
                try {

                    // Get nutrition data for foodEntry food
                    FoodNutrition fDetails = FoodNutritionManager.get(mContext).getFoodNutritionFromNameCode(food.getFoodCode(), food.getFoodName());

                    // Calculate adjusted nutrition for food eaten
                    float portionFactor = food.getPortionFactor() * food.getServings();

                    totalCal += fDetails.getCalories() * portionFactor;
                    // Fat calories are derived from fat grams at 9 calories per gram rather than
                    // taken from a stored field.
                    fatCal += fDetails.getTotalFat() * portionFactor * 9.0f;
                    totalFat += fDetails.getTotalFat() * portionFactor;
                    satFatVal += fDetails.getSaturatedFat() * portionFactor;
                    polySatFatVal += fDetails.getPolyunsaturatedFat() * portionFactor;
                    monSatFatVal += fDetails.getMonounsaturatedFat() * portionFactor;
                    cholesterol += fDetails.getCholesterol() * portionFactor;
                    sodium += fDetails.getSodium() * portionFactor;
                    potassium += fDetails.getPotassium() * portionFactor;
                    carbo += fDetails.getCarbohydrate() * portionFactor;
                    fiber += fDetails.getFiber() * portionFactor;
                    sugar += fDetails.getSugar() * portionFactor;
                    protein += fDetails.getProtein() * portionFactor;
                    vitaminA += fDetails.getVitaminA() * portionFactor;
                    vitaminC += fDetails.getVitaminC() * portionFactor;
                    calcium += fDetails.getCalcium() * portionFactor;
                    iron += fDetails.getIron() * portionFactor;
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Number of days in the reported range, both ends included
        float durationDays = DateUtilities.differenceInDays(prevDate, endDate) + 1.0f;

        // Averaging happens only when the range counts at least one day, which keeps a zero or
        // negative count out of the division. Example: an endDate six days after prevDate gives 7
        // days, so every total is divided by 7.
        if(durationDays > 0.5) {

            // Calculate average daily values
            totalCal /= durationDays;
            fatCal /= durationDays;
            totalFat /= durationDays;
            satFatVal /= durationDays;
            polySatFatVal /= durationDays;
            monSatFatVal /= durationDays;
            cholesterol /= durationDays;
            sodium /= durationDays;
            potassium /= durationDays;
            carbo /= durationDays;
            fiber /= durationDays;
            sugar /= durationDays;
            protein /= durationDays;
            vitaminA /= durationDays;
            vitaminC /= durationDays;
            calcium /= durationDays;
            iron /= durationDays;
        }

        boolean statusOK;
        boolean isMale;
        float vitaminAGoal=0.0f;
        float proteinGoal=0.0f;
        float fiberGoal=0.0f;
        float calciumGoal=0.0f;
        float ironGoal=0.0f;
        float vitaminCGoal=0.0f;

        // These defaults hold until the rating below replaces them; potassium keeps "Under" when
        // it falls below its band.
        String isFatOK = "Under";
        String isFatTotalOK = "Under";
        String isCholesterolOK = "Under";
        String isSodiumOK = "Under";
        String isPotassiumOK = "Under";
        String isCarboOK = "Under";
        String isFiberOK = "Under";
        String isProteinOK = "Under";
        String isVitaminAOK = "Under";
        String isVitaminCOK = "Under";
        String isCalciumOK = "Under";
        String isIronOK = "Under";
        String isCalorieOK = "Over";

        // Only the exact text "Male" selects the male targets; any other value uses the female
        // table.
        isMale = (gender.contentEquals("Male"));
        if(isMale) {

            // define goal values for males
            vitaminAGoal = 900.0f;
            // Vitamin A counts as OK within 10% of the target, so 810 to 990 micrograms for men
            // and 630 to 770 for women.
            if (vitaminA < 810.0f) {
                isVitaminAOK = "Under";
            } else if (vitaminA > 990.0f) {
                isVitaminAOK = "Over";
            } else {
                isVitaminAOK = "OK";
            }
            // Age bands are under 19, 19 to 30, 31 to 50 and 51 or older; the 51+ test comes
            // before the final else, so that else only covers 31 to 50.
            if(age < 19) {
                // male under 19
                proteinGoal = 52.0f;
                fiberGoal = 31.0f;
                vitaminCGoal = 75.0f;
                calciumGoal = 1300.0f;
                ironGoal = 11.0f;
            } else if(age < 31) {
                // male 19-30 yr
                proteinGoal = 56.0f;
                fiberGoal = 34.0f;
                vitaminCGoal = 90.0f;
                calciumGoal = 1000.0f;
                ironGoal = 8.0f;
            } else if(age >= 51) {
                // male 51+ yr
                proteinGoal = 56.0f;
                fiberGoal = 28.0f;
                vitaminCGoal = 90.0f;
                calciumGoal = 1200.0f;
                ironGoal = 8.0f;
            } else {
                // male 31-50 yr
                proteinGoal = 56.0f;
                fiberGoal = 31.0f;
                vitaminCGoal = 90.0f;
                calciumGoal = 1000.0f;
                ironGoal = 8.0f;
            }
        } else {
            // define goal values for females
            vitaminAGoal = 700.0f;
            if (vitaminA < 630.0f) {
                isVitaminAOK = "Under";
            } else if (vitaminA > 770.0f) {
                isVitaminAOK = "Over";
            } else {
                isVitaminAOK = "OK";
            }
            if(age < 19) {
                // female under 19
                proteinGoal = 46.0f;
                fiberGoal = 25.0f;
                vitaminCGoal = 65.0f;
                calciumGoal = 1300.0f;
                ironGoal = 15.0f;
            } else if(age < 31) {
                // female 19-30 yr
                proteinGoal = 46.0f;
                fiberGoal = 28.0f;
                vitaminCGoal = 75.0f;
                calciumGoal = 1000.0f;
                ironGoal = 18.0f;
            } else if(age >= 51) {
                // female 51+ yr
                proteinGoal = 46.0f;
                fiberGoal = 22.0f;
                vitaminCGoal = 75.0f;
                calciumGoal = 1200.0f;
                ironGoal = 8.0f;
            } else {
                // female 31-50 yr
                proteinGoal = 46.0f;
                fiberGoal = 25.0f;
                vitaminCGoal = 75.0f;
                calciumGoal = 1000.0f;
                ironGoal = 18.0f;
            }
        }

        // Every banded nutrient follows the same rule: below 90% of its goal is Under, above 110%
        // is Over, and anything in between is OK. Example: a protein goal of 56 grams counts 50.4
        // to 61.6 grams as OK.
        statusOK = protein < (0.90 * proteinGoal);

        if(statusOK) {
            isProteinOK = "Under";
        } else if (protein > (1.10 * proteinGoal)) {
            isProteinOK = "Over";
        } else {
            isProteinOK = "OK";
        }

        // Carbohydrate uses a fixed 130-gram goal for everyone, so 117 to 143 grams count as OK.
        statusOK = carbo < (0.90 * 130.0f);

        if(statusOK) {
            isCarboOK = "Under";
        } else if (carbo > (1.10 * 130.0f)) {
            isCarboOK = "Over";
        } else {
            isCarboOK = "OK";
        }

        statusOK = fiber < (0.90 * fiberGoal);

        if(statusOK) {
            isFiberOK = "Under";
        } else if (fiber > (1.10 * fiberGoal)) {
            isFiberOK = "Over";
        } else {
            isFiberOK = "OK";
        }

        statusOK = calcium < (0.90 * calciumGoal);

        if(statusOK) {
            isCalciumOK = "Under";
        } else if (calcium > (1.10 * calciumGoal)) {
            isCalciumOK = "Over";
        } else {
            isCalciumOK = "OK";
        }

        statusOK = iron < (0.90 * ironGoal);

        if(statusOK) {
            isIronOK = "Under";
        } else if (iron > (1.10 * ironGoal)) {
            isIronOK = "Over";
        } else {
            isIronOK = "OK";
        }

        statusOK = vitaminC < (0.90 * vitaminCGoal);

        if(statusOK) {
            isVitaminCOK = "Under";
        } else if (vitaminC > (1.10 * vitaminCGoal)) {
            isVitaminCOK = "Over";
        } else {
            isVitaminCOK = "OK";
        }

        // Fat calories are rated against the 20% to 35% band worked out from the calorie goal
        // instead of the 90% to 110% rule.
        statusOK = fatCal < fatCalMin;

        if(statusOK) {
            isFatOK = "Under";
        } else if (fatCal > fatCalMax) {
            isFatOK = "Over";
        } else {
            isFatOK = "OK";
        }

        // Total fat grams use the same band divided by 9.
        statusOK = totalFat < totalFatMin;

        if(statusOK) {
            isFatTotalOK = "Under";
        } else if (totalFat > totalFatMax) {
            isFatTotalOK = "Over";
        } else {
            isFatTotalOK = "OK";
        }

        // Cholesterol is only ever OK (under 300 mg) or Over, never Under.
        statusOK = cholesterol < 300.0f;

        if(statusOK) {
            isCholesterolOK = "OK";
        } else {
            isCholesterolOK = "Over";
        }

        // Potassium uses a fixed 4700 mg goal, so 4230 to 5170 mg count as OK.
        statusOK = potassium < (0.90 * 4700.0f);

        if(statusOK) {
            // remains "Under"
        } else if (potassium > (1.10 * 4700.0f)) {
            isPotassiumOK = "Over";
        } else {
            isPotassiumOK = "OK";
        }

        // Sodium, like cholesterol, has only an upper limit: under 2300 mg is OK and anything more
        // is Over.
        statusOK = sodium < 2300.0f;

        if(statusOK) {
            isSodiumOK = "OK";
        } else {
            isSodiumOK = "Over";
        }

        // Saturated fat grams are compared with 10% of the calorie goal divided by 9 calories per
        // gram.
        String isSatFatOK = satFatVal < satFat / 9.0f ? "OK" : "Over";

        // average daily intake against the calorie goal
        statusOK = totalCal < cal;

        if(statusOK) {
            isCalorieOK = "OK";
        } else {
            isCalorieOK = "Over";
        }

        // The array holds 52 strings: 17 groups of target, average and status, in the order
        // calories, fat calories, total fat, saturated, polyunsaturated and monounsaturated fat,
        // cholesterol, sodium, potassium, carbohydrate, fiber, sugar, protein, vitamin A, vitamin
        // C, calcium and iron, followed by the full text at index 51. Callers read it by position,
        // so the order must stay fixed; Locale.US keeps a dot as the decimal mark.
        return new String[]{
                String.format(Locale.US, "%.0f Calories", cal),
                String.format(Locale.US, "%.1f Calories", totalCal),
                isCalorieOK,
                String.format(Locale.US, "%.1f to %.1f Calories", fatCalMin, fatCalMax),
                String.format(Locale.US, "%.1f Calories", fatCal),
                isFatOK,
                String.format(Locale.US, "%.1f to %.1f grams", totalFatMin, totalFatMax),
                String.format(Locale.US, "%.1f grams", totalFat),
                isFatTotalOK,
                String.format(Locale.US, "less than %.1f grams", satFat / 9.0f),
                String.format(Locale.US, "%.1f grams", satFatVal),
                isSatFatOK,
                String.format(Locale.US, "N/A"),
                String.format(Locale.US, "%.1f grams", polySatFatVal),
                "N/A",
                String.format(Locale.US, "N/A"),
                String.format(Locale.US, "%.1f grams", monSatFatVal),
                "N/A",
                String.format(Locale.US, "less than 300 milligrams"),
                String.format(Locale.US, "%.1f milligrams", cholesterol),
                isCholesterolOK,
                String.format(Locale.US, "less than 2300 milligrams"),
                String.format(Locale.US, "%.1f milligrams", sodium),
                isSodiumOK,
                String.format(Locale.US, "%.0f milligrams", 4700.0f),
                String.format(Locale.US, "%.1f milligrams", potassium),
                isPotassiumOK,
                String.format(Locale.US, "%.0f grams", 130.0f),
                String.format(Locale.US, "%.1f grams", carbo),
                isCarboOK,
                String.format(Locale.US, "%.0f grams", fiberGoal),
                String.format(Locale.US, "%.1f grams", fiber),
                isFiberOK,
                String.format(Locale.US, "N/A"),
                String.format(Locale.US, "%.1f grams", sugar),
                "N/A",
                String.format(Locale.US, "%.0f grams", proteinGoal),
                String.format(Locale.US, "%.1f grams", protein),
                isProteinOK,
                String.format(Locale.US, "%.0f micrograms", vitaminAGoal),
                String.format(Locale.US, "%.1f micrograms", vitaminA),
                isVitaminAOK,
                String.format(Locale.US, "%.0f milligrams", vitaminCGoal),
                String.format(Locale.US, "%.1f milligrams", vitaminC),
                isVitaminCOK,
                String.format(Locale.US, "%.0f milligrams", calciumGoal),
                String.format(Locale.US, "%.1f milligrams", calcium),
                isCalciumOK,
                String.format(Locale.US, "%.0f milligrams", ironGoal),
                String.format(Locale.US, "%.1f milligrams", iron),
                isIronOK,
                // full report text as the last element
                String.format(Locale.US, "Total Calories.  Target: %.0f Calories.  Average: %.1f Calories.  Status: %s.\n",
                        cal, totalCal, isCalorieOK) +

                String.format(Locale.US, "Calories from Fat.  Target: %.1f to %.1f Calories.  Average: %.1f Calories.  Status: %s.\n",
                        fatCalMin, fatCalMax, fatCal, isFatOK) +

                String.format(Locale.US, "Total Fat.  Target: %.1f to %.1f grams.  Average: %.1f grams.  Status: %s.\n",
                        totalFatMin, totalFatMax, totalFat, isFatTotalOK) +

                String.format(Locale.US, "Saturated Fat.  Target: less than %.1f grams.  Average: %.1f grams.  Status: %s.\n",
                        satFat / 9.0f, satFatVal, isSatFatOK) +

                String.format(Locale.US, "Polyunsaturated Fat.  Target: N/A.  Average: %.1f grams.  Status: N/A.\n",
                        polySatFatVal) +

                String.format(Locale.US, "Monounsaturated Fat.  Target: N/A.  Average: %.1f grams.  Status: N/A.\n",
                        monSatFatVal) +

                String.format(Locale.US, "Cholesterol.  Target: less than 300 milligrams.  Average: %.1f milligrams.  Status: %s.\n",
                        cholesterol, isCholesterolOK) +

                String.format(Locale.US, "Sodium.  Target: less than 2300 milligrams.  Average: %.1f milligrams.  Status: %s.\n",
                        sodium, isSodiumOK) +

                String.format(Locale.US, "Potassium.  Target: %.0f milligrams.  Average: %.1f milligrams.  Status: %s.\n",
                        4700.0f, potassium, isPotassiumOK) +

                String.format(Locale.US, "Total Carbohydrate.  Target: %.0f grams.  Average: %.1f grams.  Status: %s.\n",
                        130.0f, carbo, isCarboOK) +

                String.format(Locale.US, "Dietary Fiber.  Target: %.0f grams.  Average: %.1f grams.  Status: %s.\n",
                        fiberGoal, fiber, isFiberOK) +

                String.format(Locale.US, "Sugars.  Target: N/A.  Average: %.1f grams.  Status: N/A.\n",
                        sugar) +

                String.format(Locale.US, "Protein.  Target: %.0f grams.  Average: %.1f grams.  Status: %s.\n",
                        proteinGoal, protein, isProteinOK) +

                String.format(Locale.US, "Vitamin A.  Target: %.0f micrograms.  Average: %.1f micrograms.  Status: %s.\n",
                        vitaminAGoal, vitaminA, isVitaminAOK) +

                String.format(Locale.US, "Vitamin C.  Target: %.0f milligrams.  Average: %.1f milligrams.  Status: %s.\n",
                        vitaminCGoal, vitaminC, isVitaminCOK) +

                String.format(Locale.US, "Calcium.  Target: %.0f milligrams.  Average: %.1f milligrams.  Status: %s.\n",
                        calciumGoal, calcium, isCalciumOK) +

                String.format(Locale.US, "Iron.  Target: %.0f milligrams.  Average: %.1f milligrams.  Status: %s.",
                        ironGoal, iron, isIronOK)
        };
    }

    /**
     * Totals one day's scaled nutrients and reports each one with its percentage of a fixed daily
     * reference value. Nothing is averaged, and unlike the range report, a failed nutrition lookup
     * here is not caught but passes to the caller.
     */
    public String getDailyMealReportNutritionBodyString(Date date) {
        float fatCal=0.0f, totalFat=0.0f, satFatVal=0.0f, polySatFatVal=0.0f, monSatFatVal=0.0f;
        float cholesterol=0.0f, sodium=0.0f, potassium=0.0f, carbo=0.0f, fiber=0.0f, sugar=0.0f;
        float protein=0.0f, vitaminA=0.0f, vitaminC=0.0f, calcium=0.0f, iron=0.0f;
        float cal = 0.0f;

        List<FoodEntry> foodEntries = getFoodEntriesForDate(date);

        if( foodEntries.size() > 0 ) {

            // Get total foodEntry information for date
            for (FoodEntry food : foodEntries) {


                // Get nutrition data for foodEntry food
                FoodNutrition entry = FoodNutritionManager.get(mContext).getFoodNutritionFromNameCode(food.getFoodCode(), food.getFoodName());

                // Calculate adjusted nutrition for food eaten
                float portionFactor = food.getPortionFactor() * food.getServings();

                // Each entry's nutrients are scaled by portion factor times servings, the same way
                // as in the range report.
                cal += entry.getCalories() * portionFactor;
                fatCal += entry.getTotalFat() * portionFactor * 9.0f;
                totalFat += entry.getTotalFat() * portionFactor;
                satFatVal += entry.getSaturatedFat() * portionFactor;
                polySatFatVal += entry.getPolyunsaturatedFat() * portionFactor;
                monSatFatVal += entry.getMonounsaturatedFat() * portionFactor;
                cholesterol += entry.getCholesterol() * portionFactor;
                sodium += entry.getSodium() * portionFactor;
                potassium += entry.getPotassium() * portionFactor;
                carbo += entry.getCarbohydrate() * portionFactor;
                fiber += entry.getFiber() * portionFactor;
                sugar += entry.getSugar() * portionFactor;
                protein += entry.getProtein() * portionFactor;
                vitaminA += entry.getVitaminA() * portionFactor;
                vitaminC += entry.getVitaminC() * portionFactor;
                calcium += entry.getCalcium() * portionFactor;
                iron += entry.getIron() * portionFactor;
            }
        }

        // These reference amounts are the divisors for the % DV figures; each variable is
        // overwritten below with its percentage.
        float proteinMaxVal = 50.0f;
        float cholesterolMax = 300.00f;
        float sodiumMax = 2400.0f;
        float potassiumMax = 3500;
        float carboMax = 300.0f;
        float fiberMax = 25.0f;
        float vitAMax = 900.0f;
        float vitCMax = 60.0f;
        float calciumMax = 1000.0f;
        float ironMax = 18.0f;
        float fatMax = 65.00f;
        float satFatVMax= 20.0f;

        // Each percentage is the total divided by its reference amount, times 100; for example 13
        // grams of fat against 65 gives 20.0.
        fatMax = (float)((totalFat / fatMax) * 100.00f);
        satFatVMax = (float)((satFatVal / satFatVMax) * 100.00f);
        proteinMaxVal = (float)((protein / proteinMaxVal) * 100.00f);
        cholesterolMax = (float)((cholesterol / cholesterolMax) * 100.00f);
        sodiumMax = (float)((sodium / sodiumMax) * 100.00f);
        potassiumMax = (float)((potassium / potassiumMax) * 100.00f);
        carboMax = (float)((carbo / carboMax) * 100.00f);
        fiberMax = (float)((fiber / fiberMax) * 100.00f);
        vitAMax = (float)((vitaminA / vitAMax) * 100.00f);
        vitCMax = (float)((vitaminC / vitCMax) * 100.00f);
        calciumMax = (float)((calcium / calciumMax) * 100.00f);
        ironMax = (float)((iron / ironMax) * 100.00f);

        // In these format strings "%%" prints a literal percent sign, and the '\n' characters
        // break the report into lines.
        return "Nutrients (% DV = % Daily Value).  " + '\n' +
                        String.format(Locale.US, "Total Calories: %.1f Calories.  ", cal) +
                        String.format(Locale.US, "Calories from Fat: %.1f Calories.  ", fatCal) + '\n' +
                        String.format(Locale.US, "Total Fat: %.1f grams, %.1f %% DV. ", totalFat, fatMax) +
                        String.format(Locale.US, "Saturated Fat: %.1f grams, %.1f %% DV.", satFatVal, satFatVMax) + '\n' +
                        String.format(Locale.US, "Polyunsaturated Fat: %.1f grams.  ", polySatFatVal) +
                        String.format(Locale.US, "Monounsaturated Fat: %.1f grams.  ", monSatFatVal) + '\n' +
                        String.format(Locale.US, "Cholesterol: %.1f milligrams, %.1f %% DV.  ", cholesterol, cholesterolMax) + '\n' +
                        String.format(Locale.US, "Sodium: %.1f milligrams, %.1f %% DV.  ", sodium, sodiumMax) +
                        String.format(Locale.US, "Potassium: %.1f milligrams, %.1f %% DV.  ", potassium, potassiumMax) + '\n' +
                        String.format(Locale.US, "Total Carbohydrate: %.1f grams, %.1f %% DV.  ", carbo, carboMax) + '\n' +
                        String.format(Locale.US, "Dietary Fiber: %.1f grams, %.1f %% DV.  ", fiber, fiberMax) +
                        String.format(Locale.US, "Sugars: %.1f grams.  ", sugar) + '\n' +
                        String.format(Locale.US, "Protein: %.1f grams, %.1f %% DV.  ", protein, proteinMaxVal) + '\n' +
                        String.format(Locale.US, "Vitamin A: %.1f micrograms, %.1f %% DV.  ", vitaminA, vitAMax) +
                        String.format(Locale.US, "Vitamin C: %.1f milligrams, %.1f %% DV.  ", vitaminC, vitCMax) + '\n' +
                        String.format(Locale.US, "Calcium: %.1f milligrams, %.1f %% DV.  ", calcium, calciumMax) +
                        String.format(Locale.US, "Iron: %.1f milligrams, %.1f %% DV.  ", iron, ironMax);
    }

    /**
     * Static method to turn a FoodEntry object into a ContentValues object
     * @param fe FoodEntry object
     * @return ContentValues object
     */
    private static ContentValues getContentValues(FoodEntry fe) {
        // Maps an entry onto the foodEntry columns. The date is stored as epoch milliseconds,
        // which is what the numeric range comparisons in the date queries rely on, and the
        // favourite flags are stored as 1 or 0.
        ContentValues values = new ContentValues();
        values.put("uuid", fe.getId().toString());
        values.put("food_code", fe.getFoodCode().toString());
        values.put("food_name", fe.getFoodName().toString());
        values.put("portionDescription", fe.getPortionDescription().toString());
        values.put("portionFactor", fe.getPortionFactor());
        values.put("date", fe.getDate().getTime());
        values.put("meal", fe.getMeal());
        values.put("servings", fe.getServings());
        values.put("calories", fe.getCalories());
        values.put("breakfast_favorite", fe.getBreakfastFavorite() ? 1 : 0);
        values.put("lunch_dinner_favorite", fe.getLunchDinnerFavorite() ? 1 : 0);
        values.put("snack_favorite", fe.getSnackFavorite() ? 1 : 0);
        return values;
    }

    /**
     * Static method to turn a ComboMealRecipe object into a ContentValues object
     * @param cr ComboMealRecipe object
     * @return ContentValues object
     */
    private static ContentValues getComboRecipeContentValues(ComboMealRecipe cr) {
        // Part rows store no date or meal; they carry the owning combo or recipe code in
        // meal_recipe_code instead, alongside the same food, portion and favourite columns.
        ContentValues values = new ContentValues();
        values.put("uuid", cr.getId().toString());
        values.put("meal_recipe_code", cr.getComboRecipeCode());
        values.put("food_code", cr.getFoodCode().toString());
        values.put("food_name", cr.getFoodName().toString());
        values.put("portionDescription", cr.getPortionDescription().toString());
        values.put("portionFactor", cr.getPortionFactor());
        values.put("servings", cr.getServings());
        values.put("calories", cr.getCalories());
        values.put("breakfast_favorite", cr.getBreakfastFavorite() ? 1 : 0);
        values.put("lunch_dinner_favorite", cr.getLunchDinnerFavorite() ? 1 : 0);
        values.put("snack_favorite", cr.getSnackFavorite() ? 1 : 0);
        return values;
    }

    /**
     * Method to query the database
     * @param whereClause String
     * @param whereArgs String[]
     * @return MCM_Cursor_Wrapper object
     */
    private MCM_Cursor_Wrapper queryFoodEntry(String whereClause, String[] whereArgs, String orderBy, String limit) {

        // Every diary read passes through here; a null where clause returns all rows, and the
        // limit is passed as text such as "1".
        Cursor cursor = getDatabase().query(
                "foodEntry",
                null, // Columns - null selects all columns
                whereClause,
                whereArgs,
                null, // groupBy
                null, // having
                orderBy,
                limit
        );

        return new MCM_Cursor_Wrapper(cursor);
    }

    /**
     * Method to query the database
     * @param whereClause String
     * @param whereArgs String[]
     * @return MCM_Cursor_Wrapper object
     */
    private MCM_Cursor_Wrapper queryComboRecipe(String whereClause, String[] whereArgs, String orderBy, String limit) {

        // Same query shape as queryFoodEntry, aimed at the combo/recipe parts table.
        Cursor cursor = getDatabase().query(
                "comboMealRecipe",
                null, // Columns - null selects all columns
                whereClause,
                whereArgs,
                null, // groupBy
                null, // having
                orderBy,
                limit
        );

        return new MCM_Cursor_Wrapper(cursor);
    }

    /**
     * Empties both tables without changing the dirty flag or notifying listeners.
     */
    public void reset() {
        Log.d(TAG, "deleting Food data");
        getDatabase().delete("foodEntry", null, null);
        getDatabase().delete("comboMealRecipe", null, null);
    }

    /**
     * Retrieve our dirty state
     * @return {@code true} if data has changed, {@code false} otherwise
     */
    public boolean isDataIsDirty() {
        // Lets callers check whether diary entries were added or removed since they last cleared
        // the flag.
        return dataIsDirty;
    }

    /**
     * Set our dirty state
     * @param dataIsDirty {@code true} if this data is "dirty" or needs to be re-queried
     */
    public void setDataIsDirty(boolean dataIsDirty) {
        // Callers set this to false once they have reloaded, so the next insert or delete can mark
        // the data dirty again.
        this.dataIsDirty = dataIsDirty;
    }

    /**
     * A non-static inner class, so each instance holds a reference to the enclosing manager and
     * has to be created through an existing manager instance.
     */
    public class DietGraphDataCalculate extends AsyncTask<Void, Void, Integer> {

        private static final String TAG = "DietGraphDataCalculate";

        /**
         * This field shadows the outer manager's context and holds whatever context the task was
         * built with.
         */
        private Context mContext;

        public DietGraphDataCalculate(Context context) {
            mContext = context;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int retVal = 0;

            return retVal;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A result is logged only when it is positive.
            if(result > 0) {
                Log.d(TAG, "onPostExecute: " + result);
            }
        }
    }

}
