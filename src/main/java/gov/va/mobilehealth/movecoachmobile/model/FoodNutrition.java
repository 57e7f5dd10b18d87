/*
 * Holds the nutrient values of one food, keyed by food code and name: calories, protein, fats,
 * carbohydrate, sugar, fiber, minerals, vitamins and cholesterol, plus a use count, three nullable
 * favorite flags and a UUID. Every value passes through plain setters with no checks. The class
 * overrides neither equals nor hashCode. Two instances are therefore equal only when they are the
 * same object, whatever their fields hold.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import java.util.UUID;

public class FoodNutrition {
	private String mFoodCode;
	private String mFoodName;
	/**
	 * Plain float amounts with no unit or range check; a nutrient never given reads as 0, not as
	 * missing.
	 */
	private float mCalories;
	private float mProtein;
	private float mTotalFat;
	private float mSaturatedFat;
	private float mMonounsaturatedFat;
	private float mPolyunsaturatedFat;
	private float mCarbohydrate;
	private float mSugar;
	private float mFiber;
	private float mCalcium;
	private float mIron;
	private float mPotassium;
	private float mSodium;
	private float mVitaminA;
	private float mVitaminC;
	private float mCholesterol;
	/**
	 * An int count held as given; only setTimesUsed changes it, and negative values are accepted.
	 */
	private int mTimesUsed;
	/**
	 * Boxed Booleans that stay null until set; null is not the same as FALSE, and unboxing a null
	 * flag throws NullPointerException.
	 */
	private Boolean mBreakfastFavorite;
	private Boolean mLunchDinnerFavorite;
	private Boolean mSnackFavorite;
	/**
	 * Set only by the constructors and setId.
	 */
	private UUID mId;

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

	/*
	 * Constructors
	 */
	public FoodNutrition() {
		// Draws a random UUID; every other field starts at its default, null for the strings and
		// flags and 0 for the numbers and the use count.
		this(UUID.randomUUID());
	}

	public FoodNutrition(UUID id) {
		mId = id;
	}

	/*
	 * GETTERS/SETTERS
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

	public float getCalories() {
		return mCalories;
	}

	public void setCalories(float calories) {
		mCalories = calories;
	}

	public float getProtein() {
		return mProtein;
	}

	public void setProtein(float protein) {
		mProtein = protein;
	}

	public float getTotalFat() {
		return mTotalFat;
	}

	public void setTotalFat(float totalFat) {
		mTotalFat = totalFat;
	}

	public float getSaturatedFat() {
		return mSaturatedFat;
	}

	public void setSaturatedFat(float saturatedFat) {
		mSaturatedFat = saturatedFat;
	}

	public float getMonounsaturatedFat() {
		return mMonounsaturatedFat;
	}

	public void setMonounsaturatedFat(float monounsaturatedFat) {
		mMonounsaturatedFat = monounsaturatedFat;
	}

	public float getPolyunsaturatedFat() {
		return mPolyunsaturatedFat;
	}

	public void setPolyunsaturatedFat(float polyunsaturatedFat) {
		mPolyunsaturatedFat = polyunsaturatedFat;
	}

	public float getCarbohydrate() {
		return mCarbohydrate;
	}

	public void setCarbohydrate(float carbohydrate) {
		mCarbohydrate = carbohydrate;
	}

	public float getSugar() {
		return mSugar;
	}

	public void setSugar(float sugar) {
		mSugar = sugar;
	}

	public float getFiber() {
		return mFiber;
	}

	public void setFiber(float fiber) {
		mFiber = fiber;
	}

	public float getCalcium() {
		return mCalcium;
	}

	public void setCalcium(float calcium) {
		mCalcium = calcium;
	}

	public float getIron() {
		return mIron;
	}

	public void setIron(float iron) {
		mIron = iron;
	}

	public float getPotassium() {
		return mPotassium;
	}

	public void setPotassium(float potassium) {
		mPotassium = potassium;
	}

	public float getSodium() {
		return mSodium;
	}

	public void setSodium(float sodium) {
		mSodium = sodium;
	}

	public float getVitaminA() {
		return mVitaminA;
	}

	public void setVitaminA(float vitaminA) {
		mVitaminA = vitaminA;
	}

	public float getVitaminC() {
		return mVitaminC;
	}

	public void setVitaminC(float vitaminC) {
		mVitaminC = vitaminC;
	}

	public float getCholesterol() {
		return mCholesterol;
	}

	public void setCholesterol(float cholesterol) {
		mCholesterol = cholesterol;
	}

	public int getTimesUsed() {
		return mTimesUsed;
	}

	public void setTimesUsed(int timesUsed) {
		mTimesUsed = timesUsed;
	}

}
