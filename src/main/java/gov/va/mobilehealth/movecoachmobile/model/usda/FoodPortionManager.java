package gov.va.mobilehealth.movecoachmobile.model.usda;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import gov.va.mobilehealth.movecoachmobile.database.MCM_Cursor_Wrapper;
import gov.va.mobilehealth.movecoachmobile.model.FoodPortion;
import gov.va.mobilehealth.movecoachmobile.model.SuperManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Carries out read / write interactions with the database as well as commands
 * involving FoodPortion objects.
 */
public class FoodPortionManager extends SuperManager {

    // Used to refer to our class for log events
    private static final String TAG = "FoodPortionManager";

    // Holds the static reference to this Singleton class.
    private static FoodPortionManager sFoodPortionManager;

    /**
     * Creates a manger for carrying our read and write interactions with the Sql database.
     * @param context           - The context of the calling application
     */
    private FoodPortionManager(Context context) {
        super(context);
    }

    /**
     * Create a singleton reference to the FoodPortion manager so that it can be used throughout
     * the entire application.
     * @param c             - activity context
     * @return              - reference to the singleton manager
     */
    public static FoodPortionManager get(Context c) {
        // Created on first use and never replaced, so the context from the first call is kept and
        // later arguments are ignored.
        if (sFoodPortionManager == null) {
            sFoodPortionManager = new FoodPortionManager(c);
        }
        return sFoodPortionManager;
    }

    /**
     * Add the FoodPortion object to the Sql database.
     * @param fp              - object to add to the database.
     */
    public void addFoodPortion(FoodPortion fp) {
        ContentValues values = getContentValues(fp);
        getDatabase().insert("portionDatabase", null, values);
    }

    /**
     * Add the list of FoodPortion objects to the database.
     * @param foodPortionEntries      - list to be added to the database
     * @return                        - number of entries added
     */
    public int addFoodPortions(List<FoodPortion> foodPortionEntries) {
        // Counts the insert calls made, not rows confirmed by the database.
        int entriesAdded = 0;

        // make sure we have something in the list before loading.
        if (foodPortionEntries != null) {
            getDatabase().beginTransaction();
            try {
                // cycle through the items in the list and add them to the database
                for (FoodPortion fp : foodPortionEntries) {
                    ContentValues values = getContentValues(fp);
                    getDatabase().insert("portionDatabase", null, values);
                    entriesAdded++;
                }

                // Commits only when at least one insert was made. An empty list ends the transaction
                // without committing and returns 0; a null list returns 0 without starting one.
                if (entriesAdded > 0) {
                    getDatabase().setTransactionSuccessful();
                }
            } finally {
                getDatabase().endTransaction();
            }
        }

        return entriesAdded;
    }

    /**
     * Remove the food portion by passing in the given object.
     * @param fp          - object to be removed from the database.
     */
    public void removeFoodPortion(FoodPortion fp) {

        // build string clause needed to find the correct entry in the database.
        String uuidString = fp.getId().toString();
        String[] params = new String[] {uuidString};

        // Deletes every row carrying this uuid.
        getDatabase().delete("portionDatabase", "uuid = ?", params);
    }

