/*
 * Holds the settings of one activity within a workout: activity code, workout code, MET value,
 * description, type and favorite flags, and active minutes. It is identified by a UUID that is
 * random unless one is given.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import java.util.UUID;

public class PhysicalActivityWorkout 
{
	private UUID mId;
	private String mCompcode;
	private String mWorkoutCode;
	private float mMets;
	private String mDescription;
	/**
	 * These flags are boxed and stay null until set, so callers that unbox them must set them
	 * first.
	 */
	private Boolean mAerobic;
	private Boolean mStrength;
	private Boolean mFlexibility;
	private Boolean mFavorite;
	private int mActiveMinutes;
	
	public PhysicalActivityWorkout() 
	{
		this(UUID.randomUUID());
	}
	/**
	 * Only the id is set here; every other field keeps its default of null or zero until its
	 * setter is called.
	 */
	public PhysicalActivityWorkout(UUID id) 
	{
		mId = id;
	}
	
    public String getWorkoutCode() 
    {
		return mWorkoutCode;
	}
	public void setWorkoutCode(String workoutCode) 
	{
		mWorkoutCode = workoutCode;
	}
	
	public UUID getId() 
	{
		return mId;
	}
	public void setId(UUID id) 
	{
		mId = id;
	}
	
	public String getCompcode() 
	{
		return mCompcode;
	}
	public void setCompcode(String compcode) 
	{
		mCompcode = compcode;
	}
	
	public float getMets() 
	{
		return mMets;
	}
	public void setMets(float mets) 
	{
		mMets = mets;
	}
	
	public String getDescription() 
	{
		return mDescription;
	}
	public void setDescription(String description) 
	{
		mDescription = description;
	}
	
	public Boolean getAerobic() 
	{
		return mAerobic;
	}
	public void setAerobic(Boolean aerobic) 
	{
		mAerobic = aerobic;
	}
	
	public Boolean getStrength() 
	{
		return mStrength;
	}
	public void setStrength(Boolean strength) 
	{
		mStrength = strength;
	}
	
	public Boolean getFlexibility() 
	{
		return mFlexibility;
	}
	public void setFlexibility(Boolean flexibility) 
	{
		mFlexibility = flexibility;
	}
	public Boolean getFavorite() 
	{
		return mFavorite;
	}
	public void setFavorite(Boolean favorite) 
	{
		mFavorite = favorite;
	}
	public int getActiveMinutes() 
	{
		return mActiveMinutes;
	}
	public void setActiveMinutes(int activeMinutes) 
	{
		mActiveMinutes = activeMinutes;
	}
}
