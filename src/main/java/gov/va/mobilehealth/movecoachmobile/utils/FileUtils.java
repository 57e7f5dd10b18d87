/*
 * Copies content from a URI to a file path, collects the names of .html files under an asset
 * folder, and builds a fixed version string. copyUriToFile reports success only after the whole
 * stream is written and flushed. The close helpers log and swallow close errors, so both streams
 * are always attempted. The HTML walk fills a static list that getAllHtmlFileNamesFromAsset
 * replaces before each walk, so each call returns a new list and walks must not overlap.
 */
package gov.va.mobilehealth.movecoachmobile.utils;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    private static final String TAG = "FILE UTILS: ";

    public static boolean copyUriToFile(Uri uri, String outputFileName, Activity activity) {
        // Stays false if opening, reading or writing throws; every exception is logged rather than
        // rethrown.
        boolean success = false;
        InputStream is = null;
        OutputStream os = null;
        try {
            is = activity.getContentResolver().openInputStream(uri);
            os = new FileOutputStream(outputFileName);

            byte[] buffer = new byte[1024];
            int length;

            // read returns -1 at end of stream; only length bytes are written, so leftover bytes
            // from an earlier, fuller chunk are never copied.
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            os.flush();
            success = true;
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            // Runs even after a failure; both helpers null-check because either open may have
            // failed before assignment.
            safeInClose(is);
            safeOutClose(os);
        }



        return success;
    }

    private static void safeOutClose(OutputStream os) {
        try {
            if(os != null) {
                os.close();
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private static void safeInClose(InputStream is) {
        try {
            if(is != null) {
                is.close();
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private static List<String> htmlFileList;

    /**
     * An asset listing that is not empty is treated as a folder and walked recursively. A name is
     * added only after its own recursive call succeeds. Bare names are stored, not paths, so the
     * same name in two folders appears twice. An IOException stops the walk and returns false, and
     * any names found so far stay in the list.
     */
    private static boolean getAllHTMLFiles(String path, FragmentActivity activity){
        try {
            String[] list = activity.getAssets().list(path);

            if (list.length > 0) {
                // This is a folder
                for (String file : list) { // recursively go through subfolders if they exist
                    if (!getAllHTMLFiles(path + "/" + file, activity)) {
                        return false;
                    } else {
                        if(file.endsWith(".html")) {
                            htmlFileList.add(file);
                        }
                    }
                }
            }

        } catch (IOException e) {
            return false;
        }

        return true;
    }

    public static List<String> getAllHtmlFileNamesFromAsset(String path, FragmentActivity activity) {
        htmlFileList = new ArrayList<>();
        // The return value is ignored, so a failed walk still returns whatever was collected
        // before the error.
        getAllHTMLFiles(path, activity);
        return htmlFileList;
    }

    public static String getVersionInfo() {
        StringBuilder version = new StringBuilder();
        // Builds the fixed string "Version 1.7.0 (build 1) - 98".
        version.append("Version ").append("1.7.0 (build 1)");
        version.append(" - ").append(98);
        return version.toString();

    }


}
