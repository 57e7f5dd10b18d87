package gov.va.mobilehealth.movecoachmobile.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Copies a prebuilt SQLite file from assets into the app's databases folder and reads one table
 * from it. Subclasses turn the query cursor into a list. onCreate and onUpgrade do nothing, so a
 * dbVersion change does not replace or migrate the copied file.
 */
public abstract class USDA_DB_Helper extends SQLiteOpenHelper {

    private static final String TAG = "USDA_DB_Helper";

    //The Android's default system path of your application database.
    private String DB_PATH 			= "";

    private String mDbName = "";
    private String mDbTable = "";

    private final Context mContext;

    public int mDbVersion = 0;

    private SQLiteDatabase db;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     * @param dbName - DB name
     * @param theTable -- the main table to drill into
     */
    public USDA_DB_Helper(Context context, String dbName, String theTable, int dbVersion) {
        // A null CursorFactory selects the default cursors.
        super(context, dbName, null, dbVersion);

        //Keep DB name
        mDbName = dbName;
        mDbTable = theTable;
        mDbVersion = dbVersion;

        //Use the app's data dir on API 17+, the fixed legacy path otherwise
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            // Below API 17 the databases folder is built from the package name, because the data
            // dir is not read from ApplicationInfo there.
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }

        this.mContext = context;
    }

    /**
     * Creates the default database which can be edit in assets and synchronizes it with the databases/app_name folder
     * Calling this method will create an empty database and overwrite with new one from asset folder
     * @throws IOException
     */
    public void create() throws IOException{
        //Check if it exists
        boolean dbExist = checkDataBase();

        //Perform copy and replace if db doesn't exist
        if(!dbExist){
            //By calling this method and empty database will be created into the default system path
            //of your application so we are going to be able to overwrite that database with our database.
            this.getReadableDatabase();

            try {
                copyDataBase();
            } catch (IOException e) {
                // A failed copy surfaces as an Error, not an IOException, so callers that catch
                // only IOException will not see it.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){

        SQLiteDatabase checkDB = null;

        try {
            // Must stay the same path that copyDataBase writes and open() reads.
            String myPath = DB_PATH + mDbName;
            File dbFile = mContext.getDatabasePath(myPath);
            if ( dbFile.exists() ) {
                //Open DB only when it exists
                checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
            }
        } catch (SQLiteException e) {
            //database doesn't exist yet.
        }

        if (checkDB != null) {
            checkDB.close();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copy a new database from the local source (the assets folder) to the Android system (the databases/app_name folder)
     * @throws IOException
     */
    private void copyDataBase() throws IOException{

        InputStream myInput = null;		//Open local db as the input stream
        OutputStream myOutput = null;	//Open the (empty) database in the DB folder as the output stream

        try {
            myInput = mContext.getAssets().open(mDbName);
            String outFileName = DB_PATH + mDbName;
            myOutput = new FileOutputStream(outFileName);

            //Transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }

            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw e;
        }
        finally {
            // These closes repeat the ones above. On failure they are the only ones, and either
            // stream may still be null.
            safeInClose(myInput);
            safeOutClose(myOutput);
        }

    }

    private void safeOutClose(OutputStream myOutput) {
        if ( myOutput != null ) {
            //Close the streams
            try {
                myOutput.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    private void safeInClose(InputStream myInput) {
        if ( myInput != null ) {
            //Close the streams
            try {
                myInput.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    public boolean open() {
        try {
            String myPath = DB_PATH + mDbName;
            // On failure db is left null, so close() skips it and callers must check the returned
            // flag.
            db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            return true;
        } catch (SQLException e) {
            db = null;
            return false;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase arg0) {
        //NOP
    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
        // NOP
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Keeps the database in one file with no -wal or -shm side files, matching the single file
        // copied from assets.
        db.disableWriteAheadLogging();
    }

    @Override
    public synchronized void close() {

        if(db != null)
            db.close();

        super.close();

    }


    /**
     * Retrieve all data from this helpers Database.
     * @return the list built from the table's rows, or null on error
     */
    public List getData() {

        Cursor cursor = null;

        List returnList = null;

        try {
            // The table name goes into the SQL unquoted and unescaped, so it must be a plain
            // identifier.
            String sql = "SELECT * FROM " + mDbTable;

            // Each call opens and closes its own connection, separate from the one held by open().
            SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + mDbName, null,
                                                            SQLiteDatabase.OPEN_READWRITE);
            cursor = db.rawQuery(sql, null);

            try {
                returnList = getDataFromCursor(cursor);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

                db.close();
            }
        } catch(Exception e) {
            // Any failure, including a missing file or table, leaves null as the return value.
            e.printStackTrace();
        }

        return returnList;
    }

    protected abstract List getDataFromCursor(Cursor cursor);

}
