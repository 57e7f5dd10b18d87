/*
 * Opens and versions the app's SQLite file through Android's SQLiteOpenHelper, building each table
 * from the name constants in MCM_DB_Schema. Callers get the one shared helper from getInstance.
 * Building it opens a writable connection right away, and that open is when Android runs
 * onConfigure, then onCreate for a new file or onUpgrade for an older version. onCreate calls the
 * private create methods in a fixed sequence. onUpgrade either adds columns in place or drops
 * every table through dropAllTables and reruns onCreate. getDatabase and close share the one
 * cached connection under the helper's lock.
 */
package gov.va.mobilehealth.movecoachmobile.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import static gov.va.mobilehealth.movecoachmobile.database.MCM_DB_Schema.*;

public class MCM_DB_Helper extends SQLiteOpenHelper {

    private static final String TAG = "MCM_DB_HELPER";

    /**
     * Schema version compared with the one stored in the file at open time. Raising it sends
     * existing installs through onUpgrade, where only files at version 20, or at 21 moving to
     * exactly 22, keep their rows.
     */
    private static final int VERSION = 22;

    /**
     * File name in the app's database directory. A different name opens a different file, which
     * starts empty and goes through onCreate.
     */
    private static final String DATABASE_NAME = "MCM_Database.db";


    /**
     * Lazily built shared instance, written only inside getInstance while the class lock is held.
     */
    private static MCM_DB_Helper dbInstance;
    /**
     * Instance initializers run right after the superclass constructor returns, so just
     * constructing the helper opens the file and runs any pending onCreate or onUpgrade on the
     * calling thread.
     */
    private SQLiteDatabase mDatabase = getWritableDatabase();

    /**
     * Synchronized on the class so two threads racing on first use can't build two helpers, each
     * with its own open connection. The helper is given the application context rather than the
     * caller's context, so the long-lived singleton holds only that.
     */
    public static synchronized MCM_DB_Helper getInstance(Context context) {
        if (dbInstance == null) {
            dbInstance = new MCM_DB_Helper(context.getApplicationContext());
        }

        return dbInstance;
    }

    /**
     * Prevent instantiation from outside of the class.
     *
     * @param context The application context.
     */
    private MCM_DB_Helper(Context context) {
        // A null cursor factory makes SQLiteOpenHelper use the platform's default cursors.
        super(context, DATABASE_NAME, null, VERSION);
    }    @Override
    public void onCreate(SQLiteDatabase db) {
        // Android calls this when the stored version is 0, meaning a new file, and onUpgrade calls
        // it again after dropAllTables. Every table built here gets an autoincrement integer _id
        // except contacts, whose _id is text.
        createGoalsTable(db);
        createWeightsTable(db);
        createBaselineWeightsTable(db);
        createNamedValuesTable(db);
        createUserDataTable(db);
        createProgressReviewTable(db);
        createGuideEntryTable(db);
        createPhysicalActivityDatabaseTable(db);
        createPhysicalActivityEntryTable(db);
        createStepsTable(db);
        createNutritionDatabaseTable(db);
        createPortionDatabaseTable(db);
        createFoodEntryTable(db);
        createMealEvaluationTable(db);
        createPhysicalActivityCustomWorkoutTable(db);
        createComboMealRecipeTable(db);
        // Builds guide_progress, guide_item_progress and guide_summaries in that order. This call
        // comes after createGoalsTable, which builds the goals table that guide_summaries
        // references.
        createGuideProgressTables(db);
        createContactsTable(db);
    }

    /**
     * Hands out the shared connection and reopens it if close() has shut it. It is synchronized on
     * the helper, like close, so the check-and-reopen can't interleave with a close in progress.
     */
    public synchronized SQLiteDatabase getDatabase() {

        // After close() isOpen is false, and getWritableDatabase opens the file again, going
        // through onConfigure and any pending create or upgrade as on first open.
        if (!mDatabase.isOpen())
            mDatabase = getWritableDatabase();

        return mDatabase;
    }

