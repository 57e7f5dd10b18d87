package gov.va.mobilehealth.movecoachmobile.model.usda;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import gov.va.mobilehealth.movecoachmobile.database.Food_DB_Helper;
import gov.va.mobilehealth.movecoachmobile.database.Portion_DB_Helper;
import gov.va.mobilehealth.movecoachmobile.model.FoodNutrition;
import gov.va.mobilehealth.movecoachmobile.model.FoodPortion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An asynchronous based process for loading the default data from MoveCoach Database
 */
public class LoadUSDANutritionData extends AsyncTask<Void, Void, Integer> {

    // Used to refer to our class for log events
    private static final String TAG = "LoadUSDANutritionData";

    private Context mContext;
    private Toast mToast;

    /**
     * Public constructor used to get the Activity Context.
     * @param context      - context from calling class
     */
    public LoadUSDANutritionData(Context context) {
        mContext = context;
    }

    @Override
    protected Integer doInBackground(Void... params) {

        //Check for currently loaded USDA data
        FoodNutritionManager foodNutritionManager = FoodNutritionManager.get(mContext);
        FoodPortionManager foodPortionManager = FoodPortionManager.get(mContext);
        int entriesLoaded = 0;

        // Both tables must pass their row-count checks (more than 5200 foods and more than 12000
        // portions). If either falls short, both tables are cleared and reloaded.
        if (foodNutritionManager.isFoodLoaded() && foodPortionManager.isPortionsLoaded()) {
            //signal we don't need to load
            entriesLoaded = 0;
        }
            //we need to load
            else {

            // clear out all current food/nutrition data for new data.
                Log.d(TAG, "****-------------******* clearing nutrition and portion data for fresh add.");
                // Clearing happens outside the insert transactions, so a failed load leaves the
                // tables empty and the next run loads again.
                foodNutritionManager.clearFoodNutritionTable();
                foodPortionManager.clearFoodPortionTable();
                Log.d(TAG, "****-------------******* FINISHED CLEARING MCM nutrition data");

            // where data being prepared
            int entriesAdded = 0;

            // create a holding cell for the data once we prep it
            List<FoodNutrition> foodNutritions = new ArrayList<FoodNutrition>();

            // build a database helper
            Food_DB_Helper foodNutritionDBHelper;
            foodNutritionDBHelper = new Food_DB_Helper(mContext.getApplicationContext());

            // create and open the helper database, then add its data rows to the database
            try {

                foodNutritionDBHelper.create();

                // If open fails, an empty list is passed on, and addFoodNutritions returns 0 for
                // it.
                if (foodNutritionDBHelper.open()) {

                    // get the data and load it into the holding cell
                    foodNutritions = foodNutritionDBHelper.getData();
                }
                // grab the data from the holding cell and load it into the database.
                entriesAdded = foodNutritionManager.addFoodNutritions(foodNutritions);

            } catch (IOException ioe) {
                // An IOException from creating the food helper database ends the task with an
                // Error, so portions are not loaded.
                throw new Error("Unable to create food database", ioe);
            } finally {

                // close the database connection
                foodNutritionDBHelper.close();
            }

            // add the number of records added to the holding cell for passing to the post execute
            entriesLoaded += entriesAdded;

            // where data being prepared
            entriesAdded = 0;

            // create a holding cell for the data once we prep it
            List<FoodPortion> foodPortions = new ArrayList<FoodPortion>();

            // build a database helper
            Portion_DB_Helper foodPortionsDBHelper;
            // Portions load after foods through their own helper, and the returned total adds both
            // counts. Example: 5300 foods plus 12100 portions shows a toast of 17400.
            foodPortionsDBHelper = new Portion_DB_Helper(mContext.getApplicationContext());

            // create and open the helper database, then add its data rows to the database
            try {

                foodPortionsDBHelper.create();

                if (foodPortionsDBHelper.open()) {

                    // get the data and load it into the holding cell
                    foodPortions = foodPortionsDBHelper.getData();
                }

                // grab the data from the holding cell and load it into the database.
                entriesAdded = foodPortionManager.addFoodPortions(foodPortions);

            } catch (IOException ioe) {
                throw new Error("Unable to create portions database", ioe);
            } finally {

                // close the database connection
                foodPortionsDBHelper.close();
            }

            // add the number of records added to the holding cell for passing to the post execute
            entriesLoaded += entriesAdded;
        }
        // 0 means either that nothing needed loading or that both helpers yielded no rows.
        return entriesLoaded;
        }


    /**
     * Inform the user how many records were loaded.
     * @param response              - number of records loaded by the doInBackground method
     */
    @Override
    protected void onPostExecute(Integer response) {
        // inform the user how many records were preloaded
        if (response > 0) {
            // Runs on the main thread, and the toast appears only when rows were added.
            if (mToast != null) {
                mToast.cancel();
            }

            mToast = Toast.makeText(mContext, "Loaded " + response + " food and portion " +
                    "records.", Toast.LENGTH_SHORT);
            mToast.show();

        }
    }

}
