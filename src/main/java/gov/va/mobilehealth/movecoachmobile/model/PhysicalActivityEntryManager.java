/*
 * Stores and reads physical activity entries, custom workouts and step entries in three SQLite
 * tables: "paEntry", "paCustomWorkout" and "stepsEntry". Writes turn a model object into
 * ContentValues keyed by its UUID string and then insert, update or delete by that key. Reads go
 * through three query helpers whose cursors are wrapped in MCM_Cursor_Wrapper, which builds model
 * objects from rows; the daily and weekly totals are computed in Java from those lists. Each write
 * sets one of two dirty flags, and only callers clear them through the setters. Only adding or
 * removing an activity entry notifies the static listener list.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.database.MCM_Cursor_Wrapper;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;
import gov.va.mobilehealth.movecoachmobile.utils.LoggerService;
import gov.va.mobilehealth.movecoachmobile.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import org.joda.time.LocalDate;

/**
 * A single instance is shared through get(); the database handle comes from getDatabase(),
 * inherited from SuperManager.
 */
public class PhysicalActivityEntryManager extends SuperManager {
    private static final String TAG = "PAEntryManager";
    /**
     * Created on the first call to get() and reused for the life of the process.
     */
    private static PhysicalActivityEntryManager sPhysicalActivityEntryManager;
    /**
     * Keeps the application context rather than the one passed in, so the long-lived singleton
     * does not hold a shorter-lived context.
     */
    private Context mContext;

    /**
     * Starts true so the first reader treats activity and workout data as stale; every activity or
     * workout write sets it back to true.
     */
    private boolean isDataDirty = true;
    /**
     * Same scheme as isDataDirty, but only step writes and reset() set it.
     */
    private boolean isStepsDataDirty = true;

    /**
     * Calls each registered listener synchronously on the caller's thread. In this class it is
     * only reached from addPhysicalActivity and removePhysicalActivity. A listener must not add or
     * remove listeners inside onDataChanged, because the for-each loop would then throw
     * ConcurrentModificationException.
     */
    public static void notifyListeners(){
        for (PA_DataChanged_Listener listener : listeners)
        {
            Log.d(TAG, "notifyListeners: 123");
            listener.onDataChanged();
        }
    }

    //listener methods
    private static List<PA_DataChanged_Listener> listeners = new ArrayList<PA_DataChanged_Listener>();
    /**
     * No duplicate check is made, so a listener added twice is called twice per change.
     */
    public static void addDataChangeListener(PA_DataChanged_Listener listener){
        listeners.add(listener);
    }
    /**
     * Removes only the first matching registration; a listener added twice needs two removals.
     */
    public static void removeDataChangeListener(PA_DataChanged_Listener listener){
        listeners.remove(listener);
    }
    public interface PA_DataChanged_Listener {
        public void onDataChanged();
    }

    /**
     * Not synchronized, so it relies on being called from one thread. Only the first context
     * passed in is ever used; contexts passed in later calls are ignored once the instance exists.
     */
    public static PhysicalActivityEntryManager get(Context c) {
        if (sPhysicalActivityEntryManager == null) {
            sPhysicalActivityEntryManager = new PhysicalActivityEntryManager(c);
        }
        return sPhysicalActivityEntryManager;
    }

    private PhysicalActivityEntryManager(Context appContext) {
        super(appContext);
        mContext = appContext.getApplicationContext();
    }

    /**
     * Order matters here: the row is inserted, notification state is refreshed and the flag is set
     * before listeners run, so a listener that reloads sees the new row. The metric label depends
     * on the compcode prefix: "custom_activity_" gives "Custom PA Activity Entry", and any other
     * code gives "PA Activity Entry". The insert result is not checked.
     */
    public void addPhysicalActivity(PhysicalActivityEntry pa, boolean trackMetric) {

        ContentValues values = getContentValues(pa);

        getDatabase().insert("paEntry", null, values);
        
        if (trackMetric) {
            LoggerService.getInstance(mContext).sendMetricEvent("feature-use","PA Diary",
                pa.getCompcode().startsWith("custom_activity_") ? "Custom PA Activity Entry" : "PA Activity Entry");
        }

        updateActivityNotifications();
        isDataDirty = true;

        notifyListeners();
    }