    /**
     * Closes the cached connection before the superclass close. getDatabase reopens on the next
     * call, so closing does not retire the singleton.
     */
    @Override
    public synchronized void close() {
        mDatabase.close();
        Log.d(TAG, "close: CLOSING THE DATABASE");
        super.close();
    }

    /**
     * Runs on each open, before onCreate, onUpgrade or onOpen. Turning write-ahead logging off
     * here keeps each connection this helper opens on SQLite's rollback journal.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        db.disableWriteAheadLogging();
    }

    /**
     * Checks three paths in order. A file at 21 going to exactly 22 gets two guide_summaries
     * columns. A file at 20 gets four columns, whatever newVersion is. Anything else, such as 19
     * to 22 or 21 to 23, reaches the end, where every app table is dropped and rebuilt empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each ALTER adds one column with no declared type, the same way onCreate declares these
        // columns. Rows already in the table read the new column back as null.
        if (newVersion == 22 && oldVersion == 21){
            // add fields for title_extras1 and title_extra2
            String addStr = "ALTER TABLE " + GuideSummaryTable.NAME + " ADD " +
                    GuideSummaryTable.Cols.TITLE_EXTRA1;
            db.execSQL(addStr);
            addStr = "ALTER TABLE " + GuideSummaryTable.NAME + " ADD " +
                    GuideSummaryTable.Cols.TITLE_EXTRA2;
            db.execSQL(addStr);
            // Returning here keeps the drop-and-rebuild fallback below from wiping the table that
            // was just altered.
            return;
        }
        // Tested without regard to newVersion, so a version-20 file takes this branch for any
        // target version.
        if (oldVersion == 20){

            // add fields title_extras1, title_extra2, extras1, extras2

            String addStr = "ALTER TABLE " + GuideSummaryTable.NAME + " ADD " +
                    GuideSummaryTable.Cols.TITLE_EXTRA1;
            db.execSQL(addStr);

            addStr = "ALTER TABLE " + GuideSummaryTable.NAME + " ADD " +
                    GuideSummaryTable.Cols.TITLE_EXTRA2;
            db.execSQL(addStr);

            addStr = "ALTER TABLE " + GuideSummaryTable.NAME + " ADD " +
                    GuideSummaryTable.Cols.EXTRAS1;
            db.execSQL(addStr);

            addStr = "ALTER TABLE " + GuideSummaryTable.NAME + " ADD " +
                    GuideSummaryTable.Cols.EXTRAS2;
            db.execSQL(addStr);
            return;
        }

        // any other upgrade path recreates all tables, discarding existing data
        dropAllTables(db);
        // The rebuilt tables are empty but carry the current columns, including all four
        // guide_summaries extras.
        onCreate(db);
    }

    /**
     * Columns written as a name followed by " , " get no declared type. SQLite accepts this and
     * stores each value as bound, without type conversion.
     */
    private void createGuideProgressTables(SQLiteDatabase db) {
        db.execSQL("create table " +
                GuideProgressTable.NAME +
                "(" +
                ID_COLUMN + " integer primary key autoincrement, " +
                GuideProgressTable.Cols.DATE_STARTED + " , " +
                GuideProgressTable.Cols.DATE_COMPLETE + " , " +
                GuideProgressTable.Cols.GUIDE_ID + " , " +
                GuideProgressTable.Cols.STATUS +
                ")");

        // Each guide_item_progress row points at a guide_progress _id. SQLite checks FOREIGN KEY
        // clauses like this one only when foreign key enforcement is on for the connection.
        db.execSQL("create table " +
                GuideItemTable.NAME +
                "(" +
                ID_COLUMN + " integer primary key autoincrement, " +
                GuideItemTable.Cols.STATUS + " , " +
                GuideItemTable.Cols.GUIDE_PROGRESS_ID + " INTEGER, " +
                "FOREIGN KEY(" + GuideItemTable.Cols.GUIDE_PROGRESS_ID + ") REFERENCES " +
                GuideProgressTable.NAME + " ( " + ID_COLUMN + " )" +
                ")");

        // The two date columns are declared LONG, which SQLite's affinity rules treat as NUMERIC,
        // so numeric text is stored as a number. The three goal id columns each reference a goals
        // _id. The extras columns come out in the order title_extras1, extras1, title_extra2,
        // extras2. A file upgraded from version 20 has title_extras1, title_extra2, extras1,
        // extras2 instead, so read these columns by name, not by position.
        db.execSQL("create table " +
                GuideSummaryTable.NAME +
                "(" +
                ID_COLUMN + " integer primary key autoincrement, " +
                GuideSummaryTable.Cols.GUIDE_ID + " INTEGER, " +
                GuideSummaryTable.Cols.DATE_STARTED + " LONG, " +
                GuideSummaryTable.Cols.DATE_COMPLETE + " LONG, " +
                GuideSummaryTable.Cols.BASELINE_WEIGHT + " , " +
                GuideSummaryTable.Cols.WEIGHT + " , " +
                GuideSummaryTable.Cols.BMI + " , " +
                GuideSummaryTable.Cols.WEIGHT_GOAL_ID + " INTEGER, " +
                GuideSummaryTable.Cols.DIET_GOAL_ID + " INTEGER, " +
                GuideSummaryTable.Cols.ACTIVITY_GOAL_ID + " INTEGER, " +
                GuideSummaryTable.Cols.LOSS_RATE + " , " +
                GuideSummaryTable.Cols.CALORIE_GOAL + " , " +
                GuideSummaryTable.Cols.MCA + " , " +
                GuideSummaryTable.Cols.TITLE_EXTRA1 + " , " +
                GuideSummaryTable.Cols.EXTRAS1 + " , " +
                GuideSummaryTable.Cols.TITLE_EXTRA2 + " , " +
                GuideSummaryTable.Cols.EXTRAS2 + " , " +
                " FOREIGN KEY(" + GuideSummaryTable.Cols.WEIGHT_GOAL_ID + ") REFERENCES " +
                GoalsTable.NAME + " ( " + ID_COLUMN + " ) " +
                " FOREIGN KEY(" + GuideSummaryTable.Cols.DIET_GOAL_ID + ") REFERENCES " +
                GoalsTable.NAME + " ( " + ID_COLUMN + " ) " +
                " FOREIGN KEY(" + GuideSummaryTable.Cols.ACTIVITY_GOAL_ID + ") REFERENCES " +
                GoalsTable.NAME + " ( " + ID_COLUMN + " )" +
                ")");
    }

