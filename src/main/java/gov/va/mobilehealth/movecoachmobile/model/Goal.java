package gov.va.mobilehealth.movecoachmobile.model;

import java.util.Date;
import java.util.UUID;

public class Goal {
	private static final String TAG = "GOAL MODEL";
	/**
	 * The int id stays 0 until setId is called.
	 */
	private int mId;
	private String mType;
	/**
	 * No constructor sets this, so it stays null until setUUID is called.
	 */
	private UUID mUUID;
	private Date dateEntered;
	private Date expectedCompletionDate;

	public Goal() {
		// The entry date is the moment of construction, not of saving.
		dateEntered = new Date();
	}

	public Goal(String type) {
		mType = type;
		// The type has no setter, so only this constructor can give it a value.
		dateEntered = new Date();
	}

	/**
	 * Treats a goal as equal only to itself.
	 * 
	 * @param anotherGoal
	 *            the other goal object to be compared
	 * @return true only if anotherGoal is this same goal
	 */
	@Override
	public boolean equals(Object anotherGoal) {
		return this == anotherGoal;
	}

	public void setId(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}

	public UUID getUUID() {
		return mUUID;
	}

	public void setUUID(UUID uuid) {
		mUUID = uuid;
	}

	public Date getDateEntered() {
		return dateEntered;
	}

	public void setDateEntered(Date dateEntered) {
		this.dateEntered = dateEntered;
	}

	public Date getExpectedCompletionDate() {
		return expectedCompletionDate;
	}

	public void setExpectedCompletionDate(Date expectedCompletionDate) {
		this.expectedCompletionDate = expectedCompletionDate;
	}

	public String getType() {
		return mType;
	}
}
