package gov.va.mobilehealth.movecoachmobile.model;

import java.util.Date;
import java.util.UUID;

/**
 * One step-count record. Steps and distance start at 0 until set, and the date defaults to
 * creation time.
 */
public class Steps
{
	private UUID mId;
	private int mSteps;
	private float mDistance;
	private Date mDate;

	/**
	 * The constructor for the Steps object. Initializes a new steps object with a random id.
	 */
	public Steps()
	{
		this(UUID.randomUUID());
	}

	/**
	 * The constructor for a steps object with the given id. Sets the date to now.
	 * 
	 * @param id UUID used to uniquely identify the steps object
	 */
	public Steps(UUID id)
	{
		// The date is the moment of construction. Code restoring a stored record must call setDate
		// afterwards.
		mId = id;
		mDate = new Date();
	}

	/**
	 * This call is used to get the steps object's id
	 * 
	 * @return UUID used to uniquely identify the steps object
	 */
	public UUID getId()
	{
		return mId;
	}

	/**
	 * This call is used to get the steps associated with this steps object
	 * 
	 * @return int representing the number of steps
	 */
	public int getSteps()
	{
		return mSteps;
	}

	/**
	 * This call is used to set the steps associated with this steps object
	 * 
	 * @param steps int representing the number of steps
	 */
	public void setSteps(int steps)
	{
		mSteps = steps;
	}

	/**
	 * This call is used to get the date of this steps object.
	 * 
	 * @return date of this steps object
	 */
	public Date getDate()
	{
		return mDate;
	}

	/**
	 * This call is used to set the date of this steps object.
	 * 
	 * @param date date of this steps object
	 */
	public void setDate(Date date)
	{
		mDate = date;
	}

	/**
	 * This call returns the distance traveled.
	 * 
	 * @return float value representing the distance traveled.
	 */
	public float getDistance()
	{
		return mDistance;
	}

	/**
	 * This call sets the distance traveled.
	 *
	 * @param distance float value representing the distance traveled.
	 */
	public void setDistance(float distance)
	{
		// No unit or range check is made; negative values are stored as given.
		mDistance = distance;
	}
}