    /**
     * The goals _id is the key that guide_summaries' weight, diet and activity goal ids point to.
     * The twelve columns after it are typeless.
     */
    private void createGoalsTable(SQLiteDatabase db) {
        db.execSQL("create table " +
                GoalsTable.NAME +
                "(" +
                ID_COLUMN + " integer primary key autoincrement, " +
                GoalsTable.Cols.UUID + " , " +
                GoalsTable.Cols.DATE_ENTERED + " , " +
                GoalsTable.Cols.DATE_COMPLETE + " , " +
                GoalsTable.Cols.TYPE + " , " +
                GoalsTable.Cols.GOAL1 + " , " +
                GoalsTable.Cols.GOAL2 + " , " +
                GoalsTable.Cols.POUNDS_TO_LOSE + " , " +
                GoalsTable.Cols.PERCENT_TO_LOSE + " , " +
                GoalsTable.Cols.TARGET_WEIGHT + " , " +
                GoalsTable.Cols.WEEKLY_LOSS_RATE + " , " +
                GoalsTable.Cols.WEEKLY_LOSS_RATE_VALUE + " , " +
                GoalsTable.Cols.MED_CAL_ADJ +
                ")");
    }

    /**
     * An autoincrement _id plus typeless uuid, weight and date columns.
     */
    private void createWeightsTable(SQLiteDatabase db) {
        db.execSQL("create table " +
                WeightTable.NAME +
                "(" +
                ID_COLUMN + " integer primary key autoincrement, " +
                WeightTable.Cols.UUID + ", " +
                WeightTable.Cols.WEIGHT + ", " +
                WeightTable.Cols.DATE +
                ")");
    }

