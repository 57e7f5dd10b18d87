/*
 * Builds PDF reports with iText on a background thread while a progress dialog is shown, then
 * hands control back to the owning PdfReportCreatorActivity. A subclass implements
 * buildPdfInBackground, and PdfBuilderTask runs it through AsyncTask, keeping the screen
 * orientation locked from onPreExecute until onPostExecute. HeaderPageEvent stamps an asset image,
 * a title and a coloured rule on every page, and addGraph places a screenshot read from external
 * storage, centred, under a title. All of them share the page geometry constants and the context
 * taken from the activity.
 */
package gov.va.mobilehealth.movecoachmobile.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import gov.va.mobilehealth.movecoachmobile.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.danlew.android.joda.DateUtils;

import org.joda.time.LocalDate;

public abstract class PdfCreator {

    /**
     * Taken from the activity in the constructor; lockScreenOrientation and
     * unlockScreenOrientation cast it to Activity, so it must be one or those casts throw
     * ClassCastException.
     */
    protected Context mContext;
    protected PdfReportCreatorActivity mActivity;

    /**
     * PDF coordinates in points, with y counted up from the bottom edge: the header image hangs
     * down from PAGE_TOP, and graphs are placed PAGE_MARGIN above the bottom.
     */
    protected static final float PAGE_TOP = 806;
    /**
     * Right edge used for the header rule and for centring graphs; the usable width is PAGE_RIGHT
     * minus two margins, 559 - 72 = 487.
     */
    protected static final float PAGE_RIGHT = 559;
    protected static final float PAGE_MARGIN = 36;
    protected static final float SECTION_BREAK = 20;
    protected static final float INDENT_SPACE = 10;
    protected static final Font HEADER_FONT = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.BOLD);
    protected static final Font UNDERLINE_FONT = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.UNDERLINE);
    protected static final Font TITLE_FONT = FontFactory.getFont(FontFactory.HELVETICA, 16, Font.BOLD);


    private static final String TAG = "PdfCreator"; //$NON-NLS-1$

    /**
     * Interface for writing the content of a PDF from the given data
     * into the document and writer.
     */
    interface CreatePdfInterface<T> {
        /**
         * Writes the report content for data into document through writer; PdfBuilderTask passes
         * this callback on to buildPdfInBackground.
         */
        void createPdf(T data, Document document, PdfWriter writer);
    }

    public PdfCreator(PdfReportCreatorActivity activity) {
        mActivity = activity;
        mContext = activity.getContext();
    }

    /**
     * Builds pdf in a background thread
     * @param path the path to save the completed pdf
     * @param data any data that the createPdfInterface needs to build the pdf
     * @param createPdfInterface the interface that describes the methods to create the pdf
     * @param progressDialog the dialog showing the build progress
     * @return 0 if there was no data to create the report from
     */
    protected abstract int buildPdfInBackground(
            String path, Object data,
            final CreatePdfInterface createPdfInterface,
            ProgressDialog progressDialog);

    /**
     * One-shot report build: the caller supplies the output path, the data, the string resource
     * ids for the alert shown when nothing was built, and the callback that writes the content.
     */
    protected class PdfBuilderTask<T> extends AsyncTask<Object, Object, Integer>
    {

        private CreatePdfInterface buildMethod;
        private String outPath;
        private T data;
        private int title;
        private int message;
        /**
         * Created along with the task from mContext and shown in onPreExecute; it starts as a
         * horizontal bar and is handed to buildPdfInBackground so progress can be reported.
         */
        private ProgressDialog progressDialog= new ProgressDialog(mContext);


        PdfBuilderTask(String outPath, T data,
                              int title, int message,
                              CreatePdfInterface<T> buildMethod){
            this.outPath = outPath;
            this.data = data;
            this.buildMethod = buildMethod;
            this.title = title;
            this.message = message;
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }

        /**
         * Switches to a spinner with no progress value, for builds that cannot report a fraction
         * done.
         */
        protected void setProgressDialogIndeterminate(){
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setTitle(mContext.getString(R.string.please_wait));
            progressDialog.setMessage(mContext.getString(R.string.creating_doc));

            // Locked before the dialog shows, so a rotation during the build does not recreate the
            // activity that owns the dialog and receives finishReport.
            lockScreenOrientation();

            progressDialog.show();

        }

        @Override
        protected Integer doInBackground(Object... params) {
            Log.d(TAG, "doInBackground: here"); //$NON-NLS-1$
            // Runs off the main thread; the int returned becomes the onPostExecute result, where 0
            // means there was no data.
            return buildPdfInBackground(outPath, data, buildMethod, progressDialog);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            Log.d(TAG, "onPostExecute: dismissing dialog"); //$NON-NLS-1$
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            unlockScreenOrientation();
            // Zero means nothing to report: an alert built from title and message is shown, and
            // finishReport runs only once that alert is dismissed, by OK or otherwise. Any other
            // value finishes at once.
            if (result == 0){
                Log.d(TAG, "create: No data to create report"); //$NON-NLS-1$
                new AlertDialog.Builder(mContext)
                        .setTitle(title)
                        .setMessage(message)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mActivity.finishReport();
                            }
                        })
                        .setNeutralButton(android.R.string.ok, null)
                        .create().show();
            }
            else {
                mActivity.finishReport();
            }
        }

        /**
         * Pins the current orientation; any configuration other than portrait, including an
         * undefined one, is pinned to landscape.
         */
        private void lockScreenOrientation() {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        /**
         * Returns rotation to the sensor rather than to whatever orientation was requested before
         * the lock.
         */
        private void unlockScreenOrientation() {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Closes a stream that may be null; a close failure is only logged, so in callers' finally
     * blocks it cannot replace the outcome of the try block.
     */
    private void safeClose (InputStream inputStream){
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Adds the graph to the pdf.  Gets the graph from the external storage as an image and adds it to the pdf.
     * Places the title of the graph, type and date period and the graph itself onto the pdf doc.
     * @throws DocumentException
     */
    protected void addGraph(String activeActivityView, LocalDate startDate, LocalDate endDate, Document doc, PdfWriter writer) throws DocumentException {
        // Declared outside the try so the finally block can close it whether or not reading
        // succeeds.
        FileInputStream fis = null;

        try {
            String dateText = DateUtils.formatDateRange(mContext, startDate, endDate, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
            String title = activeActivityView + " " + dateText;

            Paragraph graphTitle = new Paragraph(title, TITLE_FONT);
            graphTitle.setAlignment(Element.ALIGN_CENTER);
            doc.add(graphTitle);

            // The graph comes from a fixed PNG at the root of external storage, which must already
            // be written; if it is missing or unreadable the exception is logged and the page
            // keeps only the title.
            File fileGraph = new File(Environment.getExternalStorageDirectory() + "/graphScreenShot.png");
            fis = new FileInputStream(fileGraph);
            DataInputStream dis = new DataInputStream(fis);
            // available() is taken as the file size, so the whole image is read into one buffer.
            byte[] bytes = new byte[dis.available()];
            dis.readFully(bytes);
            Image img = Image.getInstance(bytes);
            // Fits the image within the usable width of 487 points and the height between the
            // current text position and the bottom margin, keeping its aspect ratio.
            img.scaleToFit(PAGE_RIGHT - 2 * PAGE_MARGIN, writer.getVerticalPosition(false) - PAGE_MARGIN);
            // Centres horizontally by halving the leftover width: a 487-point-wide image lands at
            // x = (559 - 487) / 2 = 36, the left margin. Its bottom edge sits on the bottom
            // margin.
            img.setAbsolutePosition((PAGE_RIGHT - img.getScaledWidth()) / 2, PAGE_MARGIN);
            doc.add(img);
        }
        catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
        finally {
            safeClose(fis);
        }
        // Runs after success or failure alike, so each graph ends its page and the next content
        // starts on a fresh one.
        doc.newPage();
    }

    /**
     * Draws the same header on every page; attach it to the writer before the document is opened
     * so onOpenDocument loads the image before the first page starts.
     */
    protected class HeaderPageEvent extends PdfPageEventHelper {

        Image image;
        Paragraph header;
        /**
         * Running y for the header layout: starts at PAGE_TOP, drops by the image height and then
         * 10 more in onOpenDocument, and is then reused on every page as the height of the rule.
         */
        float yText = PAGE_TOP;
        CMYKColor magentaColor = new CMYKColor(0.4f, 1f, 1f, 0f);

        @Override
        public void onOpenDocument(PdfWriter pdfWriter, Document document) {
            InputStream inputStream = null;
            try {
                // set my image
                inputStream = mContext.getAssets().open("pdf_bullhorn.png"); //$NON-NLS-1$
                DataInputStream dis = new DataInputStream(inputStream);
                byte[] bytes = new byte[dis.available()];
                dis.readFully(bytes);
                image = Image.getInstance(bytes);
                // Puts the image's top at PAGE_TOP: a 50-point-tall image gets its bottom at 806 -
                // 50 = 756, and the rule is later drawn at 746.
                yText -= image.getHeight();
                image.setAbsolutePosition(PAGE_MARGIN, yText);

                // set my header
                header = new Paragraph("MOVE! Coach", HEADER_FONT); //$NON-NLS-1$
                header.setAlignment(Element.ALIGN_CENTER);
                header.setSpacingBefore(10);
                header.setSpacingAfter(30);
                yText -= 10;
            }
            catch (Exception e){
                e.printStackTrace();
            }
            finally {
                safeClose(inputStream);
            }
        }

        @Override
        public void onStartPage(PdfWriter pdfWriter, Document document) {

            try {
                // The image carries an absolute position, so it lands at the top-left, while the
                // header paragraph begins the page's text flow.
                document.add(image);
                document.add(header);
            }
            catch (DocumentException e){
                e.printStackTrace();
            }

            // draw magenta line under header
            PdfContentByte cb = pdfWriter.getDirectContent();
            cb.setColorStroke(magentaColor);
            cb.setLineWidth(3.0);
            cb.moveTo(PAGE_MARGIN, yText);
            cb.lineTo(PAGE_RIGHT, yText);
            cb.closePathStroke();
        }
    }

}
