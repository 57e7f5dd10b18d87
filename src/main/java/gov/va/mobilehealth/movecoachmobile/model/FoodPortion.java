/*
 * Holds one serving size for a food: the food code and name, a portion description, a numeric
 * portion factor, a nullable default flag and a UUID, all set through unchecked setters. It does
 * not override equals, so instances compare by identity.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import java.util.UUID;

public class FoodPortion {

	private UUID mId;
	private String mFoodCode;
	private String mFoodName;
	private String mPortionDescription;
	private float mPortionFactor;
	/**
	 * Null until set; unboxing a null value throws NullPointerException.
	 */
	private Boolean mDefaultPortion;

	/*
	 * Constructors
	 */
	public FoodPortion() {
		// A random UUID is drawn for each no-argument instance.
		this(UUID.randomUUID());
	}

	public FoodPortion(UUID id) {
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

	public Boolean getDefaultPortion() {
		return mDefaultPortion;
	}

	public void setDefaultPortion(Boolean defaultPortion) {
		mDefaultPortion = defaultPortion;
	}
}