    /**
     * Deletes by UUID string; if no row matches, nothing is removed, but notifications, the dirty
     * flag and the listeners still run.
     */
    public void removePhysicalActivity(PhysicalActivityEntry pa){

        String uuidString = pa.getId().toString();

        getDatabase().delete("paEntry",
                "uuid = ?",
                new String[] { uuidString });

        updateActivityNotifications();
        isDataDirty = true;

        notifyListeners();
    }

    /**
     * Unlike activity entries, workouts always send the metric and never notify listeners.
     */
    public void addPhysicalActivityWorkout(PhysicalActivityWorkout paw){

        ContentValues values = getWorkoutContentValues(paw);

        getDatabase().insert("paCustomWorkout", null, values);

        LoggerService.getInstance(mContext).sendMetricEvent("feature-use","PA Diary",
                "Add New Workout to PA Database");

        isDataDirty = true;
    }

    /**
     * Deletes the workout row with the same UUID. No listener is told, so observers only learn of
     * it through isDataDirty().
     */
    public void removePhysicalActivityWorkout(PhysicalActivityWorkout paw){

        String uuidString = paw.getId().toString();

        getDatabase().delete("paCustomWorkout",
                "uuid = ?",
                new String[] { uuidString });

        isDataDirty = true;
    }

    /**
     * Sets only the steps flag, so readers polling isDataDirty() alone will not see new steps.
     */
    public void addSteps(Steps stps) {
        ContentValues values = getStepsContentValues(stps);

        getDatabase().insert("stepsEntry", null, values);

        LoggerService.getInstance(mContext).sendMetricEvent("feature-use","PA Diary",
                "Enter Steps into PA Database");

        isStepsDataDirty = true;
    }

    public void removeSteps(Steps stps) {
        String uuidString = stps.getId().toString();

        getDatabase().delete("stepsEntry",
                "uuid = ?",
                new String[] { uuidString });

        isStepsDataDirty = true;
    }

    /**
     * Returns every entry, newest first. On an empty table moveToFirst leaves the cursor after the
     * last row, so the loop is skipped and an empty list comes back.
     */
    public List<PhysicalActivityEntry> getPhysicalActivities() {
        List<PhysicalActivityEntry> pas = new ArrayList<>();

        MCM_Cursor_Wrapper cursor = queryPhysicalActivities(
                null, null, "date DESC", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            pas.add(cursor.getPhysicalActivityEntry());
            cursor.moveToNext();
        }
        cursor.close();

        return pas;

    }

    /**
     * Under the DESC order, index 0 holds the newest entry and index 1 the oldest. Both slots stay
     * null on an empty table, and both hold the same row's data when there is only one entry.
     */
    public PhysicalActivityEntry[] getPhysicalActivitiesFirstLast() {
        PhysicalActivityEntry[] arr = new PhysicalActivityEntry[2];

        MCM_Cursor_Wrapper cursor = queryPhysicalActivities(
                null, null, "date DESC", null);
        if(cursor.moveToFirst()) {
            arr[0] = cursor.getPhysicalActivityEntry();
        }
        if(cursor.moveToLast()) {
            arr[1] = cursor.getPhysicalActivityEntry();
        }

        cursor.close();


        return arr;
    }

    /**
     * The ASC order with limit "1" fetches only the earliest row. It returns null when there are
     * no entries, and the finally block closes the cursor on both paths.
     */
    public LocalDate getOldestPhysicalActivityDate() {
        MCM_Cursor_Wrapper cursor = queryPhysicalActivities(
                null, null, "date ASC", "1");
        try {
            if (cursor.moveToFirst()) {
                return new LocalDate(cursor.getPhysicalActivityEntry().getDate());
            }
            return null;
        } finally {
            cursor.close();
        }
    }


