/*
 * Singleton over the "guide_summaries" table. storeSummary inserts one row per call, built from a
 * GuideSummary by getContentValues. The two getAllSummaries variants build a query that joins each
 * summary to the goals table three times (weight, activity and diet goal) and pass it to
 * getSummaries, which turns each result row into a GuideSummary through MCM_Cursor_Wrapper. reset
 * deletes every row.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import gov.va.mobilehealth.movecoachmobile.database.MCM_Cursor_Wrapper;

import java.util.ArrayList;
import java.util.List;

public class GuideSummaryManager extends SuperManager {

    private static final String TAG = "GuideSummaryManager";
    
    private static GuideSummaryManager sGuideSummaryManager;

    /**
     * The first call creates the instance with the given context; later calls return it and ignore
     * their context argument.
     */
    public static GuideSummaryManager get(Context context) {
        if (sGuideSummaryManager == null) {
            sGuideSummaryManager = new GuideSummaryManager(context);
        }
        return sGuideSummaryManager;
    }

    private GuideSummaryManager(Context context) {
        super(context);
    }

    /**
     * Each call inserts a new row, so one guide can have several summaries; the queries below
     * return the latest completion first.
     */
    public void storeSummary(GuideSummary guideSummary) {
        ContentValues values = getContentValues(guideSummary);
        getDatabase().insert("guide_summaries", null, values);
    }
    
    public List<GuideSummary> getAllSummaries() {
        // Left outer joins keep summaries whose goal ids are null or have no matching goal; those
        // goal columns then come back null. The pa_ and d_ aliases keep the activity and diet
        // goal1/goal2 columns apart, and rows are grouped by guide id with the newest
        // date_complete first within each guide.
        String rawQuery = "select gs.*, " +
                "w.pounds_to_lose, " +
                "w.percent_to_lose, " +
                "w.target_weight, " + 
                "a.goal1 as pa_goal1, " +
                "a.goal2 as pa_goal2, " + 
                "d.goal1 as d_goal1, " +
                "d.goal2 as d_goal2 " +
                "from guide_summaries gs " +
                " left outer join (select g.* from goals g)  w on w._id = gs.weight_goal_id" +
                " left outer join (select g.* from goals g)  a on a._id = gs.activity_goal_id" +
                " left outer join (select g.* from goals g)  d on d._id = gs.diet_goal_id" +
                " order by gs.guide_id, gs.date_complete desc";
        return getSummaries(rawQuery);
    }
    
    public List<GuideSummary> getAllSummaries(int guideId) {
        // Same joins, limited to one guide; guideId is an int, so it is concatenated directly into
        // the SQL text.
        String rawQuery = "select gs.*, " +
                "w.pounds_to_lose, " +
                "w.percent_to_lose, " +
                "w.target_weight, " + 
                "a.goal1 as pa_goal1, " +
                "a.goal2 as pa_goal2, " + 
                "d.goal1 as d_goal1, " +
                "d.goal2 as d_goal2 " +
                "from guide_summaries gs " +
                " left outer join (select g.* from goals g)  w on w._id = gs.weight_goal_id" +
                " left outer join (select g.* from goals g)  a on a._id = gs.activity_goal_id" +
                " left outer join (select g.* from goals g)  d on d._id = gs.diet_goal_id" +
                " where gs.guide_id = " + guideId +
                " order by gs.date_complete desc";
        return getSummaries(rawQuery);
    }

    /**
     * Runs the query and builds one GuideSummary per row from the first row until past the last;
     * an empty result gives an empty list.
     */
    private List<GuideSummary> getSummaries(String rawQuery) {
        Log.e(TAG, rawQuery);
        Cursor wrapped = getDatabase().rawQuery(rawQuery, null);
        MCM_Cursor_Wrapper cursor = new MCM_Cursor_Wrapper(wrapped);
        Log.d(TAG, "getAllSummaries: count: " + cursor.getCount());
        List<GuideSummary> summaryList = new ArrayList<GuideSummary>();
        if (cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    summaryList.add(cursor.getGuideSummary());
                    cursor.moveToNext();
                }
            } finally {
                // The finally block closes the cursor even if building a summary throws; the empty
                // case closes it in the else branch.
                cursor.close();
            }
        } else {
            cursor.close();
        }
        return summaryList;
    }
    
    /**
     * Unlike the progress manager's version, guide_id is stored as an int here, and the extra
     * lists are flattened to delimited strings.
     */
    private ContentValues getContentValues(GuideSummary guideSummary) {
        ContentValues values = new ContentValues();
        values.put("guide_id", guideSummary.getGuideId());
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
        
        // Column names "title_extras1" and "title_extra2" must match the table as written.
        values.put("title_extras1", guideSummary.getGuideExtraTitle1());
        values.put("title_extra2", guideSummary.getGuideExtraTitle2());
        StringBuilder extrasString = new StringBuilder();
        List<GuideEntry> guideExtras1 = guideSummary.getGuideExtras1();
        // Entries ("Walk","30") and ("Swim","10") give "Walk__,,__30__,,__Swim__,,__10__,,__"; the
        // delimiter follows every value, including the last.
        for (GuideEntry guideEntry: guideExtras1) {
            extrasString.append(guideEntry.getEntry1());
            extrasString.append(GuideSummary.EXTRA_DELIMITER);
            extrasString.append(guideEntry.getEntry2());
            extrasString.append(GuideSummary.EXTRA_DELIMITER);
        }
        values.put("extras1", extrasString.toString());
        
        // A new builder is needed, or the second column would repeat the first list's text.
        extrasString = new StringBuilder();
        List<GuideEntry> guideExtras2 = guideSummary.getGuideExtras2();
        for (GuideEntry guideEntry: guideExtras2) {
            extrasString.append(guideEntry.getEntry1());
            extrasString.append(GuideSummary.EXTRA_DELIMITER);
            extrasString.append(guideEntry.getEntry2());
            extrasString.append(GuideSummary.EXTRA_DELIMITER);
        }
        
        values.put("extras2", extrasString.toString());
        
        return values;
    }
    
    /**
     * Selects every column of "guide_summaries" with the given filter, order and limit; the caller
     * must close the returned cursor.
     */
    private MCM_Cursor_Wrapper queryMCM(String whereClause, String[] whereArgs, String orderBy, String limit) {
        SQLiteDatabase database = getDatabase();
        Cursor wrapped = database.query(
                "guide_summaries", 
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
        Log.d(TAG, "deleting Module Summary data");
        SQLiteDatabase database = getDatabase();
        // A null where clause deletes all summary rows.
        database.delete("guide_summaries", null, null);
    }
}
