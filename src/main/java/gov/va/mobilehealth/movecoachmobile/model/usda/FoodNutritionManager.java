package gov.va.mobilehealth.movecoachmobile.model.usda;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import gov.va.mobilehealth.movecoachmobile.database.MCM_Cursor_Wrapper;
import gov.va.mobilehealth.movecoachmobile.model.FoodNutrition;
import gov.va.mobilehealth.movecoachmobile.model.SuperManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Carries out read / write interactions with the database as well as commands
 * involving FoodNutrition objects.
 */
public class FoodNutritionManager extends SuperManager {

    // Used to refer to our class for log events
    private static final String TAG = "FoodNutritionManager";

    /**
     * Meal types are compared with contentEquals, so matching is exact and case-sensitive, and
     * callers must pass these spellings. In the query methods below, any value other than
     * Breakfast or Snack falls through to the lunch/dinner favorite column.
     */
    private static final String BREAKFAST = "Breakfast";
    private static final String LUNCH = "Lunch";
    private static final String DINNER = "Dinner";
    private static final String SNACK = "Snack";

    // Holds the static reference to this Singleton class.
    private static FoodNutritionManager sFoodNutritionManager;

    /**
     * Creates a manger for carrying our read and write interactions with the Sql database.
     * @param context           - The context of the calling application
     */
    private FoodNutritionManager(Context context) {
        super(context);
    }

    /**
     * Create a singleton reference to the FoodNutrition manager so that it can be used throughout
     * the entire application.
     * @param c             - activity context
     * @return              - reference to the singleton manager
     */
    public static FoodNutritionManager get(Context c) {
        // Created on first use and never replaced, so the context from the first call is kept for
        // the life of the process and later arguments are ignored.
        if (sFoodNutritionManager == null) {
            sFoodNutritionManager = new FoodNutritionManager(c);
        }
        return sFoodNutritionManager;
    }

    /**
     * Add the FoodNutrition object to the Sql database.
     * @param fr              - object to add to the database.
     */
    public void addFoodNutrition(FoodNutrition fr) {
        ContentValues values = getContentValues(fr);
        getDatabase().insert("nutritionDatabase", null, values);
    }

    /**
     * Add the list of FoodNutrition objects to the database.
     * @param foodNutritionEntries      - list to be added to the database
     * @return                          - number of entries added
     */
    public int addFoodNutritions(List<FoodNutrition> foodNutritionEntries) {
        // Counts the insert calls made, not rows confirmed by the database.
        int entriesAdded = 0;

        // make sure we have something in the list before loading.
        if (foodNutritionEntries != null) {
            // The whole list is inserted inside one transaction.
            getDatabase().beginTransaction();

            // cycle through the items in the list and add them to the database
            for (FoodNutrition fr : foodNutritionEntries) {
                ContentValues values = getContentValues(fr);
                getDatabase().insert("nutritionDatabase", null, values);
                entriesAdded++;
            }
            // This line is reached only after the loop has finished, so the count always equals
            // the size and the transaction commits. An empty list commits an empty transaction (0
            // equals 0).
            if (entriesAdded == foodNutritionEntries.size()) {
                getDatabase().setTransactionSuccessful();
            }
            getDatabase().endTransaction();
        }

        return entriesAdded;
    }

    /**
     * Remove the food nutrition by passing in the given object.
     * @param fr          - object to be removed from the database.
     */
    public void removeFoodNutrition(FoodNutrition fr) {

        // build string clause needed to find the correct entry in the database.
        String uuidString = fr.getId().toString();
        String[] params = new String[] {uuidString};

        // Deletes every row carrying this uuid, not just the first.
        getDatabase().delete("nutritionDatabase", "uuid = ?", params);
    }

    /**
     * Delete all entries in the Food Nutrition Table
     */
    public void clearFoodNutritionTable() { getDatabase().delete("nutritionDatabase", null, null); }

    /**
     * Returns an alphabetized list of all entries in the database.
     * @return              - the completed list of entries
     */
    public List<FoodNutrition> getFoodNutritions() {

        // create a new list to contain the requested entries
        List<FoodNutrition> foodNutritions = new ArrayList<FoodNutrition>();

        // query all entries sorted by food name
        MCM_Cursor_Wrapper cursor = queryFoodNutrition(null, null,
                "food_name ASC", null);

        // using the cursor, parse out the entry info into new FoodNutrition objects
        cursor.moveToFirst();
        // On an empty table isAfterLast is true straight away, so the loop is skipped and an empty
        // list is returned.
        while (!cursor.isAfterLast()) {
            foodNutritions.add(cursor.getFoodNutrition());
            cursor.moveToNext();
        }
        // close the connection
        cursor.close();
        return foodNutritions;
    }

