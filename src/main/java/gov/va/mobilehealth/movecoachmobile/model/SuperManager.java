/*
 * Base class for managers that read and write the SQLite database supplied by MCM_DB_Helper's
 * instance, which is looked up through the application context.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import gov.va.mobilehealth.movecoachmobile.database.MCM_DB_Helper;

public abstract class SuperManager
{
	private static final String TAG = "SuperManager";
	protected Context mContext;
	private SQLiteDatabase mDatabase;

	public SuperManager(Context context)
	{
		mContext = context;
		mDatabase = MCM_DB_Helper.getInstance(mContext.getApplicationContext()).getDatabase();
	}

	/**
	 * Fetches a new handle from the helper whenever the cached one has been closed. Subclasses
	 * should therefore call this on each use rather than hold the database themselves.
	 */
	protected SQLiteDatabase getDatabase()
	{
		if (!mDatabase.isOpen())
		{
			mDatabase = MCM_DB_Helper.getInstance(mContext.getApplicationContext()).getDatabase();
			System.out.println("***********************************************************");
			System.out.println(mDatabase.getVersion());
		}
		return mDatabase;
	}

}
