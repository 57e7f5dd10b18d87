/*
 * Saves form input state as rows of the named_values table. Each key is a prefix for the kind of
 * control plus the caller's name. Seek bars and radio groups keep one row per name:
 * insertOrUpdateMCM writes it by update-then-insert, and reads take the first matching row.
 * Checkbox groups keep one row per checked value under a shared name, each with its own uuid, and
 * setCheckboxValues syncs those rows to a given set. The Survey variants differ only in writing
 * SURVEY into the type column.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import gov.va.mobilehealth.movecoachmobile.database.MCM_Cursor_Wrapper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class NameValuePairManager extends SuperManager {
    private static final String TAG = "NameValuePairManager";
    /**
     * The prefixes keep seek bar, radio and checkbox names apart within the one table, so the same
     * caller name can be used for each kind.
     */
    private static final String SEEKBAR_TAG_PREFIX = "seekbar_";
    private static final String RADIO_TAG_PREFIX = "radio_";
    private static final String CHECKBOX_TAG_PREFIX = "checkbox_";
    private static final String SURVEY_TYPE = "SURVEY";

    /**
     * Single shared instance: the first caller's context builds it, and contexts passed on later
     * calls are ignored.
     */
    private static NameValuePairManager sNameValueData;

    public static NameValuePairManager get(Context context) {
        if (sNameValueData == null) {
            sNameValueData = new NameValuePairManager(context);

        }
        return sNameValueData;
    }

    private NameValuePairManager(Context context) {
        super(context);

    }

    public void reset(Context context) {
        // Deletes every named value, survey rows included.
        getDatabase().delete("named_values", null, null);

    }

    public int getSeekBarValue(String ref) {
        return getSeekBarValue(ref, 0);
    }

    /**
     * Returns defaultValue when no row exists; if several rows share the name, only the first one
     * read is used.
     */
    public int getSeekBarValue(String ref, int defaultValue) {
        int value = defaultValue;

        MCM_Cursor_Wrapper cursor = queryMCM("name=?",
                new String[] { SEEKBAR_TAG_PREFIX + ref}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    value = cursor.getIntValue();
                }
            } finally {
                cursor.close();
            }
        }

        return value;

    }

    public void setSeekBarValue(String name, int value) {
        setSeekBarValue(name, value, null);
    }

    public void setSurveySeekBarValue(String name, int value) {
        setSeekBarValue(name, value, SURVEY_TYPE);
    }

    /**
     * Type is null for plain values and SURVEY for survey ones. A null type is still written, so
     * an update clears an earlier SURVEY mark on that name.
     */
    private void setSeekBarValue(String name, int value, String type) {
        name = SEEKBAR_TAG_PREFIX + name;

        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("intvalue", value);
        cv.put("type", type);

        insertOrUpdateMCM(cv, name);

    }

    /**
     * Returns null when nothing has been saved for this radio group.
     */
    public String getCheckedRadioTag(String name) {
        String tag = null;

        MCM_Cursor_Wrapper cursor = queryMCM("name=?",
                new String[] { RADIO_TAG_PREFIX + name }, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    tag = cursor.getStringValue();
                }
            } finally {
                cursor.close();
            }
        }

        return tag;

    }

    public void setCheckedRadioTag(String name, String tag) {
        setCheckedRadioTag(name, tag, null);
    }

    public void setSurveyCheckedRadioTag(String name, String tag) {
        setCheckedRadioTag(name, tag, SURVEY_TYPE);
    }

    private void setCheckedRadioTag(String name, String tag, String type) {
        name = RADIO_TAG_PREFIX + name;

        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("stringvalue", tag);
        cv.put("type", type);

        insertOrUpdateMCM(cv, name);

    }

    public void setCheckboxValues(String uuidString, Set<String> checkboxValues) {
        setCheckboxValues(uuidString, checkboxValues, null);
    }

    public void setSurveyCheckboxValues(String uuidString, Set<String> checkboxValues) {
        setCheckboxValues(uuidString, checkboxValues, SURVEY_TYPE);
    }

    /**
     * Syncs the rows to match the given set without rewriting rows that are already present.
     * Example: stored A and B, new set B and C: the A row is deleted, B is kept and a C row is
     * inserted.
     */
    private void setCheckboxValues(String uuidString, Set<String> checkboxValues, String type) {
        String name = CHECKBOX_TAG_PREFIX + uuidString;

        // Make a copy of the checkboxValues to work with
        HashSet<String> keepers = new HashSet<String>(checkboxValues);
        Log.d(TAG, "initial values: " + keepers);

        // Query all the checkboxes
        MCM_Cursor_Wrapper cursor = queryMCM("name=?",
                new String[] { name }, null);
        if (cursor != null) {
            try {
                Log.d(TAG, "rows found: " + cursor.getCount() + " for: " + name);
                // Read each one
                while (cursor.moveToNext()) {
                    String cbUUIDString = cursor.getUuid();
                    String cbValue = cursor.getStringValue();
                    Log.d(TAG, "here");

                    // remove returns true only the first time a value is seen, so a second row
                    // with the same value is deleted as a duplicate.
                    if (keepers.remove(cbValue)) {
                        // No need to delete
                    } else {
                        Log.d(TAG, "going to delete: " + cbUUIDString);
                        // Deletes by the row's own uuid, because every row in the group shares the
                        // same name.
                        getDatabase().delete("named_values",
                                "uuid=?",
                                new String[]{cbUUIDString });
                        Log.d(TAG, "deleted");
                    }
                }

                // Any values in keepers do not have rows
                for (String keeper : keepers) {

                    // Each new row gets its own random uuid so it can later be deleted alone.
                    ContentValues cv = new ContentValues();
                    cv.put("uuid", UUID.randomUUID().toString());
                    cv.put("name", name);
                    cv.put("stringvalue", keeper);
                    cv.put("type", type);
                    getDatabase().insert("named_values", null, cv);
                }
            } finally {
                cursor.close();
            }
        }

        Log.d(TAG, "final values: " + checkboxValues + "\nfinal working values: " + keepers);

    }

    /**
     * Returns an empty set when nothing is stored, and duplicate rows collapse into one value.
     */
    public Set<String> getCheckboxValues(String uuidString) {
        String name = CHECKBOX_TAG_PREFIX + uuidString;
        Set<String> checkboxValues = new HashSet<>();

        // Query all the checkboxes
        MCM_Cursor_Wrapper cursor = queryMCM("name=?",
                new String[] { name }, null);
        if (cursor != null) {
            try {
                Log.d(TAG, "rows found: " + cursor.getCount() + " for: " + name);
                // Read each one
                while (cursor.moveToNext()) {
                    String cbValue = cursor.getStringValue();
                    checkboxValues.add(cbValue);
                }
            } finally {
                cursor.close();
            }
        }
        Log.d(TAG, "final checkboxes: " + checkboxValues);

        return checkboxValues;
    }


    /**
     * Selects all columns of named_values and wraps the cursor for typed reads; callers close it
     * in finally blocks.
     */
    private MCM_Cursor_Wrapper queryMCM(String whereClause, String[] whereArgs, String orderBy) {
        Cursor cursor = getDatabase().query("named_values",
                null,   // columns (null == all columns)
                whereClause,
                whereArgs,
                null,   // groupBy
                null,   // having
                orderBy
        );
        return new MCM_Cursor_Wrapper(cursor);
    }

    /**
     * Updates every row with this name. Only when none matched is a uuid added and a new row
     * inserted, so an existing row keeps its uuid.
     */
    private void insertOrUpdateMCM(ContentValues cv, String name) {
        int updated = getDatabase().update("named_values", cv,
                "name=?", new String[]{ name });

        if (updated == 0) {
            cv.put("uuid", UUID.randomUUID().toString());
            getDatabase().insert("named_values", null, cv);
        }

    }

}
