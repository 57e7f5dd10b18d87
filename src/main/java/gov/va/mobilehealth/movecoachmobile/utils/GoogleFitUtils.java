/*
 * Offers a one-time Google Fit connection prompt and writes weight and height entries to Google
 * Fit. checkForInitialGoogleFitConnectionRequest shows the prompt only when the Fit app is
 * installed and the user has not answered before, and it stores the answer in InitialUserData. On
 * Connect, connectToGoogleFit asks for write access to weight and height. The save methods convert
 * pounds or inches to kilograms or meters, wrap the value in a one-point DataSet stamped at the
 * given date, and insert it through the History client for the last signed-in account.
 */
package gov.va.mobilehealth.movecoachmobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import gov.va.mobilehealth.movecoachmobile.EntryContainerActivity;
import gov.va.mobilehealth.movecoachmobile.model.InitialUserData;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class GoogleFitUtils {

    private static final String TAG = "GoogleFitUtils";

    public static void checkForInitialGoogleFitConnectionRequest(final Context context) {

        // When the Fit app is missing, the requested flag is not set, so the prompt can still
        // appear on a later call once the app is installed.
        if (!isFitInstalled(context)) {
            return;
        }

        // Once either button has been pressed, the prompt is never shown again, whatever the
        // answer was.
        if (InitialUserData.isFitRequested(context)) {
            return;
        }

        // Dismissing the dialog without pressing a button runs neither listener, so the requested
        // flag stays unset and the prompt returns on the next call.
        AlertDialog googleFitRequest = new AlertDialog.Builder(context).create();
        googleFitRequest.setTitle("Connect to Google Fit?");
        googleFitRequest.setMessage("Would you like to Move Coach to share your height & weight entries with Google Fit?.\n\nThis can be disabled or renabled from the settings menu.");
        googleFitRequest.setButton(AlertDialog.BUTTON_POSITIVE, "Connect", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both flags are saved before the connection attempt, so the answer is kept even
                // if the permission request fails.
                InitialUserData.setFitRequested(context, true);
                InitialUserData.setFitEnabled(context, true);
                GoogleFitUtils.connectToGoogleFit(context);
            }
        });
        googleFitRequest.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining still marks the request as made, which stops future prompts, and it
                // leaves Fit sharing disabled.
                InitialUserData.setFitRequested(context, true);
                InitialUserData.setFitEnabled(context, false);
            }
        });
        googleFitRequest.show();
    }

    /**
     * Detects installation by looking up the Fit package by name; a NameNotFoundException means it
     * is absent, and the returned package info is discarded.
     */
    private static boolean isFitInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.apps.fitness", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The permission result is delivered back to the calling activity under this request code.
     */
    private static int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 347;

    /**
     * The context is cast to Activity, so callers must pass an Activity. The system dialog opens
     * only when the last signed-in account lacks write access to both data types; otherwise
     * nothing happens.
     */
    private static void connectToGoogleFit(Context context) {
        FitnessOptions fitnessOptions = FitnessOptions.builder()
                .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_WRITE)
                .build();

        if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context), fitnessOptions)) {
            GoogleSignIn.requestPermissions(
                    (Activity) context,
                    GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
                    GoogleSignIn.getLastSignedInAccount(context),
                    fitnessOptions);
        }
    }

    // This will store weight in kg
    public static Task<Void> saveWeightToGoogleFit(EntryContainerActivity context, float weightLbs, Date date) {
        // Pounds are converted to kilograms first, for example 180 lb × 0.453592 = 81.65 kg.
        DataSet dataSet = createDataSetForInsertDataRequest(context, 0.453592 * weightLbs, date, DataType.TYPE_WEIGHT);
        Log.i(TAG, "Inserting the dataset in the History API.");
        // The insert runs asynchronously. The listener only logs the outcome, and the same Task is
        // returned so callers can attach their own handling.
        Task<Void> response = Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .insertData(dataSet)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.i(TAG, "Data insert was successful!");
                        } else {
                            Log.e(TAG, "There was a problem inserting the dataset.",
                                    task.getException());
                        }
                    }
                });
        return response;
    }

    // This will store Height in meters
    public static Task<Void> saveHeightToGoogleFit(FragmentActivity context, float heightInches, Date date) {
        // Inches to meters, for example 70 in × 0.0254 = 1.778 m.
        DataSet dataSet = createDataSetForInsertHeightDataRequest(context, 0.0254 * heightInches, date, DataType.TYPE_HEIGHT);
        Log.i(TAG, "Inserting the dataset in the History API.");
        // Same insert-and-log flow as the weight save, using the height data set.
        Task<Void> response = Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .insertData(dataSet)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.i(TAG, "Data insert was successful!");
                        } else {
                            Log.e(TAG, "There was a problem inserting the dataset.",
                                    task.getException());
                        }
                    }
                });
        return response;
    }

    /**
     * Create and return a {@link DataSet} of weight data for insertion using the History API.
     */
    private static DataSet createDataSetForInsertDataRequest(FragmentActivity context, double weightKg, Date date, DataType datatype) {

        Log.i(TAG, "Creating a new dataSet for insert request.");

        // The weight is recorded at the given date.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);            // assigns calendar to given date
        // Only this instant is used; the point is a single timestamp, not an interval.
        long endTime = cal.getTimeInMillis();

        // A raw source tied to the app's package; the stream name keeps weight points apart from
        // the height stream.
        DataSource dataSource =
                new DataSource.Builder()
                        .setAppPackageName(context)
                        .setDataType(datatype)
                        .setStreamName("GoogleFitUtils - weight")
                        .setType(DataSource.TYPE_RAW)
                        .build();


        DataSet dataSet = DataSet.create(dataSource);
        DataPoint dataPoint = dataSet.createDataPoint().setTimestamp(endTime, TimeUnit.MILLISECONDS);
        // FIELD_WEIGHT is written regardless of datatype, so the caller must pass TYPE_WEIGHT for
        // the point to match its data type. The value is narrowed to float.
        dataPoint.getValue(Field.FIELD_WEIGHT).setFloat((float) weightKg);
        dataSet.add(dataPoint);
        return dataSet;
    }

    /**
     * Like weight, height is written as a single instant rather than an interval.
     */
    private static DataSet createDataSetForInsertHeightDataRequest(FragmentActivity context, double heightMeters, Date date, DataType datatype) {
        Log.i(TAG, "Creating a new dataSet for insert request.");

        // The height is recorded at the given date.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);            // assigns calendar to given date
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.YEAR, -1);

        DataSource dataSource =
                new DataSource.Builder()
                        .setAppPackageName(context)
                        .setDataType(datatype)
                        .setStreamName("GoogleFitUtils - height")
                        .setType(DataSource.TYPE_RAW)
                        .build();

        DataSet dataSet = DataSet.create(dataSource);
        DataPoint dataPoint = dataSet.createDataPoint().setTimestamp(endTime, TimeUnit.MILLISECONDS);
        // FIELD_HEIGHT is written, so datatype must be TYPE_HEIGHT; meters are narrowed to float.
        dataPoint.getValue(Field.FIELD_HEIGHT).setFloat((float) heightMeters);
        dataSet.add(dataPoint);
        return dataSet;
    }
}
