/*
 * Stores meal evaluations in the mealEvaluation SQLite table through the database obtained from
 * SuperManager, and decides when to add reminder rows. getContentValues turns each MealEvaluation
 * into one row. Rows come back through queryMealEvaluation and the cursor wrapper, and the caller
 * closes the cursor after reading. getMealEvaluationForDateAndMeal finds or builds a day's entry
 * and updateMealEvaluation writes it. reminderAlert reads every row newest first and may insert an
 * Alert0, Alert7 or Alert30 marker row into the same table.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import gov.va.mobilehealth.movecoachmobile.database.MCM_Cursor_Wrapper;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MealEvaluationManager extends SuperManager implements Meals {
    private static final String TAG = "MealEvaluationManager";

    /**
     * Single shared instance: the first caller's context builds it, and contexts passed on later
     * calls are ignored.
     */
    private static MealEvaluationManager sMealEvaluationManager;
    private Context mContext;

    public static MealEvaluationManager get(Context context) {
        if (sMealEvaluationManager == null) {
            sMealEvaluationManager = new MealEvaluationManager(context);
        }
        return sMealEvaluationManager;
    }

    private MealEvaluationManager(Context context) {
        super(context);
        // Keeps the application context rather than the caller's, and reminderAlert uses it to
        // reach FoodEntryManager.
        mContext = context.getApplicationContext();
    }

    public void addMealEvaluation(MealEvaluation m) {
        ContentValues values = getContentValues(m);
        // Plain insert of a new row; updateMealEvaluation is the path that replaces on conflict.
        getDatabase().insert("mealEvaluation", null, values);
    }

    public void removeMealEvaluation(MealEvaluation m) {
        String uuidString = m.getId().toString();

        // Matches on the uuid string, so every row carrying that uuid is removed.
        getDatabase().delete(
                "mealEvaluation",
                "uuid = ?",
                new String[] { uuidString }
        );
    }

    public List<MealEvaluation> getMealEvaluations() {
        List<MealEvaluation> meals = new ArrayList<>();

        // Orders newest first by the stored millisecond date; reminderAlert relies on index 0
        // being the latest entry.
        MCM_Cursor_Wrapper cursor = queryMealEvaluation(
                null,
                null,
                "date DESC",
                null
        );
        cursor.moveToFirst();

        // On an empty table the cursor is already after last, so an empty list is returned.
        while(!cursor.isAfterLast()) {
            meals.add(cursor.getMealEvaluation());
            cursor.moveToNext();
        }
        cursor.close();

        return meals;
    }

    public MealEvaluation getMealEvaluationForDateAndMeal(Date date, String meal, boolean create) {
        // The window is [dayStart, dayStart + 1 day). The bounds are concatenated as numbers, and
        // only the meal name is bound as an argument.
        Date dayStart = new Date(DateUtilities.formatDateShort(date));
        // The day start comes from formatting the date with DateUtilities.formatDateShort and
        // parsing that string back into a Date.
        Date dayEnd = DateUtilities.adjustDateByDay(dayStart, 1);
        MealEvaluation meal_eval = null;
        MCM_Cursor_Wrapper cursor = queryMealEvaluation(
                "date >= " + dayStart.getTime() +
                        " AND date < " + dayEnd.getTime() +
                        " AND meal = ?",
                new String[] { meal },
                "date ASC",
                null
        );
        cursor.moveToFirst();

        // Only the earliest match in the day is used, and later rows for the same meal that day
        // are ignored.
        if (!cursor.isAfterLast()) {
            meal_eval = cursor.getMealEvaluation();
        }
        cursor.close();

        if (meal_eval == null) {
            // With create, a new unsaved evaluation is returned with neutral defaults: all flags
            // false, both hunger values 5 and an empty mood. Its date is the given time, not the
            // day start, and the caller must save it. Without create, null means there was no
            // entry that day.
            if (create) {
                meal_eval = new MealEvaluation();
                meal_eval.setDate(date);
                meal_eval.setMeal(meal);
                meal_eval.setMindful(false);
                meal_eval.setPortionControlled(false);
                meal_eval.setHealthy(false);
                meal_eval.setHungerBefore(5f);
                meal_eval.setHungerAfter(5f);
                meal_eval.setMood("");
            }
        }
        return meal_eval;
    }

    public void updateMealEvaluation(MealEvaluation mealEvaluation) {
        String uuidString = mealEvaluation.getId().toString();
        ContentValues values = getContentValues(mealEvaluation);
        // CONFLICT_REPLACE makes SQLite delete any existing row whose uniqueness constraint these
        // values break and then insert this one, so one call serves both create and update. rv is
        // the new row id, or -1 on failure.
        long rv = getDatabase().insertWithOnConflict("mealEvaluation",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE);
        Log.d(TAG, "return val: " + rv);
    }

    /**
     * Decides whether to add a reminder marker row, and returns true only when it adds one.
     */
    public boolean reminderAlert() {
        boolean activateAlert = false;
        Date today = new Date();
        List<MealEvaluation> mealEvals = getMealEvaluations();
        List<MealEvaluation> validList = new ArrayList<>();
        String meal = "Alert0";
        for (int i = 0; i < mealEvals.size(); i++) {
            MealEvaluation mealEval = mealEvals.get(i);
            // Keeps rows that differ from the create defaults (a flag set, a hunger value other
            // than 5, or a non-empty mood) and all alert markers. Untouched default rows do not
            // count as activity.
            if ((mealEval.getHealthy()) ||
                    (mealEval.getMindful()) ||
                    (mealEval.getPortionControlled()) ||
                    (mealEval.getHungerBefore() != 5f) ||
                    (mealEval.getHungerAfter() != 5f) ||
                    (mealEval.getMood().length() > 0) ||
                    (mealEval.getMeal().contains("Alert"))) {
                // Then keeps only the four meal names and alert markers, skipping rows with any
                // other meal name.
                if (mealEval.getMeal().contentEquals("Breakfast") ||
                        mealEval.getMeal().contentEquals("Lunch") ||
                        mealEval.getMeal().contentEquals("Dinner") ||
                        mealEval.getMeal().contentEquals("Snack") ||
                        mealEval.getMeal().contains("Alert")) {
                    validList.add(mealEval);

                }
            }
        }

        Log.d(TAG, "reminderAlert: validListSize:" + validList.size());
        if (validList.size() > 0) {
            // Rows arrived date DESC, so index 0 is the newest kept entry.
            MealEvaluation lastEntry = validList.get(0);
            int days = DateUtilities.differenceInDays(lastEntry.getDate(), today);
            // After an Alert7 marker, the gap is measured from the entry before it. Example: a
            // Lunch 8 days old gets an Alert7 today, and later calls see days 8, 9, and so on.
            // Once that reaches 30, an Alert30 is added.
            if ((validList.size() > 1) && (lastEntry.getMeal().contentEquals("Alert7"))) {
                days = DateUtilities.differenceInDays(validList.get(1).getDate(), today);
                if (days >= 30) {
                    meal = "Alert30";
                    activateAlert = true;
                }
            } else if (((lastEntry.getMeal().contentEquals("Alert0")) || (!lastEntry.getMeal().contains("Alert")))
                    && (days >= 7)) {
                // Reached when the newest kept entry is a meal or Alert0 at least 7 days old. A
                // newest Alert30, or an Alert7 with nothing before it, matches neither branch, so
                // nothing is added.
                meal = "Alert7";
                activateAlert = true;
            }

            Log.d(TAG, "reminderAlert: days: " + days);
        } else {
            // With no kept entries, meal is still Alert0, so an Alert0 marker is written only when
            // exactly one food entry exists.
            List<FoodEntry> entries = FoodEntryManager.get(mContext).getFoodEntries();
            // If only one food entry already exists, create an alert immediately
            if (entries.size() == 1) {
                activateAlert = true;
            }
        }

        Log.d(TAG, "reminderAlert: activateAlert: " + activateAlert);
        if (activateAlert) {
            // The marker uses the same defaults as a new evaluation, so the filter above keeps it
            // only because its name contains Alert.
            MealEvaluation alertEval = new MealEvaluation();
            alertEval.setMeal(meal);
            alertEval.setDate(today);
            alertEval.setHealthy(false);
            alertEval.setMindful(false);
            alertEval.setPortionControlled(false);
            alertEval.setHungerAfter(5f);
            alertEval.setHungerBefore(5f);
            alertEval.setMood("");
            addMealEvaluation(alertEval);
        }
        return activateAlert;
    }

    private ContentValues getContentValues(MealEvaluation m) {
        ContentValues values = new ContentValues();
        values.put("uuid", m.getId().toString());
        // Stores the date as epoch milliseconds, which matches the numeric bounds used in
        // getMealEvaluationForDateAndMeal, and the three flags are stored as 1 or 0.
        values.put("date", m.getDate().getTime());
        values.put("meal", m.getMeal());
        values.put("mindful", (m.getMindful() ? 1 : 0));
        values.put("portionControlled", (m.getPortionControlled() ? 1 : 0));
        values.put("healthy", (m.getHealthy() ? 1 : 0));
        values.put("hungerBefore", m.getHungerBefore());
        values.put("hungerAfter", m.getHungerAfter());
        values.put("mood", m.getMood());

        return values;
    }

    /**
     * Selects all columns and wraps the cursor so rows read back as MealEvaluation objects; the
     * caller must close it.
     */
    private MCM_Cursor_Wrapper queryMealEvaluation(String whereClause, String[] whereArgs, String orderBy, String limit) {
        Cursor cursor = getDatabase().query(
                "mealEvaluation",
                null,   // columns
                whereClause,
                whereArgs,
                null,   // groupBy
                null,   // having
                orderBy,
                limit
        );
        return new MCM_Cursor_Wrapper(cursor);
    }

    /**
     * Deletes every row, alert markers included.
     */
    public void reset() {
        // Reset MealEvaluations
        getDatabase().delete("mealEvaluation", null, null);
    }

}
