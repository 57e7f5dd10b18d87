/*
 * Persists ProgressReviewItem lists in the progress_review table, one row per id_string key,
 * through a single shared instance. Reads wrap a query cursor so rows come back as items. Writes
 * serialize the item's list into the data column and go through insertOrUpdateMCM, which updates
 * by key and inserts only when no row matched. Keys that include a year take the form year_id, so
 * year 2020 and id goal give 2020_goal.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import gov.va.mobilehealth.movecoachmobile.database.MCM_Cursor_Wrapper;

import java.util.UUID;

public class ProgressReviewManager extends SuperManager{
	private static final String TAG = "Progress Review MANAGER";
	private static ProgressReviewManager sProgressReviewManager;
		
	public static ProgressReviewManager get(Context context) {
		if (sProgressReviewManager == null) {
			sProgressReviewManager = new ProgressReviewManager(context);
		}
		return sProgressReviewManager;
	}
	
	private ProgressReviewManager(Context context) {
		super(context);
	}
		
	/**
	 * itemID is the full stored key. When no row exists yet, itemData is parsed as a whole
	 * serialized list; otherwise it becomes one entry, placed or replaced according to itemIndex.
	 */
	public void setProgressReviewItem( String itemData, String itemID, String itemType, int itemIndex)
	{
		ProgressReviewItem item = getProgressReviewItemForId(itemID);
		
		if (item==null)
		{
			item = new ProgressReviewItem(itemType, itemID, itemData);
		}
		else
		{
			item.addDataItem(itemData, itemIndex);
		}
		
		insertOrUpdateMCM(getContentValues(item), itemID);		
	}
	
	public ProgressReviewItem getProgressReviewItemForId(String itemID, int year)
	{
		String itemKey = year+"_"+itemID;
		return getProgressReviewItemForId(itemKey);
	}
	
	public ProgressReviewItem getProgressReviewItemForId(String itemKey)
	{
		String whereClause = "id_string = ?";
		String [] whereArgs = new String[] {itemKey};
		ProgressReviewItem item = null;
		MCM_Cursor_Wrapper cursor = queryMCM(whereClause, whereArgs, null, null);
		
		// The cursor is closed on both branches, and only the first matching row is read.
		if (cursor.getCount() > 0) {
			try {
				cursor.moveToFirst();
				item = cursor.getProgressReviewItem();
			}
			finally {
				cursor.close();
			}
		} else {
			cursor.close();
		}
		return item;		
	}
	
	public void removeProgressReviewListDataItem(String itemKey, int index)
	{
		// The key must name an existing row, and index must fall within its list; emptying the
		// list deletes the row rather than saving an empty data value.
		ProgressReviewItem item = getProgressReviewItemForId(itemKey);
		item.getItems().remove(index);
		if (item.getItems().size()==0)
		{
			String whereClause = "id_string = ?";
			String [] whereArgs = new String[] {itemKey};
			getDatabase().delete("progress_review", whereClause, whereArgs);
		}
		else
		{
			insertOrUpdateMCM(getContentValues(item), itemKey);
		}
	}
	
	public String getYesNoStatusForId(String itemID, int year)
	{
		String itemKey = year+"_"+itemID;
		return getYesNoStatusForId(itemKey);
	}
	
	public String getYesNoStatusForId(String itemKey)
	{
		ProgressReviewItem item = getProgressReviewItemForId(itemKey);
		// Returns the first stored entry, or an empty string when the key has no row.
		if (item==null) return "";
		String v = item.getItems().get(0);
		return v;
	}	
	
	private ContentValues getContentValues(ProgressReviewItem item) {
		ContentValues values = new ContentValues();
		// Every save carries a newly generated uuid, so the uuid column changes on updates too.
		values.put("uuid", UUID.randomUUID().toString());
		values.put("type", item.getType());
		values.put("id_string", item.getId());
		values.put("data", item.getItemsAsString());
		return values;
	}
	
	private MCM_Cursor_Wrapper queryMCM(String whereClause, String[] whereArgs,
			String orderBy, String limit) {
		Cursor cursor = getDatabase().query("progress_review", null, whereClause, whereArgs,
				null, null, orderBy, limit);
		return new MCM_Cursor_Wrapper(cursor);
	}
	
	private void insertOrUpdateMCM(ContentValues values, String itemKey)
	{
		String whereClause = "id_string=?";
		String [] whereArgs = new String[] {itemKey};
		// update returns the number of rows changed; zero means the key is new, and a row is
		// inserted instead.
		long id = getDatabase().update("progress_review", values, whereClause, whereArgs);		
		if (id==0)
		{
			values.put("uuid", UUID.randomUUID().toString());
			getDatabase().insert("progress_review", null, values);
		}
	}
	
	public void reset()
	{
		getDatabase().delete("progress_review", null, null);
	}
}