    /**
     * Unlike weights, baseline_weights has no uuid column, only weight and date.
     */
    private void createBaselineWeightsTable(SQLiteDatabase db) {
        db.execSQL("create table " +
                BaselineWeightTable.NAME +
                "(" +
                ID_COLUMN + " integer primary key autoincrement, " +
                BaselineWeightTable.Cols.WEIGHT + ", " +
                BaselineWeightTable.Cols.DATE +
                ")");
    }

    /**
     * Here _id is a TEXT primary key rather than an autoincrement integer, so no number is
     * generated for it, and a plain insert that reuses an existing _id fails the primary key
     * constraint.
     */
    private void createContactsTable(SQLiteDatabase db){
        String createStatement = "CREATE TABLE " +
                ContactsTable.NAME +
                " ( " +
                ID_COLUMN + " TEXT PRIMARY KEY, " +
                ContactsTable.Cols.NAME +
                " TEXT)";

        db.execSQL(createStatement);
    }

    /**
     * Each row has both an intvalue and a stringvalue column next to its name and type.
     */
    private void createNamedValuesTable(SQLiteDatabase db) {
        db.execSQL("create table " +
                NamedValuesTable.NAME +
                "(" +
                ID_COLUMN + " integer primary key autoincrement, " +
                NamedValuesTable.Cols.UUID + ", " +
                NamedValuesTable.Cols.NAME + ", " +
                NamedValuesTable.Cols.VALUE_INT + ", " +
                NamedValuesTable.Cols.VALUE_STRING + ", " +
                NamedValuesTable.Cols.TYPE +
                ")");
    }

    /**
     * One typeless column each for uuid, age, height and gender after the generated _id.
     */
    private void createUserDataTable(SQLiteDatabase db) {
        db.execSQL("create table " +
                UserDataTable.NAME +
                "(" +
                ID_COLUMN + " integer primary key autoincrement, " +
                UserDataTable.Cols.UUID + ", " +
                UserDataTable.Cols.AGE + ", " +
                UserDataTable.Cols.HEIGHT + ", " +
                UserDataTable.Cols.GENDER +
                ")");
    }

    /**
     * id_string is an ordinary typeless column, separate from the generated integer _id.
     */
    private void createProgressReviewTable(SQLiteDatabase db) {
        db.execSQL("create table " +
                ProgressReviewTable.NAME +
                "(" +
                ID_COLUMN + " integer primary key autoincrement, " +
                ProgressReviewTable.Cols.UUID + ", " +
                ProgressReviewTable.Cols.TYPE + ", " +
                ProgressReviewTable.Cols.ID_STRING + ", " +
                ProgressReviewTable.Cols.DATA +
                ")");
    }

    /**
     * Two entry columns plus type, date and tag, all typeless.
     */
    private void createGuideEntryTable(SQLiteDatabase db) {
        db.execSQL("create table " +
                GuideEntryTable.NAME +
                "(" +
                ID_COLUMN + " integer primary key autoincrement, " +
                GuideEntryTable.Cols.UUID + ", " +
                GuideEntryTable.Cols.TYPE + ", " +
                GuideEntryTable.Cols.GUIDE_ENTRY1 + ", " +
                GuideEntryTable.Cols.GUIDE_ENTRY2 + ", " +
                GuideEntryTable.Cols.DATE + ", " +
                GuideEntryTable.Cols.TAG +
                ")");
    }