    /**
     * Returns all custom workouts in alphabetical order of description.
     */
    public List<PhysicalActivityWorkout> getPhysicalActivitiesWorkout() {

        List<PhysicalActivityWorkout> pas = new ArrayList<>();

        MCM_Cursor_Wrapper cursor = queryPhysicalActivitiesForWorkout(
                null, null, "description ASC", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            pas.add(cursor.getPhysicalActivityWorkout());
            cursor.moveToNext();
        }
        cursor.close();

        return pas;

    }
    /**
     * Filtering happens in memory over every workout row, not in SQL. contentEquals throws if
     * activityCode is null, so callers must pass a real code.
     */
    public List<PhysicalActivityWorkout> getPhysicalActivitiesForWorkoutFromCode(String activityCode) {
        List<PhysicalActivityWorkout> pas = new ArrayList<>();

        MCM_Cursor_Wrapper cursor = queryPhysicalActivitiesForWorkout(
                null, null, "description ASC", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            if (cursor.getPhysicalActivityWorkout().getWorkoutCode().contentEquals(activityCode)) {
                Log.d(TAG, "getPhysicalActivitiesForWorkoutFromCode: desc: " +
                        cursor.getPhysicalActivityWorkout().getDescription() + " | dbCode: " + cursor.getPhysicalActivityWorkout().getWorkoutCode() +
                        " | passedCode: " + activityCode);
                pas.add(cursor.getPhysicalActivityWorkout());
            }
            cursor.moveToNext();
        }
        cursor.close();

        return pas;

    }

    /**
     * Newest date first. Entries on the same timestamp are ordered by larger step count first,
     * which getStepsForDate and the weekly totals inherit.
     */
    public List<Steps> getSteps() {

        List<Steps> stps = new ArrayList<>();

        MCM_Cursor_Wrapper cursor = querySteps(
                null, null, "date DESC" + ", " +
                "steps DESC", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            stps.add(cursor.getSteps());
            cursor.moveToNext();
        }
        cursor.close();

        return stps;
    }

    // step length in inches, estimated from the user's height and gender
    private float getStepDistance() {
        float stepDistance;
        String gender = UserDataManager.get(mContext).getGender();
        int userHeight = UserDataManager.get(mContext).getHeight(66);

        // Any gender other than "female" (case-insensitive) uses the 0.415 factor. For the height
        // 66, a female step is 27.258 inches and any other step is 27.39 inches.
        if (gender.equalsIgnoreCase("female")) {
            stepDistance = userHeight * 0.413F;
        }
        else {
            stepDistance = userHeight * 0.415F;
        }

        return stepDistance;
    }

    /**
     * Example: 10000 steps at 27.39 inches per step gives 10000 × 27.39 / 63360 ≈ 4.32 miles.
     */
    public float getMilesFromSteps(int stepsCnt) {
        float stepDistance = getStepDistance();
        // 63360 inches per mile
        return stepsCnt * (stepDistance / 63360.0F);
    }

    /**
     * Example: 10000 steps at 27.39 inches per step gives 10000 × 27.39 × 0.0254 ≈ 6957 meters.
     */
    public double getMetersFromSteps(int stepsCnt) {
        double stepDistance = getStepDistance();
        // 0.0254 meters per inch
        return stepsCnt * (stepDistance * 0.0254);
    }

