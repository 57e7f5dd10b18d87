/*
 * Stores and reads goal rows in the "goals" table and works out daily calorie targets from the
 * current weight that WeightManager reports. Every read goes through queryMCM, which wraps the
 * cursor in MCM_Cursor_Wrapper so that each row becomes a weight, calorie or smart goal according
 * to its type column. Writes go through setGoal, which checks the newest stored goal of the same
 * type and either overwrites that row or inserts a new one; getContentValues picks the columns to
 * fill from the goal's type. One instance is created lazily by get and reused, keeping the
 * WeightManager it fetched when it was built. Calorie goals pick a low and high threshold from a
 * weight band and interpolate between them by the weight loss rate.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.preference.PreferenceManager;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.database.MCM_Cursor_Wrapper;
import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class GoalsManager extends SuperManager{
	
	/**
	 * Shared instance, created on the first call to get and returned on every later call.
	 */
	private static GoalsManager sGoalsManager;
	
	private static final String TAG = "GOALS MANAGER";
	
	// TYPES
	public static final String GOAL_TYPE_WEIGHT = "weight";
	/**
	 * Type strings are stored as-is in the type column and compared with equals, so they are case
	 * sensitive; the date queries further down hard-code 'weight' and 'Calorie' in their SQL, so
	 * those literals must match these values.
	 */
	public static final String GOAL_TYPE_DIET = "Dietary";
	public static final String GOAL_TYPE_ACTIVITY = "Physical Activity"; 
	public static final String GOAL_TYPE_CALORIE = "Calorie"; 
	
	// Key of the weight goal update date shared preference
	public static final String GOAL_WEIGHT_UPDATE_DATE = "weightGoalUpdateDate";
	
	// Key of the weight goal update date duration
	public static final String WEIGHT_GOAL_UPDATE_DATE_DURATION = "weightGoalUpdateDateDuration";
	
	/**
	 * Fetched once in the constructor; it supplies the current weight for the instance calorie
	 * methods.
	 */
	private WeightManager mWeightManager;
	
    /**
     * Only the context passed on the first call is used to build the instance; contexts passed on
     * later calls are ignored.
     */
    public static GoalsManager get(Context context) {
        if (sGoalsManager == null) {
        	sGoalsManager = new GoalsManager(context);
        }
        return sGoalsManager;
    }

    // Constructor
    private GoalsManager(Context appContext) {
    	super(appContext);
    	
    	mWeightManager = WeightManager.get(appContext);

    }
	  
    /**
     * Returns every weight goal, newest date_entered first, or an empty list when there are none;
     * the cursor is closed on both branches.
     */
    public List<WeightGoal> getWeightGoals() {
		List<WeightGoal> goals = new ArrayList<WeightGoal>();
		MCM_Cursor_Wrapper cursor = queryMCM("type = ?",
				new String[] { GOAL_TYPE_WEIGHT }, "date_entered DESC", null);
		if (cursor.getCount() > 0) {
			try {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					goals.add(cursor.getWeightGoal());
					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}
		} else {
			cursor.close();
		}
		return goals;
	}
	
	// Get the most recent goal of the given type from the database
	public Goal getMostRecentGoal(String goalType) {
		// Only the newest row of the type is fetched (limit "1"); the result is null when no goal
		// of that type is stored.
		Goal goal = null;
		MCM_Cursor_Wrapper cursor = queryMCM("type = ?",
				new String[] {goalType}, "date_entered DESC", "1");
		if (cursor.getCount() > 0) {
			try {
				cursor.moveToFirst();
				// Any type other than weight or Calorie, Dietary and Physical Activity included,
				// is read as a SmartGoal.
				if (goalType.equals(GOAL_TYPE_WEIGHT)) {
					goal = cursor.getWeightGoal();
				} else if (goalType.equals(GOAL_TYPE_CALORIE)) {
					goal = cursor.getCalorieGoal();
				
				} else {
					goal = cursor.getSmartGoal();
					
				} 
			} finally {
				cursor.close();
			}
		} else {
			cursor.close();
		}
		return goal;
	}
	
	/**
	 * Inserts unconditionally, skipping both the equality check and the 24-hour overwrite rule
	 * that setGoal applies.
	 */
	public void setGoalForTESTONLY(WeightGoal goal) {
		ContentValues values = getContentValues(goal);
		getDatabase().insert("goals", null, values);
	}
	
	// Sets the goal in the database, 
	// checks first to see if any goals are there and replaces them if necessary
	public void setGoal(Goal goal) {
		Goal mostRecentGoal = getMostRecentGoal(goal.getType());

		// Nothing is written when the new goal equals the newest stored goal of its type, as
		// judged by Goal.equals.
		if (!goal.equals(mostRecentGoal)) { // don't add goal again
			// A goal entered within 24 hours of the most recent one overwrites it
		
		
			LocalDateTime lastUpdateDateTime = null;
			if (mostRecentGoal != null) {
				lastUpdateDateTime = LocalDateTime.fromDateFields(mostRecentGoal.getDateEntered()); 
			} 
			
			LocalDateTime newGoalUpdateDateTime = LocalDateTime.fromDateFields(goal.getDateEntered());
		
			// Example: newest goal entered Monday 09:00 and new goal Tuesday 08:59 gives Tuesday
			// 09:00 isAfter 08:59, so that row is overwritten; at Tuesday 09:00 or later isAfter
			// is false and a new row is inserted. With no previous goal the null check sends it
			// straight to insert.
			if (lastUpdateDateTime != null && lastUpdateDateTime.plusHours(24).isAfter(newGoalUpdateDateTime)) {
				// Overwrite existing goal here
				ContentValues values = getContentValues(goal);
				
				// The overwrite also gives the row a fresh uuid, because getContentValues makes a
				// new random one on every call.
				getDatabase().update("goals", values,
						"_id = " + mostRecentGoal.getId(), null);
				
			} else  {
				ContentValues values = getContentValues(goal);
				getDatabase().insert("goals", null, values);
			}
			
			// Update preferences if weight
			if (goal.getType().equalsIgnoreCase(GoalsManager.GOAL_TYPE_WEIGHT)) {
				// Each weight goal write resets these two flags to false.
				PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("encouragementMessageShown",false).apply();
				PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("weightGoalReachedShown", false).apply();
			}
		}
	  
	}
	
	// Builds the database values for a weight, calorie or smart goal
	private ContentValues getContentValues(Goal goal) {
		ContentValues values = new ContentValues();
		// A new random uuid is made on every call, including calls whose values are used for an
		// update.
		values.put("uuid", UUID.randomUUID().toString());
		values.put("type", goal.getType());
		values.put("date_entered", goal.getDateEntered().getTime());
		
		// The casts depend on getType matching the goal's class; a goal whose type string does not
		// match its subclass throws ClassCastException here.
		if (goal.getType().equals(GoalsManager.GOAL_TYPE_WEIGHT)) {
			values.put("pounds_to_lose", ((WeightGoal)goal).getPoundsToLose());
			values.put("percent_to_lose", ((WeightGoal)goal).getPercentToLose());
			values.put("target_weight", ((WeightGoal)goal).getTargetWeight());
		} else if (goal.getType().equals(GoalsManager.GOAL_TYPE_CALORIE)) {
			values.put("mca", ((DailyCalorieGoal)goal).getMca());
			values.put("loss_rate", ((DailyCalorieGoal)goal).getWeeklyLossRate());
			values.put("loss_rate_val", ((DailyCalorieGoal)goal).getWeeklyLossRateValue());
			

		} else {
			values.put("goal1", ((SmartGoal)goal).getGoal1());
			values.put("goal2", ((SmartGoal)goal).getGoal2());
		}
		
		return values;
	}
    
	
	/***
	 * Uses Weight manager to get current weight and calculates the daily calorie goal
	 * from it, without the medical calorie adjustment
	 */
	@Deprecated
	public static int getDailyCalorieGoal(Context context) {
		WeightManager wm = WeightManager.get(context);
		float currentWeight = wm.getCurrentWeight().getWeight();
		float weightLossRate = InitialUserData.getWeightLossRate(context);
		int thresholdHigh, thresholdLow;

		if (currentWeight < 200) {
			thresholdHigh = 1500;
			thresholdLow = 1200;
		} else if (currentWeight < 226) {
			thresholdHigh = 1800;
			thresholdLow = 1500;
		} else if (currentWeight < 251) {
			thresholdHigh = 2000;
			thresholdLow = 1800;
		} else if (currentWeight < 301) {
			thresholdHigh = 2500;
			thresholdLow = 2000;
		} else if (currentWeight < 351) {
			thresholdHigh = 3000;
			thresholdLow = 2500;
		} else {
			thresholdHigh = 3500;
			thresholdLow = 3000;
		}

		// The factor is 0 at rate 2, giving thresholdLow, and 1 at rate 0, giving thresholdHigh.
		// Example: weight 210 and rate 1 give 1500 + 300 * 0.5 = 1650. The int cast truncates
		// toward zero.
		return (int)(thresholdLow + (thresholdHigh - thresholdLow)
				* ((weightLossRate - 2) / (-2)));
	}
	
	/**
	 * Takes the current weight and the stored loss rate, then delegates to
	 * calculateDailyCalorieGoal, so the result includes the medical adjustment.
	 */
	public int getDailyCalorieGoal() {
		float currentWeight = mWeightManager.getCurrentWeight().getWeight();
		float weightLossRate = InitialUserData.getWeightLossRate(mContext);
		return calculateDailyCalorieGoal(currentWeight,weightLossRate);
	}
	
	/***
	 * Calculates daily calorie goal based on a weight and weight loss rate,
	 * including the medical calorie adjustment
	 */
	public int calculateDailyCalorieGoal(float currentWeight, float weightLossRate) {
		int thresholdHigh, thresholdLow;

		// Each bound is a strict less-than, so a weight of exactly 200 falls in the 1500–1800 band
		// and 350.5 falls in the 2500–3000 band.
		if (currentWeight < 200) {
			thresholdHigh = 1500;
			thresholdLow = 1200;
		} else if (currentWeight < 226) {
			thresholdHigh = 1800;
			thresholdLow = 1500;
		} else if (currentWeight < 251) {
			thresholdHigh = 2000;
			thresholdLow = 1800;
		} else if (currentWeight < 301) {
			thresholdHigh = 2500;
			thresholdLow = 2000;
		} else if (currentWeight < 351) {
			thresholdHigh = 3000;
			thresholdLow = 2500;
		} else {
			thresholdHigh = 3500;
			thresholdLow = 3000;
		}

		// Example: weight 260 and rate 0.5 give 2000 + 500 * 0.75 = 2375 before the adjustment is
		// added.
		int baseCalorieGoal = (int)(thresholdLow + (thresholdHigh - thresholdLow)
				* ((weightLossRate - 2) / (-2)));
		
		// The adjustment is added after truncation, so it is applied as a whole number of
		// calories.
		return baseCalorieGoal + InitialUserData.getMedicalCalorieAdjustment(mContext);
	}

	// Daily calorie goal plus the user's medical calorie adjustment
	public static int getDailyCalorieGoalWithAdjustment(Context context) {
		// Gives the same value as calculateDailyCalorieGoal for the current weight, but uses the
		// static path, which needs only a Context.
		int medicalCalorieAdjustment = InitialUserData.getMedicalCalorieAdjustment(context);
		return getDailyCalorieGoal(context)+medicalCalorieAdjustment;
	}

	// Gets current weight and returns the string resource of the calorie range a user should strive for
	public int getCurrentCalorieRange() {
		float currentWeight = mWeightManager.getCurrentWeight().getWeight();

		int stringId;
		AccessibilityUtils accessibilityUtils = AccessibilityUtils.get(mContext);
		// With TalkBack on, the "a" string variants are chosen; the top band uses calorieRange6 in
		// both branches. The weight bands match those used by the calorie goal methods.
		if (accessibilityUtils.isTalkbackOn(mContext)) {
			if (currentWeight < 200) {
				stringId = R.string.calorieRange1a;
			} else if (currentWeight < 226) {
				stringId = R.string.calorieRange2a;
			} else if (currentWeight < 251) {
				stringId = R.string.calorieRange3a;
			} else if (currentWeight < 301) {
				stringId = R.string.calorieRange4a;
			} else if (currentWeight < 351) {
				stringId = R.string.calorieRange5a;
			} else {
				stringId = R.string.calorieRange6;
			}
		} else {
			if (currentWeight < 200) {
				stringId = R.string.calorieRange1;
			} else if (currentWeight < 226) {
				stringId = R.string.calorieRange2;
			} else if (currentWeight < 251) {
				stringId = R.string.calorieRange3;
			} else if (currentWeight < 301) {
				stringId = R.string.calorieRange4;
			} else if (currentWeight < 351) {
				stringId = R.string.calorieRange5;
			} else {
				stringId = R.string.calorieRange6;
			}
		}
		return stringId;
	}
	
	private MCM_Cursor_Wrapper queryMCM(String whereClause, String whereArgs[], String orderBy, String limit) {
		// A null column list selects every column of the goals table, which the cursor wrapper
		// then reads by type.
		Cursor cursor = getDatabase().query("goals",
				null, // columns
				whereClause, whereArgs, null, // groupBy
				null, // having
				orderBy, // orderBy DESC
				limit // limit
		);
		return new MCM_Cursor_Wrapper(cursor);
	}

	public WeightGoal addNewWeightGoal(Context context, float goalValue, String goalUnit) {
		Resources r = context.getResources();
		
		String poundGoal = "";
		String percentGoal = "";
		String targetWeightGoal = "";
		
		// goalUnit is compared with localized resource strings; any unit other than pounds or
		// percent is treated as a target weight.
		if (goalUnit.equals(r.getString(R.string.pounds))) {
			// Locale.US makes the decimal separator a dot, so Float.parseFloat below can read the
			// string back; each value is rounded to one decimal, e.g. 12.345 becomes "12.3" and
			// then 12.3f.
			poundGoal = String.format(Locale.US,"%.1f", goalValue);
			
			float percentGoalValue = WeightGoal.calculatedWeightLossGoalPct(context,
					r.getString(R.string.pounds), goalValue);
			percentGoal = String.format(Locale.US,"%.1f", percentGoalValue);
			
			float targetWeightGoalValue = WeightGoal.calculatedWeightLossGoalTarget(context,
					r.getString(R.string.pounds), goalValue);
			targetWeightGoal = String.format(Locale.US,"%.1f", targetWeightGoalValue);
		} else if (goalUnit.equals(r.getString(R.string.percent))) {
			percentGoal = String.format(Locale.US,"%.1f",  goalValue);
			
			float poundGoalValue = WeightGoal.calculatedWeightLossGoalLbs(context,
					r.getString(R.string.percent), goalValue);
			poundGoal = String.format(Locale.US,"%.1f",  poundGoalValue);
			
			float targetWeightGoalValue = WeightGoal.calculatedWeightLossGoalTarget(context,
					r.getString(R.string.percent), goalValue);
			targetWeightGoal = String.format(Locale.US,"%.1f", targetWeightGoalValue);
		} else {
			targetWeightGoal = String.format(Locale.US,"%.1f", goalValue);
			
			float poundGoalValue = WeightGoal.calculatedWeightLossGoalLbs(context,
					r.getString(R.string.target), goalValue);
			poundGoal = String.format(Locale.US,"%.1f",  poundGoalValue);
			
			float percentGoalValue = WeightGoal.calculatedWeightLossGoalPct(context,
					r.getString(R.string.target), goalValue);
			percentGoal = String.format(Locale.US,"%.1f", percentGoalValue);
		} 

		// The three stored values come from the one-decimal strings, not from the raw float
		// results.
		WeightGoal goal = new WeightGoal();
		goal.setPoundsToLose(Float.parseFloat(poundGoal));
		goal.setPercentToLose(Float.parseFloat(percentGoal));
		goal.setTargetWeight(Float.parseFloat(targetWeightGoal));
		
		// Stored through setGoal, so the equality check and the 24-hour overwrite rule apply.
		setGoal(goal);
		
		return goal;
	}

	public void reset() {
		// Deletes the goals of every type, not just weight goals.
		getDatabase().delete("goals", null, null);
	}

	/**
	 * Returns weight goal for given date
	 * 
	 * @return the weight goal if found, otherwise null
	 */
	public WeightGoal getWeightGoalForDate(Date date) {
		
		// Goals entered after the end of the given day are ignored
		DateTime dt = new DateTime(date);
		// The cutoff is 23:59:59.999 on that day in the default time zone. Goals entered after
		// that day are excluded.
		dt = dt.withTime(23, 59, 59, 999);
		
		// Milliseconds since the epoch, the same form that getContentValues writes to
		// date_entered.
		String dateForQuery = Long.toString(dt.toDate().getTime());
		
		// The cutoff is inclusive, so a goal entered at exactly 23:59:59.999 counts, while one
		// entered at 00:00 the next day does not.
		String query = "type = 'weight' and date_entered <= "+dateForQuery;
				
		final int limit = 1;

		WeightGoal weightGoal = null;
		// Newest qualifying goal only; the result is null when no weight goal was entered by the
		// end of that day.
		MCM_Cursor_Wrapper cursor = queryMCM(query, null, "date_entered DESC",
				Integer.toString(limit));
		if (cursor.getCount() > 0) {
			try {
				cursor.moveToFirst();
				weightGoal = cursor.getWeightGoal();
			} finally {
				cursor.close();
			}
		} else {
			cursor.close();
		}
		return weightGoal;
	}
	
	/**
	 * Returns daily calorie goal for given date
	 * 
	 * @return the daily calorie goal if found, otherwise null
	 */
	public DailyCalorieGoal getDailyCalorieGoalForDate(LocalDate date) {
		
		// Goals entered after the start of the following day are ignored
		date = date.plusDays(1); // add one more day
		// After plusDays(1), toDate gives midnight at the start of the next day in the default
		// zone; for the 10th the cutoff is the 11th at 00:00:00.000. Because the comparison is <=,
		// a goal entered exactly at that midnight is included.
		String dateForQuery = Long.toString(date.toDate().getTime());
		
		String query = "type = 'Calorie' and date_entered <= "+dateForQuery;
				
		final int limit = 1;

		// Stays null when no calorie goal was entered by the cutoff.
		DailyCalorieGoal calorieGoal = null;
		MCM_Cursor_Wrapper cursor = queryMCM(query, null, "date_entered DESC",
				Integer.toString(limit));
		if (cursor.getCount() > 0) {
			try {
				cursor.moveToFirst();
				calorieGoal = cursor.getCalorieGoal();
			} finally {
				cursor.close();
			}
		} else {
			cursor.close();
		}
		return calorieGoal;
	}
}
