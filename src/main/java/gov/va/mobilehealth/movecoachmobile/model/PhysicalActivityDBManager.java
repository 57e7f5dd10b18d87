/*
 * Stores and reads physical activity rows in the paDatabase table through one shared instance that
 * the first get call creates. Every read goes through queryPhysicalActivities, which wraps the raw
 * cursor so rows come back as PhysicalActivity objects. getContentValues is the one mapping used
 * for both inserts and updates, and it writes booleans as 1 or 0. The lookup, search and filter
 * methods build in-memory lists from full or filtered queries and order them by favorite flag,
 * times used and description.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import gov.va.mobilehealth.movecoachmobile.database.MCM_Cursor_Wrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class PhysicalActivityDBManager extends SuperManager {
	private static PhysicalActivityDBManager sPhysicalActivityDBManager;
	
	/**
	 * Only the first call's context builds the instance; later calls return that instance and
	 * ignore their context argument.
	 */
	public static PhysicalActivityDBManager get(Context context) {
		if (sPhysicalActivityDBManager == null) {
			sPhysicalActivityDBManager = new PhysicalActivityDBManager(context);
		}
		return sPhysicalActivityDBManager;
	}
	
	private PhysicalActivityDBManager(Context context) {
		super(context);
	}
	
	public void addPhysicalActivity(PhysicalActivity pa) {
		ContentValues values = getContentValues(pa);
		getDatabase().insert("paDatabase", null, values);
	}
	
	public void removePhysicalActivity(PhysicalActivity pa) {
		// Deletion is skipped when one or no rows are stored, so this method never empties the
		// table; the check loads every row just to count them.
		if (getPhysicalActivities().size() > 1) { // must have at least one pa in the list
			String theID = pa.getId().toString();
			getDatabase().delete("paDatabase", "uuid = ?", new String[] { theID });
		}
	}
	
	/**
	 * Returns every stored activity sorted by description; an empty table yields an empty list.
	 */
	public List<PhysicalActivity> getPhysicalActivities() {
		List<PhysicalActivity> allPAs = new ArrayList<PhysicalActivity>();
		MCM_Cursor_Wrapper cursor = queryPhysicalActivities(null, null, 
				"description ASC", null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			allPAs.add(cursor.getPhysicalActivity());
			cursor.moveToNext();
		}
		cursor.close();
		return allPAs;
	}
	
	/**
	 * Scans the full list in description order and returns the first entry whose description and
	 * code both match exactly, or null if none does.
	 */
	public PhysicalActivity getPhysicalActiviyByNameAndCode(String name, String code) {
		PhysicalActivity pa = null;
		List<PhysicalActivity> pas = getPhysicalActivities();
		for (int i = 0; i < pas.size(); i++) {
			if (pas.get(i).getDescription().contentEquals(name) && pas.get(i).getCompcode().contentEquals(code)) {
				pa = pas.get(i);
				break;
			}
		}
		return pa;
	}
	
	public List<PhysicalActivity> getPhysicalActivitiesSearch(String searchTerm) {
		List<PhysicalActivity> pas = new ArrayList<PhysicalActivity>();
		MCM_Cursor_Wrapper cursor;
		// A non-empty term runs two passes: first, rows whose description is LIKE the term as
		// given; then, rows whose description is LIKE '%' plus the term, that is, ending with it.
		// Second-pass rows already in the list, as judged by List.contains, are skipped, so
		// first-pass results stay in front.
		if (searchTerm != null && !searchTerm.contentEquals("")) {
			cursor = queryPhysicalActivities("description LIKE ?", new String[] {searchTerm}, 
					"favorite DESC, times_used DESC, description ASC", null);
			
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				pas.add(cursor.getPhysicalActivity());
				cursor.moveToNext();
			}
			cursor.close();
			
			cursor = queryPhysicalActivities("description LIKE ?", new String[] {"%" + searchTerm}, 
					"favorite DESC, times_used DESC, description ASC", null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if (!pas.contains(cursor.getPhysicalActivity())) {
					pas.add(cursor.getPhysicalActivity());
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		else {
			// A null or empty term returns all rows: favorites first, then by times used, then by
			// description.
			cursor = queryPhysicalActivities(null, null, 
					"favorite DESC, times_used DESC, description ASC", null);
			
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				pas.add(cursor.getPhysicalActivity());
				cursor.moveToNext();
			}
			cursor.close();
		}
		return pas;
	}
	
	/**
	 * alpaList itself is modified, because stored activities are appended to it whenever it holds
	 * fewer than 700 entries. Callers therefore see it grow, and repeated calls on a small list
	 * append the stored rows again.
	 */
	public List<PhysicalActivity> getFilteredPhysicalActivityList(List<PhysicalActivity> alpaList, String searchString, String excludeCategory) {
		List<PhysicalActivity> globalList = new ArrayList<PhysicalActivity>();
		
		if (alpaList.size() < 700) { // lists below 700 entries get all stored activities appended
			alpaList.addAll(getPhysicalActivities());
		}
		
		// Matches are case-insensitive substring hits, sorted into six buckets: favorites, then
		// activities used at least once, then the rest. Within each group, descriptions that begin
		// with the term come before those that only contain it. Example: searching walk puts a
		// favorite Walking before a favorite Race walking, and both before a used Walking.
		if (searchString != null && !searchString.contentEquals("")) {
			List<PhysicalActivity> favsBeginWith = new ArrayList<PhysicalActivity>();
			List<PhysicalActivity> favsContain = new ArrayList<PhysicalActivity>();
			
			List<PhysicalActivity> usedBeginWith = new ArrayList<PhysicalActivity>();
			List<PhysicalActivity> usedContain = new ArrayList<PhysicalActivity>();
			
			List<PhysicalActivity> beginWith = new ArrayList<PhysicalActivity>();
			List<PhysicalActivity> contain = new ArrayList<PhysicalActivity>();
			
			for (PhysicalActivity pa : alpaList) {
				if (pa.getDescription().toUpperCase().contains(searchString.toUpperCase())) {
					if (pa.getFavorite()) {
						if (pa.getDescription().toUpperCase(Locale.ENGLISH).startsWith(searchString.toUpperCase(Locale.ENGLISH))) {
							favsBeginWith.add(pa);
						}
						else {
							favsContain.add(pa); 
						}
					}
					else if (pa.getTimesUsed() > 0) {
						if (pa.getDescription().toUpperCase(Locale.ENGLISH).startsWith(searchString.toUpperCase(Locale.ENGLISH))) {
							usedBeginWith.add(pa);
						}
						else {
							usedContain.add(pa); 
						}
					}
					else {
						if (pa.getDescription().toUpperCase(Locale.ENGLISH).startsWith(searchString.toUpperCase(Locale.ENGLISH))) {
							beginWith.add(pa);
						}
						else {
							contain.add(pa); 
						}
					}
				}
			}
			globalList.addAll(favsBeginWith);
			globalList.addAll(favsContain);
			
			globalList.addAll(usedBeginWith);
			globalList.addAll(usedContain);
			
			globalList.addAll(beginWith);
			globalList.addAll(contain);
		}
		else {
			// With no search string, alpaList is not consulted at all.
			globalList.addAll(getFavoritePhysicalActivities()); // default results are the favorites
		}
		
		// excludeCategory must not be null; only the first entry whose code equals it is removed,
		// and the loop stops there.
		if (excludeCategory.length() > 0) { // exclude the corresponding entry if present
			for (int i = 0; i < globalList.size(); i++) {
				if (excludeCategory.contentEquals(globalList.get(i).getCompcode())) {
					globalList.remove(globalList.get(i));
					break;
				}
			}
		}
		
		return globalList;
	}
	
	/**
	 * Favorites are rows with a non-zero favorite column, most used first, then alphabetical.
	 */
	public List<PhysicalActivity> getFavoritePhysicalActivities() {
		List<PhysicalActivity> pas = new ArrayList<PhysicalActivity>();
		MCM_Cursor_Wrapper cursor;
		
		cursor = queryPhysicalActivities("favorite != 0", null, 
				"times_used DESC, description ASC", null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			pas.add(cursor.getPhysicalActivity());
			cursor.moveToNext();
		}
		cursor.close();
		return pas;
	}
	
	/**
	 * Returns every non-favorite row ordered by times used, rows with zero uses included.
	 */
	public List<PhysicalActivity> getFrequentlyUsedPhysicalActivities() {
		List<PhysicalActivity> pas = new ArrayList<PhysicalActivity>();
		MCM_Cursor_Wrapper cursor;
		
		cursor = queryPhysicalActivities(null, null, 
				"times_used DESC", null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			if (!cursor.getPhysicalActivity().getFavorite()) {
				pas.add(cursor.getPhysicalActivity());
			}
			cursor.moveToNext();
		}
		cursor.close();
		return pas;
	}
	
	public PhysicalActivity getPhysicalActivity(UUID id) {
		return getPhysicalActivity(null, id);
	}
	
	/**
	 * With an id, returns that row, or null if it is absent. With a null id, returns the first row
	 * by description, using ordering appended as SQL text after description. The cursor is closed
	 * in finally even if reading the row throws.
	 */
	private PhysicalActivity getPhysicalActivity(String ordering, UUID id) {
		PhysicalActivity thePA = null;
		MCM_Cursor_Wrapper cursor;
		if (id != null) {
			cursor = queryPhysicalActivities("uuid = ?", new String[] {id.toString()}, null, null);
		}
		else {
			cursor = queryPhysicalActivities(null, null, "description " + ordering, "1");
		}
		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				thePA = cursor.getPhysicalActivity();
			}
		}
		finally {
			cursor.close();
		}
		return thePA;
	}
	
	/**
	 * Overwrites every column of the row holding the activity's uuid; no row is added when that
	 * uuid is absent.
	 */
	public void updatePhysicalActivity(PhysicalActivity pa) {
		String toID = pa.getId().toString();
		ContentValues values = getContentValues(pa);
		getDatabase().update("paDatabase", values, 
			"uuid = ?", new String[] {toID});
	}
	
	private ContentValues getContentValues(PhysicalActivity pa) {
		ContentValues values = new ContentValues();
		values.put("uuid", pa.getId().toString());
		values.put("compcode", pa.getCompcode());
		values.put("mets", pa.getMets());
		values.put("description", pa.getDescription());
		values.put("aerobic", (pa.getAerobic() ? 1 : 0));
		values.put("strength", (pa.getStrength() ? 1 : 0));
		values.put("flexibility", (pa.getFlexibility() ? 1 : 0));
		values.put("favorite", (pa.getFavorite() ? 1 : 0));
		values.put("times_used", pa.getTimesUsed());
		return values;
	}
	
	/**
	 * A null argument leaves its clause out, so a null where clause and a null limit return all
	 * rows; callers must close the returned wrapper.
	 */
	private MCM_Cursor_Wrapper queryPhysicalActivities(String whereClause, String[] whereArgs,
			String orderBy, String limit) {
		Cursor cursor = getDatabase().query("paDatabase", null, whereClause, whereArgs,
				null, null, orderBy, limit);
		return new MCM_Cursor_Wrapper(cursor);
	}
	
	/**
	 * Inserts all activities in one transaction and returns the number of insert calls made,
	 * whatever each insert returns. The transaction is marked successful only when at least one
	 * row was attempted; endTransaction in finally then commits or rolls back.
	 */
	public int addPhysicalActivities(List<PhysicalActivity> list) {
		getDatabase().beginTransaction();
		int newPAs = 0;
		try {
			if (list != null) {
				for (PhysicalActivity pa : list) {
					ContentValues values = getContentValues(pa);
					getDatabase().insert("paDatabase", null, values);
					newPAs++;
				}
			}
			if (newPAs > 0) {
				getDatabase().setTransactionSuccessful();
			}
		}
		finally {
			getDatabase().endTransaction();
		}
		return newPAs;
	}
	
	/**
	 * True once at least one row exists; it loads the whole table to decide.
	 */
	public boolean isPhysicalActivitiesLoaded() {
		return (getPhysicalActivities().size() > 0);
	}
}
