/*
 * Process-wide accessor for the "contacts" table in the database that SuperManager supplies. It
 * lists all rows sorted by name, inserts and deletes single contacts, and wipes the table.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import gov.va.mobilehealth.movecoachmobile.database.MCM_Cursor_Wrapper;

import java.util.ArrayList;
import java.util.List;

public class ContactsManager extends SuperManager
{
	@SuppressWarnings("unused")
	private final static String TAG = "ContactsManager";
	private static ContactsManager sContactsManager;

	public static ContactsManager get(Context context)
	{
		// Created lazily on the first call; later calls return that instance and ignore the
		// context they pass.
		if ( sContactsManager == null )
		{
			sContactsManager = new ContactsManager(context);
		}
		return sContactsManager;
	}

	private ContactsManager(Context appContext)
	{
		super(appContext);
	}

	public List<SupportContact> getAllContacts()
	{
		List<SupportContact> contacts = new ArrayList<SupportContact>();
		MCM_Cursor_Wrapper cursor = queryContacts();
		// An empty table skips the loop and returns an empty list. Either way, the cursor is
		// closed after reading.
		if ( cursor.moveToFirst() )
		{
			do
			{
				contacts.add(cursor.getSingleContact());
			}
			while ( cursor.moveToNext() );
		}
		cursor.close();
		return contacts;
	}

	public void addContact(SupportContact contact)
	{
		ContentValues values = createContentValuesContact(contact);
		getDatabase().insert("contacts", null, values);
	}

	public void deleteContact(String contactId)
	{
		getDatabase().delete("contacts", "_id=?", new String[] { String.valueOf(contactId) });
	}

	private MCM_Cursor_Wrapper queryContacts()
	{
		Cursor cursor = getDatabase().query("contacts", null, null, null, null, null,
				"name");
		return new MCM_Cursor_Wrapper(cursor);
	}

	private ContentValues createContentValuesContact(SupportContact contact)
	{
		ContentValues values = new ContentValues();
		// Only the id and name are written; any other SupportContact state is not stored.
		values.put("_id", contact.getId());
		values.put("name", contact.getName());
		return values;
	}

	public void reset()
	{
		// Passing no where clause deletes every row.
		getDatabase().delete("contacts", null, null);
	}
}
