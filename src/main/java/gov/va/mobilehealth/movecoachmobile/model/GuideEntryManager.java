package gov.va.mobilehealth.movecoachmobile.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import gov.va.mobilehealth.movecoachmobile.database.MCM_Cursor_Wrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reads and writes the guide_entry table, where uuid identifies a row. One instance per process,
 * created lazily and without synchronization.
 */
public class GuideEntryManager extends SuperManager {
	
	private static GuideEntryManager sGuideEntryManager;
	
    public static GuideEntryManager get(Context context) {
        if (sGuideEntryManager == null) {
        	sGuideEntryManager = new GuideEntryManager(context);
        }
        return sGuideEntryManager;
    }

    private GuideEntryManager(Context appContext) {
    	super(appContext);
    }
    
	/**
	 * Updates the row with the entry's uuid, or inserts it if no row matched.
	 */
	public void setGuideEntry(GuideEntry entry) {
		ContentValues contentValues = getContentValues(entry);
		insertOrUpdateMCM(contentValues, entry.getId().toString());
	}

	/**
	 * Always inserts, even if a row with this uuid already exists.
	 */
	public void addGuideEntry(GuideEntry entry) {
		ContentValues contentValues = getContentValues(entry);
		getDatabase().insert("guide_entry", null,
				contentValues);
	}


	public void removeGuideEntry(GuideEntry entry) {
        String uuid = entry.getId().toString();	    
		getDatabase().delete("guide_entry", "uuid = ?",
		        new String[] {uuid});
	}

    /**
     * Newest first. On an empty result, moveToFirst leaves the cursor after the last row, so the
     * list stays empty.
     */
    public List<GuideEntry> getGuideEntries(String guideEntryType) {
		List<GuideEntry> guideEntries = new ArrayList<GuideEntry>();
		MCM_Cursor_Wrapper cursor = queryGuideEntries(
				"type = ?",
				new String[] { guideEntryType },
				"date DESC", null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			guideEntries.add(cursor.getGuideEntry());
			cursor.moveToNext();
		}
		cursor.close();
		return guideEntries;
	}
	
	/**
	 * Gets a Guide Entry based on the UUID
	 * 
	 * @param uuid
	 *            The guide entries id that is looked for
	 * @return The Guide Entry with the given id. If no Guide Entry with that id
	 *         is found it returns a new Guide Entry
	 */
	public GuideEntry getGuideEntry(UUID uuid) {
		// Never returns null. When nothing matches, a new unsaved entry with a fresh id is
		// returned.
		return getGuideEntry(null, uuid);
	}
	
	/**
	 * Gets the most recent Guide Entry or a Guide Entry based on the UUID
	 * 
	 * @param DESC_ASC
	 *            To order from most recent or oldest date if looking for most
	 *            recent else anything
	 * @param uuid
	 *            The UUID to be looked for if looking for
	 *            by UUID else null
	 * @return The Guide Entry found. If no Guide Entry
	 *         is found it returns a new Guide Entry
	 */
	private GuideEntry getGuideEntry(String DESC_ASC, UUID uuid) {
		GuideEntry guideEntry = null;
		MCM_Cursor_Wrapper cursor;
		if (uuid != null) {
			cursor = queryGuideEntries("uuid = ?",
					new String[] { uuid.toString() }, null, null);
		} else {
			cursor = queryGuideEntries(null, null,
					"date " + DESC_ASC, "1");
		}
		if (cursor.getCount() > 0) {
			try {
				cursor.moveToFirst();
				guideEntry = cursor.getGuideEntry();
			} finally {
				cursor.close();
			}
		} else {
			cursor.close();
		}
		if (guideEntry == null) {
			return new GuideEntry();
		}
		return guideEntry;
	}

	public void updateGuideEntry(GuideEntry entry) {
		String uuidString = entry.getId().toString();
		ContentValues values = getContentValues(entry);
		getDatabase().update("guide_entry", values,
				"uuid = ?", new String[] { uuidString });
	}
	
	/**
	 * The date is stored as epoch milliseconds.
	 */
	private static ContentValues getContentValues(GuideEntry entry){
		ContentValues contentValues = new ContentValues();
		contentValues.put("uuid", entry.getId().toString());
		contentValues.put("type", entry.getEntryType());
		contentValues.put("guide_entry1",
				entry.getEntry1());
		contentValues.put("guide_entry2",
				entry.getEntry2());
		contentValues.put("tag",
				entry.getSelectedIndexTag());
		contentValues.put("date", entry
				.getDate().getTime());
		return contentValues;
	}
	
	
	/**
	 * Queries the local database for guide entries
	 * 
	 * @return A MCM_Cursor_Wrapper that wraps the cursor returned
	 */
	private MCM_Cursor_Wrapper queryGuideEntries(String whereClause,
			String whereArgs[], String orderBy, String limit) {
		Cursor cursor = getDatabase().query(
				"guide_entry",
				null, // columns
				whereClause, whereArgs, null, // groupBy
				null, // having
				orderBy, // orderBy DESC
				limit // limit
		);
		return new MCM_Cursor_Wrapper(cursor);
	}

	/**
	 * Updates the row with the given UUID, or inserts the values
	 * as a new row if no row was updated
	 *
	 * @param contentValues
	 *            The values to be inserted in the DB
	 * @param whereArgs
	 *            The UUID used in the where clause
	 */
	private void insertOrUpdateMCM(ContentValues contentValues, String whereArgs) {
		// Updating first and inserting only when zero rows changed keeps one row per uuid through
		// this path.
		int nbrRowsUpdated = getDatabase().update("guide_entry",
				contentValues, "uuid=?",
				new String[] { whereArgs });
		if (nbrRowsUpdated == 0) {
			getDatabase().insert("guide_entry", null,
					contentValues);
		}
	}
	
	public void reset() {
		getDatabase().delete("guide_entry", null, null);
	}
}
