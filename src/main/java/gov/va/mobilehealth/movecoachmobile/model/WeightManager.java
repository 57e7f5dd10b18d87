/*
 * Stores weight entries and baseline weights in the "weights" and "baseline_weights" tables of the
 * database from getDatabase(), and derives loss, percentage and BMI figures from them. One shared
 * instance comes from get(). addWeight and removeWeight change the weights table, refresh the
 * weight notification and set the dirty flag. All reads go through queryWeights, which wraps the
 * raw cursor in MCM_Cursor_Wrapper, and each reader closes its cursor. A baseline row is written
 * when the first weight is added and by addNewBaselineWeight, which overwrites the latest baseline
 * instead if that one is under 24 hours old.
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
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * WeightManager class is used to access weight data, store weight data and its associated new baseline data to the 'weights' and 'baseline_weights' tables in the DB.
 */
public class WeightManager extends SuperManager {
    private static final String TAG = "WeightManager";
    /**
     * The spaces let these be appended straight after "date", giving an order clause such as "date
     * DESC ".
     */
    private static final String ASC = " ASC ";
    private static final String DESC = " DESC ";
    /**
     * Starts true and is set true after every add or remove. Nothing in this class clears it, so
     * callers reset it through setDataDirty(false).
     */
    private boolean isDataDirty = true;
	private Context mContext;
    private static WeightManager sWeightManager;

    private WeightManager(Context appContext) {
        super(appContext);
		// Keeps the application context rather than the passed one, so the long-lived singleton
		// does not hold on to a shorter-lived context.
		mContext = appContext.getApplicationContext();
    }

    /**
     * Lazily creates the single instance. Only the first caller's context is used, and later
     * arguments are ignored.
     */
    public static WeightManager get(Context c) {
        if(sWeightManager == null) {
            sWeightManager = new WeightManager(c);
        }
        return sWeightManager;
    }

    public void addWeight(Weight w) {
        // Add new baseline weight if none exist
        if (getWeights().size() == 0) {
            addNewBaselineWeight(w.getWeight());
        }

        ContentValues values = getContentValues(w);
        // getContentValues dereferences the uuid and date, so w must carry both.
        getDatabase().insert("weights", null, values);

		// Analytics metric event tracking.
		LoggerService logger = LoggerService.getInstance(mContext);
		logger.sendMetricEvent("feature-use", "Weight Diary", "New Weight Entry Recorded");

		// Runs after the insert, so getCurrentWeight inside it can see the new entry if it is the
		// newest.
		updateWeightNotifications();

        this.setDataDirty(true);
    }

    /**
     * Always inserts with the given date and skips the 24-hour merge in addNewBaselineWeight.
     */
    public void addNewBaselineWeightForTESTDATAONLY(float baselineWeight, LocalDate date) {
        Weight baseline = new Weight(null, date.toDate(), baselineWeight);
        ContentValues values = getBaselineWeightsContentValues(baseline);
        getDatabase().insert("baseline_weights", null, values);
    }

    /**
     * Example: if the latest baseline is from 09:00 yesterday and it is now 08:00, then last+24h
     * (09:00 today) is after now, so that row is updated. At 10:00 a new row is inserted instead.
     */
    public void addNewBaselineWeight(float baselineWeight) {
        LocalDateTime now = LocalDateTime.now();
        Weight lastWeight = getCurrentBaselineWeight();
        Weight baseline = new Weight(null, now.toDate(), baselineWeight);
        ContentValues values = getBaselineWeightsContentValues(baseline);
        LocalDateTime last = (lastWeight == null ? null : LocalDateTime.fromDateFields(lastWeight.getDate()));
        // Inserts when there is no baseline yet or when the latest one is at least 24 hours old.
        // Otherwise it rewrites the latest row by its _id, which replaces both its weight and its
        // date with now.
        if (last == null || !last.plusHours(24).isAfter(now))
            getDatabase().insert("baseline_weights", null, values);
        else
            getDatabase().update("baseline_weights", values, "_id = " + lastWeight.getId(), null);
    }

    public void removeWeight(Weight w) {
        // On an empty table nothing happens. If no row has the uuid, the delete removes nothing,
        // but notifications are still refreshed and the flag is still set.
        if(getWeights().size() > 0){
            String uuidString = w.getUuid().toString();
            getDatabase().delete("weights", "uuid = ?", new String[] {uuidString});
			updateWeightNotifications();
            this.setDataDirty(true);
        }
    }

