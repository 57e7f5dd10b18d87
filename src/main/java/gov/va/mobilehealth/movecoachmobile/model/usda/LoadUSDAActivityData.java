package gov.va.mobilehealth.movecoachmobile.model.usda;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import gov.va.mobilehealth.movecoachmobile.database.PA_DB_Helper;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityDBManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the bundled physical activity rows into the app database when PhysicalActivityDBManager
 * reports they are not loaded. The number of rows added is passed to onPostExecute.
 */
public class LoadUSDAActivityData extends AsyncTask<Void, Void, Integer> {

    // Used to refer to our class for log events
    private static final String TAG = "LoadUSDAActivityData";

    private Context mContext;
    private Toast mToast;

    /**
     * Public constructor used to get the Activity Context.
     * @param context      - context from calling class
     */
    public LoadUSDAActivityData(Context context) {
        mContext = context;
    }

    @Override
    protected Integer doInBackground(Void... params) {

        //Check for currently loaded USDA data
       PhysicalActivityDBManager physicalActivityDBManager = PhysicalActivityDBManager.get(mContext);
       int entriesLoaded = 0;

       // When the data is already loaded, 0 is returned and onPostExecute shows nothing.
       if (physicalActivityDBManager.isPhysicalActivitiesLoaded()) {
            //signal we don't need to load
           entriesLoaded = 0;
        }
        //we need to load
        else {

            // where data being prepared
            int entriesAdded = 0;

            // create a holding cell for the data once we prep it
            List physicalActivities = new ArrayList<>();

            // build a database helper
            PA_DB_Helper physicalActivityDBHelper;
            // The helper is built from the application context rather than the context passed in.
            physicalActivityDBHelper = new PA_DB_Helper(mContext.getApplicationContext());

            // create and open the helper database, then add its data rows to the database
            try {

                physicalActivityDBHelper.create();

                // If open fails, the empty list is passed on and the count is 0.
                if (physicalActivityDBHelper.open()) {

                    // get the data and load it into the holding cell
                    physicalActivities = physicalActivityDBHelper.getData();
                }
                // grab the data from the holding cell and load it into the database.
                entriesAdded = physicalActivityDBManager.addPhysicalActivities(physicalActivities);

            } catch (IOException ioe) {
                // An IOException from creating the helper database ends the task with an Error
                // instead of a result.
                throw new Error("Unable to create physical activity database", ioe);
            } finally {

                // close the database connection
                physicalActivityDBHelper.close();
            }

            // add the number of records added to the holding cell for passing to the post execute
            entriesLoaded += entriesAdded;
        }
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
            if (mToast != null) {
                mToast.cancel();
            }

            // Runs on the main thread and is shown only when rows were added.
            mToast = Toast.makeText(mContext, "Loaded " + response + " physical activity " +
                "records.", Toast.LENGTH_SHORT);
            mToast.show();

        }
    }

}