    /**
     * Activity rows with three category columns, a favorite flag and a times_used count, nine
     * typeless columns in all.
     */
    private void createPhysicalActivityDatabaseTable(SQLiteDatabase db) {
        db.execSQL("create table " +
                PhysicalActivityDatabaseTable.NAME +
                "(" +
                ID_COLUMN + " integer primary key autoincrement, " +
                PhysicalActivityDatabaseTable.Cols.UUID + ", " +
                PhysicalActivityDatabaseTable.Cols.COMPCODE + ", " +
                PhysicalActivityDatabaseTable.Cols.METS + ", " +
                PhysicalActivityDatabaseTable.Cols.DESCRIPTION + ", " +
                PhysicalActivityDatabaseTable.Cols.AEROBIC + ", " +
                PhysicalActivityDatabaseTable.Cols.STRENGTH + ", " +
                PhysicalActivityDatabaseTable.Cols.FLEXIBILITY + ", " +
                PhysicalActivityDatabaseTable.Cols.FAVORITE + ", " +
                PhysicalActivityDatabaseTable.Cols.TIMES_USED +
                ")");
    }

    /**
     * Repeats paDatabase's activity columns except times_used and adds date, active_minutes and
     * calories_burned, so each entry stores its own copy of the activity fields.
     */
    private void createPhysicalActivityEntryTable(SQLiteDatabase db) {
        db.execSQL("create table " +
                PhysicalActivityEntryTable.NAME +
                "(" +
                ID_COLUMN + " integer primary key autoincrement, " +
                PhysicalActivityEntryTable.Cols.UUID + ", " +
                PhysicalActivityEntryTable.Cols.COMPCODE + ", " +
                PhysicalActivityEntryTable.Cols.METS + ", " +
                PhysicalActivityEntryTable.Cols.DESCRIPTION + ", " +
                PhysicalActivityEntryTable.Cols.AEROBIC + ", " +
                PhysicalActivityEntryTable.Cols.STRENGTH + ", " +
                PhysicalActivityEntryTable.Cols.FLEXIBILITY + ", " +
                PhysicalActivityEntryTable.Cols.FAVORITE + ", " +
                PhysicalActivityEntryTable.Cols.DATE + ", " +
                PhysicalActivityEntryTable.Cols.ACTIVE_MINUTES + ", " +
                PhysicalActivityEntryTable.Cols.CALORIES_BURNED +
                ")");
    }

    /**
     * Carries the activity columns plus workoutCode and active_minutes. It has no date or
     * calories_burned column, unlike paEntry.
     */
    private void createPhysicalActivityCustomWorkoutTable(SQLiteDatabase db) {
        db.execSQL("create table " + PhysicalActivityCustomWorkoutTable.NAME +
                "(" +
                ID_COLUMN + " integer primary key autoincrement, " +
                PhysicalActivityCustomWorkoutTable.Cols.UUID + ", " +
                PhysicalActivityCustomWorkoutTable.Cols.WORKOUTCODE + ", " +
                PhysicalActivityCustomWorkoutTable.Cols.COMPCODE + ", " +
                PhysicalActivityCustomWorkoutTable.Cols.METS + ", " +
                PhysicalActivityCustomWorkoutTable.Cols.DESCRIPTION + ", " +
                PhysicalActivityCustomWorkoutTable.Cols.AEROBIC + ", " +
                PhysicalActivityCustomWorkoutTable.Cols.STRENGTH + ", " +
                PhysicalActivityCustomWorkoutTable.Cols.FLEXIBILITY + ", " +
                PhysicalActivityCustomWorkoutTable.Cols.FAVORITE + ", " +
                PhysicalActivityCustomWorkoutTable.Cols.ACTIVE_MINUTES +
                ")");
    }

    /**
     * Steps, date and distance, plus uuid.
     */
    private void createStepsTable(SQLiteDatabase db) {
        db.execSQL("create table " +
                StepsEntryTable.NAME +
                "(" +
                ID_COLUMN + " integer primary key autoincrement, " +
                StepsEntryTable.Cols.UUID + ", " +
                StepsEntryTable.Cols.STEPS + ", " +
                StepsEntryTable.Cols.DATE + ", " +
                StepsEntryTable.Cols.DISTANCE +
                ")");
    }

