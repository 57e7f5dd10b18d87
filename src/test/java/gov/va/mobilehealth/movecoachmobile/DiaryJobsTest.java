/*
 * Robolectric tests that drive the weight, steps, water, reminder, report and diary-card flows by
 * tapping views, menus and dialogs the way a user does, then read the results back through
 * WeightManager, PhysicalActivityEntryManager, FoodEntryManager and Robolectric's shadows. Each
 * test gets its own instance, so the lazily started home screen is opened at most once per test,
 * and both addEntryFromHome and fromTracker reach an EntryContainerActivity from it. Because setUp
 * makes background tasks run inline, a click followed by idle() settles the work and its results
 * before the next assertion. The helpers find views by shown text with a depth-first walk of the
 * decor view, climb from a view to its RecyclerView row, type a weight and press Done, and read
 * the message of the latest dialog.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.Circle;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import gov.va.mobilehealth.movecoachmobile.model.FoodEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.GoalsManager;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.Weight;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;
import gov.va.mobilehealth.movecoachmobile.utils.NotificationReceiver;
import gov.va.mobilehealth.movecoachmobile.utils.NotificationUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.clickPreference;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.idle;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.latestDialog;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The diaries behind EntryContainerActivity: weight, steps (and the map), water, the reminder, the report, the diary card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DiaryJobsTest {

    /**
     * Public and final so JUnit can apply the rule around each test of this instance.
     */
    @Rule
    public final AppTestUtils.FreshApp mFreshApp = new AppTestUtils.FreshApp();

    /**
     * The Robolectric application, passed to every manager's get call and to string lookups.
     */
    private Context context;
    /**
     * Null until home() first starts the app; JUnit builds a new instance for each test, so each
     * test starts the app at most once.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // Background tasks (list loads, the PDF) run in turn, their results on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Taken after the executor override, so anything started from here on already uses the
        // inline executor.
        context = RuntimeEnvironment.getApplication();
        AppTestUtils.firstRunDone();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void logWeight_addEditAndDeleteFromHomeAddEntry() throws Exception {
        // Reached through home's Add Entry item, which opens a single-use page; the hub test
        // checks that the FAB is visible there.
        EntryContainerActivity page = addEntryFromHome();
        assertEquals(View.GONE, page.mFab.getVisibility());
        // The single-use page saves the typed weight and finishes, which the next two lines check.
        enterWeight(page, "225");
        assertTrue(page.isFinishing());
        // The 225 entry was saved just now, so it is the current weight.
        assertEquals(225f, WeightManager.get(context).getCurrentWeight().getWeight(), 0f);

        // An older entry: tapping it moves the page to its date, and the new value replaces it there.
        Date threeDaysAgo = DateTime.now().minusDays(3).toDate();
        // Added straight through the manager, not the page, so the next page lists both entries.
        WeightManager.get(context).addWeight(new Weight(UUID.randomUUID(), threeDaysAgo, 228f));
        page = addEntryFromHome();
        // Entries show with one decimal and "lbs.", so 225 appears as "225.0 lbs.".
        assertNotNull(findText(page, "225.0 lbs."));
        // row() climbs to the list item, so the click reaches the row's own listener rather than
        // the bare TextView.
        row(findText(page, "228.0 lbs.")).performClick();
        idle();
        // The page's selected date is compared with the exact Date instance stored three days
        // back.
        assertEquals(threeDaysAgo, page.getSelectedDate());
        EditText field = page.findViewById(R.id.weightEntryEditText);
        // The field is prefilled with the stored value in the same one-decimal form.
        assertEquals("228.0", field.getText().toString());
        enterWeight(page, "227");
        List<Weight> weights = WeightManager.get(context).getWeightsForDate(threeDaysAgo);
        // Saving on that date replaces the 228 entry, so the date still holds exactly one weight,
        // now 227.
        assertEquals(1, weights.size());
        assertEquals(227f, weights.get(0).getWeight(), 0f);

        // A new page is opened from home so the list reflects the edited entry.
        page = addEntryFromHome();
        int before = WeightManager.get(context).getWeights().size();
        // The delete control lives inside the row, so it is found within the row that holds the
        // 227 text.
        row(findText(page, "227.0 lbs.")).findViewById(R.id.delete_weight).performClick();
        // Deletion waits for the confirmation dialog; the positive button removes the entry.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(before - 1, WeightManager.get(context).getWeights().size());
        assertTrue(WeightManager.get(context).getWeightsForDate(threeDaysAgo).isEmpty());
        // The row no longer shows, because findText only matches views that are shown.
        assertNull(findText(page, "227.0 lbs."));
    }

    @Test
    public void logWeight_baselineHalfwayGoalReachedAndGoalPrompt() throws Exception {
        // A raised baseline (as UpdateBaselineWeightDialog saves it) moves the half-way mark: 250 to 200 gives 225.
        WeightManager.get(context).addNewBaselineWeight(250f);
        // With the baseline at 250 and the goal at 200, 226 stays above the 225 mark, 224 crosses
        // it, and 199 passes the goal.
        GoalsManager.get(context).addNewWeightGoal(context, 200f, context.getString(R.string.target));
        EntryContainerActivity page = addEntryFromHome();
        // 226 lies above the half-way mark, so no dialog comes and the single-use page finishes as
        // usual.
        enterWeight(page, "226");
        assertTrue(page.isFinishing());

        page = addEntryFromHome();
        enterWeight(page, "224");
        // 224 is below 225, so the half-way message is shown before the entry is confirmed.
        assertEquals(context.getString(R.string.halfWayWeightGoalMessage), message());
        press(DialogInterface.BUTTON_POSITIVE);
        // The weight is stored once the positive button closes the half-way dialog.
        assertTrue(savedWeights().contains(224f));

        // The same page is reused: after the half-way dialog it has not finished, so the next
        // entry can be typed into it.
        enterWeight(page, "199");
        assertEquals(context.getString(R.string.weightGoalReachedMessage), message());
        press(DialogInterface.BUTTON_POSITIVE);
        // A further dialog whose message mentions 1200 Calories may come between; its positive
        // button is pressed so the next check sees the new-goal prompt.
        if (message().contains("1200 Calories")) {
            press(DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals(context.getString(R.string.newWeightGoalPrompt), message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(savedWeights().contains(199f));
        // Accepting the new-goal prompt starts the goals pager, which followNext launches.
        Activity goals = AppTestUtils.followNext();
        assertTrue(goals instanceof GenericContentPagerActivity);
    }

    @Test
    public void logSteps_andSeeTheDistanceOnTheMap() throws Exception {
        // Reached as a user would: home's tracker icon, then the Steps Diary row.
        EntryContainerActivity page = fromTracker("Steps Diary");
        ((EditText) page.findViewById(R.id.entryEditText)).setText("5000");
        // entryDone saves the count for the page's date, which here is today.
        page.findViewById(R.id.entryDone).performClick();
        idle();
        PhysicalActivityEntryManager steps = PhysicalActivityEntryManager.get(context);
        assertEquals(5000, steps.getNumberOfStepsForDate(new Date()));
        // The list shows the count followed by "steps".
        assertNotNull(findText(page, "5000 steps"));
        // Editing the entry to an unlikely count and answering No keeps it as it was.
        row(findText(page, "5000 steps")).performClick();
        idle();
        ((EditText) page.findViewById(R.id.entryEditText)).setText("60000");
        page.findViewById(R.id.entryDone).performClick();
        idle();
        // 60000 brings up a confirmation; the negative button discards the edit.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(5000, steps.getNumberOfStepsForDate(new Date()));

        // The map FAB opens the map activity, which followNext launches.
        page.findViewById(R.id.map_fab).performClick();
        Activity map = AppTestUtils.followNext();
        // The circle is read from the activity's private field by reflection, since no view
        // exposes it.
        Circle circle = ReflectionHelpers.getField(map, "mCircle");
        // The radius is the manager's metre conversion of the 5000 steps, allowing 0.01 m.
        assertEquals(steps.getMetersFromSteps(5000), circle.getRadius(), 0.01);
        // No location fix here, so the circle sits on the fallback position.
        assertEquals(37.090240, circle.getCenter().latitude, 1e-6);
        // Longitude of the same fallback position, checked to 1e-6 degrees.
        assertEquals(-95.712891, circle.getCenter().longitude, 1e-6);
    }

    @Test
    public void logWater_amountOrTheDefaultGlass() throws Exception {
        // Reached from the tracker's Water Diary row.
        EntryContainerActivity page = fromTracker("Water Diary");
        // Opens the amount dialog, which latestDialog then returns.
        page.findViewById(R.id.waterEntryButton_layout).performClick();
        ((EditText) latestDialog().findViewById(R.id.water_alert_edittext)).setText("12");
        // The positive button adds 12 fl oz to today's water.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(12f, FoodEntryManager.get(context).waterConsumedForDate(new Date()), 0f);
        // The big total repeats the day's sum with one decimal and "fl oz".
        assertEquals("Daily Total: 12.0 fl oz", ((TextView) page.findViewById(R.id.waterEntryBigText)).getText().toString());
        // Done on an empty field adds a glass of 8 fl oz.
        page.findViewById(R.id.waterEntryButton_layout).performClick();
        // 12 already logged plus the 8 fl oz glass gives 20.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(20f, FoodEntryManager.get(context).waterConsumedForDate(new Date()), 0f);
        // Editing a logged row to a lone point and pressing Done changes nothing.
        // (A device reports the dialog's spinner row after the dialog shows; Robolectric's spinner does so at once unless told.)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The finally clears the property even if the click throws, so it cannot leak into later
        // tests.
        try {
            // findViewById returns the first row with this id in the view tree, the first logged
            // water entry.
            page.findViewById(R.id.entryListItemLinearLayout).performClick();
            idle();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        ((EditText) latestDialog().findViewById(R.id.food_servings_edittext)).setText(".");
        press(DialogInterface.BUTTON_POSITIVE);
        // The total is still 12 + 8 = 20, so the edit was dropped.
        assertEquals(20f, FoodEntryManager.get(context).waterConsumedForDate(new Date()), 0f);
    }

    @Test
    public void logWater_onTheDateTheHubMovedTo() throws Exception {
        // The older weight gives the hub a row whose tap moves it to another date.
        Date threeDaysAgo = DateTime.now().minusDays(3).toDate();
        WeightManager.get(context).addWeight(new Weight(UUID.randomUUID(), threeDaysAgo, 228f));
        home();
        AppTestUtils.waitForBackgroundTasks();                                       // the foods, water among them
        // The hub is launched straight from newIntent, not from home's menu.
        EntryContainerActivity hub = AppTestUtils.launch(EntryContainerActivity.class, EntryContainerActivity.newIntent(context));
        // Tapping the 228 row moves the hub to that row's date, three days back.
        row(findText(hub, "228.0 lbs.")).performClick();
        idle();
        // The main FAB opens the submenu; the water FAB then switches the page in place.
        hub.mFab.performClick();
        hub.findViewById(R.id.ec_fab_water).performClick();
        idle();
        // The action bar title ends with the short form of the date the hub moved to, so the water
        // page kept that date.
        assertTrue(hub.getSupportActionBar().getTitle().toString().endsWith(DateUtilities.formatDateVeryShort(threeDaysAgo)));
        hub.findViewById(R.id.waterEntryButton_layout).performClick();
        ((EditText) latestDialog().findViewById(R.id.water_alert_edittext)).setText("12");
        press(DialogInterface.BUTTON_POSITIVE);
        // The 12 fl oz went to the moved-to date and not to today.
        assertEquals(12f, FoodEntryManager.get(context).waterConsumedForDate(threeDaysAgo), 0f);
        assertEquals(0f, FoodEntryManager.get(context).waterConsumedForDate(new Date()), 0f);
        // The page total shows that date's sum, not today's.
        assertEquals("Daily Total: 12.0 fl oz", ((TextView) hub.findViewById(R.id.waterEntryBigText)).getText().toString());
    }

    @Test
    public void weightReminder_settingsSwitchArmsAlarm_receiverPosts_tapOpensWeightPage() throws Exception {
        // The Settings menu item on home opens the settings activity.
        shadowOf(home()).clickMenuItem(R.id.settings);
        Activity settings = AppTestUtils.followNext();
        // The settings screen hosts a framework PreferenceFragment in the content view, so it is
        // found through getFragmentManager, not the support manager.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        // Clicking the weight reminder preference turns it on, which the next line reads back
        // through NotificationUtils.
        clickPreference(fragment, context.getString(R.string.pref_weight_notifications));
        assertTrue(NotificationUtils.isDataEntryNotificationEnabled(context, R.string.pref_weight_notifications));

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // Switching the reminder on schedules an alarm right away.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        long lastWeight = WeightManager.get(context).getCurrentWeight().getDate().getTime();
        // Due 3 days after the last weight's time: a weight logged at time T gives T + 259,200,000
        // ms.
        assertEquals(lastWeight + TimeUnit.DAYS.toMillis(3), alarm.getTriggerAtMs());

        // Fires the receiver directly with the intent held by the alarm's PendingIntent, as the
        // alarm would deliver it.
        new NotificationReceiver().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
        // The posted notification is looked up by the weight-entry notification id.
        Notification notification = shadowOf(context.getSystemService(NotificationManager.class))
                .getNotification(NotificationUtils.NOTIFY_WEIGHT_ENTRY);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Your last weight entry was on"));
        // The notification's PendingIntent may carry several intents; the last is the one that
        // opens a screen.
        Intent[] tapped = shadowOf(notification.contentIntent).getSavedIntents();
        Intent open = tapped[tapped.length - 1];
        // Launching that intent opens a single-use page on the weight list fragment.
        EntryContainerActivity page = AppTestUtils.launch(EntryContainerActivity.class, open);
        assertTrue(page.isSingleUse);
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.ec_page_container) instanceof WeightListEntryFragment);
    }

    @Test
    public void weightReport_pickRangeGraphPdfAndViewer() throws Exception {
        // Granted up front so the report does not stop to ask for storage; the refused case has a
        // test of its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The first weight, 20 days back, sets the start of the All range and the date in the
        // PDF's name.
        LocalDate firstDay = LocalDate.now().minusDays(20);
        WeightManager.get(context).addWeight(new Weight(UUID.randomUUID(), firstDay.toDate(), 240f));
        EntryContainerActivity page = fromTracker("Weight Report");
        // The date range dialog is a DialogFragment found by its tag; its AlertDialog holds the
        // range buttons.
        DialogFragment picker = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ReportDateDialogFragment");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        // "All" runs from the first weight to today.
        dialog.findViewById(R.id.all).performClick();
        // The positive button starts the report, and idle lets its steps run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The graph screen is started for a result, so the page can carry on once it returns.
        ShadowActivity.IntentForResult graph = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ReportGraphActivity.class.getName(), graph.intent.getComponent().getClassName());
        // followNext launches the graph screen; it has already finished itself after saving its
        // screenshot.
        Activity graphScreen = AppTestUtils.followNext();
        assertTrue(graphScreen.isFinishing());
        // The screenshot is a PNG in the external storage root.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "graphScreenShot.png").exists());

        // The result is fed back as cancelled with no data, and the page still goes on to build
        // and show the PDF.
        shadowOf(page).receiveResult(graph.intent, Activity.RESULT_CANCELED, null);
        idle();
        // The PDF is offered through a chooser, started from the application context.
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, viewer.getAction());
        Intent view = viewer.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Joda's LocalDate prints as yyyy-MM-dd, so the name is "WeightReport" plus that date plus
        // ".pdf".
        File pdf = new File(Environment.getExternalStorageDirectory(), "WeightReport" + firstDay + ".pdf");
        assertTrue(view.getData().toString().endsWith(pdf.getName()));
        // Every page carries the header logo; the first also carries the graph.
        PdfReader reader = new PdfReader(pdf.getPath());
        // Counts image XObjects on PdfReader's 1-based pages 1 and 2; page 1 must hold more
        // because of the graph.
        assertTrue(images(reader, 1) > images(reader, 2));
        // The reader holds the file open until it is closed.
        reader.close();
    }

    @Test
    public void diaryCard_fromTheDiaryMenu_oneCardPerDay() throws Exception {
        // Fixed at 8:00, so adding 9 hours keeps the second entry, at 17:00, on the same day.
        DateTime twoDaysAgo = DateTime.now().minusDays(2).withTime(8, 0, 0, 0);
        WeightManager.get(context).addWeight(new Weight(UUID.randomUUID(), twoDaysAgo.toDate(), 229f));
        WeightManager.get(context).addWeight(new Weight(UUID.randomUUID(), twoDaysAgo.plusHours(9).toDate(), 228.5f));
        EntryContainerActivity page = addEntryFromHome();
        // clickMenuItem returns whether the item exists and was handled; true means the page
        // offers the diary card.
        assertTrue(shadowOf(page).clickMenuItem(R.id.action_diary_card));
        Activity card = AppTestUtils.followNext();
        RecyclerView list = card.findViewById(R.id.diary_card_list);
        // Two days have weights, the 230 lb entry's day and the day two days back, so the list
        // holds two cards.
        assertEquals(2, list.getAdapter().getItemCount());
        // Each card shows its weight after "Weight:" and five spaces.
        assertNotNull(findText(card, "Weight:     230.0 lbs."));
        // The newest weight of a day comes first in the diary, so it stands for the day.
        assertNotNull(findText(card, "Weight:     228.5 lbs."));
        // The earlier 229 entry of the same day gets no card.
        assertNull(findText(card, "Weight:     229.0 lbs."));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void confirmExit_backWithAPendingEntryAsksSaveOrDontSave() throws Exception {
        // A single-use weight page, the kind that leaves after saving.
        EntryContainerActivity page = addEntryFromHome();
        ((EditText) page.findViewById(R.id.weightEntryEditText)).setText("226");
        // Back with text in the field asks first, so the page stays open until the dialog is
        // answered.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals("Do you want to save the weight: 226 lbs?", message());
        // The negative button leaves without saving the typed weight.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(page.isFinishing());
        assertFalse(savedWeights().contains(226f));

        // The Up button asks the same; Save keeps the steps and leaves.
        page = fromTracker("Steps Diary");
        ((EditText) page.findViewById(R.id.entryEditText)).setText("1200");
        // The Up button is android.R.id.home in the options menu.
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertFalse(page.isFinishing());
        // The positive button saves the typed steps and then leaves.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(page.isFinishing());
        assertEquals(1200, PhysicalActivityEntryManager.get(context).getNumberOfStepsForDate(new Date()));

        // Nothing typed: Back leaves at once.
        page = addEntryFromHome();
        // With nothing typed there is nothing to ask about.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void hubMode_fabSwitchesPages_saveStays_singleUseSaveLeaves() throws Exception {
        // The pager's add-entry action (GenericContentPagerActivity) opens the whole diary, ready for entry.
        Intent intent = EntryContainerActivity.newIntent(context);
        // diaryDisplay and singleUseOnly both false make a hub that stays open after saving, with
        // the FAB shown.
        intent.putExtra("diaryDisplay", false);
        intent.putExtra("singleUseOnly", false);
        EntryContainerActivity hub = AppTestUtils.launch(EntryContainerActivity.class, intent);
        assertEquals(View.VISIBLE, hub.mFab.getVisibility());
        // The submenu starts open, ready for the user to choose a diary.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ec_fab_submenu).getVisibility());
        // The hub has no Diary Card item, unlike the single-use page.
        assertNull(shadowOf(hub).getOptionsMenu().findItem(R.id.action_diary_card));
        // Back first closes the open submenu instead of leaving.
        hub.onBackPressed();
        assertFalse(hub.isFinishing());
        assertEquals(View.GONE, hub.findViewById(R.id.ec_fab_submenu).getVisibility());

        // The main FAB reopens the submenu before each diary FAB is tapped.
        hub.mFab.performClick();
        hub.findViewById(R.id.ec_fab_steps).performClick();
        idle();
        // The page container now holds the steps fragment, so the FAB swapped the page in place.
        assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.ec_page_container) instanceof StepsEntryFragment);
        hub.mFab.performClick();
        hub.findViewById(R.id.ec_fab_weight).performClick();
        idle();
        // Switched back to weight, the hub saves 226 and stays open.
        enterWeight(hub, "226");
        assertTrue(savedWeights().contains(226f));
        assertFalse(hub.isFinishing());

        EntryContainerActivity single = addEntryFromHome();
        // The single-use page from home leaves after the same save.
        enterWeight(single, "225");
        assertTrue(single.isFinishing());
    }

    @Test
    public void weightEntry_overLongRefused_unlikelyWeightsAskFirst() throws Exception {
        EntryContainerActivity page = addEntryFromHome();
        EditText field = page.findViewById(R.id.weightEntryEditText);
        // Four digits are refused: the field empties rather than keeping the text.
        field.setText("2255");
        assertEquals("", field.getText().toString());
        // More than one decimal digit is refused the same way.
        field.setText("22.55");
        assertEquals("", field.getText().toString());

        // Editing the logged 230 lb to 850 and answering No keeps the 230 lb.
        row(findText(page, "230.0 lbs.")).performClick();
        idle();
        // Typed into the 230 row opened above, 850 triggers the confirmation.
        enterWeight(page, "850");
        assertEquals("You entered 850.0 lbs.\n\nIs this weight correct?", message());
        // No keeps the stored 230 lb.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(savedWeights().contains(230f));
        enterWeight(page, "90");
        // 90 lb gets a warning that mentions underweight.
        assertTrue(message().contains("underweight"));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(page.isFinishing());
        // Only the 230 lb entry exists; neither refused value was saved.
        assertEquals(1, WeightManager.get(context).getWeights().size());

        // A lone point is no number.
        field.setText(".");
        assertEquals("", field.getText().toString());
    }

    @Test
    public void reminderInterval_3_7_or14DaysAfterTheLastWeight_onlyWhenSwitchedOn() throws Exception {
        // Read after each addWeight to see whether it scheduled a reminder.
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        WeightManager weights = WeightManager.get(context);
        // Removes the current weight so the last weight's date is the one set below.
        weights.removeWeight(weights.getCurrentWeight());
        DateTime fiveDaysAgo = DateTime.now().minusDays(5);
        weights.addWeight(new Weight(UUID.randomUUID(), fiveDaysAgo.toDate(), 229f));
        // The reminder is off, so adding a weight schedules nothing.
        assertNull(alarms.getNextScheduledAlarm());

        // Switched on straight in the preferences, with no settings screen.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_weight_notifications), true).apply();
        weights.addWeight(new Weight(UUID.randomUUID(), fiveDaysAgo.toDate(), 228f));
        // With the last weight 5 days back, the reminder is due 7 days after it, 2 days from now.
        assertEquals(fiveDaysAgo.plusDays(7).getMillis(), alarms.getNextScheduledAlarm().getTriggerAtMs());

        // Clears every weight so the 20-day-old one below is the only one left.
        for (Weight weight : weights.getWeights()) {
            weights.removeWeight(weight);
        }
        // Taken before the add so the window below starts no later than the scheduled time.
        long now = System.currentTimeMillis();
        weights.addWeight(new Weight(UUID.randomUUID(), DateTime.now().minusDays(20).toDate(), 229f));
        long trigger = alarms.getNextScheduledAlarm().getTriggerAtMs();
        // With the last weight 20 days back, the trigger lies within one minute after 14 days from
        // now, not 14 days after that weight.
        assertTrue(trigger >= now + TimeUnit.DAYS.toMillis(14) && trigger < now + TimeUnit.DAYS.toMillis(14) + 60000);
    }

    @Test
    public void weightReport_storageRefused_explainsAndMakesNoReport() throws Exception {
        // The tracker's own intent for its "Weight Report" row (the list asks for storage before it opens).
        Intent intent = EntryContainerActivity.newIntent(context, true);
        intent.putExtra("singleUseOnly", true);
        // The fragment id is looked up from the fragment's type name.
        intent.putExtra("singleUseFragmentId", EntryContainerActivity.getFragmentIDForFragmentType("WeightListEntryFragment", context));
        intent.putExtra("diaryDisplay", true);
        intent.putExtra("launchReportIfReportAction", true);
        intent.putExtra("reportTitle", "Weight Report");
        EntryContainerActivity page = AppTestUtils.launch(EntryContainerActivity.class, intent);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("ReportDateDialogFragment")).getDialog();
        // Positive with the default range; without the permission granted, the page asks for
        // storage.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The last permission request holds the code and names that the page expects back.
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The refusal is delivered as the system would, with the same request code.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // The refusal is explained in a dialog.
        assertEquals(context.getString(R.string.ec_no_permission_report), message());
        // Only the permission request was started, no graph.
        assertNotNull(shadowOf(page).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(page).getNextStartedActivityForResult());
    }

    // ---------------------------------------------------------------- helpers

    /** Home's "Add Entry" menu item, as the user taps it after the first run. */
    private EntryContainerActivity addEntryFromHome() throws Exception {
        // The home started once per test; each call opens a new page above it.
        shadowOf(home()).clickMenuItem(R.id.action_add_entry);
        return (EntryContainerActivity) AppTestUtils.followNext();
    }

    /** Home's tracker icon, then a tracker row, tapped as the user taps them. */
    private EntryContainerActivity fromTracker(String title) throws Exception {
        // followNext launches the activity the icon started, and the row tap starts the next one.
        home().findViewById(R.id.home_menu_tracker_icon).performClick();
        Activity tracker = AppTestUtils.followNext();
        row(findText(tracker, title)).performClick();
        idle();
        return (EntryContainerActivity) AppTestUtils.followNext();
    }

    /** The app started once per test; home stays open below the diaries. */
    private Activity home() throws Exception {
        // The first call starts the app; later calls return the same home screen.
        if (home == null) {
            home = AppTestUtils.startApp();
        }
        return home;
    }

    /**
     * Counts the image XObjects in one page's resources; PdfReader pages start at 1, and form
     * XObjects are not counted.
     */
    private static int images(PdfReader reader, int page) {
        PdfDictionary xObjects = reader.getPageN(page).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        int images = 0;
        for (PdfName name : xObjects.getKeys()) {
            // getPdfObject resolves indirect references, so the Subtype is read from the stream's
            // dictionary itself.
            if (PdfName.IMAGE.equals(((PdfDictionary) PdfReader.getPdfObject(xObjects.get(name))).get(PdfName.SUBTYPE))) {
                images++;
            }
        }
        return images;
    }

    /**
     * Types into the weight field and presses Done; the page may then save and finish, or show a
     * dialog that message() reads.
     */
    private static void enterWeight(Activity page, String text) {
        ((EditText) page.findViewById(R.id.weightEntryEditText)).setText(text);
        page.findViewById(R.id.weightEntryDone).performClick();
        // Lets the click's work and any dialog it shows settle before the caller checks.
        idle();
    }

    /**
     * Only the values are kept, so contains(224f) works through Float.equals.
     */
    private List<Float> savedWeights() {
        List<Float> values = new ArrayList<>();
        for (Weight weight : WeightManager.get(context).getWeights()) {
            values.add(weight.getWeight());
        }
        return values;
    }

    private static String message() {
        // Reads the standard message view of the latest dialog.
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The shown TextView whose text contains the given text, or null. */
    private static TextView findText(Activity activity, String text) {
        List<View> all = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), all);
        for (View view : all) {
            // Views that are not shown are skipped, so a deleted row's text is not found.
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
                return (TextView) view;
            }
        }
        return null;
    }

    private static void collect(View view, List<View> all) {
        // The parent is added before its children, so a parent's text is met first.
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    /** The list row (RecyclerView item) holding a view. */
    private static View row(View view) {
        // The view must sit inside a RecyclerView; the climb stops at the child whose parent is
        // the list.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
