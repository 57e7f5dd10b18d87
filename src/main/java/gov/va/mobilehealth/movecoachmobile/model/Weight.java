/*
 * A dated weight reading identified by a UUID, with an integer id that stays 0 until setId is
 * called.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import java.util.Date;
import java.util.UUID;

import org.joda.time.LocalDate;

public class Weight implements Comparable<Weight> {
	private int mId;
	private UUID mUuid;
	private Date mDate;
	private float mWeight;

	/**
	 * A new reading gets a random UUID and the current time, and its weight is 0 until set.
	 */
	public Weight() {
		this(UUID.randomUUID());
	}

	public Weight(UUID id) {
		mUuid = id;
		mDate = new Date();
	}

	public Weight(UUID id, Date date, float weight) {
		mUuid = id;
		mDate = date;
		mWeight = weight;
	}

	public void setId(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}

	public UUID getUuid() {
		return mUuid;
	}

	public Date getDate() {
		return mDate;
	}

	public void setDate(Date date) {
		mDate = date;
	}

	public float getWeight() {
		return mWeight;
	}

	public void setWeight(float weight) {
		mWeight = weight;
	}

	@Override
	public int compareTo(Weight otherWeight) {
		LocalDate thisDate = new LocalDate(getDate());
		LocalDate compareDate = new LocalDate(otherWeight.getDate());
		if (thisDate.isAfter(compareDate))
			return 1;
		if (thisDate.isEqual(compareDate))
			return 0;
		return -1;
	}
	
}