    /**
     * Twenty-three typeless columns after _id: the food code and name, nutrient values, three
     * per-meal favorite flags and times_used.
     */
    private void createNutritionDatabaseTable(SQLiteDatabase db) {
        db.execSQL("create table " +
                NutritionDatabaseTable.NAME +
                "(" +
                ID_COLUMN + " integer primary key autoincrement, " +
                NutritionDatabaseTable.Cols.UUID + ", " +
                NutritionDatabaseTable.Cols.FOOD_CODE + ", " +
                NutritionDatabaseTable.Cols.FOOD_NAME + ", " +
                NutritionDatabaseTable.Cols.CALORIES + ", " +
                NutritionDatabaseTable.Cols.PROTEIN + ", " +
                NutritionDatabaseTable.Cols.TOTAL_FAT + ", " +
                NutritionDatabaseTable.Cols.SATURATED_FAT + ", " +
                NutritionDatabaseTable.Cols.MONOUNSATURATED_FAT + ", " +
                NutritionDatabaseTable.Cols.POLYUNSATURATED_FAT + ", " +
                NutritionDatabaseTable.Cols.CARBOHYDRATE + ", " +
                NutritionDatabaseTable.Cols.SUGAR + ", " +
                NutritionDatabaseTable.Cols.FIBER + ", " +
                NutritionDatabaseTable.Cols.CALCIUM + ", " +
                NutritionDatabaseTable.Cols.IRON + ", " +
                NutritionDatabaseTable.Cols.POTASSIUM + ", " +
                NutritionDatabaseTable.Cols.SODIUM + ", " +
                NutritionDatabaseTable.Cols.VITAMIN_A + ", " +
                NutritionDatabaseTable.Cols.VITAMIN_C + ", " +
                NutritionDatabaseTable.Cols.CHOLESTEROL + ", " +
                NutritionDatabaseTable.Cols.BREAKFAST_FAVORITE + ", " +
                NutritionDatabaseTable.Cols.LUNCH_DINNER_FAVORITE + ", " +
                NutritionDatabaseTable.Cols.SNACK_FAVORITE + ", " +
                NutritionDatabaseTable.Cols.TIMES_USED +
                ")");
    }

    /**
     * Besides uuid, the columns match the five fields that Portion_DB_Helper fills on each
     * FoodPortion: food code, food name, description, factor and default flag.
     */
    private void createPortionDatabaseTable(SQLiteDatabase db) {
        db.execSQL("create table " +
                PortionDatabaseTable.NAME +
                "(" +
                ID_COLUMN + " integer primary key autoincrement, " +
                PortionDatabaseTable.Cols.UUID + ", " +
                PortionDatabaseTable.Cols.FOOD_CODE + ", " +
                PortionDatabaseTable.Cols.FOOD_NAME + ", " +
                PortionDatabaseTable.Cols.PORTION_DESCRIPTION + ", " +
                PortionDatabaseTable.Cols.PORTION_FACTOR + ", " +
                PortionDatabaseTable.Cols.DEFAULT_PORTION +
                ")");
    }

    /**
     * Combines a food and portion with date, meal and servings, plus calories and the three
     * favorite flags.
     */
    private void createFoodEntryTable(SQLiteDatabase db) {
        db.execSQL("create table " +
                FoodEntryTable.NAME +
                "(" +
                ID_COLUMN + " integer primary key autoincrement, " +
                FoodEntryTable.Cols.UUID + ", " +
                FoodEntryTable.Cols.FOOD_CODE + ", " +
                FoodEntryTable.Cols.FOOD_NAME + ", " +
                FoodEntryTable.Cols.PORTION_DESCRIPTION + ", " +
                FoodEntryTable.Cols.PORTION_FACTOR + ", " +
                FoodEntryTable.Cols.DATE + ", " +
                FoodEntryTable.Cols.MEAL + ", " +
                FoodEntryTable.Cols.SERVINGS + ", " +
                FoodEntryTable.Cols.CALORIES + ", " +
                FoodEntryTable.Cols.BREAKFAST_FAVORITE + ", " +
                FoodEntryTable.Cols.LUNCH_DINNER_FAVORITE + ", " +
                FoodEntryTable.Cols.SNACK_FAVORITE +
                ")");
    }

