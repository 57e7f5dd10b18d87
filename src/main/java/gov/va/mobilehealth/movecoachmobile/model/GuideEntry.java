/*
 * Plain record of one guide entry: a type, two texts, a selected-index tag, a UUID and a date.
 * Every constructor sets the id, randomly or as given, and sets the date to the current time; the
 * four-argument constructor also fills the other fields, and otherwise the setters do.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import java.util.Date;
import java.util.UUID;

public class GuideEntry {
	
	private UUID mId;
	private String mEntryType;
	private String mEntry1;
	private String mEntry2;
	private String mSelectedIndexTag; 
	private Date mDate;
	
	public GuideEntry() {
		this(UUID.randomUUID());
	}
	
	/**
	 * The date is still set to now, so setDate must be called to keep a stored date when
	 * rebuilding an entry from its uuid.
	 */
	public GuideEntry(UUID uuid) {
		mId = uuid;
		mDate = new Date();
	}
	
	public GuideEntry(String entryType, String entry1, String entry2,
			String selectedIndexTag) {
		// Each call makes a new random id, so two entries built with the same values are still
		// different entries.
		mId = UUID.randomUUID();
		mDate = new Date();
		
		mEntryType = entryType;
		mEntry1 = entry1;
		mEntry2 = entry2;
		mSelectedIndexTag = selectedIndexTag;
	}

	public UUID getId() {
		return mId;
	}
	
	public Date getDate() {
		return mDate;
	}

	public void setDate(Date date) {
		mDate = date;
	}

	public String getEntryType() {
		return mEntryType;
	}
	
	public void setEntryType(String entryType) {
		mEntryType = entryType;
	}

	public String getEntry1() {
		return mEntry1;
	}
	
	public void setEntry1(String entry1) {
		mEntry1 = entry1;
	}
	
	public String getEntry2() {
		return mEntry2;
	}
	
	public void setEntry2(String entry2) {
		mEntry2 = entry2;
	}
	public String getSelectedIndexTag() {
		return mSelectedIndexTag;
	}
	public void setSelectedIndexTag(String selectedIndexTag) {
		mSelectedIndexTag = selectedIndexTag;
	}


}