    public List<PhysicalActivityEntry> getPhysicalActivitiesForDate(Date date) {
        // The day is turned into a string by formatDateShort and parsed back with the Date(String)
        // constructor. The start of the window is whatever instant that string parses to.
        Date start = new Date(DateUtilities.formatDateShort(date));
        Date end = DateUtilities.adjustDateByDay(start, 1);

        // The window is half-open, [start, start + 1 day), so an entry stamped exactly at the next
        // day's start counts for the next day. Only numeric epoch-millisecond values are
        // concatenated into the SQL.
        String whereClause = "date >= " +
                start.getTime() + " AND date < " +
                end.getTime();

        String order = "date ASC";
        MCM_Cursor_Wrapper cursor = queryPhysicalActivities(whereClause, null, order, null);

        List<PhysicalActivityEntry> pas = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            pas.add(cursor.getPhysicalActivityEntry());
            cursor.moveToNext();
        }
        cursor.close();
        return pas;

    }

    /**
     * Joda's toDate gives each LocalDate at the start of that day in the default time zone before
     * delegating.
     */
    public List<PhysicalActivityEntry> getPhysicalActivitiesForDates(LocalDate startDate,
                                                                     LocalDate endDate) {
        return getPhysicalActivitiesForDates(startDate.toDate(), endDate.toDate());
    }


    public List<PhysicalActivityEntry> getPhysicalActivitiesForDates(Date startDate,
                                                                     Date endDate) {

        // The end day is inclusive: both bounds are reduced to a day and one day is added to the
        // end. Example: start Monday and end Wednesday covers Monday, Tuesday and Wednesday.
        Date start = new Date(DateUtilities.formatDateShort(startDate));
        endDate = new Date(DateUtilities.formatDateShort(endDate));
        Date end = DateUtilities.adjustDateByDay(endDate, 1);

        String whereClause = "date >= " +
                start.getTime() + " AND date < " +
                end.getTime();

        String order = "date DESC";

        List<PhysicalActivityEntry> pas = new ArrayList<>();
        // A query exception is printed and swallowed. The caller then gets whatever rows were read
        // so far, possibly none, instead of an error.
        try {
            MCM_Cursor_Wrapper cursor = queryPhysicalActivities(whereClause, null, order, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                pas.add(cursor.getPhysicalActivityEntry());
                cursor.moveToNext();
            }

            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return pas;
    }

    /**
     * Runs one query per day from startDate through endDate inclusive. Days with no entries map to
     * 0, and the TreeMap keeps the keys in date order. If startDate is after endDate, the loop
     * never runs and the map is empty.
     */
    public Map<LocalDate,Float> getActivityCaloriesForDates(LocalDate startDate, LocalDate endDate){
        SortedMap<LocalDate, Float> thisMap = new TreeMap<LocalDate, Float>();
        LocalDate tempDate = startDate;
        while ( tempDate.isBefore(endDate.plusDays(1)) ) { // include the end date
            List<PhysicalActivityEntry> calorieEntries = getPhysicalActivitiesForDate(tempDate.toDate());
            //loop through and get total calories
            float myCaloriesBurned = 0F;
            for (PhysicalActivityEntry ce: calorieEntries){
                myCaloriesBurned += ce.getCaloriesBurned();
            }
            thisMap.put(tempDate, new Float(myCaloriesBurned));
            tempDate = tempDate.plusDays(1);
        }
        return thisMap;
    }

    /**
     * Reads every entry in ascending date order and keeps those whose compcode equals compCode.
     * Matching happens in Java, and compCode must be non-null.
     */
    public List<PhysicalActivityEntry> getPhysicalActivityEntriesWithCompCode(String compCode) {

        List<PhysicalActivityEntry> entries = new ArrayList<>();

        MCM_Cursor_Wrapper cursor = queryPhysicalActivities(
                null, null, "date ASC", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            if (cursor.getPhysicalActivityEntry().getCompcode().contentEquals(compCode)) {
                Log.d(TAG, "getPhysicalActivityEntriesByCompCode: desc: " +
                        cursor.getPhysicalActivityEntry().getDescription() + " | dbCode: " + cursor.getPhysicalActivityEntry().getCompcode());
                entries.add(cursor.getPhysicalActivityEntry());
            }
            cursor.moveToNext();
        }
        cursor.close();

        return entries;
    }

    public void updateAllCustomPhysicalActivityEntriesWithCompCode(String compCode, String description, float mets, Boolean aerobic,
                                                                   Boolean strength, Boolean flex){

        // Each matched entry has its new values written back through updatePhysicalActivity. Each
        // write refreshes notifications and sets isDataDirty, but no listener is notified.
        List<PhysicalActivityEntry> pae = getPhysicalActivityEntriesWithCompCode(compCode);

        if (pae.size() > 0){
            for (int x = 0; x < pae.size(); x++){
                float hours = pae.get(x).getActiveMinutes() / 60F;
                // The hours factor cancels out, so this is simply stored calories divided by
                // stored METs. New calories then scale by newMets / oldMets. Example: 300 calories
                // at 6 METs over 60 minutes gives 50 per MET, and new METs of 8 give 400 calories.
                float caloriesPerMet = (pae.get(x).getCaloriesBurned()/(pae.get(x).getMets() * hours)) * hours;
                float caloriesBurned = caloriesPerMet * mets ;
                pae.get(x).setDescription(description);
                pae.get(x).setCaloriesBurned(caloriesBurned);
                pae.get(x).setMets(mets);
                pae.get(x).setAerobic(aerobic);
                pae.get(x).setStrength(strength);
                pae.get(x).setFlexibility(flex);
                updatePhysicalActivity(pae.get(x));
            }
        }
    }

    public List<Steps> getStepsForDates(Date startDate, Date endDate) {

        // fromDateFields truncates both dates to local days. The query then spans from the start
        // of startDate up to the start of the day after endDate, which makes the end day
        // inclusive.
        LocalDate start = LocalDate.fromDateFields(startDate);
        LocalDate end = LocalDate.fromDateFields(endDate);
        end = end.plusDays(1);
        String whereClause = "date >= " +
                start.toDate().getTime() + " AND date < " +
                end.toDate().getTime();

        // No order is given, so rows come back in whatever order the database returns.
        MCM_Cursor_Wrapper cursor = querySteps(whereClause, null, null, null);

        List<Steps> stps = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            stps.add(cursor.getSteps());
            cursor.moveToNext();
        }
        cursor.close();

        return stps;
    }

    /**
     * Unlike getStepsForDates, this loads every step entry and keeps those whose formatDateSimple
     * string matches that of date. Entries keep getSteps' order: same-day rows with more steps
     * come first.
     */
    public List<Steps> getStepsForDate(Date date) {

        List<Steps> stepsAll;
        List<Steps> stepsForDate = new ArrayList<>();

        stepsAll = getSteps();

        String dateToCheck = DateUtilities.formatDateSimple(date);

        if (stepsAll.size() > 0) {
            for (int x = 0; x < stepsAll.size(); x++) {
                if (DateUtilities.formatDateSimple(stepsAll.get(x).getDate()).contentEquals(dateToCheck)) {
                    stepsForDate.add(stepsAll.get(x));
                }
            }
        }

        return stepsForDate;
    }

    /**
     * Returns 0 when the day has no entries.
     */
    public int getNumberOfStepsForDate(Date date) {

        int stepsCount = 0;
        List<Steps> stepsForDate;

        stepsForDate = getStepsForDate(date);

        if (stepsForDate.size() > 0) {
            for (int x = 0; x < stepsForDate.size(); x++) {
                stepsCount += stepsForDate.get(x).getSteps();
            }
        }

        return stepsCount;
    }

    /**
     * Both days are included, via getStepsForDates.
     */
    public int getNumberOfStepsForDates(LocalDate startDate, LocalDate endDate) {

        int stepsCount = 0;
        List<Steps> stepsForDates = getStepsForDates(startDate.toDate(), endDate.toDate());

        if (stepsForDates.size() > 0) {
            for (int x = 0; x < stepsForDates.size(); x++) {
                stepsCount += stepsForDates.get(x).getSteps();
            }
        }

        return stepsCount;
    }


    public List<PhysicalActivityEntry> getWeeklyPhysicalActivitiesFromDate(Date date) {

        Date newDate;
        List<PhysicalActivityEntry> weeklyPAs = new ArrayList<>();

        // Offsets 0 through -6 cover the given day and the six days before it, one query per day.
        // The list runs from the given day backwards, and each day's entries are in ascending time
        // order.
        for (int x = 0; x > -7; x--) {
            newDate = DateUtilities.adjustDateByDay(date, x);
            weeklyPAs.addAll(getPhysicalActivitiesForDate(newDate));
        }

        return weeklyPAs;
    }

    public int getWeeklyStepsFromDate(Date date) {

        int stepsCount = 0;
        Date newDate;
        List<Steps> weeklySteps = new ArrayList<>();
        // This full load only serves as a short cut: with no step entries at all the method
        // returns 0 without running the seven per-day lookups, each of which loads every step
        // entry again.
        List<Steps> allSteps = getSteps();

        if (allSteps.size() > 0) {
            for (int x = 0; x > -7; x--) {
                newDate = DateUtilities.adjustDateByDay(date, x);
                weeklySteps.addAll(getStepsForDate(newDate));
            }

            for (int x = 0; x < weeklySteps.size(); x++) {
                stepsCount += weeklySteps.get(x).getSteps();
            }
        }

        return stepsCount;
    }

    /**
     * Sums active minutes for every entry flagged aerobic in the seven-day window that ends on
     * date.
     */
    public int getWeeklyAerobicMinutes(Date date) {

        int cnt = 0;
        List<PhysicalActivityEntry> weeklyPAs = getWeeklyPhysicalActivitiesFromDate(date);

        for (int x = 0; x < weeklyPAs.size(); x++) {
            if (weeklyPAs.get(x).getAerobic()) {
                cnt += weeklyPAs.get(x).getActiveMinutes();
            }
        }
        return cnt;
    }

    public int getStrengthDays(Date date) {
        String dayOfWeek;

        int cnt = 0;
        List<PhysicalActivityEntry> weeklyPAs = getWeeklyPhysicalActivitiesFromDate(date);

        boolean isSunday = false;
        boolean isMonday = false;
        boolean isTuesday = false;
        boolean isWednesday = false;
        boolean isThursday = false;
        boolean isFriday = false;
        boolean isSaturday = false;

        // The seven strings are the formatted days at offsets 0 through -6 from date, whatever
        // weekday date falls on. The day names only label those offsets.
        String sunday = DateUtilities.formatDateSimple(DateUtilities.adjustDateByDay(date, 0));
        String monday = DateUtilities.formatDateSimple(DateUtilities.adjustDateByDay(date, -1));
        String tuesday = DateUtilities.formatDateSimple(DateUtilities.adjustDateByDay(date, -2));
        String wednesday = DateUtilities.formatDateSimple(DateUtilities.adjustDateByDay(date, -3));
        String thursday = DateUtilities.formatDateSimple(DateUtilities.adjustDateByDay(date, -4));
        String friday = DateUtilities.formatDateSimple(DateUtilities.adjustDateByDay(date, -5));
        String saturday = DateUtilities.formatDateSimple(DateUtilities.adjustDateByDay(date, -6));


        // Counts distinct days, 0 to 7, that have at least one strength entry, and each boolean
        // stops a day from being counted twice. Example: two strength entries on date and one on
        // the day before give 2.
        for (int x = 0; x < weeklyPAs.size(); x++) {
            if (weeklyPAs.get(x).getStrength()) {
                dayOfWeek = DateUtilities.formatDateSimple(weeklyPAs.get(x).getDate());
                if (dayOfWeek.contentEquals(sunday) && !isSunday) {
                    cnt++;
                    isSunday = true;
                } else if (dayOfWeek.contentEquals(monday) && !isMonday) {
                    cnt++;
                    isMonday = true;
                } else if (dayOfWeek.contentEquals(tuesday) && !isTuesday) {
                    cnt++;
                    isTuesday = true;
                } else if (dayOfWeek.contentEquals(wednesday) && !isWednesday) {
                    cnt++;
                    isWednesday = true;
                } else if (dayOfWeek.contentEquals(thursday) && !isThursday) {
                    cnt++;
                    isThursday = true;
                } else if (dayOfWeek.contentEquals(friday) && !isFriday) {
                    cnt++;
                    isFriday = true;
                } else if (dayOfWeek.contentEquals(saturday) && !isSaturday) {
                    cnt++;
                    isSaturday = true;
                }
            }
        }

        return cnt;
    }

    /**
     * Same seven-day window as the aerobic total, summing active minutes of entries flagged for
     * flexibility.
     */
    public int getWeeklyFlexibilityMinutes(Date date){

        int cnt = 0;
        List<PhysicalActivityEntry> weeklyPAs = getWeeklyPhysicalActivitiesFromDate(date);

        for (int x = 0; x < weeklyPAs.size(); x++){
            if (weeklyPAs.get(x).getFlexibility()){
                cnt += weeklyPAs.get(x).getActiveMinutes();
            }
        }
        return cnt;
    }

    /**
     * Returns 0 for a day with no entries.
     */
    public float caloriesBurnedForDate(Date date) {
        float total = 0;
        List<PhysicalActivityEntry> paes = getPhysicalActivitiesForDate(date);

        if (paes.size() > 0) {
            for (int x = 0; x < paes.size(); x++) {
                total += paes.get(x).getCaloriesBurned();
            }
        }
        return total;
    }

    /**
     * Returns null on an empty table. If two entries share the newest timestamp, SQLite decides
     * which one comes back.
     */
    public PhysicalActivityEntry getLatestPhysicalActivity() {
        // Picks by date descending.
        return getPhysicalActivity("DESC", null);
    }

    /**
     * With a uuid, looks up that row. Otherwise takes the first row ordered by date in
     * orderDir. Returns null when nothing matches.
     */
    private PhysicalActivityEntry getPhysicalActivity(String orderDir, UUID uuid) {
        MCM_Cursor_Wrapper cursor = null;
        // The UUID branch sets no order or limit; if several rows had the same UUID, the first row
        // the database returns would be used.
        if (uuid != null) {
            String whereClause = "uuid = ?";
            String[] whereArgs = new String[] { uuid.toString() };
            
            cursor = queryPhysicalActivities(whereClause, whereArgs, null, null);
        } else {
            // orderDir is concatenated into SQL, so it must be "ASC" or "DESC".
            String order = "date " + orderDir;
            String limit = "1";
            cursor = queryPhysicalActivities(null, null, order, limit);
        }

        PhysicalActivityEntry pa = null;

        // The cursor is closed on both branches, including when building the entry throws.
        if (cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();
                pa = cursor.getPhysicalActivityEntry();
            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }

        return pa;
    }

    /**
     * Same lookup pattern as getPhysicalActivity, but without a UUID it picks the first workout by
     * description in orderDir.
     */
    private PhysicalActivityWorkout getPhysicalActivityWorkout(String orderDir, UUID uuid) {
        MCM_Cursor_Wrapper cursor = null;
        if (uuid != null) {
            String whereClause = "uuid = ?";
            String[] whereArgs = new String[] { uuid.toString() };

            cursor = queryPhysicalActivitiesForWorkout(whereClause, whereArgs, null, null);
        } else {
            String order = "description " + orderDir;
            String limit = "1";
            cursor = queryPhysicalActivitiesForWorkout(null, null, order, limit);
        }

        PhysicalActivityWorkout paw = null;

        if (cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();
                paw = cursor.getPhysicalActivityWorkout();
            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }

        return paw;
    }

    /**
     * Without a UUID, this overload ranks rows by step count, not date; "DESC" returns the entry
     * with the most steps.
     */
    private Steps getSteps(String orderDir, UUID uuid) {
        MCM_Cursor_Wrapper cursor = null;
        if (uuid != null) {
            String whereClause = "uuid = ?";
            String[] whereArgs = new String[] { uuid.toString() };

            cursor = querySteps(whereClause, whereArgs, null, null);
        } else {
            String order = "steps " + orderDir;
            String limit = "1";
            cursor = querySteps(null, null, order, limit);
        }

        Steps stp = null;

        if (cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();
                stp = cursor.getSteps();
            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }

        return stp;
    }

    /**
     * Rewrites every column of the row with the same UUID, and does nothing if no row matches.
     * Unlike add and remove, it does not notify listeners.
     */
    public void updatePhysicalActivity(PhysicalActivityEntry pa) {
        String uuidString = pa.getId().toString();
        ContentValues values = getContentValues(pa);

        getDatabase().update("paEntry", values,
                "uuid = ?",
                new String[] { uuidString });

        updateActivityNotifications();
        isDataDirty = true;
    }

    /**
     * No listener is notified; the only signal is isDataDirty.
     */
    public void updatePhysicalActivityWorkout(PhysicalActivityWorkout paw) {
        String uuidString = paw.getId().toString();
        ContentValues values = getWorkoutContentValues(paw);

        getDatabase().update("paCustomWorkout", values,
                "uuid = ?",
                new String[] { uuidString });

        isDataDirty = true;
    }

    /**
     * Marks only the steps dirty flag.
     */
    public void updateSteps(Steps stps) {
        String uuidString = stps.getId().toString();
        ContentValues values = getStepsContentValues(stps);

        getDatabase().update("stepsEntry", values,
                    "uuid = ?",
                    new String[] { uuidString });

        isStepsDataDirty = true;
    }

    /**
     * Booleans are stored as 1 or 0, and the date as epoch milliseconds, which lets the date-range
     * queries compare plain numbers. The UUID string is the key used by update and delete.
     */
    private static ContentValues getContentValues(PhysicalActivityEntry pa) {
        ContentValues values = new ContentValues();
        values.put("uuid",  pa.getId().toString());
        values.put("compcode", pa.getCompcode());
        values.put("mets", pa.getMets());
        values.put("description", pa.getDescription());
        values.put("aerobic", pa.getAerobic() ? 1 : 0);
        values.put("strength", pa.getStrength() ? 1 : 0);
        values.put("flexibility", pa.getFlexibility() ? 1 : 0);
        values.put("favorite", pa.getFavorite() ? 1 : 0);
        values.put("date", pa.getDate().getTime());
        values.put("active_minutes", pa.getActiveMinutes());
        values.put("calories_burned",  pa.getCaloriesBurned());
        return values;
    }

    /**
     * Workout rows carry a workoutCode but no date or calories, unlike activity entries.
     */
    private static ContentValues getWorkoutContentValues(PhysicalActivityWorkout paw) {
        ContentValues values = new ContentValues();
        values.put("uuid",  paw.getId().toString());
        values.put("workoutCode",  paw.getWorkoutCode());
        values.put("compcode", paw.getCompcode());
        values.put("mets",  paw.getMets());
        values.put("description", paw.getDescription());
        values.put("aerobic", paw.getAerobic() ? 1 : 0);
        values.put("strength", paw.getStrength() ? 1 : 0);
        values.put("flexibility", paw.getFlexibility() ? 1 : 0);
        values.put("favorite", paw.getFavorite() ? 1 : 0);
        values.put("active_minutes", paw.getActiveMinutes());

        return values;
    }

    /**
     * Dates are stored as epoch milliseconds so getStepsForDates can filter by numeric range.
     */
    private static ContentValues getStepsContentValues(Steps stps) {
        ContentValues values = new ContentValues();
        values.put("uuid",  stps.getId().toString());
        values.put("distance", stps.getDistance());
        values.put("date", stps.getDate().getTime());
        values.put("steps", stps.getSteps());

        return values;
    }

    /**
     * A null where, order or limit means no filter, database order or no limit. The caller owns
     * the returned wrapper and must close it.
     */
    private MCM_Cursor_Wrapper queryPhysicalActivities(
            String where, String[] whereArgs, String order, String limit) {
        Cursor cursor = getDatabase().query(
            "paEntry",
            null, // columns - null selects all columns
            where,
            whereArgs,
            null, // group by
            null, // having
            order,
            limit
        );

        return new MCM_Cursor_Wrapper(cursor);
    }

    private MCM_Cursor_Wrapper queryPhysicalActivitiesForWorkout(
            String where, String[] whereArgs, String order, String limit) {
        Cursor cursor = getDatabase().query(
                "paCustomWorkout",
                null, // columns - null selects all columns
                where,
                whereArgs,
                null, // group by
                null, // having
                order,
                limit
        );

        return new MCM_Cursor_Wrapper(cursor);
    }

    private MCM_Cursor_Wrapper querySteps(
            String where, String[] whereArgs, String order, String limit) {
        Cursor cursor = getDatabase().query(
                "stepsEntry",
                null, // columns - null selects all columns
                where,
                whereArgs,
                null, // group by
                null, // having
                order,
                limit
        );

        return new MCM_Cursor_Wrapper(cursor);
    }

    /**
     * Runs after every activity insert, delete and update in this class, but only while the
     * activity data-entry notification preference is enabled.
     */
    private void updateActivityNotifications() {

        if (NotificationUtils.isDataEntryNotificationEnabled(mContext,
                R.string.pref_activity_notifications)) {
            getPhysicalActivity("DESC", null);
        }
	}

    /**
     * Empties all three tables. Sets both dirty flags and notifies no listeners.
     */
    public void reset(){
        Log.d(TAG,"deleting PA data");
        // A null where clause deletes every row in the table.
        getDatabase().delete("stepsEntry",null,null);
        getDatabase().delete("paEntry",null,null);
        getDatabase().delete("paCustomWorkout",null,null);
        isDataDirty = true;
        isStepsDataDirty = true;
    }

	public boolean isDataDirty() {
		return isDataDirty;
	}

	/**
	 * Callers clear the flag after reloading; any later activity or workout write in this class
	 * sets it back to true.
	 */
	public void setDataDirty(boolean isDataDirty) {
		this.isDataDirty = isDataDirty;
	}

    public boolean isStepsDataDirty() {
        return isStepsDataDirty;
    }

    /**
     * Callers clear the flag after reloading steps; addSteps, removeSteps, updateSteps and reset
     * set it back to true.
     */
    public void setStepsDataDirty(boolean isStepsDataDirty) {
        this.isStepsDataDirty = isStepsDataDirty;
    }
}