    /**
     * Returns a filtered list of the given foods based on the string from the search entry.
     * @param  foodIn    - food list to filter
     * @param  textEntry - String from search entry box
     * @param mealType   - BREAKFAST, LUNCH, DINNER or SNACK from search entry box
     * @param   commFood - Community food to be removed from the list before return
     * @return           - the completed filtered list of entries
     */
    public List<FoodNutrition> getFilteredFoodList(List<FoodNutrition> foodIn, String textEntry, String mealType, String commFood) {

        // create a new list to contain the requested entries
         List<FoodNutrition> localSearch = new ArrayList<FoodNutrition>();
         // The favorite, used and unused rows are appended to the caller's own list, so the caller
         // sees them too. Once that list holds 700 or more entries, nothing is added. The three
         // queries split rows by favorite flag and times_used, so one call adds each row at most
         // once.
         Log.d(TAG, "getFilteredFoodList: SEARCH START");

        // only load foods from the database when the list passed in is short
        if (foodIn.size() < 700){

        // foodIn will receive favorites first followed by frequently used foods and then unused foods
        foodIn.addAll(getFavoriteFoods(mealType));

        foodIn.addAll(getFrequentlyUsedFoods(mealType));

        foodIn.addAll(getUnusedFoods(mealType));
         }


        // user typed something in the search filter entry
        if (!textEntry.contentEquals("") && textEntry != null) {
            // Results are ranked in tiers: favorites, then used foods, then unused foods. Each
            // tier puts names that start with the text before names that only contain it. Example
            // for "app": favorite "Apple pie", favorite "Pineapple", used "Applesauce", unused
            // "Crab apple".
            List<FoodNutrition> foodStartsWith = new ArrayList<FoodNutrition>(); //foods neither favorite nor used
            List<FoodNutrition> foodContains = new ArrayList<FoodNutrition>();
            List<FoodNutrition> favoriteStartsWith = new ArrayList<FoodNutrition>();
            List<FoodNutrition> favoriteContains = new ArrayList<FoodNutrition>();
            List<FoodNutrition> usedStartsWith = new ArrayList<FoodNutrition>();
            List<FoodNutrition> usedContains = new ArrayList<FoodNutrition>();

            // sort the matching foods into favorites, used and other foods
            for (FoodNutrition nutrition : foodIn) {
                if (nutrition.getFoodName().toUpperCase().contains(textEntry.toUpperCase())) {
                    // A favorite is a food with the flag for the given meal type set, and lunch
                    // and dinner share one flag. A mealType matching none of the four constants is
                    // never treated as a favorite here.
                    if (((mealType.contentEquals(BREAKFAST)) && nutrition.getBreakfastFavorite()) ||
                            ((mealType.contentEquals(SNACK)) && nutrition.getSnackFavorite()) ||
                            (((mealType.contentEquals(LUNCH)) || (mealType.contentEquals((DINNER)))) && nutrition.getLunchDinnerFavorite()))
                    {    //Favorites
                        // The contains test above decides whether a food matches at all. This
                        // startsWith test only picks the bucket within a tier.
                        if (nutrition.getFoodName().toUpperCase(Locale.ENGLISH).startsWith(textEntry.toUpperCase(Locale.ENGLISH))) {
                        favoriteStartsWith.add(nutrition);
                        } else {
                        favoriteContains.add(nutrition);
                        }
                    } //end looking Favorites
                    else {
                        // Non-favorites with times_used above zero rank ahead of foods never used.
                        if (nutrition.getTimesUsed() > 0) {  //Frequently Used
                            if (nutrition.getFoodName().toUpperCase(Locale.ENGLISH).startsWith(textEntry.toUpperCase(Locale.ENGLISH))) {
                                usedStartsWith.add(nutrition);
                            } else {
                                usedContains.add(nutrition);
                            }
                        } //end looking Used
                        else {  //others
                            if (nutrition.getFoodName().toUpperCase(Locale.ENGLISH).startsWith(textEntry.toUpperCase(Locale.ENGLISH))) {
                                foodStartsWith.add(nutrition);
                            } else {
                                foodContains.add(nutrition);
                            }
                        }
                    }
                }
            }
            //Load food back into localSearch
            localSearch.addAll(favoriteStartsWith);
            // Appending in this order sets the ranking. Within each bucket, foods keep their order
            // from foodIn.
            localSearch.addAll(favoriteContains);
            localSearch.addAll(usedStartsWith);
            localSearch.addAll(usedContains);
            localSearch.addAll(foodStartsWith);
            localSearch.addAll(foodContains);
            Log.d(TAG, "getFilteredFoodList: FILTER COMPLETE");

        }
        // only grab favorites if there isn't anything in the search filter box
        else {
            // With empty search text, only the meal type's favorites are returned, read fresh from
            // the table; foodIn is not used.
            localSearch.addAll(getFavoriteFoods(mealType));
			}

        //remove the  commFood item from the list
        if (commFood.length() > 0) {
        // An empty commFood skips the removal. The removal also applies to the favorites-only
        // result.
        Log.d(TAG, "getFilteredFoodList: foods.size() = " + localSearch.size());
        for (int i = 0; i < localSearch.size(); i++) {
            // Matches on food code, not name. Only the first match is removed before the loop
            // stops, so later entries with the same code stay.
            if (commFood.contentEquals(localSearch.get(i).getFoodCode())) {
             localSearch.remove(localSearch.get(i));
                Log.d(TAG, "getFilteredFoodList: foods.size() = " + localSearch.size());
                break;
            }
         }
        }
        return localSearch;
    }

