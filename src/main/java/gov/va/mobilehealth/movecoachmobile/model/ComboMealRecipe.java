/*
 * Holds one food line of a combo recipe: codes, name, portion, servings, calories and three
 * meal-favorite flags, with a UUID identity. equals and hashCode agree on the content fields and
 * both leave out mId, so two rows with different ids but identical content are equal.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import java.util.UUID;

public class ComboMealRecipe
{
	/**
	 * Not part of equals or hashCode. The no-argument constructor fills it with a random UUID,
	 * while the other constructor takes any value, including null.
	 */
	private UUID mId;
	private String mComboRecipeCode;

	// This is the foodCode of the recipe.
	private String mFoodCode;
	private String mFoodName;
	private String mPortionDescription;
	private float mPortionFactor;
	private float mServings;
	private float mCalories;
	/**
	 * The favorite flags are boxed, so null is a third state distinct from false; equals treats
	 * null as matching only null.
	 */
	private Boolean mBreakfastFavorite;
	private Boolean mLunchDinnerFavorite;
	private Boolean mSnackFavorite;

	public String getComboRecipeCode()
	{
		return mComboRecipeCode;
	}

	public void setComboRecipeCode(String comboRecipeCode)
	{
		mComboRecipeCode = comboRecipeCode;
	}

	public ComboMealRecipe()
	{
		this(UUID.randomUUID());
	}

	public ComboMealRecipe(UUID id)
	{
		mId = id;
	}

	public UUID getId()
	{
		return mId;
	}

	public void setId(UUID id)
	{
		mId = id;
	}

	public String getFoodCode()
	{
		return mFoodCode;
	}

	public void setFoodCode(String foodCode)
	{
		mFoodCode = foodCode;
	}

	public String getFoodName()
	{
		return mFoodName;
	}

	public void setFoodName(String foodName)
	{
		mFoodName = foodName;
	}

	public String getPortionDescription()
	{
		return mPortionDescription;
	}

	public void setPortionDescription(String portionDescription)
	{
		mPortionDescription = portionDescription;
	}

	public float getPortionFactor()
	{
		return mPortionFactor;
	}

	public void setPortionFactor(float portionFactor)
	{
		mPortionFactor = portionFactor;
	}

	public float getServings()
	{
		return mServings;
	}

	public void setServings(float servings)
	{
		mServings = servings;
	}

	public float getCalories()
	{
		return mCalories;
	}

	public void setCalories(float calories)
	{
		mCalories = calories;
	}

	public Boolean getBreakfastFavorite()
	{
		return mBreakfastFavorite;
	}

	public void setBreakfastFavorite(Boolean breakfastFavorite)
	{
		mBreakfastFavorite = breakfastFavorite;
	}

	public Boolean getLunchDinnerFavorite()
	{
		return mLunchDinnerFavorite;
	}

	public void setLunchDinnerFavorite(Boolean lunchDinnerFavorite)
	{
		mLunchDinnerFavorite = lunchDinnerFavorite;
	}

	public Boolean getSnackFavorite()
	{
		return mSnackFavorite;
	}

	public void setSnackFavorite(Boolean snackFavorite)
	{
		mSnackFavorite = snackFavorite;
	}

	@Override
	public boolean equals(Object o)
	{
		if ( this == o )
			return true;
		// The exact class check means a subclass instance never equals a ComboMealRecipe, even
		// with the same fields.
		if ( o == null || getClass() != o.getClass() )
			return false;

		ComboMealRecipe that = (ComboMealRecipe) o;

		// Float.compare is used instead of ==, so two NaN values count as equal while 0.0f and
		// -0.0f count as different.
		if ( Float.compare(that.mPortionFactor, mPortionFactor) != 0 )
			return false;
		if ( Float.compare(that.mServings, mServings) != 0 )
			return false;
		if ( Float.compare(that.mCalories, mCalories) != 0 )
			return false;
		if ( mComboRecipeCode != null ? !mComboRecipeCode.equals(that.mComboRecipeCode) : that.mComboRecipeCode != null )
			return false;
		if ( mFoodCode != null ? !mFoodCode.equals(that.mFoodCode) : that.mFoodCode != null )
			return false;
		if ( mFoodName != null ? !mFoodName.equals(that.mFoodName) : that.mFoodName != null )
			return false;
		if ( mPortionDescription != null ? !mPortionDescription.equals(that.mPortionDescription) : that.mPortionDescription != null )
			return false;
		if ( mBreakfastFavorite != null ? !mBreakfastFavorite.equals(that.mBreakfastFavorite) : that.mBreakfastFavorite != null )
			return false;
		if ( mLunchDinnerFavorite != null ? !mLunchDinnerFavorite.equals(that.mLunchDinnerFavorite) : that.mLunchDinnerFavorite != null )
			return false;
		return mSnackFavorite != null ? mSnackFavorite.equals(that.mSnackFavorite) : that.mSnackFavorite == null;

	}

	@Override
	public int hashCode()
	{
		// Each field is folded in with the multiplier 31, and null strings and flags contribute 0.
		int result = mComboRecipeCode != null ? mComboRecipeCode.hashCode() : 0;
		result = 31 * result + (mFoodCode != null ? mFoodCode.hashCode() : 0);
		result = 31 * result + (mFoodName != null ? mFoodName.hashCode() : 0);
		result = 31 * result + (mPortionDescription != null ? mPortionDescription.hashCode() : 0);
		// A value of -0.0f compares equal to +0.0f here, so it hashes to 0 just like +0.0f; this
		// is allowed because unequal objects may share a hash. NaN goes through floatToIntBits,
		// which gives every NaN the same bits, matching how Float.compare treats NaNs as equal.
		result = 31 * result + (mPortionFactor != +0.0f ? Float.floatToIntBits(mPortionFactor) : 0);
		result = 31 * result + (mServings != +0.0f ? Float.floatToIntBits(mServings) : 0);
		result = 31 * result + (mCalories != +0.0f ? Float.floatToIntBits(mCalories) : 0);
		result = 31 * result + (mBreakfastFavorite != null ? mBreakfastFavorite.hashCode() : 0);
		result = 31 * result + (mLunchDinnerFavorite != null ? mLunchDinnerFavorite.hashCode() : 0);
		result = 31 * result + (mSnackFavorite != null ? mSnackFavorite.hashCode() : 0);
		return result;
	}
}
