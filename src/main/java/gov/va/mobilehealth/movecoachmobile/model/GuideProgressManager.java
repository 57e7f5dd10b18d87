/*
 * Singleton that reads and clears guide progress rows in the "guide_progress" table through the
 * database supplied by SuperManager. updateProgress looks up the row for a guide's id and, when
 * one exists, copies it into that Guide through MCM_Cursor_Wrapper.populateGuide; reset deletes
 * every row. Two getContentValues overloads map Guide and GuideSummary fields to column names.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import gov.va.mobilehealth.movecoachmobile.database.MCM_Cursor_Wrapper;

public class GuideProgressManager extends SuperManager {

    private static final String TAG = "GuideProgressManager";
    
    private static GuideProgressManager sGuideProgressManager;

    /**
     * The first call creates the instance with the given context; later calls return it and ignore
     * their context argument.
     */
    public static GuideProgressManager get(Context context) {
        if (sGuideProgressManager == null) {
            sGuideProgressManager = new GuideProgressManager(context);
        }
        return sGuideProgressManager;
    }

    private GuideProgressManager(Context context) {
        super(context);
    }

    public void updateProgress(Guide guide) {
        getContentValues(guide);
        // The id is passed as a bound argument string rather than concatenated into the where
        // clause.
        MCM_Cursor_Wrapper cursor = queryMCM("guide = ?", 
                new String[]{String.valueOf(guide.getGuideId())}, null, null);
        // When no row matches, the guide keeps whatever values it already had.
        if (cursor.getCount() > 0) { // Guide status record exists, read it into the guide
            try {
                cursor.moveToFirst();
                // Only the first matching row is read, even if more than one row has this guide
                // id.
                cursor.populateGuide(guide);
            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }
    }
    
    /**
     * The id is stored as a string and the status as its enum name, so Status.Locked is written as
     * "Locked".
     */
    private ContentValues getContentValues(Guide guide) {
        ContentValues values = new ContentValues();
        values.put("guide", String.valueOf(guide.getGuideId()));
        values.put("date_started", guide.getStartDate());
        values.put("date_complete", guide.getCompleteDate());
        values.put("guide_status", guide.getStatus().name());
        
        return values;
    }
    
    /**
     * The goal id columns are added only for non-null goals, so a summary without a diet goal
     * leaves "diet_goal_id" out of the values.
     */
    private ContentValues getContentValues(GuideSummary guideSummary) {
        ContentValues values = new ContentValues();
        values.put("guide_id", String.valueOf(guideSummary.getGuideId()));
        values.put("date_started", guideSummary.getDateStarted());
        values.put("date_complete", guideSummary.getDateComplete());
        values.put("baseline_weight", guideSummary.getBaselineWeight());
        values.put("weight", guideSummary.getWeight());
        values.put("bmi", guideSummary.getBmi());
        values.put("calorie_goal", guideSummary.getCalorieGoal());
        values.put("loss_rate", guideSummary.getLossRate());
        values.put("mca", guideSummary.getMca());
        Goal weightGoal = guideSummary.getWeightGoal();
        if (weightGoal != null) values.put("weight_goal_id", weightGoal.getId());
        Goal activityGoal = guideSummary.getActivitySmartGoal();
        if (activityGoal != null) values.put("activity_goal_id", activityGoal.getId());
        Goal dietGoal = guideSummary.getDietSmartGoal();
        if (dietGoal != null) values.put("diet_goal_id", dietGoal.getId());
        return values;
    }
    
    /**
     * Selects every column of "guide_progress" with the given filter, order and limit; the caller
     * owns the returned cursor and must close it.
     */
    private MCM_Cursor_Wrapper queryMCM(String whereClause, String[] whereArgs, String orderBy, String limit) {
        SQLiteDatabase database = getDatabase();
        Cursor wrapped = database.query(
                "guide_progress", 
                null, // columns - null selects all columns 
                whereClause, 
                whereArgs, 
                null,  // group by 
                null,  // having
                orderBy,
                limit);
        
        return new MCM_Cursor_Wrapper(wrapped);
    }

    public void reset() {
        Log.d(TAG, "deleting Module Progress data");
        SQLiteDatabase database = getDatabase();
        // A null where clause deletes all rows in the table.
        database.delete("guide_progress", null, null);
    }
}