    /**
     * Returns a filtered list of all entries in the food and nutrition Table based on the
     * string from the search entry.
     * @param textEntry    - String from search entry box
     * @param mealType     - BREAKFAST, LUNCH, DINNER or SNACK from search entry box
     * @return          - the completed filtered list of entries
     */
    public  List<FoodNutrition> getFoodsSearch(String textEntry, String mealType) {

        // create a new list to contain the requested entries
        List<FoodNutrition> foodNutritions = new ArrayList<FoodNutrition>();
        Log.d(TAG, "getFoodsSearch: SEARCH START");

        // user typed something in the search filter entry
        if (!textEntry.contentEquals("") && textEntry != null) {

            // The LIKE '%text%' query does the containment test in SQLite, which ignores case for
            // ASCII letters by default. The loop only splits favorites from the rest, and prefix
            // matches from inner matches. Example: for "app", "Apple juice" goes to a startsWith
            // list and "Pineapple" to a contains list.
            List<FoodNutrition> foodStartsWith = new ArrayList<FoodNutrition>(); //foods that are not favorites
            List<FoodNutrition> foodContains = new ArrayList<FoodNutrition>();
            List<FoodNutrition> favoriteStartsWith = new ArrayList<FoodNutrition>();
            List<FoodNutrition> favoriteContains = new ArrayList<FoodNutrition>();

            // search for foods whose name contains the search filter entry
            MCM_Cursor_Wrapper cursor = queryFoodNutrition("food_name LIKE ?", new String[] {"%"+textEntry+"%"},
                    "times_used DESC, food_name ASC", null);

            // using the cursor, parse out the entry info into new FoodNutrition objects
            cursor.moveToFirst();

            // Rows arrive ordered by times_used descending, then by name, and each bucket keeps
            // that order.
            while (!cursor.isAfterLast()) {
                // Unlike getFilteredFoodList, there is no separate used tier here; times_used only
                // affects the order within each bucket.
                if ((mealType.contentEquals(BREAKFAST) && cursor.getFoodNutrition().getBreakfastFavorite()) ||
                            (mealType.contentEquals(SNACK) && cursor.getFoodNutrition().getSnackFavorite())
                            || (((mealType.contentEquals(LUNCH)) || (mealType.contentEquals((DINNER)))) && cursor.getFoodNutrition().getLunchDinnerFavorite()))
                {   // do favorites search
                    if (cursor.getFoodNutrition().getFoodName().toUpperCase(Locale.ENGLISH).startsWith(textEntry.toUpperCase(Locale.ENGLISH))) {
                        favoriteStartsWith.add(cursor.getFoodNutrition());
                    } else {
                        favoriteContains.add(cursor.getFoodNutrition());
                    }
                } else { // full search
                    if (cursor.getFoodNutrition().getFoodName().toUpperCase(Locale.ENGLISH).startsWith(textEntry.toUpperCase(Locale.ENGLISH))) {
                        foodStartsWith.add(cursor.getFoodNutrition());
                    } else {
                        foodContains.add(cursor.getFoodNutrition());
                    }
              }
             cursor.moveToNext();
            } //While ends
            // close the connection
            cursor.close();
            //Load food back into foodNutritions
            foodNutritions.addAll(favoriteStartsWith);
            // Favorites come first, then all other matches, with prefix matches before inner
            // matches in each group.
            foodNutritions.addAll(favoriteContains);
            foodNutritions.addAll(foodStartsWith);
            foodNutritions.addAll(foodContains);
            Log.d(TAG, "getFoodsSearch: SEARCH COMPLETE");

        }
        // only grab favorites if there isn't anything in the search filter box
        else {
            // With empty search text, only the favorites for the meal type are returned.
            foodNutritions.addAll(getFavoriteFoods(mealType));
            Log.d(TAG, "getFoodsSearch: " + mealType + " favorites Only");
        }
        return foodNutritions; //FOOD CHOICES FOR VIEW

    }