    public List<Weight> getWeights() {
        return getWeights(null, DESC);
    }

    public List<Weight> getWeights(String limit) {
        return getWeights(limit, DESC);
    }

    public List<Weight> getWeightsAscendingDate()
	{
		return getWeights(null, ASC);
	}

    /**
     * limit is passed as the SQL LIMIT text, and null means all rows. On an empty cursor
     * moveToFirst leaves isAfterLast true, so the loop is skipped and an empty list is returned.
     */
    private List<Weight> getWeights(String limit, String orderByDirection) {
        List<Weight> weights = new ArrayList<>();
        MCM_Cursor_Wrapper cursor = queryWeights("weights",
                null,
                null,
                "date" + orderByDirection,
                limit);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            Weight w = cursor.getWeight();
            weights.add(w);
            cursor.moveToNext();
        }
        cursor.close();
        return weights;
    }

    public Weight getWeightForDate(Date checkDate) {
        Weight weight = null;
        // The cut-off is 23:59:59.999 on the given day, so the newest entry on or before
        // that day is returned. The result is null when no row matches or when the query throws.
        DateTime d = new DateTime(checkDate).withTime(23, 59, 59, 999);
        MCM_Cursor_Wrapper cursor = null;
        try {
            // Dates are stored as epoch milliseconds, so the cut-off is compared in millis. DESC
            // with limit "1" picks the newest qualifying row.
            cursor = queryWeights("weights", "date <= " + d.toDate().getTime(), null, "date" + DESC, "1");

            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                weight = cursor.getWeight();
            }
        } catch (Exception e) {
            Log.e(TAG, "getWeightForDate: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return weight;
    }

    public List<Weight> getWeightsForDate(Date checkDate) {
        // The range starts at the parsed short-format date and ends one day later, exclusive, in
        // ascending order.
        Date startDate = new Date(DateUtilities.formatDateShort(checkDate));
        return getWeightsForDatesQuery(startDate, DateUtilities.adjustDateByDay(startDate, 1), ASC);
    }

    public List<Weight> getSingleWeightsForDates(LocalDate startDate, LocalDate endDate) {
        // Entries that Weight's natural ordering treats as equal collapse to the first one added.
        // Because rows arrive newest first, that is the newest one. The returned list follows the
        // set's ordering, not the query order.
        SortedSet<Weight> days = new TreeSet<Weight>();

        MCM_Cursor_Wrapper cursor = queryWeights("weights",
                "date >= " + startDate.toDate().getTime() + " AND date < " + endDate.plusDays(1).toDate().getTime(),
                null,
                "date" + DESC,
                null);

        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            Weight w = cursor.getWeight();
            days.add(w);
            cursor.moveToNext();
        }

        cursor.close();
        return new ArrayList<Weight>(days);
    }

    public List<Weight> getWeightsForDates(LocalDate startDate, LocalDate endDate) {
        // Same inclusive end-day rule as getSingleWeightsForDates, but duplicates are kept and the
        // order is newest first.
        return getWeightsForDatesQuery(startDate.toDate(), endDate.plusDays(1).toDate(), DESC);
    }

    private List<Weight> getWeightsForDatesQuery(Date startDate, Date endDate, String orderByDirection) {
        List<Weight> weights = new ArrayList<>();
        MCM_Cursor_Wrapper cursor = queryWeights("weights",
                "date >= " + startDate.getTime() + " AND date < " + endDate.getTime(),
                null,
                "date" + orderByDirection,
                null);

        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            Weight w = cursor.getWeight();
            weights.add(w);
            cursor.moveToNext();
        }
        cursor.close();
        return weights;
    }

    public List<Weight> getBaselineWeights() {
        List<Weight> weights = new ArrayList<>();
        MCM_Cursor_Wrapper cursor = queryWeights("baseline_weights",
                null,
                null,
                "date DESC",
                null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            // Baseline rows are read with getBaselineWeight, since they are stored without a uuid.
            Weight w = cursor.getBaselineWeight();
            weights.add(w);
            cursor.moveToNext();
        }
        cursor.close();
        return weights;
    }

    public Weight getBaselineWeightForDate(Date baselineDate) {
        Weight baseWeight = null;
        // Uses the same end-of-day cut-off as getWeightForDate, giving the baseline in effect on
        // that day. Unlike that method, the query is not wrapped in a try.
        DateTime d = new DateTime(baselineDate).withTime(23, 59, 59, 999);
        MCM_Cursor_Wrapper cursor = queryWeights("baseline_weights", "date <= " + d.toDate().getTime(), null, "date DESC", "1");

        if(cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();
                baseWeight = cursor.getBaselineWeight();
            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }
        return baseWeight;
    }

    private Weight getBaselineWeight(String orderByDirection) {
        // Anything other than DESC orders by ASC, giving the oldest baseline_weights entry
        MCM_Cursor_Wrapper cursor = queryWeights("baseline_weights",
                null,
                null,
                "date " + ((orderByDirection.equalsIgnoreCase("DESC")) ? orderByDirection : "ASC"),
                "1");
        Weight baseWeight = null;
        // The count check avoids reading from an empty cursor, and the cursor is closed on both
        // branches.
        if(cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();
                baseWeight = cursor.getBaselineWeight();
            }
            finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }
        return baseWeight;
    }

    public Weight getCurrentBaselineWeight() {
        // Newest baseline row.
        return getBaselineWeight("DESC");
    }

    public Weight getOriginalBaselineWeight() {
        // Oldest baseline row.
        return getBaselineWeight("ASC");
    }

    public Weight getCurrentWeight() {
        return getWeight("DESC", null);
    }

    public Weight getInitialWeight() {
        return getWeight("ASC", null);
    }

    public Weight getWeight(UUID uuid) {
        return getWeight(null, uuid);
    }

    private Weight getWeight(String orderByDirection, UUID uuid) {
        MCM_Cursor_Wrapper cursor;
        // A uuid lookup ignores orderByDirection and has no limit, and the first matching row is
        // read. Without a uuid, the newest or oldest row by date is taken.
        if (uuid != null)
            cursor = queryWeights("weights",
                    "uuid = ?",
                    new String[]{ uuid.toString() },
                    null,
                    null);
        else
            cursor = queryWeights("weights",
                    null,
                    null,
                    "date " + orderByDirection,
                    "1");
        Weight weight = null;
        if(cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();
                weight = cursor.getWeight();
            }
            finally {
                cursor.close();
            }

        } else {
            cursor.close();
        }
        return weight;
    }

    /**
     * Helper method to return the total weight lost since the initial entry was made.
     * @return number of pounds lost since initial entry. (neg value means gained)
     */
    public float getTotalWeightLost() {
        // Example: initial 200 and current 190 gives 10, and 190 to 200 gives -10. Both getters
        // return null on an empty table, so at least one entry is required.
        return this.getInitialWeight().getWeight() - this.getCurrentWeight().getWeight();
    }

    /**
     * Helper method to return the total weight lost since the baseline weight was taken.
     * @return number of pounds lost since baseline. (neg value means gained)
     */
    public float getPoundsLostSinceBaseline() {
        // Example: baseline 180 and current 171 gives 9. A baseline row must exist along with a
        // weight.
        return this.getCurrentBaselineWeight().getWeight() - this.getCurrentWeight().getWeight();
    }

    /**
     * Helper method to return the total percent weight lost since the baseline weight was taken.
     * @return number of percent lost since baseline. (neg value means gained)
     */
    public float getPercentLostSinceBaseline() {
        // Example: 9 lost from a baseline of 180 gives 9 / 180 * 100 = 5. A baseline of 0 yields
        // infinity or NaN, because float division does not throw.
        return (this.getPoundsLostSinceBaseline() / this.getCurrentBaselineWeight().getWeight()) * 100;
    }

    @Deprecated
    public static float getBMI(float newWeight, Context context) {
        // Height comes from InitialUserData. The 703 factor in calculateBMI implies pounds and
        // inches.
        return calculateBMI(InitialUserData.getHeight(context), newWeight);
    }

    public float getBMI(float weight) {
        return calculateBMI(InitialUserData.getHeight(this.mContext), weight);
    }

	public static float getBMI(Context context) {
		// Uses the newest weight entry, so at least one must exist.
		return calculateBMI(InitialUserData.getHeight(context), WeightManager.get(context).getCurrentWeight().getWeight());
	}

	public String getBmiAccessibilityStringForBmi (float bmi) {
		// Locale.US fixes the decimal separator as a dot. Example: 25.107 gives "25.1,
		// Overweight.".
		return String.format(Locale.US, "%.1f, %s.", bmi, getBmiClassForBMI(bmi));
	}

    // Create a ContentValues instance for a new weight
    private ContentValues getContentValues(Weight w) {
        ContentValues values = new ContentValues();
        // The date is stored as epoch milliseconds, which every range query compares against.
        values.put("uuid", w.getUuid().toString());
        values.put("weight", w.getWeight());
        values.put("date", w.getDate().getTime());
        return values;
    }

    // Create a ContentValues instance for a new baseline weight
    private ContentValues getBaselineWeightsContentValues(Weight w) {
        ContentValues values = new ContentValues();
        // No uuid is stored, so a baseline row is addressed only by its _id, as in the update in
        // addNewBaselineWeight.
        values.put("date", w.getDate().getTime());
        values.put("weight", w.getWeight());
        return values;
    }

    private MCM_Cursor_Wrapper queryWeights(String tableName, String whereClause, String[] whereArgs, String orderBy, String limit) {
        // A null column list returns every column.
        Cursor cursor = getDatabase().query(
                tableName,
                null,             // Which columns to return
                whereClause,      // Columns for the where clause
                whereArgs,        // Values for the where clause
                null,             // Group By
                null,             // Having
                orderBy,          // Order By
                limit);           // Limit

        return new MCM_Cursor_Wrapper(cursor);
    }

	private void updateWeightNotifications()
	{
		// Runs only when the weight notification preference is on. After the last entry is
		// removed, getCurrentWeight returns null and the notification is left as it is.
		if (NotificationUtils.isDataEntryNotificationEnabled(mContext, R.string.pref_weight_notifications)) {
			Weight weight = getCurrentWeight();
			if (weight != null)
				NotificationUtils.updateWeightNotification(mContext, weight);
		}
	}

	/**
     * WARNING!!  This method deletes all of the entries in the weights table in the DB.
     * Use with caution.
     */
    public void reset() {
		// Only the weights table is cleared, and baseline_weights is kept. The dirty flag and
		// notifications are not touched.
		getDatabase().delete("weights", null, null);
    }

    public boolean isDataDirty() {
        return isDataDirty;
    }

    public void setDataDirty(boolean isDataDirty) {
        this.isDataDirty = isDataDirty;
    }

    public static float calculateBMI(float height, float weight) {
        // Example: height 70 and weight 175 give 175 / 4900 * 703 ≈ 25.1.
        return (weight / (height * height)) * 703;
    }

    public static float calculateWeightFromBMI(float height, float bmi) {
        // Inverse of calculateBMI. Example: height 70 and BMI 25 give 25 / 703 * 4900 ≈ 174.25.
        return (bmi / 703) * (height * height);
    }

    public static int getColorForBMI(float BMI) {
        // Each lower bound is inclusive, so 25 maps to the 25–30 colour. 0 is returned only for
        // NaN, because every comparison is false.
        int color = 0;
        if (BMI < 18.5) {
            color = R.color.bmi_under_18_5;
        } else if (BMI >= 18.5 && BMI < 25) {
            color = R.color.bmi_18_5_25;
        } else if (BMI >= 25 && BMI < 30) {
            color = R.color.bmi_25_30;
        } else if (BMI >= 30 && BMI < 35) {
            color = R.color.bmi_30_35;
        } else if (BMI >= 35 && BMI < 40) {
            color = R.color.bmi_35_40;
        } else if (BMI >= 40) {
            color = R.color.bmi_over_40;
        }
        return color;
    }

    public String getBmiClassForBMI(float BMI) {
        // Boundaries match getColorForBMI, so exactly 25 is "Overweight" and 18.5 is "Normal". NaN
        // fails every test and ends as "Underweight".
        return (BMI >= 40 ? "Extreme Obesity" :
                BMI < 40 && BMI >= 35 ? "Obesity Class 2" :
                        BMI < 35 && BMI >= 30 ? "Obesity Class 1" :
                                BMI < 30 && BMI >= 25 ? "Overweight" :
                                        BMI < 25 && BMI >= 18.5 ? "Normal" : "Underweight");
    }
}
