/*
 * Holds one logged activity record: its code, MET value, description, type flags, favorite flag,
 * calories, active minutes and date. The record gets a random UUID when none is given. Entries
 * order by calendar day through compareTo, so lists of them can be sorted day by day.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import java.util.Date;
import java.util.UUID;

import org.joda.time.LocalDate;

public class PhysicalActivityEntry implements Comparable<PhysicalActivityEntry> {
	private UUID mId;
	private String mCompcode;
	private float mMets;
	private String mDescription;
	/**
	 * These flags are boxed Booleans and stay null until set, so unboxing one before its setter
	 * runs throws.
	 */
	private Boolean mAerobic;
	private Boolean mStrength;
	private Boolean mFlexibility;
	private Boolean mFavorite;
	private float mCaloriesBurned;
	private Date mDate;
	private int mActiveMinutes;
	
	public PhysicalActivityEntry() {
		this(UUID.randomUUID());
	}
	public PhysicalActivityEntry(UUID id) {
		mId = id;
		// The date starts as the moment of construction.
		mDate = new Date();
	}
	public UUID getId() {
		return mId;
	}
	public void setId(UUID id) {
		mId = id;
	}
	public String getCompcode() {
		return mCompcode;
	}
	public void setCompcode(String mCompcode) {
		this.mCompcode = mCompcode;
	}
	public float getMets() {
		return mMets;
	}
	public void setMets(float mMets) {
		this.mMets = mMets;
	}
	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}
	public Boolean getAerobic() {
		return mAerobic;
	}
	public void setAerobic(Boolean aerobic) {
		this.mAerobic = aerobic;
	}
	public Boolean getStrength() {
		return mStrength;
	}
	public void setStrength(Boolean strength) {
		this.mStrength = strength;
	}
	public Boolean getFlexibility() {
		return mFlexibility;
	}
	public void setFlexibility(Boolean flexibility) {
		this.mFlexibility = flexibility;
	}
	public Boolean getFavorite() {
		return mFavorite;
	}
	public void setFavorite(Boolean favorite) {
		this.mFavorite = favorite;
	}
	public float getCaloriesBurned() {
		return mCaloriesBurned;
	}
	public void setCaloriesBurned(float caloriesBurned) {
		this.mCaloriesBurned = caloriesBurned;
	}
	public Date getDate() {
		return mDate;
	}
	public void setDate(Date date) {
		this.mDate = date;
	}
	public int getActiveMinutes() {
		return mActiveMinutes;
	}
	public void setActiveMinutes(int activeMinutes) {
		this.mActiveMinutes = activeMinutes;
	}
	@Override // from Comparable interface
	public int compareTo(PhysicalActivityEntry aPAE)
	{
	  // Compares only the local calendar day in the default time zone and ignores the time of day.
	  // An entry at 08:00 and another at 21:30 on the same day return 0, and an entry on an
	  // earlier day returns -1.
	  LocalDate myDate = new LocalDate(getDate());
	  LocalDate otherDate = new LocalDate(aPAE.getDate());
	  
	  if(myDate.isAfter(otherDate)) return 1;
	  else if(myDate.isEqual(otherDate)) return 0;
	  
	  return -1;
	}
}
