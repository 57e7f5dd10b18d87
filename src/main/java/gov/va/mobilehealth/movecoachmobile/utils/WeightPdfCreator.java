/*
 * Builds a PDF weight history report for a date range and opens it in a PDF viewer. createReport
 * stores the range in fields, loads the weights in that range and hands them to a PdfBuilderTask
 * with the no-data strings and a WeightReportCreator. buildPdfInBackground writes the file only
 * when there is at least one weight. WeightReportCreator then calls buildWeightReport, which reads
 * the stored range, so createReport must set the dates before the report is built.
 * buildWeightReport prints summary lines, then lists each weight in two columns per page, with
 * baseline and goal changes placed among the entries.
 */
package gov.va.mobilehealth.movecoachmobile.utils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.GoalsManager;
import gov.va.mobilehealth.movecoachmobile.model.Weight;
import gov.va.mobilehealth.movecoachmobile.model.WeightGoal;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.danlew.android.joda.DateUtils;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class WeightPdfCreator extends PdfCreator {
    private static final String TAG = WeightPdfCreator.class.getSimpleName();

    /**
     * Field initializers run after the superclass constructor returns, so these managers read
     * mContext as that constructor left it.
     */
    private WeightManager mWeightManager = WeightManager.get(mContext);
    private GoalsManager mGoalsManager = GoalsManager.get(mContext);
    /**
     * Set only by createReport and read later while the report is built; null until createReport
     * runs.
     */
    private LocalDate mStartDate;
    private LocalDate mEndDate;

    public WeightPdfCreator(PdfReportCreatorActivity activity) {
        super(activity);
    }

    public void createReport(LocalDate startDate, LocalDate endDate) {
        Log.d(TAG, "create weight report: " + startDate + " - " + endDate);
        mStartDate = startDate;
        mEndDate = endDate;

        List<Weight> weightsForGraph = mWeightManager.getWeightsForDates(startDate, endDate);
        // The file name holds only the start date, so a second report with the same start date
        // reuses the path, and FileOutputStream truncates the existing file.
        String pdfPath = Environment.getExternalStorageDirectory() + "/WeightReport" + startDate.toString() + ".pdf";
        buildPdf(pdfPath, weightsForGraph, new WeightReportCreator());
    }

    /**
     * Packs the path, data, no-data title and message, and the creator into one task, sets an
     * indeterminate progress dialog, and starts it.
     */
    private void buildPdf(String pdfPath, List<Weight> weightsForGraph, CreatePdfInterface<List<Weight>> reportCreator) {
        PdfBuilderTask<List<Weight>> builderTask = new PdfBuilderTask<>(pdfPath, weightsForGraph,
                R.string.no_weight_data_title, R.string.no_weight_data, reportCreator);
        builderTask.setProgressDialogIndeterminate();
        builderTask.execute();
    }

    /**
     * Returns the number of weights so the caller can tell whether anything was written; with zero
     * weights no file is created and no viewer is launched. The unchecked cast relies on
     * sourceData being the List<Weight> passed in from buildPdf.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected int buildPdfInBackground(String outPath, Object sourceData, CreatePdfInterface builderMethod, ProgressDialog pd) {
        Log.d(TAG, "buildPdfInBackground() called with: outPath = [" + outPath + "], weights = [" + sourceData + "], buildMethod = [" + builderMethod + "]");

        List<Weight> weightList = (List<Weight>) sourceData;
        int weightCount = weightList.size();
        Log.d(TAG, "buildPdfInBackground: weightCount: " + weightCount);
        if (weightCount > 0) {
            Document document = new Document();
            FileOutputStream fileOutput = null;
            try {
                fileOutput = new FileOutputStream(outPath);
                PdfWriter writer = PdfWriter.getInstance(document, fileOutput);
                // The page event is registered before open() so it is already attached when the
                // first page starts.
                writer.setPageEvent(new HeaderPageEvent());
                document.open();
                builderMethod.createPdf(weightList, document, writer);
                // The document is closed before the viewer intent is built, so the file is
                // complete when it is opened.
                document.close();

                Intent intent = PDFUtils.intentToOpenLocalFilePdf(new File(outPath), mContext);
                mContext.startActivity(intent);
            } catch (DocumentException | FileNotFoundException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                // Runs on success and failure alike; fileOutput is still null if the
                // FileOutputStream constructor threw.
                safeClose(fileOutput);
            }
        }
        return weightCount;
    }

    /**
     * Closes the stream if one was opened and logs, instead of throwing, any IOException from
     * close.
     */
    private void safeClose(FileOutputStream fos) {
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Writes a placeholder title 80 points below the current position and starts a new page, so
     * later content begins on a fresh page.
     */
    private void addGraph(List<Weight> weights, Document document, PdfWriter writer) throws DocumentException {
        Paragraph graphMarker = new Paragraph("Weight / B.M.I. Graph goes on this page", TITLE_FONT);
        graphMarker.setSpacingBefore(80);
        document.add(graphMarker);
        document.newPage();
    }

    /**
     * Expects reportData to be non-empty and ordered newest first: index 0 is read as the ending
     * weight and the last element as the starting weight. buildPdfInBackground calls the creator
     * only when the list is non-empty.
     */
    private void buildWeightReport(List<Weight> reportData, Document document, PdfWriter writer) {
        try {
            addGraph("Weight History:", mStartDate, mEndDate, document, writer);
            // Recorded after the graph so that later pages start their left column at this same
            // height.
            float topBarY = writer.getVerticalPosition(true) - 20;

            PdfContentByte cb = writer.getDirectContent();
            Paragraph title = new Paragraph("Weight History", TITLE_FONT);
            document.add(title);

            Paragraph graphTimePeriod = new Paragraph(
                    "Weight Data for time period: " + DateUtils.formatDateRange(mContext, mStartDate, mEndDate, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            graphTimePeriod.setSpacingBefore(20);
            document.add(graphTimePeriod);
            String allRecentWeightsRecorded = mContext.getResources().getQuantityString(R.plurals.number_recorded_weights, reportData.size(), reportData.size());
            document.add(new Paragraph(allRecentWeightsRecorded));

            // Both lists are read and shortened in place by checkAddBaseline and
            // checkAddWeightGoal later on, so they are assumed to be newest first, like
            // reportData.
            List<Weight> allRecentBaselines = mWeightManager.getBaselineWeights();
            List<WeightGoal> allRecentWeightGoals = mGoalsManager.getWeightGoals();

            Weight currentWeight = reportData.get(0);
            Weight oldestWeight = reportData.get(reportData.size() - 1);

            float startingBmi = mWeightManager.getBMI(oldestWeight.getWeight());
            Paragraph startWeightBmi = new Paragraph(String.format(Locale.getDefault(),
                    "Starting Weight / B.M.I. on %s:  %.1f / %.1f",
                    DateUtilities.formatDateLong(oldestWeight.getDate()), oldestWeight.getWeight(), startingBmi));
            startWeightBmi.setSpacingBefore(20);
            document.add(startWeightBmi);

            // With no baseline for the start date, this falls back to the last element of the
            // baseline list, which the ordering makes the earliest one, or to a plain message when
            // the list is empty.
            Weight startBaseline = mWeightManager.getBaselineWeightForDate(mStartDate.toDate());
            if (startBaseline != null) {
                Paragraph startBaselineText = new Paragraph(
                        String.format(Locale.getDefault(), "Starting Baseline Weight on %s:  %.1f",
                                DateUtilities.formatDateLong(startBaseline.getDate()), startBaseline.getWeight()));
                document.add(startBaselineText);
            } else {
                String baselineString;
                if (allRecentBaselines.size() > 0) {
                    Weight oldestBaseline = allRecentBaselines.get(allRecentBaselines.size() - 1);
                    baselineString = String.format(Locale.getDefault(), "Initial Baseline Weight entry on %s:  %.1f",
                            DateUtilities.formatDateLong(oldestBaseline.getDate()), oldestBaseline.getWeight());
                } else {
                    baselineString = "No Baseline Weights available.";
                }
                document.add(new Paragraph(baselineString));
            }

            WeightGoal startGoal = mGoalsManager.getWeightGoalForDate(mStartDate.toDate());
            if (startGoal != null) {
                Paragraph startGoalText = new Paragraph(
                        String.format(Locale.getDefault(), "Starting Weight Loss Goal on %s:  %.1f",
                                DateUtilities.formatDateLong(startGoal.getDateEntered()), startGoal.getPoundsToLose()));
                document.add(startGoalText);
            } else {
                String goalString;
                if (allRecentWeightGoals.size() > 0) {
                    WeightGoal oldestGoal = allRecentWeightGoals.get(allRecentWeightGoals.size() - 1);
                    goalString = String.format(Locale.getDefault(), "Initial Weight Loss Goal entry on %s:  %.1f",
                            DateUtilities.formatDateLong(oldestGoal.getDateEntered()), oldestGoal.getPoundsToLose());
                } else {
                    goalString = "No Weight Goals available.";
                }
                document.add(new Paragraph(goalString));
            }

            float currentBmi = mWeightManager.getBMI(currentWeight.getWeight());
            Paragraph currentWeightBmi = new Paragraph(String.format(Locale.getDefault(),
                    "Ending Weight / B.M.I. on %s:  %.1f / %.1f",
                    DateUtilities.formatDateLong(currentWeight.getDate()), currentWeight.getWeight(), currentBmi));
            document.add(currentWeightBmi);

            // Passes the start of the day after mEndDate, so the lookup date comes after the whole
            // final day of the range. No line is printed when nothing is found.
            Weight currentBaseline = mWeightManager.getBaselineWeightForDate(mEndDate.plusDays(1).toDate());
            if (currentBaseline != null) {
                Paragraph currentBaselineText = new Paragraph(
                        String.format(Locale.getDefault(), "Ending Baseline Weight on %s:  %.1f",
                                DateUtilities.formatDateLong(currentBaseline.getDate()), currentBaseline.getWeight()));
                document.add(currentBaselineText);
            }

            WeightGoal currentGoal = mGoalsManager.getWeightGoalForDate(mEndDate.plusDays(1).toDate());
            if (currentGoal != null) {
                Paragraph currentGoalText = new Paragraph(
                        String.format(Locale.getDefault(), "Ending Weight Loss Goal on %s:  %.1f",
                                DateUtilities.formatDateLong(currentGoal.getDateEntered()), currentGoal.getPoundsToLose()));
                document.add(currentGoalText);
            }
            // A positive value is a loss and a gain comes out negative. For example, a start of
            // 200.0 and an end of 190.0 give 10.0 lbs and (10 / 200) * 100 = 5.0%.
            float weightLost = oldestWeight.getWeight() - currentWeight.getWeight();
            float percentageLost = (weightLost / oldestWeight.getWeight()) * 100;
            Paragraph totalWeightLost = new Paragraph(
                    String.format(Locale.getDefault(), "Total Weight Lost:  %01.1f lbs (%01.1f%%)",
                            weightLost, percentageLost));
            totalWeightLost.setSpacingBefore(20);
            document.add(totalWeightLost);

            // Start minus end, so a drop in BMI prints as a positive change.
            document.add(new Paragraph(String.format(Locale.getDefault(), "Total B.M.I. Change:  %01.1f BMI",
                    startingBmi - currentBmi)));

            // Entries flow down a left column, then a right column, then onto a new page
            float leftColumnY = writer.getVerticalPosition(true) - 20;
            float rightColumnY = leftColumnY;

            // Left column spans x 46 to 279.5 (46 + 233.5), and the right column spans 279.5 to
            // 559. rightColumnY starts equal to the left column top so both columns on the first
            // page begin at the same height.
            float columnWidth = 233.5f;

            float leftColumnMargin = 46;
            float rightColumnMargin = leftColumnMargin + columnWidth;
            float rightColumnMaxWidth = 559;

            float columnMargin = leftColumnMargin;
            float maxWidth = rightColumnMargin;

            ColumnText ct;
            float y = leftColumnY;
            LocalDate lastDate = null;
            // Each weight gets its own ColumnText starting at the current y in the current column,
            // with a bottom limit of 56.
            for (Weight weight : reportData) {
                LocalDateTime date = LocalDateTime.fromDateFields(weight.getDate());
                float value = weight.getWeight();
                ct = new ColumnText(cb);
                ct.setSimpleColumn(columnMargin, 56, maxWidth, y);

                Weight newBaseline;
                WeightGoal newGoal;
                // Repeats until neither list yields an entry, so every baseline or goal dated
                // between this weight and the end cutoff is printed before the weight, each only
                // once because it is removed from its list. Clearing lastDate forces the day
                // heading to be printed again after a milestone.
                do {
                    newBaseline = checkAddBaseline(allRecentBaselines, weight.getDate(), mEndDate.plusDays(1).toDate());
                    if (newBaseline != null) {
                        ct.addElement(new Paragraph(String.format(Locale.getDefault(), "%s:", DateUtilities.formatDateTimeFull(newBaseline.getDate())), HEADER_FONT));
                        ct.addElement(new Paragraph(String.format(Locale.getDefault(), "  New Baseline:  %01.1f lbs", newBaseline.getWeight()), HEADER_FONT));
                        lastDate = null;
                    }
                    newGoal = checkAddWeightGoal(allRecentWeightGoals, weight.getDate(), mEndDate.plusDays(1).toDate());
                    if (newGoal != null) {
                        ct.addElement(new Paragraph(String.format(Locale.getDefault(), "%s:", DateUtilities.formatDateTimeFull(newGoal.getDateEntered())), HEADER_FONT));
                        ct.addElement(new Paragraph(String.format(Locale.getDefault(), "  New Weight Loss Goal:  %01.1f lbs", newGoal.getPoundsToLose()), HEADER_FONT));
                        lastDate = null;
                    }
                } while (newGoal != null || newBaseline != null);

                // A day heading is added only when the day changes from the previous entry, so
                // several weights on one day share a heading.
                if (!date.toLocalDate().equals(lastDate)) {
                    lastDate = date.toLocalDate();
                    ct.addElement(new Paragraph(String.format(Locale.getDefault(), "%s:", DateUtilities.formatDateSimple(date.toDate()))));
                }
                ct.addElement(new Paragraph(
                        String.format(Locale.getDefault(), "    %s:  %01.1f lbs / %01.1f B.M.I.",
                                DateUtilities.extractTime(date.toDate()), value, mWeightManager.getBMI(value))));
                ct.go();
                y = ct.getYLine();
                // If an odd number of elements did not fit, the block is retried in the same
                // column with the bottom limit lowered from 56 to 36, and the day heading is
                // cleared so it repeats after a break.
                if (ct.getCompositeElements().size() != 0 && ct.getCompositeElements().size() % 2 == 1) {
                    Log.d(TAG, "writing last single item");
                    ct.setSimpleColumn(columnMargin, 36, maxWidth, y);
                    ct.go();
                    lastDate = null;
                }
                // Elements still unplaced move to the next slot. From the right column they go to
                // a new page's left column, starting at topBarY, and the right column top is reset
                // to topBarY. From the left column they go to the right column at rightColumnY.
                if (ct.getCompositeElements().size() > 0) {
                    if (columnMargin == rightColumnMargin) {
                        document.newPage();
                        ct.setSimpleColumn(leftColumnMargin, 36, rightColumnMargin, topBarY);
                        ct.go();
                        rightColumnY = topBarY;
                        columnMargin = leftColumnMargin;
                        maxWidth = rightColumnMargin;
                    } else {
                        Log.d(TAG, "*** right column |||||||| ");
                        ct.setSimpleColumn(rightColumnMargin, 36, rightColumnMaxWidth, rightColumnY);
                        ct.go();
                        columnMargin = rightColumnMargin;
                        maxWidth = rightColumnMaxWidth;
                    }
                    // Later entries continue from wherever this overflow placement ended.
                    y = ct.getYLine();
                }
            }

        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips goals at the head of the list entered after rDate, removing them. It then removes and
     * returns the head if it was entered on or after lDate, and otherwise returns null; an empty
     * list returns null. Example: with goals on day 10, 5 and 1, rDate day 8 and lDate day 3, the
     * call drops day 10 and returns day 5; the next call sees day 1, which is before day 3, and
     * returns null.
     */
    private WeightGoal checkAddWeightGoal(List<WeightGoal> allRecentWeightGoals, Date lDate, Date rDate) {
        if (allRecentWeightGoals.size() > 0) {
            WeightGoal weightGoal = allRecentWeightGoals.get(0);
            while (weightGoal.getDateEntered().compareTo(rDate) > 0) {
                allRecentWeightGoals.remove(0);
                if (allRecentWeightGoals.size() > 0) {
                    weightGoal = allRecentWeightGoals.get(0);
                } else {
                    return null;
                }
            }
            if (weightGoal.getDateEntered().compareTo(lDate) >= 0) {
                Log.d(TAG, "weight goal date same or after date");
                return allRecentWeightGoals.remove(0);
            }
        }
        return null;
    }

    /**
     * Works the same way on baseline weights, comparing each weight's date. Entries past rDate are
     * discarded, and the head is removed and returned only when it is dated on or after lDate.
     */
    private Weight checkAddBaseline(List<Weight> allRecentBaselines, Date lDate, Date rDate) {
        if (allRecentBaselines.size() > 0) {
            Weight weight = allRecentBaselines.get(0);
            while (weight.getDate().compareTo(rDate) > 0) {
                allRecentBaselines.remove(0);
                if (allRecentBaselines.size() > 0) {
                    weight = allRecentBaselines.get(0);
                } else {
                    return null;
                }
            }
            if (weight.getDate().compareTo(lDate) >= 0) {
                Log.d(TAG, "baseline weight same or after startDate");
                return allRecentBaselines.remove(0);
            }
        }
        return null;
    }


    /**
     * Adapts buildWeightReport to CreatePdfInterface so the builder task can call it with the open
     * document and writer.
     */
    private class WeightReportCreator implements CreatePdfInterface<List<Weight>> {
        @Override
        public void createPdf(List<Weight> sourceData, Document document, PdfWriter writer) {
            buildWeightReport(sourceData, document, writer);
        }
    }
}
