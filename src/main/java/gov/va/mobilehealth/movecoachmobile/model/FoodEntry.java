/*
 * Holds one logged food item: its food code and name, the chosen portion and its factor, the date,
 * the meal, the servings, the calories and three nullable favorite flags, plus a UUID. Values go
 * through plain setters with no checks, so unset fields stay null or 0. equals and hashCode cover
 * every field except the id, so two entries with different ids but the same content count as
 * equal. Changing a field also changes the hash of an entry already held in a hash-based
 * collection.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import java.util.Date;
import java.util.UUID;

/**
 * Simple model for local CRUD access to Food Entries
 */
public class FoodEntry {

	private UUID mId;
	private String mFoodCode;
	private String mFoodName;
	private String mPortionDescription;
	private float mPortionFactor;
	private Date mDate;
	/**
	 * A free string; equals compares it case-sensitively, so meal names must be spelled the same
	 * way for entries to match.
	 */
	private String mMeal;
	private float mServings;
	private float mCalories;
	/**
	 * Boxed Boolean, so each flag has three states, null, TRUE and FALSE; equals treats null as
	 * different from FALSE.
	 */
	private Boolean mBreakfastFavorite;
	private Boolean mLunchDinnerFavorite;
	private Boolean mSnackFavorite;

	/*
	 * Constructors
	 */
	public FoodEntry() {
		// Gives each new entry a random UUID; the other constructor takes an existing id instead.
		this(UUID.randomUUID());
	}

	public FoodEntry(UUID id) {
		mId = id;
	}

	/*
	 * GETTERS AND SETTERS
	 */
	public UUID getId() {
		return mId;
	}

	public void setId(UUID id) {
		mId = id;
	}

	public String getFoodCode() {
		return mFoodCode;
	}

	public void setFoodCode(String foodCode) {
		mFoodCode = foodCode;
	}

	public String getFoodName() {
		return mFoodName;
	}

	public void setFoodName(String foodName) {
		mFoodName = foodName;
	}

	public String getPortionDescription() {
		return mPortionDescription;
	}

	public void setPortionDescription(String portionDescription) {
		mPortionDescription = portionDescription;
	}

	public float getPortionFactor() {
		return mPortionFactor;
	}

	public void setPortionFactor(float portionFactor) {
		mPortionFactor = portionFactor;
	}

	public Date getDate() {
		return mDate;
	}

	public void setDate(Date date) {
		mDate = date;
	}

	public String getMeal() {
		return mMeal;
	}

	public void setMeal(String meal) {
		mMeal = meal;
	}

	public float getServings() {
		return mServings;
	}

	public void setServings(float servings) {
		mServings = servings;
	}

	public float getCalories() {
		return mCalories;
	}

	public void setCalories(float calories) {
		mCalories = calories;
	}

	public Boolean getBreakfastFavorite() {
		return mBreakfastFavorite;
	}

	public void setBreakfastFavorite(Boolean breakfastFavorite) {
		mBreakfastFavorite = breakfastFavorite;
	}

	public Boolean getLunchDinnerFavorite() {
		return mLunchDinnerFavorite;
	}

	public void setLunchDinnerFavorite(Boolean lunchDinnerFavorite) {
		mLunchDinnerFavorite = lunchDinnerFavorite;
	}

	public Boolean getSnackFavorite() {
		return mSnackFavorite;
	}

	public void setSnackFavorite(Boolean snackFavorite) {
		mSnackFavorite = snackFavorite;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		FoodEntry foodEntry = (FoodEntry) o;

		if (Float.compare(foodEntry.mPortionFactor, mPortionFactor) != 0) {
			return false;
		}
		if (Float.compare(foodEntry.mServings, mServings) != 0) {
			return false;
		}
		if (Float.compare(foodEntry.mCalories, mCalories) != 0) {
			return false;
		}
		if (mFoodCode != null ? !mFoodCode.equals(foodEntry.mFoodCode) : foodEntry.mFoodCode != null) {
			return false;
		}
		if (mFoodName != null ? !mFoodName.equals(foodEntry.mFoodName) : foodEntry.mFoodName != null) {
			return false;
		}
		if (mPortionDescription != null ? !mPortionDescription.equals(foodEntry.mPortionDescription) : foodEntry.mPortionDescription != null) {
			return false;
		}
		// Date.equals compares to the millisecond, so two entries logged on the same day at
		// different times are unequal.
		if (mDate != null ? !mDate.equals(foodEntry.mDate) : foodEntry.mDate != null) {
			return false;
		}
		if (mMeal != null ? !mMeal.equals(foodEntry.mMeal) : foodEntry.mMeal != null) {
			return false;
		}
		if (mBreakfastFavorite != null ? !mBreakfastFavorite.equals(foodEntry.mBreakfastFavorite) : foodEntry.mBreakfastFavorite != null) {
			return false;
		}
		if (mLunchDinnerFavorite != null ? !mLunchDinnerFavorite.equals(foodEntry.mLunchDinnerFavorite) : foodEntry.mLunchDinnerFavorite != null) {
			return false;
		}
		// The last check returns its result directly, so all eleven compared fields must match;
		// mId is never read here.
		return mSnackFavorite != null ? mSnackFavorite.equals(foodEntry.mSnackFavorite) : foodEntry.mSnackFavorite == null;
	}

	@Override
	public int hashCode() {
		// The id is left out of the hash, as equals ignores it.
		int result = mFoodCode != null ? mFoodCode.hashCode() : 0;
		result = 31 * result + (mFoodName != null ? mFoodName.hashCode() : 0);
		result = 31 * result + (mPortionDescription != null ? mPortionDescription.hashCode() : 0);
		// As in the float lines below, the guard gives both 0.0 and -0.0 a hash of 0; unequal
		// entries may share a hash, which the hashCode contract allows.
		result = 31 * result + (mPortionFactor != +0.0f ? Float.floatToIntBits(mPortionFactor) : 0);
		result = 31 * result + (mDate != null ? mDate.hashCode() : 0);
		result = 31 * result + (mMeal != null ? mMeal.hashCode() : 0);
		result = 31 * result + (mServings != +0.0f ? Float.floatToIntBits(mServings) : 0);
		result = 31 * result + (mCalories != +0.0f ? Float.floatToIntBits(mCalories) : 0);
		result = 31 * result + (mBreakfastFavorite != null ? mBreakfastFavorite.hashCode() : 0);
		result = 31 * result + (mLunchDinnerFavorite != null ? mLunchDinnerFavorite.hashCode() : 0);
		result = 31 * result + (mSnackFavorite != null ? mSnackFavorite.hashCode() : 0);
		return result;
	}
}
