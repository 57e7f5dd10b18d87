/*
 * Holds one row of diet chart data: a date, the calories eaten at breakfast, lunch, dinner and
 * snacks, a duration string and a UUID. Fields are set one by one through setters after
 * construction, so any field not set stays null or 0. Equality and hashing rest only on the four
 * calorie values and the duration. Two rows with different ids or dates but the same numbers
 * therefore count as equal.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import java.util.Date;
import java.util.UUID;

/**
 * Simple model for food grouped by meal
 */
public class DietGraphData {

	/**
	 * Left out of equals and hashCode, so it never tells two rows apart.
	 */
	private Date mDate;

	private float mBreakfastCalories;

	private float mLunchCalories;

	private float mDinnerCalories;

	private float mSnackCalories;

	private String mDuration;

	private UUID mId;

	/**
	 * Each no-argument instance gets a fresh random UUID; the calorie fields start at 0 and the
	 * date and duration at null.
	 */
	public DietGraphData() {
		this(UUID.randomUUID());
	}

	public DietGraphData(UUID id) {
		mId = id;
	}

	public UUID getId() {
		return mId;
	}

	public void setId(UUID id) {
		this.mId = id;
	}

	public Date getDate() {
		return mDate;
	}

	public void setDate(Date date) {
		this.mDate = date;
	}

	public float getBreakfastCalories() {
		return mBreakfastCalories;
	}

	public void setBreakfastCalories(float breakfastCalories) {
		this.mBreakfastCalories = breakfastCalories;
	}

	public float getLunchCalories() {
		return mLunchCalories;
	}

	public void setLunchCalories(float lunchCalories) {
		this.mLunchCalories = lunchCalories;
	}

	public float getDinnerCalories() {
		return mDinnerCalories;
	}

	public void setDinnerCalories(float dinnerCalories) {
		this.mDinnerCalories = dinnerCalories;
	}

	public float getSnackCalories() {
		return mSnackCalories;
	}

	public void setSnackCalories(float snackCalories) {
		this.mSnackCalories = snackCalories;
	}

	public String getDuration() {
		return mDuration;
	}

	public void setDuration(String duration) {
		this.mDuration = duration;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		DietGraphData that = (DietGraphData) o;

		// Float.compare, unlike ==, treats two NaN values as equal and 0.0 and -0.0 as different;
		// the duration check below treats two nulls as equal.
		if (Float.compare(that.mBreakfastCalories, mBreakfastCalories) != 0) {
			return false;
		}
		if (Float.compare(that.mLunchCalories, mLunchCalories) != 0) {
			return false;
		}
		if (Float.compare(that.mDinnerCalories, mDinnerCalories) != 0) {
			return false;
		}
		if (Float.compare(that.mSnackCalories, mSnackCalories) != 0) {
			return false;
		}
		return mDuration != null ? mDuration.equals(that.mDuration)
				: that.mDuration == null;

	}

	@Override
	public int hashCode() {
		// Only the fields that equals compares feed the hash; the id and the date are left out.
		// The guard sends both -0.0 and 0.0 to a hash of 0.
		int result = mBreakfastCalories != +0.0f ? Float.floatToIntBits(mBreakfastCalories) : 0;
		result = 31 * result + (mLunchCalories != +0.0f ? Float.floatToIntBits(mLunchCalories) : 0);
		result = 31 * result + (mDinnerCalories != +0.0f ? Float.floatToIntBits(mDinnerCalories) : 0);
		result = 31 * result + (mSnackCalories != +0.0f ? Float.floatToIntBits(mSnackCalories) : 0);
		result = 31 * result + (mDuration != null ? mDuration.hashCode() : 0);
		return result;
	}
}