    /**
     * Returns a list of all entries in the portions Table sorted by food name.
     * @return          - the completed list of entries
     */
    public List<FoodPortion> getFoodPortions() {

        // create a new list to contain the requested entries
        List<FoodPortion> foodPortions = new ArrayList<FoodPortion>();

        // query all entries sorted by food name
        try {
            // Any exception while reading is logged and the rows collected so far are returned, so
            // callers can receive a partial or empty list.
            MCM_Cursor_Wrapper cursor = queryFoodPortion(null, null,
                    "food_name ASC", null);

            // using the cursor, parse out the entry info into new FoodPortion objects
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                foodPortions.add(cursor.getFoodPortion());
                cursor.moveToNext();
            }

            // close the connection
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "getFoodPortions: ", e);
        }

        return foodPortions;
    }

    /**
     * Returns all entries from the Portions Table that match the foodCode and foodName
     * data passed in.
     * @param fCode     - Food code searched by
     * @param fName     - Food name searched by
     * @return          - the completed list of entries
     */
    public List<FoodPortion> getFoodPortionsForFood(String fCode, String fName) {

        // create a new list to contain the requested entries
        List<FoodPortion> foodPortions = new ArrayList<FoodPortion>();

        // query the entries matching the food name and code
        MCM_Cursor_Wrapper cursor = queryFoodPortion("food_name LIKE ? AND " +
                "food_code LIKE ?", new String[] {fName, fCode},
                "portionDescription ASC", null);

        // using the cursor, parse out the entry info into new FoodPortion objects
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // LIKE ignores ASCII case and treats % and _ as wildcards, so the exact code and name
            // are rechecked here. The query binds the name first to match the clause order, and
            // results arrive sorted by portion description.
            if (cursor.getFoodPortion().getFoodCode().contentEquals(fCode) && cursor.getFoodPortion().getFoodName().contentEquals(fName)) {
                foodPortions.add(cursor.getFoodPortion());
            }
            cursor.moveToNext();
        }
        // close the connection
        cursor.close();
        return foodPortions;
    }

    /**
     * Get the FoodPortion item from the database based on a given id.
     * @param uuid      - id used to search the database with
     * @return          - the item with the matching id
     */
    public FoodPortion getFoodPortion(UUID uuid) {
        // The null order is only used when uuid is null. Returns null when no row has this uuid.
        return getFoodPortion(null, uuid);
    }

    /**
     * Get the FoodPortion item from the database based sorted by a given parameter
     * @param order           - the sort order of the parameters
     * @return          - the item with the matching id (in theory only one should exist)
     */
    private FoodPortion getFoodPortion(String order, UUID uuid) {

        FoodPortion portion = null;
        MCM_Cursor_Wrapper cursor;

        // get the standard item associated with this id from the database
        if (uuid != null) {
            cursor = queryFoodPortion("uuid = ?",
                    new String[] {uuid.toString()}, null, null);
        }
        // or default to using any single  item from the database that is sorted
        // by the order passed in
        else {
            // With no uuid, returns the first row by name, sorted in the given direction.
            cursor = queryFoodPortion(null, null, "food_name " +
                    order, "1");
        }

        // if we actually get a return from the cursor, grab the first entry
        if (cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();
                portion = cursor.getFoodPortion();

            } finally {

                // make sure the SQL cursor gets closed so we aren't using unnecessary memory
                cursor.close();
            }
        } else {
            cursor.close();
        }
        return portion;
    }

    /**
     * Delete all entries in the Food Portions Table
     */
    public void clearFoodPortionTable() { getDatabase().delete("portionDatabase", null, null); }

    /**
     * Search for the FoodPortion in the Table by passing in the ID for that table. If found,
     * update the entry for that FoodPortion with the entry information provided
     * by the new FoodPortion object passed in.
     * @param fp          - FoodPortion object containing the new data to be added.
     */
    public void updateFoodPortion(FoodPortion fp) {

        // build the SQL clause needed to find the correct entry to be updated
        String uuidString = fp.getId().toString();
        // Rewrites every column, including uuid. If no row has this uuid, the table is left
        // unchanged.
        ContentValues values = getContentValues(fp);

        // send through the new values
        getDatabase().update("portionDatabase", values, "uuid = ?",
                new String[] { uuidString });
    }

    /**
     * Constructs the table attribute information using the attribute values from the new FoodPortion object
     * to be added to the database. This is where the application flags the various data attributes
     * of the new FoodPortion object and parses the data into a ContentValues object.
     *
     * @param fp          - new FoodPortion object to be added to database
     * @return          - content values collected from the new FoodPortion object
     */
    private ContentValues getContentValues(FoodPortion fp) {

        ContentValues values = new ContentValues();

        values.put("uuid", fp.getId().toString());
        values.put("food_code", fp.getFoodCode().toString());
        values.put("food_name", fp.getFoodName().toString());
        values.put("portionDescription", fp.getPortionDescription().toString());
        values.put("portionFactor", fp.getPortionFactor());
        // The boolean is stored as 1/0.
        values.put("defaultPortion", fp.getDefaultPortion() ? 1 : 0);

        return values;
    }

    /**
     * Using the "selection" parameters passed in, search the FoodPortion Table, sort the result
     * by "orderBy" and limit it with "theLimit".
     *
     * @param selection     - columns parameters to be searched
     * @param selectionArgs - values to be searched by
     * @param orderBy       - column to sort the final list by
     * @param theLimit       - how many results should be returned from the query
     * @return              - the collection to be return back through the cursor
     */
    private MCM_Cursor_Wrapper queryFoodPortion(String selection, String[] selectionArgs,
                                                    String orderBy, String theLimit) {

        // A null selection, order or limit means no filter, the default order or no limit.
        Cursor cursor = getDatabase().query("portionDatabase", null, selection, selectionArgs,
               null, null, orderBy, theLimit);

        return new MCM_Cursor_Wrapper(cursor);
    }

    /**
     * Check if portion table has loaded
     * @return - if table is loaded
     */
    public boolean isPortionsLoaded() {
        // check if Portions Table has loaded
        return (getFoodPortions().size() > 12000);
    }
}