    /**
     * Returns a list of all favorites for the given meal type from the food and nutrition Table.
     * @param   mealType = "Breakfast", LUNCH/DINNER, "Snack" FOR SWITCH
     * @return          - the completed filtered list of entries
     */
    public List<FoodNutrition> getFavoriteFoods(String mealType) {
        // create a new list to contain the requested entries
        List<FoodNutrition> favoriteList = new ArrayList<FoodNutrition>();

        MCM_Cursor_Wrapper cursor;

            //breakfast favorites
        if (mealType.contentEquals(BREAKFAST)) {
            // getContentValues stores the favorite flags as 1 or 0, so != 0 selects favorites.
            cursor = queryFoodNutrition("breakfast_favorite != 0" , null,
                    "times_used DESC, food_name ASC", null);
        }
        // Snack favorites
        else if (mealType.contentEquals(SNACK)) {
            cursor = queryFoodNutrition("snack_favorite != 0" , null,
                    "times_used DESC, food_name ASC", null);
        }
        //Lunch and Dinner favorites
        else {
            // Lunch, Dinner and any other value all share the lunch/dinner flag.
            cursor = queryFoodNutrition("lunch_dinner_favorite != 0" , null,
                    "times_used DESC, food_name ASC", null);
        }


        // using the cursor, parse out the entry info into new FoodNutrition objects
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            favoriteList.add(cursor.getFoodNutrition());
            cursor.moveToNext();
        }
        // close the connection
        cursor.close();

