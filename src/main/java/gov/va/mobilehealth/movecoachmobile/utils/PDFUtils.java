package gov.va.mobilehealth.movecoachmobile.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

/**
 * Builds intents that open a PDF either by URL, through a browser or the Google Docs viewer, or
 * from a local file through a FileProvider.
 */
public class PDFUtils {

    private static final String TAG = "PDFUtils"; //$NON-NLS-1$

    public static final String PDF_HANDOUT_BASE_URL = "http://www.move.va.gov/docs/veteranworkbook/"; //$NON-NLS-1$

   /**
    * Intent to open a pdf in the Browser viewer
    */
    @Deprecated
    public static Intent intentWithChooserAsBrowser(String url) {
        Log.d(TAG, "opening with chooser as Browser: "+url); //$NON-NLS-1$
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        Intent target = Intent.createChooser(i, "PDF Reader"); //$NON-NLS-1$
        // Lets the chooser start from a non-Activity context, which Android allows only for a new
        // task.
        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.d(TAG, "intentWithChooserAsBrowser: Created and configured intent"); //$NON-NLS-1$

        return target;
    }

    /**
     * Intent to open a pdf in a PDF reader
     */
    public static Intent intentWithChooserAsPDF(String url) {
        Log.d(TAG, "opening with chooser as PDF: "+url); //$NON-NLS-1$
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Giving the MIME type makes the chooser list apps registered for PDF, not only browsers.
        i.setDataAndType(Uri.parse(url), "application/pdf"); //$NON-NLS-1$
        Intent target = Intent.createChooser(i, "PDF Reader"); //$NON-NLS-1$
        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.d(TAG, "intentWithChooserAsPDF: Created and configured intent"); //$NON-NLS-1$

        return target;
    }

    /**
     * Intent to open a pdf in the Browser with the Google docs viewer
     */
    public static Intent intentInBrowserWithGoogleDocs(String url) {
        Log.d(TAG, "opening in browser with google docs viewer: "+url); //$NON-NLS-1$
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The PDF address goes into the viewer's url query parameter. This intent has no chooser
        // and no NEW_TASK flag, unlike the others.
        i.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + url), "text/html");  //$NON-NLS-1$//$NON-NLS-2$
        Log.d(TAG, "intentInBrowserWithGoogleDocs: Created and configured intent"); //$NON-NLS-1$

        return i;
    }

    /**
     * Intent to open a local pdf file through the FileProvider
     */
    public static Intent intentToOpenLocalFilePdf(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Without this grant the receiving app cannot read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority must match a FileProvider the app declares; getUriForFile throws
        // IllegalArgumentException for files outside its configured paths.
        Uri fileUri = FileProvider.getUriForFile(context, "gov.va.mobilehealth.FileProvider", file); //$NON-NLS-1$
        intent.setDataAndType(fileUri, "application/pdf"); //$NON-NLS-1$
        Intent target = Intent.createChooser(intent, "PDF Reader"); //$NON-NLS-1$
        return target;
    }
}
