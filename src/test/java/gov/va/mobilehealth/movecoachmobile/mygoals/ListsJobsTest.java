/*
 * Exercises the tracker, tools, resources and support lists from the home menu, along with the
 * calculations behind them. Most tests first seed stored data through the model managers, such as
 * weights, guide progress, goals and summaries. They then open a list, tap a row and check
 * dialogs, the intents fired, files written to external storage, and the model afterwards. Work
 * that loads in the background is awaited with waitFor. The last test calls the BMI arithmetic
 * directly, with no screen. The tests share only mContext, the DAY constant and the storage
 * permission granted in setUp.
 */
package gov.va.mobilehealth.movecoachmobile.mygoals;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;

import gov.va.mobilehealth.movecoachmobile.EntryContainerActivity;
import gov.va.mobilehealth.movecoachmobile.howtosolveproblems.ActivityWheelActivity;
import gov.va.mobilehealth.movecoachmobile.graphs.GraphActivity;
import gov.va.mobilehealth.movecoachmobile.model.Steps;

import java.util.List;
import java.util.Map;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.AppTestUtils;
import gov.va.mobilehealth.movecoachmobile.DetailLineChart;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.Guide;
import gov.va.mobilehealth.movecoachmobile.guides.GuidesProgress;
import gov.va.mobilehealth.movecoachmobile.model.GuideSummary;
import gov.va.mobilehealth.movecoachmobile.model.GuideSummaryManager;
import gov.va.mobilehealth.movecoachmobile.model.GuidesStore;
import gov.va.mobilehealth.movecoachmobile.model.GoalsManager;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.Status;
import gov.va.mobilehealth.movecoachmobile.model.Weight;
import gov.va.mobilehealth.movecoachmobile.model.WeightGoal;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.dialog;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.find;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.list;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.nextIntent;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.open;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.press;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.tap;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.texts;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tracker, tools, resources and support lists: their jobs from the app's start, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ListsJobsTest {

    @Rule
    public final AppTestUtils.FreshApp mFreshApp = new AppTestUtils.FreshApp();

    /**
     * One day in milliseconds. The first factor is a long, so multiples such as 20 * DAY stay in
     * long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        AppTestUtils.firstRunDone();
        // Lets the screens write screenshots and PDFs to external storage, where the tests then
        // read them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The text of every view in the dialog showing now, for contains and startsWith checks.
     */
    static String dialogTexts() {
        return texts(dialog().getWindow().getDecorView());
    }

    /** The page a pager activity shows now. */
    private static View page(Activity pager) {
        // Assumes the pager holds exactly one fragment, the current page, and returns its view.
        return ((AppCompatActivity) pager).getSupportFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void weightGraphPicksDatesAndSharesScreenshot() throws Exception {
        // Only one point shows at first, so this weight from 20 days ago falls outside the default
        // range. Choosing one month brings it in as a second point.
        WeightManager.get(mContext).addWeight(new Weight(UUID.randomUUID(), new Date(System.currentTimeMillis() - 20 * DAY), 236f));
        Activity graph = open(list(R.id.home_menu_tracker_icon), "Weight Graph");
        DetailLineChart chart = page(graph).findViewById(R.id.weight_line_chart);
        // The chart fills in asynchronously, so the test polls until data exists before reading
        // the alert and the entry count.
        waitFor(() -> chart.getData() != null);
        assertTrue(dialogTexts().contains(graph.getString(R.string.weight_graph_alert)));
        press(Dialog.BUTTON_POSITIVE);
        // Confirming the alert stores graphScrollAlertShown as true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("graphScrollAlertShown", false));
        assertEquals(1, chart.getData().getDataSetByIndex(0).getEntryCount());

        // a month back brings the older weight in
        shadowOf(graph).clickMenuItem(R.id.menu_item_date_select);
        AppTestUtils.idle();
        dialog().findViewById(R.id.month1).performClick();
        press(Dialog.BUTTON_POSITIVE);
        waitFor(() -> chart.getData().getDataSetByIndex(0).getEntryCount() == 2);
        // The older weight is entry 0 of the first data set, which fits entries ordered by date.
        assertEquals(236f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);

        // share: the tweet carries the screenshot, the chooser too (Facebook's dialog needs the SDK set up by its
        // provider, which fetches settings from Facebook, so it is left out here)
        shadowOf(graph).clickMenuItem(R.id.menu_Share);
        // The tweet path writes the screenshot to the root of external storage and shares it as a
        // content URI mapped through the FileProvider's external_root path.
        dialog().findViewById(R.id.twitter_select_button).performClick();
        Intent tweet = nextIntent();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        File shot = new File(Environment.getExternalStorageDirectory(), "graphScreenShot.png");
        assertEquals(Uri.parse("content://gov.va.mobilehealth.FileProvider/external_root/graphScreenShot.png"),
                tweet.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(shot.length() > 0);
        shadowOf(graph).clickMenuItem(R.id.menu_Share);
        dialog().findViewById(R.id.other_select_button).performClick();
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The other-app path wraps an image/jpeg send intent in a chooser.
        assertEquals("image/jpeg", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // Left while its data loads, the graph is not drawn when the load ends.
        List<Runnable> loads = new ArrayList<>();
        // Background tasks are captured instead of run. Running them does the loading work, but
        // their results are posted to the main looper. Those results are delivered only by the
        // idle after destroy, so the test passes if that late delivery does not throw.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<GraphActivity> left = Robolectric.buildActivity(GraphActivity.class, graph.getIntent()).setup();
        for (Runnable load : loads) {
            load.run();
        }
        left.get().finish();
        left.pause().stop().destroy();
        AppTestUtils.idle();
    }

    @Test
    public void guideSummariesMakePdfsForViewer() throws Exception {
        // After a reload, index 3 is guide 4, the one the stored summary names with id 4. Guide 1
        // is then unlocked.
        Guide guide4 = GuidesStore.get(mContext).reloadAndGetGuides(mContext).get(3);
        guide4.markComplete();
        GuidesProgress.updateProgress(mContext, guide4);
        Guide guide1 = GuidesStore.get(mContext).getGuides().get(0);
        guide1.unlock();
        GuidesProgress.updateProgress(mContext, guide1);
        // The weight goal is set through the test-only hook and read back as the first weight
        // goal, so the summary carries the stored goal.
        WeightGoal goal = new WeightGoal(GoalsManager.GOAL_TYPE_WEIGHT);
        goal.setPoundsToLose(12f);
        GoalsManager.get(mContext).setGoalForTESTONLY(goal);
        GuideSummary summary = new GuideSummary();
        summary.setGuideId(4);
        summary.setDateComplete(System.currentTimeMillis());
        summary.setWeight(225f);
        summary.setWeightGoal(GoalsManager.get(mContext).getWeightGoals().get(0));
        GuideSummaryManager.get(mContext).storeSummary(summary);

        Activity summaries = open(list(R.id.home_menu_tracker_icon), "Guide Summaries");
        // The list shows unfinished guides as locked, but not through the guides other screens share.
        assertNotEquals(Status.Locked, GuidesStore.get(mContext).getGuides().get(0).getStatus());
        File dir = Environment.getExternalStorageDirectory();
        String[] rows = {guide4.getTitle(), mContext.getString(R.string.guide_4_checkin_title),
                mContext.getString(R.string.all_summaries_title)};
        String[] pdfs = {"SummariesGuide4.pdf", "ProgressReviewGuide4.pdf", "AllGuideSummaries.pdf"};
        // Each row writes its own PDF file and fires a viewer intent. The row and the file are
        // paired by index.
        for (int i = 0; i < rows.length; i++) {
            tap(summaries, rows[i]);
            File pdf = new File(dir, pdfs[i]);
            Intent[] viewer = new Intent[1];
            // The PDF is built asynchronously, so the test polls for the intent. A one-slot array
            // carries the result out of the lambda, which can only use effectively final locals.
            waitFor(() -> (viewer[0] = nextIntent()) != null);
            assertEquals("application/pdf", ((Intent) viewer[0].getParcelableExtra(Intent.EXTRA_INTENT)).getType());
            assertTrue(pdfs[i], pdf.length() > 0);
            // ISO-8859-1 maps each byte to one char, so the first four chars are the first four
            // bytes, which must be the PDF header.
            assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").substring(0, 4));
        }
        // a locked guide makes nothing
        tap(summaries, GuidesStore.get(mContext).getGuides().get(4).getTitle());
        // No intent follows, because the guide at index 4 is locked.
        assertNull(nextIntent());
    }

    @Test
    public void bmiCalculatorShowsCategoryTargetAndChart() throws Exception {
        Activity bmi = open(list(R.id.home_menu_tools_icon), "Body Mass Index (BMI)");
        // The BMI comes from a height of 70 inches and a weight of 230 pounds, as the last test
        // shows. The numbers fit pounds × 703 / inches²: 230 × 703 / 4900 ≈ 33.0.
        assertEquals("Current BMI: 33.0", ((TextView) bmi.findViewById(R.id.bmi_calc_current_bmi_text)).getText().toString());
        assertEquals("Obesity Class 1", ((TextView) bmi.findViewById(R.id.bmi_calc_current_bmi_subtext)).getText().toString());
        bmi.findViewById(R.id.bmi_calc_get_target_weight_Layout).performClick();
        AppTestUtils.idle();
        ((EditText) dialog().findViewById(R.id.bmi_calc_entry_alert_edittext)).setText("25");
        press(Dialog.BUTTON_POSITIVE);
        assertTrue(dialogTexts(), dialogTexts().contains("Weight: 174.3, BMI: 25.0 \nNormal"));
        press(Dialog.BUTTON_POSITIVE);
        // Confirming the handout dialog opens the BMI chart PDF through an online document viewer
        // URL.
        bmi.findViewById(R.id.bmi_calc_bmi_handout_Layout).performClick();
        press(Dialog.BUTTON_POSITIVE);
        assertEquals("http://docs.google.com/viewer?url=www.coach-docs.example/docs/NewHandouts/Miscellaneous/M06_BMIChart.pdf",
                nextIntent().getData().toString());
    }

    @Test
    public void exerciseIntensityShowsBorgRangesAndPage() throws Exception {
        Activity borg = open(list(R.id.home_menu_tools_icon), "Exercise Intensity");
        int[] rows = {R.id.borg_light_mod_activity_layout, R.id.borg_mod_activity_layout, R.id.borg_vigorus_activity_layout};
        int[] infos = {R.id.borg_light_mod_activity_info_button, R.id.borg_mod_activity_info_button,
                R.id.borg_vigorus_activity_info_button};
        String[] says = {"Light-Moderate Intensity Activity\nEasy breathing.\nAt this activity level, you should be able to sing.",
                "Moderate Intensity Activity\nIncreased breathing.\nAt this activity level, you should be unable to sing, but can talk.",
                "Vigorous Intensity Activity\nHeavy breathing.\nAt this activity level, you should be unable to sing or talk."};
        // For each intensity level, both the row and its info button must open a dialog starting
        // with that level's text. The negative button closes it before the next click.
        for (int i = 0; i < rows.length; i++) {
            for (int view : new int[] {rows[i], infos[i]}) {
                borg.findViewById(view).performClick();
                AppTestUtils.idle();
                assertTrue(dialogTexts(), dialogTexts().startsWith(says[i]));
                press(Dialog.BUTTON_NEGATIVE);
            }
        }
        borg.findViewById(R.id.about_borg_button).performClick();
        Activity page = AppTestUtils.followNext();
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        // The about page loads a bundled HTML asset into its WebView.
        assertEquals("file:///android_asset/content/BorgCDC.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void activityToStepsSavesSteps() throws Exception {
        Activity calc = open(list(R.id.home_menu_tools_icon), "Activity to Steps");
        tap(calc, R.id.activity_to_steps_recyclerview, "Bicycling (Leisurely, 10 to 11.9 mph)");
        Button next = ((android.support.v7.app.AlertDialog) dialog()).getButton(Dialog.BUTTON_POSITIVE);
        assertFalse(next.isEnabled()); // no time spent yet: Next stays off
        ((Spinner) dialog().findViewById(R.id.pa_entry_activity_time_hours_spinner)).setSelection(1);
        ((Spinner) dialog().findViewById(R.id.pa_entry_activity_time_minutes_spinner)).setSelection(6);
        AppTestUtils.idle();
        assertTrue(next.isEnabled());
        press(Dialog.BUTTON_POSITIVE);
        // Confirming the time shows the step result, and confirming again stores it.
        assertTrue(dialogTexts(), dialogTexts().startsWith("Steps Taken:\n9000 Steps\n")); // 90 min at 100 steps a minute
        press(Dialog.BUTTON_POSITIVE);
        List<Steps> steps = PhysicalActivityEntryManager.get(mContext).getSteps();
        // The newest stored steps entry, the last in the list, holds the 9000 steps.
        assertEquals(9000, steps.get(steps.size() - 1).getSteps());
    }

    @Test
    public void challengeFriendsSharesTheThreeChallenges() throws Exception {
        Activity challenge = open(list(R.id.home_menu_tracker_icon), "Challenge Friends");
        challenge.findViewById(R.id.weight_challenge_button).performClick();
        Activity detail = AppTestUtils.followNext();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Challenge your friends to lose weight with you."));
        detail.findViewById(R.id.social_challenge_detail_twitter_button).performClick();
        assertEquals("#VHAMove Weight Loss Challenge: ", nextIntent().getStringExtra(Intent.EXTRA_TEXT));
        detail.findViewById(R.id.social_challenge_detail_arrow_button).performClick();
        Intent chooser = nextIntent();
        assertEquals("Challenge Your Friends!", chooser.getStringExtra(Intent.EXTRA_TITLE));

        // From the tools list the same title opens a three-page pager. The headers must appear in
        // order, and pressing next on the last page finishes the screen.
        Activity pages = open(list(R.id.home_menu_tools_icon), "Challenge Friends");
        for (String header : new String[] {"Challenge your friends to lose weight with you.",
                "Challenge your friends to move more.", "Challenge your friends to eat wisely."}) {
            assertTrue(header, texts(pages.getWindow().getDecorView()).contains(header));
            pages.findViewById(R.id.pager_next_button).performClick();
            AppTestUtils.idle();
        }
        assertTrue(pages.isFinishing());
    }

    @Test
    public void resourcesOpenOutsideAndDiaryItems() throws Exception {
        Activity resources = list(R.id.home_menu_resources_icon);
        tap(resources, "Healthy eating (MyPlate)");
        Intent web = nextIntent();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.myplate.gov/", web.getDataString());
        tap(resources, "Add a Weight");
        Intent entry = nextIntent();
        // The default is true, so false proves the extra was set to false. The report tap below
        // uses the opposite default for the same reason.
        assertFalse(entry.getBooleanExtra("launchReportIfReportAction", true));
        assertNotNull(AppTestUtils.launch(EntryContainerActivity.class, entry).findViewById(R.id.ec_root_layout));
        tap(resources, "Weight Report");
        Intent report = nextIntent();
        assertTrue(report.getBooleanExtra("launchReportIfReportAction", false));
        assertEquals("Weight Report", report.getCharSequenceExtra("reportTitle").toString());
        Activity bmi = open(resources, "Body Mass Index (BMI)");
        assertEquals("Current BMI: 33.0", ((TextView) bmi.findViewById(R.id.bmi_calc_current_bmi_text)).getText().toString());
    }

    @Test
    public void supportAsksFriendsCallsAndLinks() throws Exception {
        // Registers a dialer for that exact dial intent, so the package manager finds an activity
        // that can handle the support line's call.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.name = "Dialer";
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.applicationInfo = new ApplicationInfo();
        dialer.activityInfo.applicationInfo.packageName = "com.example.dialer";
        shadowOf(mContext.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:1-877-927-8387")), dialer);
        Activity support = list(R.id.home_menu_support_icon);
        tap(support, "Ask For Social Support");
        dialog().findViewById(R.id.other_select_button).performClick();
        Intent chooser = nextIntent();
        assertEquals(mContext.getString(R.string.solicitSupportPrompt), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The share text for asking for support is the hashtag followed by two spaces.
        assertEquals("#VHAMove  ", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        tap(support, "Call the Support Line");
        Intent call = nextIntent();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:1-877-927-8387", call.getDataString());
        tap(support, "Find a local program");
        assertEquals("https://www.move.va.gov", nextIntent().getDataString());
        tap(support, "Log My Weight");
        Intent entry = nextIntent();
        assertEquals("Log My Weight", entry.getCharSequenceExtra("reportTitle").toString());
        assertNotNull(AppTestUtils.launch(EntryContainerActivity.class, entry).findViewById(R.id.ec_root_layout));
    }

    /** Where each list sends a row: by title first (tools, support), then by the JSON type. */
    @Test
    public void listsRouteByTitleThenType() throws Exception {
        Activity tools = list(R.id.home_menu_tools_icon);
        String[][] toolRoutes = {
                {"How To Solve Problems", "howtosolveproblems.HowToActivity"},
                {"Take A Time Out", "howtosolveproblems.TimeOutActivity"},
                {"Do A Relaxation Exercise", "howtosolveproblems.RelaxationActivity"},
                {"Body Mass Index (BMI)", "GenericContentPagerActivity"}};
        for (String[] route : toolRoutes) {
            tap(tools, route[0]);
            // The row title is the failure message, so a wrong route names its row.
            assertEquals(route[0], "gov.va.mobilehealth.movecoachmobile." + route[1], nextIntent().getComponent().getClassName());
        }
        for (String wheel : new String[] {"Do A Pleasant Activity", "Plan An Activity With Others", "Change Your Perspective",
                "Distract Yourself", "Calm Yourself", "Sleep Tips", "Inspiring Quotes"}) {
            tap(tools, wheel);
            Intent intent = nextIntent();
            assertEquals(wheel, ActivityWheelActivity.class.getName(), intent.getComponent().getClassName());
            // Each wheel row passes a non-empty map of wheel items in its intent extra.
            assertFalse(wheel, ((Map<?, ?>) intent.getSerializableExtra("gov.va.movecoach.wheelextra")).isEmpty());
        }
        tap(tools, "Calculators"); // a section header leads nowhere
        assertNull(nextIntent());

        Activity support = list(R.id.home_menu_support_icon);
        tap(support, "Support Contacts");
        assertEquals(gov.va.mobilehealth.movecoachmobile.howtosolveproblems.SupportActivity.class.getName(),
                nextIntent().getComponent().getClassName());
        Activity tracker = list(R.id.home_menu_tracker_icon);
        tap(tracker, "Steps Diary");
        // The Steps Diary row opens a single-use fragment with id 1.
        assertEquals(1, nextIntent().getIntExtra("singleUseFragmentId", -1));
        tap(tracker, "Weight Graph");
        assertEquals(GraphActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void bmiAndCategoryRules() {
        // These are the same figures the calculator screens show: 70 inches and 230 pounds give
        // 33.0, and a target BMI of 25 gives 174.3 pounds.
        assertEquals(33.0f, WeightManager.calculateBMI(70, 230), 0.05f);
        assertEquals(174.3f, WeightManager.calculateWeightFromBMI(70, 25), 0.05f);
        WeightManager manager = WeightManager.get(mContext);
        // Each class starts at its lower bound, inclusive: 18.5 is Normal, 25 is Overweight, 30 is
        // Obesity Class 1 and 40 is Extreme Obesity. 18.4 and 39.9 stay in the class below.
        assertEquals("Underweight", manager.getBmiClassForBMI(18.4f));
        assertEquals("Normal", manager.getBmiClassForBMI(18.5f));
        assertEquals("Overweight", manager.getBmiClassForBMI(25f));
        assertEquals("Obesity Class 1", manager.getBmiClassForBMI(30f));
        assertEquals("Obesity Class 2", manager.getBmiClassForBMI(39.9f));
        assertEquals("Extreme Obesity", manager.getBmiClassForBMI(40f));
        // 29.9 still takes the 25–30 colour.
        assertEquals(R.color.bmi_25_30, WeightManager.getColorForBMI(29.9f));
        assertEquals(33.0f, WeightManager.getBMI(mContext), 0.05f); // from the stored height and latest weight
    }
}