    /**
     * Same columns as foodEntry minus date and meal, with meal_recipe_code added.
     */
    private void createComboMealRecipeTable(SQLiteDatabase db) {
        db.execSQL("create table " +
                ComboMealRecipeTable.NAME +
                "(" +
                ID_COLUMN + " integer primary key autoincrement, " +
                ComboMealRecipeTable.Cols.UUID + ", " +
                ComboMealRecipeTable.Cols.MEAL_RECIPE_CODE + ", " +
                ComboMealRecipeTable.Cols.FOOD_CODE + ", " +
                ComboMealRecipeTable.Cols.FOOD_NAME + ", " +
                ComboMealRecipeTable.Cols.PORTION_DESCRIPTION + ", " +
                ComboMealRecipeTable.Cols.PORTION_FACTOR + ", " +
                ComboMealRecipeTable.Cols.SERVINGS + ", " +
                ComboMealRecipeTable.Cols.CALORIES + ", " +
                ComboMealRecipeTable.Cols.BREAKFAST_FAVORITE + ", " +
                ComboMealRecipeTable.Cols.LUNCH_DINNER_FAVORITE + ", " +
                ComboMealRecipeTable.Cols.SNACK_FAVORITE +
                ")");
    }

    /**
     * uuid is the one UNIQUE column in the schema. A plain insert that repeats an existing uuid
     * fails, while rows with a null uuid do not conflict with one another.
     */
    private void createMealEvaluationTable(SQLiteDatabase db) {
        db.execSQL("create table " +
                MealEvaluationTable.NAME +
                "(" +
                ID_COLUMN + " integer primary key autoincrement, " +
                MealEvaluationTable.Cols.UUID + " UNIQUE, " +
                MealEvaluationTable.Cols.DATE + ", " +
                MealEvaluationTable.Cols.MEAL + ", " +
                MealEvaluationTable.Cols.MINDFUL + ", " +
                MealEvaluationTable.Cols.PORTION_CONTROLLED + ", " +
                MealEvaluationTable.Cols.HEALTHY + ", " +
                MealEvaluationTable.Cols.HUNGER_BEFORE + ", " +
                MealEvaluationTable.Cols.HUNGER_AFTER + ", " +
                MealEvaluationTable.Cols.MOOD +
                ")");
    }

    /**
     * Lists every table in sqlite_master and drops each one by name, so tables that onCreate never
     * made are removed too. With no tables, moveToFirst is false, nothing is dropped and the
     * cursor is still closed.
     */
    private void dropAllTables(SQLiteDatabase db) {

        String statement = "SELECT name FROM sqlite_master WHERE type='table'";
        Cursor cur = db.rawQuery(statement, null);
        if (cur.moveToFirst()) {
            while ((cur.isAfterLast() == false)) {
                // The query selects only the name column, so this index lookup always resolves.
                String tableName = cur.getString(cur.getColumnIndex("name"));
                Log.d(TAG, "*-*-*-  dropping table name: " + tableName);

                // internal tables are skipped
                if ((tableName.equals("android_metadata") ||
                        (tableName.equals("sqlite_sequence")))){
                    Log.d(TAG, "skipping: " + tableName);
                }
                else
                    db.execSQL("DROP TABLE " + "'" + tableName + "'");
                // Advancing at the end of each pass lets isAfterLast end the loop once the last
                // row has been handled.
                cur.moveToNext();
            }
        }
        // The cursor is closed whether or not any row was read.
        cur.close();
    }
}
