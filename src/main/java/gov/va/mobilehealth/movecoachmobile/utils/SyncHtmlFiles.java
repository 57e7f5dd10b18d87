/*
 * Refreshes the app's bundled HTML content from a remote repository as a background task, copying
 * newer server files into the app's private files directory. The worker thread first reads an
 * indicator page for a server update date and compares it with the last sync date in shared
 * preferences. It then sends a HEAD request for each bundled asset and downloads those modified
 * after that sync date. `onPostExecute` runs on the UI thread and records the new sync date only
 * if every step succeeded, so a partial failure makes the next run check again.
 * `areAnyFilesUpdated` must run before `checkFileForUpdate`, because it sets `appLastSyncDate` and
 * `mDateString`.
 */
package gov.va.mobilehealth.movecoachmobile.utils;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import gov.va.mobilehealth.movecoachmobile.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SyncHtmlFiles extends AsyncTask<Void, Void, Integer> {

    private static final String TAG = "SyncHtmlFiles";
    private static final String HTML_REPO_BASE_URL =
            "https://www.content.example/htmlfiles/android/";

    /** The setting movecoach.content.url points the sync at another content server; the address above is the default. */
    private static String repoBaseUrl() {
        return System.getProperty("movecoach.content.url", HTML_REPO_BASE_URL);
    }

    private static final String INITIAL_DATA_DATE = "2018_01_29";
    private static final String HTML_INDICATOR_URL = "indicator.html";
    /**
     * Preference key for the last successful sync date, in the same underscore pattern that both
     * date parsers expect.
     */
    private static final String LAST_HTML_UPDATE_TIMESTAMP = "lastHtmlUpdateTimestamp";

    private final FragmentActivity mActivity;
    /**
     * A worker-thread runnable and `onPostExecute` both replace this toast, so each new message
     * cancels the one still showing.
     */
    private Toast mToast;
    /**
     * Server update date read from the indicator page, kept raw so it can be stored in preferences
     * exactly as it was read.
     */
    private String mDateString;
    private LocalDate appLastSyncDate;
    /**
     * Starts true; any failed check, download or rename clears it, which stops the sync date from
     * being advanced.
     */
    private boolean mAllDownloaded = true;

    public SyncHtmlFiles(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * Returns how many files were picked for update, not how many downloaded; failures are tracked
     * only through `mAllDownloaded`.
     */
    @Override
    protected Integer doInBackground(Void... voids) {
        List<String> updatedFiles = new ArrayList<>();
        if (areAnyFilesUpdated()) {
            updatedFiles = getHtmlFilesForUpdate();

            for (String filename : updatedFiles) {
                Log.d(TAG, "HTML Content File Updated: " + filename);
                HttpsURLConnection urlConnection = null;
                InputStream is = null;
                OutputStream outputStream = null;

                try {
                    // The name may be the "_android" variant returned by `checkFileForUpdate`, so
                    // it is also the local name the file is saved under.
                    URL url = new URL(repoBaseUrl() + filename);
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    urlConnection.setRequestProperty("Content-Type", "application/html");
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoInput(true);

                    int responseCode = urlConnection.getResponseCode();

                    // A non-200 file is skipped, but the others are still fetched; the cleared
                    // flag makes the next run check all files again.
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        Log.d(TAG, "****** ERROR Response code="
                                + Integer.toString(responseCode)
                                + ": Unable to retrieve file: " + url);
                        mAllDownloaded = false;

                    } else {
                        is = urlConnection.getInputStream();

                        // Text is copied line by line with the platform's default charset and line
                        // separator, so line endings may differ from the server copy.
                        BufferedReader buffReader = new BufferedReader(
                                new InputStreamReader(new BufferedInputStream(is)));
                        File outputFile = new File(mActivity.getFilesDir(), filename);
                        // The download goes to a temporary file that replaces the existing copy
                        // only once it is complete.
                        File tempFile = new File(mActivity.getFilesDir(), filename + ".part");
                        outputStream = new FileOutputStream(tempFile);
                        BufferedWriter bufferedWriter = new BufferedWriter(
                                new OutputStreamWriter(new BufferedOutputStream(outputStream)));
                        String line;
                        while ((line = buffReader.readLine()) != null) {
                            bufferedWriter.write(line);
                            bufferedWriter.newLine();
                        }
                        bufferedWriter.close();
                        // If the rename fails, the `.part` file stays behind and any older copy is
                        // left as it was.
                        if (!tempFile.renameTo(outputFile)) {
                            mAllDownloaded = false;
                        }
                    }
                } catch (MalformedURLException e) {
                    mAllDownloaded = false;
                    e.printStackTrace();
                } catch (IOException e) {
                    mAllDownloaded = false;
                    e.printStackTrace();
                }  finally {
                    // `bufferedWriter.close()` has already closed `outputStream` on success;
                    // closing it again here covers the paths where an exception stopped the copy
                    // early.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return updatedFiles.size();
    }

    @Override
    protected void onPostExecute(Integer result) {
        Log.d(TAG, "Number of HTML Content files updated: " + result);
        // A zero count means no update was found or the check failed, so nothing is stored and no
        // toast is shown.
        if (result > 0) {
            if (mAllDownloaded) {
                // With `apply()` the preference is written asynchronously; `mDateString` was set
                // in `areAnyFilesUpdated` whenever the count is above zero.
                PreferenceManager.getDefaultSharedPreferences(mActivity)
                        .edit()
                        .putString(LAST_HTML_UPDATE_TIMESTAMP, mDateString)
                        .apply();
            }

            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(mActivity,
                    String.format(Locale.US, "Updated %d files", result),
                    Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    /**
     * Check each local HTML asset against the corresponding HTML content file on the server.
     * If the server version was modified after the app's last sync date, add its name to a
     * List to be downloaded.
     * @return a list of file names that need to be downloaded from the HTML content repository
     */
    private List<String> getHtmlFilesForUpdate() {
        // Any exception from listing the assets ends the loop early and returns the names gathered
        // so far.
        List<String> filesForUpdate = new ArrayList<>();
        try {
            List<String> localFileNames = FileUtils.getAllHtmlFileNamesFromAsset("content",
                    mActivity);
            for (String fileName : localFileNames) {
                String updatedFileName = checkFileForUpdate(fileName);
                if (updatedFileName != null) {
                    filesForUpdate.add(updatedFileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filesForUpdate;
    }

    /**
     * Make a connection to the corresponding HTML file in the remote repository, preferring the
     * "_android" variant when it exists.
     * If the remote file's timestamp is newer than the app's lastSyncDate, return the remote
     * file name so it can be downloaded.
     * @param fileName the name of the file to check for updates on the server
     * @return the name of the remote file if it is more recent than the last sync, otherwise null
     */
    private String checkFileForUpdate(String fileName) {
        try {
            // Every dot is replaced, so "intro.html" becomes "intro_android.html".
            String androidFileName = fileName.replace(".", "_android.");

            URL url = new URL(repoBaseUrl() + androidFileName);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestMethod("HEAD");
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                urlConnection.disconnect();
                // The fallback connection keeps the default GET method; reading a header below
                // opens it without reading the body.
                androidFileName = fileName; // in case there is no "android" version on the server
                URL genericURL = new URL(repoBaseUrl() + androidFileName);
                urlConnection = (HttpsURLConnection) genericURL.openConnection();
            }
            String timeStamp = urlConnection.getHeaderField("last-modified");
            urlConnection.disconnect();
            // With no last-modified header the file is never updated.
            if (timeStamp == null) {
                return null;
            }
            // Parses the RFC 1123 form that HTTP servers send, such as "Tue, 15 Nov 1994 08:12:31
            // GMT", in English so day and month names parse on any device locale.
            DateTimeFormatter formatter = DateTimeFormat
                    .forPattern("E, dd MMM yyyy HH:mm:ss ZZZ")
                    .withLocale(java.util.Locale.ENGLISH)
                    .withOffsetParsed();
            // Only the calendar day is compared, so a file changed later on the same day as the
            // last sync is not fetched again.
            LocalDate updateDate = new LocalDate(formatter.parseDateTime(timeStamp));
            // `appLastSyncDate` is set in `areAnyFilesUpdated` before that method can return true.
            if (appLastSyncDate.isBefore(updateDate)) {
                return androidFileName;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // A network failure here clears the flag so the sync date is not advanced past a file
            // that was never checked.
            mAllDownloaded = false;
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Make a connection to the server and read the contents of the indicator.html resource.
     * @return true if any of the remote HTML resources have been updated since the last sync
     */
    private boolean areAnyFilesUpdated() {
        // Starts true and is cleared on every failure path and when the server is not newer.
        boolean updated = true;

        HttpsURLConnection urlConnection = null;
        InputStream is = null;

        String updateDateString = "";
        String message = "All content is up to date";

        try {
            URL indicatorURL = new URL(repoBaseUrl() + "/" + HTML_INDICATOR_URL);
            urlConnection = (HttpsURLConnection) indicatorURL.openConnection();
            is = urlConnection.getInputStream();
            BufferedReader buffReader = new BufferedReader(
                    new InputStreamReader(new BufferedInputStream(is)));

            String line;
            // The date is the second space-separated token of a line that contains the keyword; if
            // several lines match, the last one wins.
            while ((line = buffReader.readLine()) != null) {
                if (line.contains(mActivity.getString(R.string.htmlCMSUpdateKeyWord))) {
                    updateDateString = line.split(" ")[1];
                }
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
            // Before any sync, the default is the date of the bundled content, so only server
            // files newer than the bundle are fetched.
            String appLastSyncDateString = prefs.getString(LAST_HTML_UPDATE_TIMESTAMP,
                    INITIAL_DATA_DATE);

            DateTimeFormatter formatter = DateTimeFormat
                    .forPattern("yyyy_MM_dd")
                    .withLocale(java.util.Locale.ENGLISH)
                    .withOffsetParsed();
            // If no keyword line was found, the server date fails to parse, and the
            // `IllegalArgumentException` is caught below.
            appLastSyncDate = new LocalDate(formatter.parseDateTime(appLastSyncDateString));
            LocalDate serverLastUpdateDate = new LocalDate(formatter.parseDateTime(updateDateString));
            Log.d(TAG, "Checking for updates: Server Time Stamp: "
                    + serverLastUpdateDate + " Local App Timestamp: " + appLastSyncDate);
            // Strictly after: an equal date means the bundle or last sync is current, so the
            // per-file checks and downloads are skipped.
            if (serverLastUpdateDate.isAfter(appLastSyncDate)) {
                mDateString = updateDateString;
                message = "Checking for updated content...";
            } else {
                updated = false;
            }

            final CharSequence toastMessage = message;
            // This runs on the worker thread, and a toast must be created on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    mToast = Toast.makeText(mActivity, toastMessage, Toast.LENGTH_SHORT);
                    mToast.show();
                }
            });

        } catch (MalformedURLException e) {
            updated = false;
            Log.d(TAG, "Error checking for updates: MALFORMED URL: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error checking for updates: IO EXCEPTION (No Internet Connection): "
                    + e.getMessage());
            updated = false;
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            Log.d(TAG, "Error checking for updates: " + e.getMessage());
            updated = false;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return updated;
    }
}
