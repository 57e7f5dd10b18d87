/*
 * Stores the user's gender, age and height in the user_data table and keeps the last User read in
 * memory. A single instance is created on the first get call. getUser loads the first row through
 * queryMCM and caches it, and each setter clears that cache before writing so the next read goes
 * back to the database. hasUserEnteredInitialData combines these reads with the initial weight
 * from WeightManager.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import gov.va.mobilehealth.movecoachmobile.database.MCM_Cursor_Wrapper;

import java.util.UUID;

public class UserDataManager extends SuperManager {
	private static final String TAG = "UserDataManager";
	private User mUser = null;
	private Context mContext;

	private static UserDataManager sUserDataManager;

	private UserDataManager(Context appContext) {
		super(appContext);
		Log.d(TAG, "UserDataManager: **************NEW USE DATA MANAGER");
		mContext = appContext;

	}

	/**
	 * The first Context passed is kept for the life of the instance, and later calls ignore their
	 * argument.
	 */
	public static UserDataManager get(Context c) {
		if (sUserDataManager == null) {
			sUserDataManager = new UserDataManager(c);
		}
		return sUserDataManager;
	}
	
	/**
	 * This deletes every row but leaves mUser as it is, so getUser can still return the user
	 * cached earlier.
	 */
	public void reset() {
		Log.d(TAG, "deleting user data");
		getDatabase().delete("user_data", null, null);
	}

	public String getGender() {
		return (getUser() == null) ? null : getUser().getGender();
	}

	public void setGender(String gender) {
		mUser = null;
		ContentValues cv = new ContentValues();

		cv.put("gender", gender);
		insertOrUpdateMCM(cv);
	}

	public int getAge(int defaultAge) {
		User user = getUser();
		// A stored age of zero or less counts as missing: a stored 0 with a default of 30 returns
		// 30.
		int age = (user == null || user.getAge() <= 0) ? defaultAge : user.getAge();
		return age;
	}

	public void setAge(int age) {
		mUser = null;
		ContentValues cv = new ContentValues();

		cv.put("age", age);
		insertOrUpdateMCM(cv);
	}

	public int getHeight(int defaultHeight) {
		User user = getUser();
		int height = ((user == null) || (user.getHeight() <= 0)) ? defaultHeight : user.getHeight();
		return height;
	}

	public void setHeight(int height) {
		mUser = null;
		ContentValues cv = new ContentValues();

		cv.put("height", height);
		insertOrUpdateMCM(cv);
	}

	public User getUser() {
		if (mUser == null) {
			MCM_Cursor_Wrapper cursor = queryMCM(null, null, null);
			if (cursor != null)
				try {
					if (cursor.moveToFirst()) {
						mUser = cursor.getUser();
					}

				} finally {
					cursor.close();
				}
		}
		return mUser;
	}
	
	public boolean hasUserEnteredInitialData() {

		// The result is true only when height and age are positive, gender is set and an initial
		// weight exists.
		boolean supressInitialEntries = true;
		if (getHeight(0) == 0)
			supressInitialEntries = false;
		if (getAge(0) == 0)
			supressInitialEntries = false;
		if(getGender() == null) {
			supressInitialEntries = false;
		}
		
		if(WeightManager.get(mContext).getInitialWeight() == null) {
			Log.d(TAG, "hasUserEnteredInitialData: Weight is Null");
			supressInitialEntries = false;
		}
		return supressInitialEntries;
	}

	private MCM_Cursor_Wrapper queryMCM(String whereClause, String[] whereArgs, String orderBy) {
		// Equivalent to SELECT * FROM table
		Cursor cursor = getDatabase().query("user_data", null, // columns -
																	// null
																	// selects
																	// all
																	// columns
				whereClause, whereArgs, null, // groupBy
				null, // having
				orderBy);
		return new MCM_Cursor_Wrapper(cursor);
	}
	private void insertOrUpdateMCM(ContentValues mcmDataToInsert) {
		// A null where clause updates every row. The insert runs only when no row was updated, and
		// it gives the new row a random uuid.
		int update = getDatabase().update("user_data", mcmDataToInsert, null, null);
		
		if(update == 0){
    		mcmDataToInsert.put("uuid", UUID.randomUUID().toString());
			getDatabase().insert("user_data", null, mcmDataToInsert);
		}
	}
	

}
