/*
 * Builds PDF reports from stored module summaries and opens the finished file in a viewer. Each
 * public entry point loads GuideSummary records, picks an output path on external storage and a
 * CreatePdfInterface strategy, and hands them to a PdfBuilderTask. buildPdfInBackground, the
 * override that receives that path, list and strategy, opens one iText Document and lets the
 * strategy render each summary in turn, with a page break between summaries. It then closes the
 * file and starts an activity to show it. The strategies combine buildGuideSummary and
 * buildGuideProgressReview, which mix flowing paragraphs with ColumnText blocks placed at fixed
 * page coordinates.
 */
package gov.va.mobilehealth.movecoachmobile.utils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.GuideEntry;
import gov.va.mobilehealth.movecoachmobile.model.GuideSummary;
import gov.va.mobilehealth.movecoachmobile.model.GuideSummaryManager;
import gov.va.mobilehealth.movecoachmobile.model.GuidesStore;
import gov.va.mobilehealth.movecoachmobile.model.ProgressReviewItem;
import gov.va.mobilehealth.movecoachmobile.model.ProgressReviewManager;
import gov.va.mobilehealth.movecoachmobile.model.SmartGoal;
import gov.va.mobilehealth.movecoachmobile.model.WeightGoal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SummaryPdfCreator extends PdfCreator
{

	private static final String TAG = "SummaryPdfCreator";

	public SummaryPdfCreator(PdfReportCreatorActivity context)
	{
		super(context);
	}

	/**
	 * Writes one page per stored summary of the given module to SummariesGuide<module>.pdf, for
	 * example SummariesGuide3.pdf for module 3.
	 */
	public void createSummary(int module)
	{
		Log.d(TAG, "createSummary for module: " + module);
		List<GuideSummary> summariesList = GuideSummaryManager.get(mContext).getAllSummaries(module);
		String outputFile = Environment.getExternalStorageDirectory() + "/" + "SummariesGuide" + module + ".pdf";
		SummaryCreator summaryCreator = new SummaryCreator();
		buildPdf(outputFile, summariesList, summaryCreator);
	}

	public void createReview(int module)
	{
		Log.d(TAG, "createReview for module: " + module);

		// Only modules 4, 8, 12 and 16 have progress check-ins; any other module returns here
		// without building a file. AllSummaryCreator uses the same set of modules.
		if (module != 4 && module != 8 && module != 12 && module != 16) {
			Log.d(TAG, "createReview: Progress reviews are only for modules 7 & 11");
			return;
		}

		List<GuideSummary> summariesList = GuideSummaryManager.get(mContext).getAllSummaries(module);
		String outputFile = Environment.getExternalStorageDirectory() + "/" + "ProgressReviewGuide" + module + ".pdf";
		ProgressReviewCreator reviewCreator = new ProgressReviewCreator();
		buildPdf(outputFile, summariesList, reviewCreator);
	}

	public void createAll()
	{
		Log.d(TAG, "createAll");
		// Trimming relies on the summaries for a module arriving next to each other; the order
		// comes from the manager.
		List<GuideSummary> summariesList = GuideSummaryManager.get(mContext).getAllSummaries();

		// keep only the first summary of each run of consecutive summaries for the same module
		List<GuideSummary> removeItems = new ArrayList<>();
		// Starts at 0, so the first summary is always kept unless its guide id is itself 0.
		int moduleKey = 0;
		Log.d(TAG, "trimming summaries to 1 per module: " + summariesList.size());
		// Only runs of equal ids are collapsed. For example, ids [3, 3, 5, 3] keep the first 3,
		// the 5 and the last 3, because that last 3 does not directly follow another 3.
		for (GuideSummary summary : summariesList) {
			if (summary.getGuideId() == moduleKey) {
				removeItems.add(summary);
			} else {
				moduleKey = summary.getGuideId();
			}
		}
		summariesList.removeAll(removeItems);
		Log.d(TAG, "DONE trimming summaries to 1 per module: " + summariesList.size());
		String outputFile = Environment.getExternalStorageDirectory() + "/" + "AllGuideSummaries.pdf";
		AllSummaryCreator allSummaryCreator = new AllSummaryCreator();
		buildPdf(outputFile, summariesList, allSummaryCreator);
	}

	private void buildPdf(String outputFile, List<GuideSummary> summariesList, CreatePdfInterface createMethod)
	{
		// The two string resources and the strategy travel with the path and list into the task;
		// the actual writing happens in buildPdfInBackground.
		new PdfBuilderTask<>(outputFile, summariesList, R.string.no_summaries_title, R.string.no_summaries, createMethod).execute();
	}

	@Override
	protected int buildPdfInBackground(String outPath, Object obj, CreatePdfInterface buildMethod,
	                                   ProgressDialog progressDialog)
	{
		// The task passes the list as a plain Object, so it is cast back here; anything other than
		// a GuideSummary list would fail at the loop below.
		@SuppressWarnings("unchecked") List<GuideSummary> summaries = (List<GuideSummary>) obj;
		Log.d(TAG, "buildPdf() called with: " + "outPath = [" + outPath + "], summaries = [" + summaries
				+ "], buildMethod = [" + buildMethod + "]");

		int summariesCount = summaries.size();
		Log.d(TAG, "buildPdf: summariesCount: " + summariesCount);
		// With an empty list no file is created and nothing is opened; 0 is returned.
		if (summariesCount > 0) {
			progressDialog.setMax(summariesCount);
			Document document = new Document();

			FileOutputStream fileOutput = null;

			try {
				fileOutput = new FileOutputStream(outPath);
				// The writer must be bound to the document before open(), or the header page event
				// and direct content would not be attached.
				PdfWriter writer = PdfWriter.getInstance(document, fileOutput);
				writer.setPageEvent(new HeaderPageEvent());
				document.open();

				// No page break follows the last summary. The bar advances only with a page break,
				// so for 3 summaries it moves after the first two, and the increment after close
				// brings it to 3, matching setMax.
				int pagesRemaining = summariesCount;
				for (GuideSummary summary : summaries) {
					buildMethod.createPdf(summary, document, writer);
					pagesRemaining--;
					if (pagesRemaining > 0) {
						document.newPage();
						progressDialog.incrementProgressBy(1);
						Log.d(TAG, "buildPdfInBackground: incremented progress dialog");
					}
				}

				//close the PDF file
				document.close();
				progressDialog.incrementProgressBy(1);

				File toBeOpened = new File(outPath);

				System.out.println("************************************");

				Intent intent = PDFUtils.intentToOpenLocalFilePdf(toBeOpened, mContext);
				// The viewing activity starts only if every summary was written and the document
				// closed without an exception.
				mContext.startActivity(intent);

			} catch (DocumentException | FileNotFoundException de) {
				Log.e(TAG, de.getMessage());
			} finally {
				safeClose(fileOutput);
			}
		}

		return summariesCount;
	}

	/**
	 * Close errors are logged instead of thrown, so a failing close in the finally block cannot
	 * hide the original outcome.
	 */
	private void safeClose(FileOutputStream fileOutput)
	{
		if (null != fileOutput) {
			try {
				fileOutput.close();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	private void buildGuideSummary(GuideSummary summary, Document document, PdfWriter writer)
	{
		int guideId = summary.getGuideId();
		try {
			PdfContentByte cb = writer.getDirectContent();

			// Guide ids are 1-based: guide N is read from index N-1 of the guides list, so an id
			// of 0 or above the list size throws an index exception that is not caught here.
			String guideTitle = "Module " + guideId + " Summary Report"
					+ " - " + GuidesStore.get(mContext).getGuides().get(guideId - 1).getOnlyTitle();
			Paragraph guideHeader = new Paragraph(guideTitle, TITLE_FONT);
			document.add(guideHeader);

			// The date column is drawn at absolute coordinates and does not move the flowing text
			// below the title.
			addGuideDates(summary, cb);

			Paragraph myData = new Paragraph("My Data:");
			myData.setSpacingBefore(40);
			document.add(myData);
			{
				WeightGoal weightGoal = summary.getWeightGoal();
				// Labels sit in the column from x 46 to 180 and values in the column from 180 to
				// 550. Both share the band from y 400 to 660, so their lines pair up row by row.
				ColumnText ref = new ColumnText(cb);
				ref.setSimpleColumn(46, 400, 180, 660);
				ref.addElement(new Paragraph("Weight:"));
				ref.addElement(new Paragraph("Loss Goal:"));
				ref.addElement(new Paragraph("Loss Rate:"));
				ref.addElement(new Paragraph("Calorie Goal:"));
				ref.go();
				ref = new ColumnText(cb);
				ref.setSimpleColumn(180, 400, 550, 660);
				// Current minus baseline, so a loss comes out negative: 190 - 200 gives -10.
				float weightLost = summary.getWeight() - summary.getBaselineWeight();
				ref.addElement(new Paragraph(mContext.getString(R.string.summaryWeight,
						summary.getWeight(), weightLost)));
				ref.addElement(new Paragraph(mContext.getString(R.string.summaryLossGoal,
						weightGoal.getPoundsToLose(), weightGoal.getPercentToLose())));
				ref.addElement(new Paragraph(mContext.getString(R.string.summaryLossRate, summary.getLossRate())));
				// An mca of 0 means none is set, and the shorter calorie format is used.
				if (summary.getMca() != 0) {
					ref.addElement(new Paragraph(mContext.getString(R.string.summaryCalorieGoalWithMCA,
							summary.getCalorieGoal(), summary.getMca())));
				} else {
					ref.addElement(new Paragraph(mContext.getString(R.string.summaryCalorieGoal,
							summary.getCalorieGoal())));
				}
				ref.go();

				// The BMI pair uses a band whose top is at y 590, lower than the band above, and
				// is drawn only for a positive BMI.
				if (summary.getBmi() > 0) {
					ref = new ColumnText(cb);
					ref.setSimpleColumn(46, 450, 180, 590);
					ref.addElement(new Paragraph("BMI:"));
					ref.go();
					ref = new ColumnText(cb);
					ref.setSimpleColumn(180, 450, 550, 590);
					ref.addElement(new Paragraph(mContext.getString(R.string.bmiFormat, summary.getBmi())));
					ref.go();
				}
			}

			Paragraph keyPoints = new Paragraph("Key Points:");
			// The absolute columns above do not advance the document's flowing text, so this large
			// spacing pushes Key Points below them.
			keyPoints.setSpacingBefore(100);
			document.add(keyPoints);
			// The array is looked up by a name built from the id, for example
			// summary_key_points_guide_3. If no such array exists, the id is 0 and getStringArray
			// throws a resource exception that is not caught here.
			int arrayId = mContext.getResources().getIdentifier("summary_key_points_guide_" + guideId, "array",
					mContext.getPackageName());
			String[] keys = mContext.getResources().getStringArray(arrayId);
			Paragraph keyP;
			for (String key : keys) {
				keyP = new Paragraph(key);
				keyP.setIndentationLeft(10);
				document.add(keyP);
			}

			Paragraph activityGoals = new Paragraph("Activity SMART Goals:");
			activityGoals.setSpacingBefore(20);
			document.add(activityGoals);
			SmartGoal activitySmartGoal = summary.getActivitySmartGoal();
			addGoals(activitySmartGoal, document);

			Paragraph dietGoals = new Paragraph("Dietary SMART Goals:");
			dietGoals.setSpacingBefore(20);
			document.add(dietGoals);
			SmartGoal dietSmartGoal = summary.getDietSmartGoal();
			addGoals(dietSmartGoal, document);

			addExtras(summary.getGuideExtraTitle1(), summary.getGuideExtras1(), document);
			addExtras(summary.getGuideExtraTitle2(), summary.getGuideExtras2(), document);

		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	private void addExtras(String title, List<GuideEntry> extras, Document document) throws DocumentException
	{
		// The section is skipped entirely when either the title or the list is null. An empty list
		// still prints the title, followed by the no-entries text.
		if (title != null && extras != null) {
			Paragraph activityGoals = new Paragraph(title);
			activityGoals.setSpacingBefore(20);
			document.add(activityGoals);
			Paragraph goalP;
			// Each entry adds two indented lines, first entry1 and then entry2.
			for (GuideEntry goal : extras) {
				goalP = new Paragraph(goal.getEntry1());
				goalP.setIndentationLeft(10);
				document.add(goalP);
				goalP = new Paragraph(goal.getEntry2());
				goalP.setIndentationLeft(10);
				document.add(goalP);
			}
			if (extras.size() == 0) {
				goalP = new Paragraph(mContext.getString(R.string.no_entries));
				goalP.setIndentationLeft(10);
				document.add(goalP);
			}
		}
	}

	private void addGoals(SmartGoal goal, Document document) throws DocumentException
	{
		Paragraph p;

		// Exactly two numbered lines are always printed. A null goal, or an empty goal text, falls
		// back to the no-goal string.
		String goal1 = "1.  " + ((goal != null && !TextUtils.isEmpty(goal.getGoal1())) ?
				goal.getGoal1() : mContext.getString(R.string.no_goal_entered));
		p = new Paragraph(goal1);
		p.setIndentationLeft(10);
		document.add(p);

		String goal2 = "2.  " + ((goal != null && !TextUtils.isEmpty(goal.getGoal2())) ?
				goal.getGoal2() : mContext.getString(R.string.no_goal_entered));
		p = new Paragraph(goal2);
		p.setIndentationLeft(10);
		document.add(p);
	}

	private void buildGuideProgressReview(GuideSummary summary, Document document, PdfWriter writer)
	{
		ProgressReviewManager manager = ProgressReviewManager.get(mContext);
		int guideId = summary.getGuideId();
		Paragraph p;
		String status;
		try {
			PdfContentByte cb = writer.getDirectContent();

			String guideTitle = "Module " + guideId + " Progress Check-In";
			Paragraph guideHeader = new Paragraph(guideTitle, TITLE_FONT);
			document.add(guideHeader);

			addGuideDates(summary, cb);

			// A missing or empty answer is printed as "No".
			status = manager.getYesNoStatusForId("reachingWeeklyActivityGoals", guideId);
			status = (TextUtils.isEmpty(status)) ? "No" : status;
			String reachingGoalsStr = mContext.getString(R.string.pr_reaching_activity_goals_title) + "  " + status;
			p = new Paragraph(reachingGoalsStr);
			// The spacing leaves room for the date column, which sits outside the flowing text.
			p.setSpacingBefore(80);
			document.add(p);

			String changeActivity = mContext.getString(R.string.pr_activity_changes_title);
			p = new Paragraph(changeActivity);
			p.setSpacingBefore(20);
			document.add(p);
			// Each list is looked up by a fixed key together with the module id; a missing item
			// shows as N/A.
			displayListItems(document, manager.getProgressReviewItemForId("activityChangesExpandableList", guideId));

			String improveActivity = mContext.getString(R.string.pr_activity_improve_title);
			p = new Paragraph(improveActivity);
			p.setSpacingBefore(20);
			document.add(p);
			displayListItems(document, manager.getProgressReviewItemForId("improveActivityGoalsExpandableList", guideId));

			status = manager.getYesNoStatusForId("reachingWeeklyDietGoals", guideId);
			status = (TextUtils.isEmpty(status)) ? "No" : status;
			reachingGoalsStr = mContext.getString(R.string.pr_reaching_diet_goals_title) + "  " + status;
			p = new Paragraph(reachingGoalsStr);
			p.setSpacingBefore(20);
			document.add(p);

			String healthyFoodChanges = mContext.getString(R.string.pr_healthy_food_changes_title);
			p = new Paragraph(healthyFoodChanges);
			p.setSpacingBefore(20);
			document.add(p);
			displayListItems(document, manager.getProgressReviewItemForId("healthyFoodChangesExpandableList", guideId));

			String healthyFoodImprove = mContext.getString(R.string.pr_healthy_food_improve_title);
			p = new Paragraph(healthyFoodImprove);
			p.setSpacingBefore(20);
			document.add(p);
			displayListItems(document, manager.getProgressReviewItemForId("improveFoodGoalsExpandableList", guideId));

		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prints each item text as an indented line. A null item, or an item with no texts, prints a
	 * single "N/A" line instead.
	 */
	private void displayListItems(Document document, ProgressReviewItem item) throws DocumentException
	{
		List<String> dataList;
		if (item == null) {
			dataList = new ArrayList<>();
		} else {
			dataList = item.getItems();
		}
		if (dataList.isEmpty()) {
			dataList.add("N/A");
		}
		Paragraph p;
		for (String data : dataList) {
			p = new Paragraph(data);
			p.setIndentationLeft(10);
			document.add(p);
		}
	}

	private void addGuideDates(GuideSummary summary, PdfContentByte cb) throws DocumentException
	{
		ColumnText ref = new ColumnText(cb);
		// Placed near the top of the page, in x 36 to 300 and y 500 to 725. The completion time is
		// read as epoch milliseconds for the Date.
		ref.setSimpleColumn(36, 500, 300, 725);
		ref.addElement(new Paragraph("Date Completed: "
				+ DateUtilities.formatDateSimple(new Date(summary.getDateComplete()))));

		ref.go();
	}

	/**
	 * Renders one summary with no check-in; used by createSummary.
	 */
	private class SummaryCreator implements CreatePdfInterface<GuideSummary>
	{
		@Override
		public void createPdf(GuideSummary summary, Document document, PdfWriter writer)
		{
			buildGuideSummary(summary, document, writer);
		}
	}

	/**
	 * Renders only the progress check-in for a summary; used by createReview.
	 */
	private class ProgressReviewCreator implements CreatePdfInterface<GuideSummary>
	{
		@Override
		public void createPdf(GuideSummary summary, Document document, PdfWriter writer)
		{
			buildGuideProgressReview(summary, document, writer);
		}
	}

	/**
	 * Used by createAll. For modules 4, 8, 12 and 16 the summary is followed by its check-in on
	 * its own new page, so those modules take two pages each.
	 */
	private class AllSummaryCreator implements CreatePdfInterface<GuideSummary>
	{
		@Override
		public void createPdf(GuideSummary summary, Document document, PdfWriter writer)
		{
			buildGuideSummary(summary, document, writer);
			int summaryModId = summary.getGuideId();
			if (summaryModId == 4 || summaryModId == 8 || summaryModId == 12 || summaryModId == 16) {
				document.newPage();
				buildGuideProgressReview(summary, document, writer);
			}
		}
	}
}
