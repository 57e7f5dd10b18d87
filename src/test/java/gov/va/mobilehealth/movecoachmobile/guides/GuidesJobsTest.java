package gov.va.mobilehealth.movecoachmobile.guides;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.AppTestUtils;
import gov.va.mobilehealth.movecoachmobile.GenericContentPagerActivity;
import gov.va.mobilehealth.movecoachmobile.GenericWebViewActivity;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.ShakeGameFragment;
import gov.va.mobilehealth.movecoachmobile.model.GoalsManager;
import gov.va.mobilehealth.movecoachmobile.model.Guide;
import gov.va.mobilehealth.movecoachmobile.model.GuideLoader;
import gov.va.mobilehealth.movecoachmobile.model.GuideSummary;
import gov.va.mobilehealth.movecoachmobile.model.GuideSummaryManager;
import gov.va.mobilehealth.movecoachmobile.model.InitialUserData;
import gov.va.mobilehealth.movecoachmobile.model.SmartGoal;
import gov.va.mobilehealth.movecoachmobile.model.Status;
import gov.va.mobilehealth.movecoachmobile.model.WeightGoal;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;

import androidx.test.platform.app.InstrumentationRegistry;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guides from the app's start: starting the programme, working through a guide to its summary, the unlock
 * schedule and reminder, the video and its transcript, the shake page, the goal pages, the plan summary and the
 * congratulations share; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidesJobsTest {

    @Rule
    public final AppTestUtils.FreshApp mFreshApp = new AppTestUtils.FreshApp();

    private static final long HOUR = 60L * 60 * 1000;
    private static final long WEEK = 7 * 24 * HOUR;

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestUtils.firstRunDone();
    }

    // ---------------------------------------------------------------- jobs

    /** Job 1: home → guides → start → warning, info and success pages read to Done → guide 1 open. */
    @Test
    public void startingTheProgrammeUnlocksGuideOne() throws Exception {
        GuidesActivity guides = startGuides();
        assertTrue(GuidesProgress.isGuidesStarted(mContext));
        assertEquals(View.GONE, guides.findViewById(R.id.start_guides_button).getVisibility());
        List<Guide> loaded = loadGuides();
        assertEquals(Status.Active, loaded.get(0).getStatus());
        assertEquals(Status.Locked, loaded.get(1).getStatus());
    }

    /** Job 2: every item of guide 1 read to its end; back on the list the guide is complete and its summary stored. */
    @Test
    public void workingThroughGuideOneCompletesItAndStoresItsSummary() throws Exception {
        GuidesActivity guides = startGuides();
        clickRow(guides, R.id.guides_recycler_view, "1 Getting Started");
        Intent guideIntent = startedIntent();
        SingleGuideActivity guide = AppTestUtils.launch(SingleGuideActivity.class, guideIntent);
        RecyclerView items = (RecyclerView) guide.findViewById(R.id.empty_recycler_view);
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            clickRowAt(guide, R.id.empty_recycler_view, i);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                readToEnd(guide, started);
            }
        }
        guide.finish();
        returnResult(guides, guideIntent, guide);

        assertEquals(Status.Completed, loadGuides().get(0).getStatus());
        List<GuideSummary> summaries = GuideSummaryManager.get(mContext).getAllSummaries(1);
        assertEquals(1, summaries.size());
        assertEquals(230f, summaries.get(0).getWeight(), 0.01f);
        assertTrue(summaries.get(0).getDateComplete() > 0);
    }

    /**
     * Job 3: with guide reminders on, starting schedules the "guide 2 available" alarm a week on; it posts the
     * notification that opens the guides. A locked guide unlocks early through its dialog, which turns reminders off.
     */
    @Test
    public void reminderAndEarlyUnlock() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean(mContext.getString(R.string.pref_guide_notifications), true).commit();
        GuidesActivity guides = startGuides();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        long unlock = loadGuides().get(0).getStartDate() + WEEK;
        assertTrue(Math.abs(alarm.triggerAtTime - unlock) <= HOUR + 60_000); // a clock change may fall between
        alarm.operation.send();
        AppTestUtils.idle();
        NotificationManager notifications = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(shadowOf(posted).getContentText().toString().contains("2 Track Your Eating"));
        assertEquals("personal_notifications", posted.getChannelId());
        assertEquals(GuidesActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        clickRow(guides, R.id.guides_recycler_view, "3 Calories Count");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AlertDialog unlockDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        unlockDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestUtils.idle();
        Guide third = loadGuides().get(2);
        assertEquals(Status.Active, third.getStatus());
        assertTrue(third.isUnlockedEarly());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean(mContext.getString(R.string.pref_guide_notifications), true));
        assertNull(alarms.getNextScheduledAlarm());
    }

    /** Job 4: guide 1 chapter 1's video page cues its video in the player; the transcript opens in the web view. */
    @Test
    public void guideVideoPlaysAndShowsItsTranscript() throws Exception {
        GenericContentPagerActivity pager = openChapter(1, "Chapter 1");
        next(pager, 1);
        View frame = pager.findViewById(R.id.youtube_video_frame);
        assertTrue(texts(frame).contains("Video welcome_placeholder"));

        ((View) frame.getParent()).findViewById(R.id.transcript_button).performClick();
        Intent transcript = startedIntent();
        assertTrue(transcript.getBooleanExtra(GenericWebViewActivity.EXTRA_IS_TRANSCRIPT, false));
        GenericWebViewActivity web = AppTestUtils.launch(GenericWebViewActivity.class, transcript);
        WebView view = (WebView) web.findViewById(R.id.generic_webview);
        assertEquals("file:///android_asset/content/videoTranscripts/G1C1Transcript.html",
                shadowOf(view).getLastLoadedUrl());

        // A page behind a certificate that fails its check is not loaded, even when the user taps OK.
        boolean[] proceeded = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        };
        shadowOf(view).getWebViewClient().onReceivedSslError(view, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://example.org/page.html"));
        AppTestUtils.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestUtils.idle();
        assertFalse(proceeded[0]);
    }

    /** Job 5: on guide 13's shake page a phone at rest shows no tip; a shake shows one, and the next shake another. */
    @Test
    public void shakingShowsTheNextTip() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        GenericContentPagerActivity pager = openChapter(13, "Chapter 1");
        next(pager, 1);
        TextView tip = (TextView) page(pager, ShakeGameFragment.class).getView().findViewById(R.id.shakeGameText);
        sense(sensors, 0f, 0f, 9.81f);                             // the phone lying still
        sense(sensors, 0f, 0f, 9.81f);
        assertEquals("", tip.getText().toString());

        shake(sensors);
        String first = tip.getText().toString();
        assertFalse(first.isEmpty());
        AppTestUtils.idle();
        shake(sensors);
        assertNotEquals(first, tip.getText().toString());
    }

    /**
     * Job 11: guide 1's goal page takes a goal in pounds, the baseline dialog re-derives it from the new baseline,
     * and the loss-rate page turns the rate into the calorie goal.
     */
    @Test
    public void weightGoalBaselineAndLossRate() throws Exception {
        GenericContentPagerActivity pager = openChapter(1, "Chapter 2");
        next(pager, 1);
        EditText pounds = (EditText) pager.findViewById(R.id.g1c3p4_wlg_lbs);
        enter(pounds, "20");
        WeightGoal goal = weightGoal();
        assertEquals(20f, goal.getPoundsToLose(), 0.01f);
        assertEquals(8.7f, goal.getPercentToLose(), 0.01f);
        assertEquals(210f, goal.getTargetWeight(), 0.01f);

        assertTrue(shadowOf(pager).getOptionsMenu().findItem(R.id.update_baseline_weight).isVisible());
        shadowOf(pager).clickMenuItem(R.id.update_baseline_weight);
        AppTestUtils.idle();
        AlertDialog baseline = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) baseline.findViewById(R.id.customAlertTitleAndEditTextEditText)).setText("240");
        baseline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestUtils.idle();
        assertEquals(240f, WeightManager.get(mContext).getCurrentBaselineWeight().getWeight(), 0.01f);
        assertEquals(20.9f, weightGoal().getPoundsToLose(), 0.01f);
        assertEquals("20.9 lbs", pounds.getText().toString());

        next(pager, 1);
        TextView calories = (TextView) pager.findViewById(R.id.g1c3p5_daily_calorie_goal);
        assertEquals("1900 calories", calories.getText().toString());
        ((Spinner) pager.findViewById(R.id.g1c3p5_weight_loss_rate)).setSelection(3);
        AppTestUtils.idle();
        assertEquals(2.0f, InitialUserData.getWeightLossRate(mContext), 0.001f);
        assertEquals("1800 calories", calories.getText().toString());
    }

    /** Job 11, harmless mistake: a goal field left with no number keeps the stored goal and redraws it. */
    @Test
    public void goalFieldWithoutANumberKeepsTheGoal() throws Exception {
        GenericContentPagerActivity pager = openChapter(1, "Chapter 2");
        next(pager, 1);
        EditText pounds = (EditText) pager.findViewById(R.id.g1c3p4_wlg_lbs);
        enter(pounds, "lots");
        assertEquals(11.5f, weightGoal().getPoundsToLose(), 0.01f);
        assertEquals("11.5 lbs", pounds.getText().toString());
    }

    /** Job 11: guide 9's "Up the Ante" refresh saves its activity goal where the guide summaries read it. */
    @Test
    public void upTheAnteActivityGoalReachesTheSummaries() throws Exception {
        SingleGuideActivity guide = AppTestUtils.launch(SingleGuideActivity.class,
                SingleGuideActivity.newIntent(mContext, loadGuides().get(8)));
        AlertDialog ante = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Up the Ante!", shadowOf(ante).getTitle().toString());
        ante.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestUtils.idle();
        Intent anteIntent = startedIntent();
        GenericContentPagerActivity pager = AppTestUtils.launch(GenericContentPagerActivity.class, anteIntent);
        next(pager, 4);
        EditText goal1 = (EditText) page(pager, SmartGoalsFragment.class, 4).getView()
                .findViewById(R.id.pa_smart_goal_text_input_1);
        enter(goal1, "Walk 20 minutes a day");
        next(pager, 1);
        SmartGoal saved = (SmartGoal) GoalsManager.get(mContext).getMostRecentGoal(GoalsManager.GOAL_TYPE_ACTIVITY);
        assertNotNull(saved);
        assertEquals("Walk 20 minutes a day", saved.getGoal1());

        // Read to its end, the refresh completes none of the guide's own items.
        shadowOf(guide).receiveResult(anteIntent, 101, null);
        assertNotEquals(Status.Completed, loadGuides().get(8).getSublistItems().get(2).getStatus());
    }

    /** Job 12: the dietary and activity SMART goal pages save under their own types and show them again. */
    @Test
    public void smartGoalsAreSavedAndShownAgain() throws Exception {
        Object[][] cases = {
                {3, "Chapter 2", "Dietary", R.id.diet_smart_goal_text_input_1, R.id.pa_smart_goal_text_input_1, "Eat fruit at lunch"},
                {5, "Chapter 1", "Physical Activity", R.id.pa_smart_goal_text_input_1, R.id.diet_smart_goal_text_input_1, "Walk after dinner"}};
        for (Object[] c : cases) {
            GenericContentPagerActivity pager = openChapter((Integer) c[0], (String) c[1]);
            next(pager, 1);
            assertEquals(c[2] + " SMART Goals", text(pager.findViewById(android.R.id.content), R.id.smart_goal_title));
            assertEquals(View.GONE, pager.findViewById((Integer) c[4]).getVisibility());
            enter((EditText) pager.findViewById((Integer) c[3]), (String) c[5]);
            next(pager, 1);
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(pager);
            assertEquals(c[5], ((SmartGoal) GoalsManager.get(mContext).getMostRecentGoal((String) c[2])).getGoal1());

            pager = openChapter((Integer) c[0], (String) c[1]);
            next(pager, 1);
            assertEquals(c[5], ((EditText) pager.findViewById((Integer) c[3])).getText().toString());
        }
    }

    /** Job 13: guide 4's plan summary shows the goals; its calorie row opens the chart on the user's band; page 3 the BMI. */
    @Test
    public void planSummaryPages() throws Exception {
        GenericContentPagerActivity pager = openChapter(4, "Chapter 2");
        next(pager, 3);
        View summary = page(pager, SummaryPage2Fragment.class).getView();
        assertEquals("230.0 lbs", text(summary, R.id.summaryCurrentWeightTextview));
        assertEquals("11.5 lbs", text(summary, R.id.summaryWeightLossGoalPoundsTextview));
        assertEquals("218.5 lbs", text(summary, R.id.summaryTargetWeightTextview));
        assertEquals("1950 calories", text(summary, R.id.summaryDailyCalGoalTextview));

        summary.findViewById(R.id.summaryDailyCalorieGoalRL).performClick();
        GenericContentPagerActivity chart = AppTestUtils.launch(GenericContentPagerActivity.class, startedIntent());
        View band = page(chart, G3Ch1CalorieChartFragment.class).getView().findViewById(R.id.calGoalRL3);
        assertEquals(Color.BLUE, ((ColorDrawable) band.getBackground()).getColor());

        next(pager, 1);
        View report = page(pager, SummaryPage3Fragment.class).getView();
        assertEquals(" 33.0", text(report, R.id.currentBMITextview));
        assertEquals("1950 Cal", text(report, R.id.dailyCalorieGoalTextview));
    }

    /**
     * Job 14: guide 16's congratulations page offers Share; the chooser hands the text to the system chooser, the
     * tweet composer, or Facebook's share dialog.
     */
    @Test
    public void congratulationsPageShares() throws Exception {
        SingleGuideActivity guide = AppTestUtils.launch(SingleGuideActivity.class,
                SingleGuideActivity.newIntent(mContext, loadGuides().get(15)));
        clickRow(guide, R.id.empty_recycler_view, "Congratulations!");
        GenericContentPagerActivity pager = AppTestUtils.launch(GenericContentPagerActivity.class, startedIntent());
        assertTrue(shadowOf(pager).getOptionsMenu().findItem(R.id.share_menu_button_item).isVisible());
        // The system starts the SDK's provider with the app; its background fetches are left unrun (no network).
        FacebookSdk.setExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
            }
        });
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        String text = "#VHAMove I finished the Move! Coach guides and lost 0.0 pounds! ";

        Intent chooser = share(pager, R.id.other_select_button);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));

        Intent tweet = share(pager, R.id.twitter_select_button);
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals(text, tweet.getStringExtra(Intent.EXTRA_TEXT));

        Intent facebook = share(pager, R.id.fb_select_button);
        assertNotNull(facebook);
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
    }

    // ---------------------------------------------------------------- rules

    /** Guide status strings: "un" or "complete" → Completed, "active" → Active, anything else (case-sensitive) → Locked. */
    @Test
    public void guideStatusParsing() {
        Guide guide = new Guide(mContext);
        String[] raw = {"locked", "unlocked", "completed", "active", "Active", ""};
        Status[] expected = {Status.Locked, Status.Completed, Status.Completed, Status.Active, Status.Locked, Status.Locked};
        for (int i = 0; i < raw.length; i++) {
            guide.setStatus(raw[i]);
            assertEquals(raw[i], expected[i], guide.getStatus());
        }
    }

    /**
     * Unlock dates: guides 1-3 a week after their start, later ones two; time warp makes them minutes. A completed
     * guide whose time is over opens the next one when the guides load.
     */
    @Test
    public void unlockDates() {
        long start = System.currentTimeMillis() - 3 * 60_000;
        Guide second = new Guide(mContext);
        second.setGuideId(2);
        second.setStartDate(start);
        Guide fifth = new Guide(mContext);
        fifth.setGuideId(5);
        fifth.setStartDate(start);
        assertEquals(start + WEEK, second.getDateUnlockedCalendar().getTimeInMillis(), HOUR); // a clock change may fall between
        assertEquals(start + 2 * WEEK, fifth.getDateUnlockedCalendar().getTimeInMillis(), HOUR);
        assertFalse(second.isGuideDurationOver());

        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean(mContext.getString(R.string.pref_test_time_warp), true).commit();
        assertEquals(start + 60_000, second.getDateUnlockedCalendar().getTimeInMillis());
        assertEquals(start + 2 * 60_000, fifth.getDateUnlockedCalendar().getTimeInMillis());
        assertTrue(fifth.isGuideDurationOver());

        Guide first = loadGuides().get(0);
        first.markComplete();
        first.setStartDate(start);
        GuidesProgress.updateProgress(mContext, first);
        List<Guide> loaded = loadGuides();
        assertEquals(Status.Active, loaded.get(1).getStatus());
        assertEquals(Status.Locked, loaded.get(2).getStatus());
        // Unlocked on schedule, guide 2 starts its own time now: done at once, guide 3 still waits.
        Guide unlocked = loaded.get(1);
        assertEquals(System.currentTimeMillis(), unlocked.getStartDate(), 10_000);
        unlocked.markComplete();
        GuidesProgress.updateProgress(mContext, unlocked);
        assertEquals(Status.Locked, loadGuides().get(2).getStatus());
    }

    /**
     * Completion: a guide item completes only when its pager reports 101 (all read); 102 (left early) leaves it.
     * Harmless mistake: backing out of the start pages leaves the guides locked.
     */
    @Test
    public void completionOnlyOnResult101() throws Exception {
        GuidesActivity guides = AppTestUtils.launch(GuidesActivity.class, GuidesActivity.newIntent(mContext));
        guides.findViewById(R.id.start_guides_button).performClick();
        Intent startIntent = startedIntent();
        GenericContentPagerActivity start = AppTestUtils.launch(GenericContentPagerActivity.class, startIntent);
        start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(102, shadowOf(start).getResultCode());
        returnResult(guides, startIntent, start);
        assertFalse(GuidesProgress.isGuidesStarted(mContext));
        assertEquals(View.VISIBLE, guides.findViewById(R.id.start_guides_button).getVisibility());

        SingleGuideActivity guide = AppTestUtils.launch(SingleGuideActivity.class,
                SingleGuideActivity.newIntent(mContext, loadGuides().get(0)));
        clickRow(guide, R.id.empty_recycler_view, mContext.getString(R.string.guide_objectives));
        Intent objectives = startedIntent();
        shadowOf(guide).receiveResult(objectives, 102, null);
        assertNotEquals(Status.Completed, loadGuides().get(0).getSublistItems().get(0).getStatus());
        shadowOf(guide).receiveResult(objectives, 101, null);
        assertEquals(Status.Completed, loadGuides().get(0).getSublistItems().get(0).getStatus());

        // Turned while open, the guide still tells the list which guide it was.
        ActivityController<SingleGuideActivity> turned = Robolectric.buildActivity(SingleGuideActivity.class,
                SingleGuideActivity.newIntent(mContext, loadGuides().get(0))).setup();
        turned.recreate();
        assertEquals(1, shadowOf(turned.get()).getResultCode());
    }

    /**
     * Goal arithmetic on a 230 lb baseline: a goal in pounds, percent or target gives the other two; the calorie goal
     * follows the weight band and the loss rate, plus the medical adjustment; no weight to lose means no loss rate.
     */
    @Test
    public void goalArithmetic() {
        GoalsManager goals = GoalsManager.get(mContext);
        WeightGoal byPounds = goals.addNewWeightGoal(mContext, 23f, mContext.getString(R.string.pounds));
        assertEquals(10f, byPounds.getPercentToLose(), 0.001f);
        assertEquals(207f, byPounds.getTargetWeight(), 0.001f);
        WeightGoal byPercent = goals.addNewWeightGoal(mContext, 5f, mContext.getString(R.string.percent));
        assertEquals(11.5f, byPercent.getPoundsToLose(), 0.001f);
        assertEquals(218.5f, byPercent.getTargetWeight(), 0.001f);
        WeightGoal byTarget = goals.addNewWeightGoal(mContext, 200f, mContext.getString(R.string.target));
        assertEquals(30f, byTarget.getPoundsToLose(), 0.001f);
        assertEquals(13f, byTarget.getPercentToLose(), 0.001f);
        assertEquals(30f, weightGoal().getPoundsToLose(), 0.001f);

        assertEquals(1200, goals.calculateDailyCalorieGoal(199f, 2f));
        assertEquals(1500, goals.calculateDailyCalorieGoal(199f, 0f));
        assertEquals(1900, goals.calculateDailyCalorieGoal(230f, 1f));
        assertEquals(3250, goals.calculateDailyCalorieGoal(400f, 1f));
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putInt("initialDataSpinner_g1c3p5_medical_calorie_adjustment", 12)
                .putInt("initialDataSpinner_g1c3p5_weight_loss_rate", 1).commit();
        assertEquals(2000, goals.calculateDailyCalorieGoal(230f, 1f));
        assertEquals(2000, GoalsManager.getDailyCalorieGoalWithAdjustment(mContext));

        goals.addNewWeightGoal(mContext, 0f, mContext.getString(R.string.pounds));
        assertEquals(0f, InitialUserData.getWeightLossRate(mContext), 0f);
    }

    // ---------------------------------------------------------------- helpers

    private List<Guide> loadGuides() {
        List<Guide> guides = new ArrayList<>();
        new GuideLoader(mContext).loadJson(guides);
        return guides;
    }

    private WeightGoal weightGoal() {
        return (WeightGoal) GoalsManager.get(mContext).getMostRecentGoal(GoalsManager.GOAL_TYPE_WEIGHT);
    }

    /** Home → guides → start button → the start pages read to Done, the result handed back. */
    private GuidesActivity startGuides() throws Exception {
        Activity home = AppTestUtils.startApp();
        home.findViewById(R.id.home_menu_self_management_icon).performClick();
        GuidesActivity guides = (GuidesActivity) AppTestUtils.followNext();
        guides.findViewById(R.id.start_guides_button).performClick();
        readToEnd(guides, startedIntent());
        return guides;
    }

    /** A guide opened as the guides list opens it, then the chapter row tapped; its pager launched. */
    private GenericContentPagerActivity openChapter(int guideId, String chapter) {
        SingleGuideActivity guide = AppTestUtils.launch(SingleGuideActivity.class,
                SingleGuideActivity.newIntent(mContext, loadGuides().get(guideId - 1)));
        clickRow(guide, R.id.empty_recycler_view, chapter);
        return AppTestUtils.launch(GenericContentPagerActivity.class, startedIntent());
    }

    /** The pager the intent starts, paged with Next to Done, its result handed back to the opener. */
    private void readToEnd(Activity opener, Intent intent) {
        GenericContentPagerActivity pager = AppTestUtils.launch(GenericContentPagerActivity.class, intent);
        String done = mContext.getString(R.string.webview_done);
        for (int i = 0; i < 20 && !pager.isFinishing(); i++) {
            boolean last = done.contentEquals(pager.mNextButton.getText());
            next(pager, 1);
            if (last) {
                break;
            }
        }
        assertTrue(pager.isFinishing());
        assertEquals(101, shadowOf(pager).getResultCode());
        returnResult(opener, intent, pager);
    }

    private static void next(GenericContentPagerActivity pager, int times) {
        for (int i = 0; i < times; i++) {
            pager.mNextButton.performClick();
            AppTestUtils.idle();
        }
    }

    /** The next activity the app started. */
    private static Intent startedIntent() {
        Intent next = AppTestUtils.nextIntent();
        assertNotNull("nothing started", next);
        return next;
    }

    private static void returnResult(Activity opener, Intent started, Activity finished) {
        shadowOf(opener).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppTestUtils.idle();
    }

    /** Opens the share menu's chooser, taps one of its buttons and returns what that started. */
    private static Intent share(GenericContentPagerActivity pager, int button) {
        shadowOf(pager).clickMenuItem(R.id.share_menu_button_item);
        AppTestUtils.idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(button).performClick();
        AppTestUtils.idle();
        assertFalse(chooser.isShowing());
        return AppTestUtils.nextIntent();
    }

    /** Two strong jolts within half a second, as ShakeManager counts a shake. */
    private static void shake(ShadowSensorManager sensors) {
        for (float x : new float[]{20f, 40f}) {
            sense(sensors, x, 0f, 0f);
        }
    }

    /** One accelerometer reading delivered to the registered listeners. */
    private static void sense(ShadowSensorManager sensors, float... values) {
        SensorEvent event = SensorEventBuilder.newBuilder().setValues(values)
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setTimestamp(1L).build();
        for (SensorEventListener listener : new ArrayList<>(sensors.getListeners())) {
            listener.onSensorChanged(event);
        }
    }

    /** Types into a field and leaves it, as the user moving on does. */
    private static void enter(EditText field, String value) {
        field.requestFocus();
        field.setText(value);
        field.clearFocus();
        AppTestUtils.idle();
    }

    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        return page(activity, type, -1);
    }

    /** The pager's page of that type; with an index, the one whose view is the pager's child at that index. */
    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type, int index) {
        ViewGroup pagerView = (ViewGroup) activity.findViewById(R.id.generic_content_pager);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && (index < 0 || f.getView() == pagerView.getChildAt(index))) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** All texts shown under a view. */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i))).append('\n');
            }
        }
        return all.toString();
    }

    private static void clickRow(Activity activity, int listId, String title) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = rowAt(list, i);
            TextView text = (TextView) row.itemView.findViewById(R.id.list_item_guide_title);
            if (text != null && title.contentEquals(text.getText())) {
                row.itemView.performClick();
                AppTestUtils.idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void clickRowAt(Activity activity, int listId, int position) {
        rowAt((RecyclerView) activity.findViewById(listId), position).itemView.performClick();
        AppTestUtils.idle();
    }

    private static RecyclerView.ViewHolder rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppTestUtils.idle();
        return list.findViewHolderForAdapterPosition(position);
    }
}