        Log.d(TAG, "getFavoriteFoods: size: " + favoriteList.size());
        return favoriteList;
    }

    /**
     * Returns a list of all used foods that are not favorites for the given meal type from the
     * food and nutrition Table.
     * @param mealType = "Breakfast", "Snack" or LUNCH/DINNER for SWITCH
     * @return          - the filtered list of only frequently used foods
     */
    public List<FoodNutrition> getFrequentlyUsedFoods (String mealType){

        // create a new list to contain the requested entries
        List<FoodNutrition> frequentlyUsedFoods = new ArrayList<FoodNutrition>();

        // For the 1/0 values written by getContentValues, "< 1" is the complement of the
        // favorites' "!= 0" test, so this list never shares a row with getFavoriteFoods. The most
        // used foods come first, and ties have no name order.
        MCM_Cursor_Wrapper cursor;

        //Breakfast frequently used
        if (mealType.contentEquals(BREAKFAST)) { cursor = queryFoodNutrition("breakfast_favorite < 1 AND " +
                "times_used > 0", null,
                "times_used DESC", null);
        }
        // Snacks frequently used
        else if (mealType.contentEquals(SNACK)) {
            cursor = queryFoodNutrition("snack_favorite < 1 AND " +
                    "times_used > 0", null,
                    "times_used DESC", null);
        }
        //Lunch and Dinner frequently used
        else {
            cursor = queryFoodNutrition("lunch_dinner_favorite < 1 AND " +
                    "times_used > 0", null,
                    "times_used DESC", null);
        }

        // using the cursor, parse out the entry info into new FoodNutrition objects
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            frequentlyUsedFoods.add(cursor.getFoodNutrition());
            cursor.moveToNext();
        }
        // close the connection
        cursor.close();

        Log.d(TAG, "getFrequentlyUsedFoods: size: " + frequentlyUsedFoods.size());
        return frequentlyUsedFoods;
    }

    /**
     * Returns a list of all unused foods that are not favorites for the given meal type from the
     * food and nutrition Table.
     * @param mealType = "Breakfast", "Snack" or LUNCH/DINNER for SWITCH
     * @return          - the filtered list of only unused foods
     */
    public List<FoodNutrition> getUnusedFoods (String mealType){

        // create a new list to contain the requested entries
        List<FoodNutrition> unusedFoods = new ArrayList<FoodNutrition>();

        // The counterpart of getFrequentlyUsedFoods: non-favorites with times_used below 1, in
        // alphabetical order.
        MCM_Cursor_Wrapper cursor;

        //Breakfast unused
        if (mealType.contentEquals(BREAKFAST)) { cursor = queryFoodNutrition("breakfast_favorite < 1 AND " +
                "times_used < 1", null,
                "food_name ASC", null);
        }
        // Snacks unused
        else if (mealType.contentEquals(SNACK)) {
            cursor = queryFoodNutrition("snack_favorite < 1 AND " +
                    "times_used < 1", null,
                    "food_name ASC", null);
        }
        //Lunch and Dinner unused
        else {
            cursor = queryFoodNutrition("lunch_dinner_favorite < 1 AND " +
                    "times_used < 1", null,
                    "food_name ASC", null);
        }

        // using the cursor, parse out the entry info into new FoodNutrition objects
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            unusedFoods.add(cursor.getFoodNutrition());
            cursor.moveToNext();
        }
        // close the connection
        cursor.close();

        Log.d(TAG, "getUnusedFoods: size: " + unusedFoods.size());
        return unusedFoods;
    }

    /**
     * Get the FoodNutrition item from the database based on a given id.
     * @param uuid            - id used to search the database with
     * @return          - the item with the matching id (in theory only one should exist)
     */
    public FoodNutrition getFoodNutrition(UUID uuid) {
        // Passes a null order, which is only read when uuid is null. Returns null when no row has
        // this uuid.
        return getFoodNutrition(null, uuid);
    }

    /**
     * Get the FoodNutrition item whose food code and food name match the ones passed in exactly.
     * @param foodCode  - Food code searched by
     * @param fName     - Food name searched by
     * @return          - the matching item, or null if none was found
     */
    public FoodNutrition getFoodNutritionFromNameCode(String foodCode, String fName) {
        // Returns null when no row matches both values exactly.
        List<FoodNutrition> possibleFoods = new ArrayList<FoodNutrition>();
        FoodNutrition foodNutrition = null;
        // query all entries matching the food code and name
        MCM_Cursor_Wrapper cursor = queryFoodNutrition("food_code LIKE ? AND " +
                        "food_name LIKE ?", new String[] {foodCode, fName}, null, null);

        // using the cursor, parse out the entry info into new FoodNutrition objects
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            possibleFoods.add(cursor.getFoodNutrition());
            cursor.moveToNext();
        }
        // close the connection
        cursor.close();
        //Found it
        for (FoodNutrition possibleFood : possibleFoods) {
            // LIKE without wildcards still matches while ignoring ASCII case, and it treats % and
            // _ in the arguments as wildcards, so each row is rechecked here for an exact match.
            // If several rows match, the last one wins.
            if (possibleFood.getFoodCode().contentEquals(foodCode) && possibleFood.getFoodName().contentEquals(fName)) {
                foodNutrition = possibleFood;
            }
        }
        return foodNutrition;

    }

    /**
     * Get the FoodNutrition item from the database based sorted by a given parameter
     * @param order           - the sort order of the parameters
     * @return          - the item with the matching id (in theory only one should exist)
     */
    private FoodNutrition getFoodNutrition(String order, UUID uuid) {

        // Stays null when the query finds no row.
        FoodNutrition foodNutrition = null;
        MCM_Cursor_Wrapper cursor;

        // get the standard item associated with this id from the database
        if (uuid != null) {
            cursor = queryFoodNutrition("uuid = ?",
                    new String[] {uuid.toString()}, null, null);
        }
        // or default to using any single  item from the database that is sorted by the order passed in
        else {
            // With no uuid, returns the first row by name, sorted in the given direction. The
            // order text is appended directly into the ORDER BY clause.
            cursor = queryFoodNutrition(null, null, "food_name " + order, "1");
        }

        // if we actually get a return from the cursor, grab the first entry
        if (cursor.getCount() > 0) {
            // Only the first row is read, even if several share the uuid.
            try {
                cursor.moveToFirst();
                foodNutrition = cursor.getFoodNutrition();

            } finally {

                // make sure the SQL cursor gets closed so we aren't using unnecessary memory
                cursor.close();
            }
        } else {
            cursor.close();
        }
        return foodNutrition;
    }

    /**
     * Search for the FoodNutrition in the Table by passing in the ID for that table. If found,
     * update the entry for that FoodNutrition with the entry information provided
     * by the new FoodNutrition object passed in.
     * @param fr          - FoodNutrition object containing the new data to be added.
     */
    public void updateFoodNutrition(FoodNutrition fr) {

        // build the SQL clause needed to find the correct entry to be updated
        String uuidString = fr.getId().toString();
        // Rewrites every column, including uuid and times_used. If no row has this uuid, the table
        // is left unchanged.
        ContentValues values = getContentValues(fr);

        // send through the new values
        getDatabase().update("nutritionDatabase", values, "uuid = ?",
                new String[] { uuidString });
    }

    /**
     * Constructs the table attribute information using the attribute values from the new FoodNutrition object
     * to be added to the database. This is where the application flags the various data attributes
     * of the new FoodNutrition object and parses the data into a ContentValues object.
     *
     * @param fr          - new FoodNutrition object to be added to database
     * @return          - content values collected from the new FoodNutrition object
     */
    private ContentValues getContentValues(FoodNutrition fr) {
        ContentValues values = new ContentValues();

        // If any getter throws, the exception is printed and the values gathered up to that column
        // are returned.
        try {
            values.put("uuid", fr.getId().toString());
            values.put("food_code", fr.getFoodCode().toString());
            values.put("food_name", fr.getFoodName().toString());
            values.put("calories", fr.getCalories());
            values.put("protein", fr.getProtein());
            values.put("total_fat", fr.getTotalFat());
            values.put("saturated_fat", fr.getSaturatedFat());
            values.put("monounsaturated_fat", fr.getMonounsaturatedFat());
            values.put("polyunsaturated_fat", fr.getPolyunsaturatedFat());
            values.put("carbohydrate", fr.getCarbohydrate());
            values.put("sugar", fr.getSugar());
            values.put("fiber", fr.getFiber());
            values.put("calcium", fr.getCalcium());
            values.put("iron", fr.getIron());
            values.put("potassium", fr.getPotassium());
            values.put("sodium", fr.getSodium());
            values.put("vitamin_A", fr.getVitaminA());
            values.put("vitamin_C", fr.getVitaminC());
            values.put("cholesterol", fr.getCholesterol());
            // Booleans are stored as 1/0, and the favorite queries rely on the != 0 and < 1 tests.
            values.put("breakfast_favorite", fr.getBreakfastFavorite() ? 1 : 0);
            values.put("lunch_dinner_favorite", fr.getLunchDinnerFavorite() ? 1 : 0);
            values.put("snack_favorite", fr.getSnackFavorite() ? 1 : 0);
            values.put("times_used", fr.getTimesUsed());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return values;
    }

    /**
     * Using the "selection" parameters passed in, search the FoodNutrition Table, sort the result
     * by "orderBy" and limit it with "theLimit".
     *
     * @param selection     - columns parameters to be searched
     * @param selectionArgs - values to be searched by
     * @param orderBy       - column to sort the final list by
     * @param theLimit       - how many results should be returned from the query
     * @return              - the collection to be return back through the cursor
     */
    private MCM_Cursor_Wrapper queryFoodNutrition(String selection, String[] selectionArgs,
                                                  String orderBy, String theLimit) {

        // Null columns selects every column. A null selection, order or limit means no filter, the
        // default order or no limit.
        Cursor cursor = getDatabase().query("nutritionDatabase", null, selection, selectionArgs,
                null, null, orderBy, theLimit);

        return new MCM_Cursor_Wrapper(cursor);
    }

    /**
     * Check if foodNutrition Table has loaded
     *
     * @return - if table is loaded
     */
    public boolean isFoodLoaded() {
        // check if foodNutrition Table has loaded
        return (getFoodNutritions().size() > 5200);
    }

}
