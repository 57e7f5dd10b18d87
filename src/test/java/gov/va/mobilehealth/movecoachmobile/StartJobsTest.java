/*
 * Robolectric tests that start the app from a launcher intent through SplashActivity into
 * MoveCoachActivity, then carry each recorded start on by hand with nextIntent, followNext or
 * launch. Each test first sets state in the default shared preferences or through InitialUserData
 * and AppTestUtils. It then drives views, menus and dialogs, and checks managers, preferences,
 * results, toasts, alarms and loaded URLs. The helpers at the end build the home activity, open
 * settings, list pager pages, read a WebView's URL, check an asset and find rows by their text.
 * All tests run in a 360 by 640 dp configuration.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.guides.G1C3P1InitialEntryFragment;
import gov.va.mobilehealth.movecoachmobile.guides.GuidesActivity;
import gov.va.mobilehealth.movecoachmobile.help.HelpActivity;
import gov.va.mobilehealth.movecoachmobile.howtosolveproblems.TimeOutActivity;
import gov.va.mobilehealth.movecoachmobile.model.FoodNutrition;
import gov.va.mobilehealth.movecoachmobile.model.InitialUserData;
import gov.va.mobilehealth.movecoachmobile.model.Meals;
import gov.va.mobilehealth.movecoachmobile.model.PhysicalActivityDBManager;
import gov.va.mobilehealth.movecoachmobile.model.UserDataManager;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;
import gov.va.mobilehealth.movecoachmobile.model.usda.FoodNutritionManager;
import gov.va.mobilehealth.movecoachmobile.model.usda.FoodPortionManager;
import gov.va.mobilehealth.movecoachmobile.mygoals.ResourcesActivity;
import gov.va.mobilehealth.movecoachmobile.mygoals.SupportActivity;
import gov.va.mobilehealth.movecoachmobile.mygoals.ToolsActivity;
import gov.va.mobilehealth.movecoachmobile.mygoals.TrackerActivity;

import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.clickPreference;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.find;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.latestDialog;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.nextIntent;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the app's start (issue 5): licence, initial profile, home, settings, help and the reference data load,
 * each from SplashActivity as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartJobsTest {

    @Rule
    public final AppTestUtils.FreshApp mFreshApp = new AppTestUtils.FreshApp();

    /**
     * The Robolectric application, used for preferences, managers, assets, strings and system
     * services. JUnit 4 builds a new test instance for each method, so this is read again for
     * every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    // ---------------------------------------------------------------------------------------------------------
    // Jobs
    // ---------------------------------------------------------------------------------------------------------

    @Test
    public void firstRunShowsTheLicenceAndAcceptingItMovesOnToTheProfile() throws Exception {
        // The licence has not been accepted here, so home starts the content pager, and that pager
        // intent is the next recorded start.
        ActivityController<MoveCoachActivity> home = startHome();
        Intent pagerIntent = nextIntent();
        GenericContentPagerActivity pager = AppTestUtils.launch(GenericContentPagerActivity.class, pagerIntent);

        // The pager holds two pages when the licence is still pending: the licence first and the
        // profile entry second. Next stays disabled until the licence is accepted.
        assertTrue(pages(pager).get(0) instanceof EULAViewerFragment);
        assertTrue(pages(pager).get(1) instanceof G1C3P1InitialEntryFragment);
        Button next = pager.findViewById(R.id.pager_next_button);
        assertFalse(next.isEnabled());

        // The link in the text opens the full licence page.
        TextView text = pager.findViewById(R.id.textView4);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        // The span click only records an activity start; followNext launches that recorded start
        // so it can be inspected.
        Activity eula = AppTestUtils.followNext();
        assertTrue(eula instanceof EulaActivity);
        // Robolectric's WebView only records the URL it was asked to load, so the next line
        // confirms that the asset behind the URL really exists.
        assertEquals("file:///android_asset/content/eula.html", loadedUrl(eula));
        assertAsset("content/eula.html");

        // Accepting stores the flag and moves the pager to its second page, shown as "2 of 2".
        pager.findViewById(R.id.accept_button).performClick();
        AppTestUtils.idle();
        assertTrue(InitialUserData.isEulaAccepted(context));
        assertEquals("2 of 2", ((TextView) pager.findViewById(R.id.pager_page_number)).getText().toString());
        // Home must stay alive under the pager so that it can later receive the pager's result.
        assertFalse(home.get().isFinishing());
    }

    @Test
    public void initialProfileIsEnteredAndLandsHome() throws Exception {
        // With the licence already accepted, the pager gets only the profile page, as the size
        // check below shows.
        InitialUserData.setEulaAccepted(context, true);
        ActivityController<MoveCoachActivity> home = startHome();
        Intent pagerIntent = nextIntent();
        ActivityController<GenericContentPagerActivity> pagerController =
                Robolectric.buildActivity(GenericContentPagerActivity.class, pagerIntent).setup();
        AppTestUtils.idle();
        GenericContentPagerActivity pager = pagerController.get();
        assertEquals(1, pages(pager).size());
        Button next = pager.findViewById(R.id.pager_next_button);
        assertFalse(next.isEnabled());

        ((Spinner) pager.findViewById(R.id.g1c3p2_height_feet)).setSelection(2);     // 5 ft.
        ((Spinner) pager.findViewById(R.id.g1c3p2_height_inches)).setSelection(10);  // 10 in.
        ((Spinner) pager.findViewById(R.id.g1c3p2_age)).setSelection(55 - 18);
        ((RadioButton) pager.findViewById(R.id.g1c3p2_gender_male)).performClick();
        // Height, age and gender are set, but Next stays off because the weight is still missing.
        AppTestUtils.idle();
        assertFalse(next.isEnabled());   // no weight yet

        // Tapping the weight row opens the entry screen, which is flagged as the initial weight
        // entry. Done with "230" saves the weight and finishes that screen.
        pager.findViewById(R.id.g1c3p2_weight_layout).performClick();
        Activity entry = AppTestUtils.followNext();
        assertTrue(((EntryContainerActivity) entry).getIsInitalWeightEntry());
        ((EditText) entry.findViewById(R.id.weightEntryEditText)).setText("230");
        entry.findViewById(R.id.weightEntryDone).performClick();
        AppTestUtils.idle();
        assertTrue(entry.isFinishing());

        // Robolectric does not resume the pager when the entry screen finishes, so pause and
        // resume here stand in for returning to it. The refreshed weight label and the enabled
        // Next button are read after this.
        pagerController.pause().resume();
        AppTestUtils.idle();
        assertTrue(next.isEnabled());
        assertEquals("230.0 lbs.", ((TextView) pager.findViewById(R.id.g1c3p2_weight)).getText().toString());
        next.performClick();
        assertTrue(pager.isFinishing());
        // The pager finishes with result 101 once the profile is complete. The lines below hand
        // that code to home as the activity result, the same path the back-out test uses with 102.
        assertEquals(101, shadowOf(pager).getResultCode());

        // receiveResult is called between pause and resume, in the same order a real return to
        // home would follow.
        home.pause();
        shadowOf(home.get()).receiveResult(pagerIntent, shadowOf(pager).getResultCode(), null);
        home.resume();
        AppTestUtils.idle();
        assertFalse(home.get().isFinishing());
        // After a completed profile, home stays open and starts nothing further.
        assertNull(nextIntent());

        UserDataManager user = UserDataManager.get(context);
        // Feet index 2 and inch index 10 give 5 ft 10 in, that is 5 × 12 + 10 = 70. Age index 55 −
        // 18 = 37 reads back as 55, so the age list starts at 18.
        assertEquals(70, user.getHeight(0));
        assertEquals(55, user.getAge(0));
        assertEquals("Male", user.getGender());
        assertEquals(1, WeightManager.get(context).getWeights().size());
        assertEquals(230f, WeightManager.get(context).getCurrentBaselineWeight().getWeight(), 0.01f);
    }

    @Test
    public void homeIconsOpenTheFiveSections() throws Exception {
        // Called before startApp so that start-up lands straight on home, which the next assertion
        // checks.
        AppTestUtils.firstRunDone();
        Activity home = AppTestUtils.startApp();
        assertTrue(home instanceof MoveCoachActivity);

        // icons[i] pairs with screens[i]. Each click records one start, and nextIntent takes it
        // before the next click, so every check sees only its own intent.
        int[] icons = {R.id.home_menu_self_management_icon, R.id.home_menu_tracker_icon,
                R.id.home_menu_resources_icon, R.id.home_menu_tools_icon, R.id.home_menu_support_icon};
        Class<?>[] screens = {GuidesActivity.class, TrackerActivity.class, ResourcesActivity.class,
                ToolsActivity.class, SupportActivity.class};
        for (int i = 0; i < icons.length; i++) {
            home.findViewById(icons[i]).performClick();
            assertEquals(screens[i].getName(), nextIntent().getComponent().getClassName());
        }
    }

    @Test
    public void settingsClearAllDataResetModulesAndShowTheLicence() throws Exception {
        AppTestUtils.firstRunDone();
        SettingsFragment settings = openSettings(AppTestUtils.startApp());

        // In these confirmation dialogs the negative button is the one that carries out the
        // action, as the "All data cleared" title shows.
        clickPreference(settings, "clear_all_data");
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("All data cleared", ((TextView) latestDialog().findViewById(R.id.alertTitle)).getText());
        assertTrue(WeightManager.get(context).getWeights().isEmpty());
        assertFalse(UserDataManager.get(context).hasUserEnteredInitialData());

        // Guide progress keys and the started flag are seeded so that the reset has something to
        // remove.
        prefs().edit().putString("guide1", "{}").putString("guide16", "{}").putBoolean("isGuidesStarted", true).apply();
        clickPreference(settings, "reset_guides");
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs().contains("guide1"));
        assertFalse(prefs().contains("guide16"));
        // The default here is true, so reading false proves the flag was written as false and not
        // just left missing.
        assertFalse(prefs().getBoolean("isGuidesStarted", true));

        // Viewing the licence from settings reuses the pager's licence page, and its text must
        // equal the licence string resource.
        clickPreference(settings, "view_eula");
        GenericContentPagerActivity eula = (GenericContentPagerActivity) AppTestUtils.followNext();
        assertTrue(pages(eula).get(0) instanceof EULAViewerFragment);
        TextView licence = pages(eula).get(0).getView().findViewById(R.id.textView4);
        assertEquals(context.getString(R.string.la_eula_text), licence.getText().toString());
    }

    @Test
    public void helpListsTheHelpFileAndEachScreensHelpOpensItsPage() throws Exception {
        AppTestUtils.firstRunDone();
        Activity home = AppTestUtils.startApp();
        // Clicking the menu item only records the start of HelpActivity; followNext then launches
        // it.
        shadowOf(home).clickMenuItem(R.id.action_help);
        Activity help = AppTestUtils.followNext();
        assertTrue(help instanceof HelpActivity);

        // findByText climbs from the label to its clickable row, so the row's own click handler
        // runs.
        findByText(help.getWindow().getDecorView(), "Tools").performClick();
        Activity page = AppTestUtils.followNext();
        assertTrue(page instanceof GenericContentPagerActivity);
        assertEquals("file:///android_asset/content/help/tools_help.html", loadedUrl(page));

        // "Guides" opens a second HelpActivity listing guide topics, not a web page.
        findByText(help.getWindow().getDecorView(), "Guides").performClick();
        Activity guidesHelp = AppTestUtils.followNext();
        assertTrue(guidesHelp instanceof HelpActivity);
        assertNotNull(findByText(guidesHelp.getWindow().getDecorView(), "Using the guides"));

        // A screen in a sub-package looks its "?" page up in the folder of that package.
        Activity timeOut = AppTestUtils.launch(TimeOutActivity.class, new Intent(context, TimeOutActivity.class));
        shadowOf(timeOut).clickMenuItem(R.id.action_contextual_help);
        // peekNextStartedActivity reads the intent without taking it from the queue, so followNext
        // can still launch it afterwards.
        Intent helpIntent = shadowOf(timeOut).peekNextStartedActivity();
        assertTrue(helpIntent.getBooleanExtra(GenericContentPagerActivity.EXTRA_IS_CONTEXTUAL_HELP, false));
        Activity contextual = AppTestUtils.followNext();
        assertEquals("file:///android_asset/content/help/howtosolveproblems/time_out_help.html", loadedUrl(contextual));
        assertAsset("content/help/howtosolveproblems/time_out_help.html");
    }

    @Test
    public void homeLoadsTheReferenceData() throws Exception {
        AppTestUtils.firstRunDone();
        AppTestUtils.startApp();
        // The reference data loads in background tasks started by home, so they must finish before
        // any manager is queried.
        AppTestUtils.waitForBackgroundTasks();

        // An exact name search for a breakfast food. The record's name, 52 calories and non-empty
        // portions confirm that both foods and portions loaded.
        List<FoodNutrition> apples = FoodNutritionManager.get(context).getFoodsSearch("Apples, raw, with skin", Meals.BREAKFAST);
        FoodNutrition apple = apples.get(0);
        assertEquals("Apples, raw, with skin", apple.getFoodName());
        assertEquals(52f, apple.getCalories(), 0.01f);
        assertFalse(FoodPortionManager.get(context).getFoodPortionsForFood(apple.getFoodCode(), apple.getFoodName()).isEmpty());
        assertEquals(1, PhysicalActivityDBManager.get(context).getPhysicalActivitiesSearch("Bicycling, leisurely, under 10 mph").size());
        // These toasts report the record counts, 22043 food and portion records and 22 activity
        // records, so changing the bundled data changes these strings.
        assertTrue(ShadowToast.showedToast("Loaded 22043 food and portion records."));
        assertTrue(ShadowToast.showedToast("Loaded 22 physical activity records."));
    }

    // ---------------------------------------------------------------------------------------------------------
    // Rules the jobs rest on
    // ---------------------------------------------------------------------------------------------------------

    @Test
    public void backingOutOfTheLicenceClosesTheApp() throws Exception {
        // Same start as the first test, but here the user backs out of the licence page instead of
        // accepting it.
        ActivityController<MoveCoachActivity> home = startHome();
        Intent pagerIntent = nextIntent();
        GenericContentPagerActivity pager = AppTestUtils.launch(GenericContentPagerActivity.class, pagerIntent);

        pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pager.isFinishing());
        // Backing out finishes the pager with result 102 and leaves the licence unaccepted.
        assertEquals(102, shadowOf(pager).getResultCode());
        assertFalse(InitialUserData.isEulaAccepted(context));

        home.pause();
        // Home finishes itself on result 102 and starts nothing else.
        shadowOf(home.get()).receiveResult(pagerIntent, 102, null);
        home.resume();
        assertTrue(home.get().isFinishing());
        assertNull(nextIntent());
    }

    @Test
    public void emptyWeightOnTheInitialEntrySavesNothingAndKeepsNextOff() throws Exception {
        InitialUserData.setEulaAccepted(context, true);
        startHome();
        GenericContentPagerActivity pager = AppTestUtils.launch(GenericContentPagerActivity.class, nextIntent());
        pager.findViewById(R.id.g1c3p2_weight_layout).performClick();
        Activity entry = AppTestUtils.followNext();

        // Done with an empty field leaves the entry screen open and stores nothing. The profile
        // stays incomplete and Next stays off.
        entry.findViewById(R.id.weightEntryDone).performClick();
        AppTestUtils.idle();
        assertFalse(entry.isFinishing());
        assertTrue(WeightManager.get(context).getWeights().isEmpty());
        assertFalse(UserDataManager.get(context).hasUserEnteredInitialData());
        assertFalse(pager.findViewById(R.id.pager_next_button).isEnabled());
    }

    @Test
    public void goalUpdatePromptComesAfterItsIntervalInMinutesOrDays() throws Exception {
        AppTestUtils.firstRunDone();
        // One timestamp is reused so the later check can prove the stored date was moved forward
        // from it.
        long twoMinutesAgo = DateTime.now().minusMinutes(2).getMillis();

        // The app's test mode counts the interval in minutes: one minute has passed.
        prefs().edit().putBoolean(context.getString(R.string.pref_test_mode), true)
                .putLong("weightGoalUpdateDate", twoMinutesAgo).apply();
        startHome();
        // Robolectric's latest dialog is the goal prompt shown during home's start-up.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppTestUtils.idle();
        // The neutral button, "In 1 Week", stores an interval of 7 and resets the date to the
        // present, so the date is later than before.
        assertEquals(7, prefs().getInt("weightGoalUpdateDateDuration", 1));
        assertTrue(prefs().getLong("weightGoalUpdateDate", 0) > twoMinutesAgo);

        // Outside test mode it counts days: two minutes (or six days after "In 1 Week") are too soon.
        ShadowAlertDialog.reset();
        prefs().edit().remove(context.getString(R.string.pref_test_mode)).putLong("weightGoalUpdateDate", twoMinutesAgo)
                .putInt("weightGoalUpdateDateDuration", 1).apply();
        // With the interval in days, two minutes against a 1-day interval is too soon, so no
        // prompt appears.
        startHome();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Six days against a 7-day interval is still short, so again no prompt appears.
        prefs().edit().putLong("weightGoalUpdateDate", DateTime.now().minusDays(6).getMillis())
                .putInt("weightGoalUpdateDateDuration", 7).apply();
        startHome();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Eight days on it asks; "Set it now" and "No reminder" open the goal pages, differing in the popup flag.
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE};
        // Button i = 0 is positive, "Set it now", and i = 1 is negative, "No reminder". Both open
        // the goal pager, and only the negative one sets the popup flag, which is what i == 1
        // checks.
        for (int i = 0; i < buttons.length; i++) {
            // The date is set back to 8 days ago on every pass, because the previous pass pushed
            // it decades into the future.
            prefs().edit().putLong("weightGoalUpdateDate", DateTime.now().minusDays(8).getMillis()).apply();
            startHome();
            ShadowAlertDialog.getLatestAlertDialog().getButton(buttons[i]).performClick();
            AppTestUtils.idle();
            Intent goals = nextIntent();
            assertEquals(GenericContentPagerActivity.class.getName(), goals.getComponent().getClassName());
            assertEquals(i == 1, goals.getBooleanExtra(GenericContentPagerActivity.EXTRA_DISPLAY_POPUP_AFTER_LAUNCH, false));
            // Either choice moves the stored date more than 41 years ahead of now.
            assertTrue(prefs().getLong("weightGoalUpdateDate", 0) > DateTime.now().plusYears(41).getMillis());
        }
    }

    @Test
    public void settingsSwitchesReminderFitAndTestMode() throws Exception {
        AppTestUtils.firstRunDone();
        Activity home = AppTestUtils.startApp();
        SettingsFragment settings = openSettings(home);

        // Weight reminder: an alarm is set after the last weight.
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // No alarm exists before the reminder switch is turned on. Turning it on both stores the
        // preference and schedules an alarm.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        clickPreference(settings, context.getString(R.string.pref_weight_notifications));
        assertTrue(prefs().getBoolean(context.getString(R.string.pref_weight_notifications), false));
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // Without the Fit app the switch is greyed out.
        assertFalse(settings.findPreference("fit_enabled").isEnabled());

        // Test mode shows its options once the screen is built again.
        assertNull(settings.findPreference("pref_test_options_category"));
        clickPreference(settings, context.getString(R.string.pref_test_mode));
        assertTrue(prefs().getBoolean(context.getString(R.string.pref_test_mode), false));

        // With the Fit app installed the switch turns Fit on.
        PackageInfo fit = new PackageInfo();
        fit.packageName = "com.google.android.apps.fitness";
        shadowOf(context.getPackageManager()).installPackage(fit);
        settings = openSettings(home);
        assertNotNull(settings.findPreference("pref_test_options_category"));
        // A pending Fit request is set first. The switch click then enables Fit and clears the
        // request.
        InitialUserData.setFitRequested(context, true);
        clickPreference(settings, "fit_enabled");
        assertTrue(InitialUserData.isFitEnabled(context));
        assertFalse(InitialUserData.isFitRequested(context));
        assertTrue(((SwitchPreference) settings.findPreference("fit_enabled")).isChecked());

        // A lone "." in the weight field keeps the last weight.
        EditTextPreference weight = (EditTextPreference) settings.findPreference("pref_starting_weight");
        // The summary still shows 250.0 lbs after a lone ".", so that input does not replace the
        // stored weight.
        weight.getEditText().setText(".");
        assertEquals("Initial Weight: 250.0 lbs.", weight.getSummary().toString());
        // An emptied height, once confirmed, still lets the screen open.
        ((EditTextPreference) settings.findPreference("pref_starting_height")).setText("");

        // Populating test data goes on through a rotation, its work off the UI thread, and turns Fit off.
        List<Runnable> tasks = new ArrayList<>();
        // Background tasks are queued instead of run, so the test decides when the populate work
        // runs and on which thread.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings = (SettingsFragment) screen.get().getFragmentManager().findFragmentById(android.R.id.content);
        // A one-element array lets the anonymous observer record a value, since it can only
        // capture effectively final locals.
        Thread[] listChangedOn = {null};
        ((ListView) settings.getView().findViewById(android.R.id.list)).getAdapter()
                .registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        listChangedOn[0] = Thread.currentThread();
                    }
                });
        clickPreference(settings, "pref_populate_test_data");
        press(AlertDialog.BUTTON_NEGATIVE);
        // The rotated configuration copies the current one, sets landscape and swaps the width and
        // height in dp.
        Configuration turned = new Configuration(screen.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = turned.screenHeightDp;
        turned.screenHeightDp = screen.get().getResources().getConfiguration().screenWidthDp;
        screen.configurationChange(turned);
        // The last queued task, the populate work, runs on a real second thread. join waits for it
        // before the main looper is idled to deliver what it posted.
        Thread worker = new Thread(tasks.get(tasks.size() - 1));
        worker.start();
        worker.join();
        AppTestUtils.idle();
        assertTrue(AppTestUtils.texts(latestDialog().getWindow().getDecorView()).contains("App data has been populated"));
        assertFalse(((SwitchPreference) settings.findPreference("fit_enabled")).isChecked());
        // The settings list must be notified of changes on the main thread even though the work
        // ran on another thread.
        assertEquals(Looper.getMainLooper().getThread(), listChangedOn[0]);
    }

    @Test
    public void secondHomeVisitKeepsFoodsFavoritesAndCustomFoods() throws Exception {
        AppTestUtils.firstRunDone();
        // The first visit loads the reference data before any food is starred or created.
        startHome();
        AppTestUtils.waitForBackgroundTasks();
        // On the Lunch page, star a food and create one.
        DietTabsActivity lunch = AppTestUtils.launch(DietTabsActivity.class, AppTestUtils.dietIntent("Lunch"));
        // The search for "Bananas, r" must list "Bananas, raw" first, because the star below is
        // clicked on position 0.
        RecyclerView list = AppTestUtils.search(lunch.mFoodSearchFragment.mEditText, lunch, "Bananas, r", "Bananas, raw");
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.entryFavoriteIconView).performClick();
        shadowOf(lunch).clickMenuItem(R.id.menu_new_food_select);
        NutritionFactsActivity editor = (NutritionFactsActivity) AppTestUtils.followNext();
        ((EditText) editor.findViewById(R.id.nutrition_facts_food_name)).setText("Oat bar");
        // Saving the custom food adds one record on top of the loaded foods.
        editor.findViewById(R.id.nutrition_facts_save_button).performClick();

        // Toasts are reset so that the count below covers only the second start.
        ShadowToast.reset();
        startHome();
        AppTestUtils.waitForBackgroundTasks();
        // No load toasts appear, so the second visit does not reload the data. The food count,
        // 7908 plus the custom food, and the activity count, 22, stay the same.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(7908 + 1, FoodNutritionManager.get(context).getFoodNutritions().size());
        List<String> favorites = new ArrayList<>();
        for (FoodNutrition food : FoodNutritionManager.get(context).getFavoriteFoods(Meals.LUNCH)) {
            favorites.add(food.getFoodName());
        }
        // Both the starred food and the created food come back as lunch favourites after the
        // second visit.
        assertTrue(favorites.containsAll(Arrays.asList("Bananas, raw", "Oat bar")));
        assertEquals(22, PhysicalActivityDBManager.get(context).getPhysicalActivities().size());
    }

    // ---------------------------------------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------------------------------------

    /** Launches SplashActivity as the launcher does and creates the home activity it starts, keeping its controller. */
    private ActivityController<MoveCoachActivity> startHome() {
        // Uses the same main action and launcher category the home screen uses, so the splash
        // screen sees a normal launch.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, SplashActivity.class);
        AppTestUtils.launch(SplashActivity.class, launcher);
        Intent homeIntent = nextIntent();
        assertEquals(MoveCoachActivity.class.getName(), homeIntent.getComponent().getClassName());
        // setup creates, starts and resumes home. The controller is returned so that tests can
        // pause and resume it and deliver activity results to it.
        ActivityController<MoveCoachActivity> home = Robolectric.buildActivity(MoveCoachActivity.class, homeIntent).setup();
        AppTestUtils.idle();
        return home;
    }

    /**
     * The default shared preferences file that the tests seed and read.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The pager's support fragments, in the order that the tests treat as page order.
     */
    private static List<Fragment> pages(GenericContentPagerActivity pager) {
        return pager.getSupportFragmentManager().getFragments();
    }

    /**
     * Opens settings from the menu of the given activity. SettingsActivity holds its fragment in
     * android.R.id.content through the platform fragment manager, not the support one.
     */
    private SettingsFragment openSettings(Activity home) throws ClassNotFoundException {
        shadowOf(home).clickMenuItem(R.id.settings);
        Activity settings = AppTestUtils.followNext();
        assertTrue(settings instanceof SettingsActivity);
        return (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Returns the last URL passed to the WebView in the activity's window, as recorded by its
     * Robolectric shadow.
     */
    private static String loadedUrl(Activity activity) {
        WebView webView = find(activity.getWindow().getDecorView(), WebView.class);
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * A first read of zero or more means the asset opens and is not empty. The stream is closed in
     * any case.
     */
    private void assertAsset(String path) throws Exception {
        try (InputStream in = context.getAssets().open(path)) {
            assertTrue(in.read() >= 0);
        }
    }

    /** The clickable row that shows a text. */
    private static View findByText(View view, String text) {
        // contentEquals compares the text with any CharSequence, including spanned text. The climb
        // stops at the first clickable ancestor, or at the top view when none is clickable.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View row = view;
            while (!row.isClickable() && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            return row;
        }
        // The search is depth-first in child order, so the first matching view is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no view in the tree shows the text.
        return null;
    }
}
