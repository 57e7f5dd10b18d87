/*
 * Drives the guide chapters under Robolectric and checks that what a user types, picks or slides
 * on a guide page is stored and shown again. Each test reaches its page through openChapter, which
 * opens a guide screen, taps a chapter row and follows the pager that starts. The page helper then
 * finds the chapter's fragment among those the pager holds. The helpers click, answer, check,
 * choose and next each end by idling the main looper, so dialogs and posted work exist before the
 * test reads them. Results are read back through GuideEntryManager, ProgressReviewManager,
 * GuidesProgress and PhotoStore, while texts gathers the visible strings for display checks.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.AppTestUtils;
import gov.va.mobilehealth.movecoachmobile.FullScreenImageActivity;
import gov.va.mobilehealth.movecoachmobile.GenericContentPagerActivity;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.Guide;
import gov.va.mobilehealth.movecoachmobile.model.GuideEntry;
import gov.va.mobilehealth.movecoachmobile.model.GuideEntryManager;
import gov.va.mobilehealth.movecoachmobile.model.GuidesStore;
import gov.va.mobilehealth.movecoachmobile.model.PhotoStore;
import gov.va.mobilehealth.movecoachmobile.model.ProgressReviewManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.latestDialog;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Guide pages (issue 7, jobs 6-10): planning lists, games and quizzes, check-ins, handouts and progress photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GuidePagesTest {

    /**
     * JUnit 4 requires a rule field to be public, and the rule is applied around each test,
     * including the setUp method below.
     */
    @Rule
    public final AppTestUtils.FreshApp mFreshApp = new AppTestUtils.FreshApp();

    /**
     * Application context shared by every test and helper for the stores, string lookups, the
     * content resolver and the package manager.
     */
    private Context mContext;

    /**
     * Runs inside the rule before every test, so mContext and the first-run state are set afresh
     * for each one.
     */
    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        AppTestUtils.firstRunDone();
    }

    /** Job 6, make a plan (ExpandableListAbstract): both steps saved in guide_entry and shown again; an empty step can't go on. */
    @Test
    public void planStepIsSavedAndShownAgain() throws Exception {
        // Guide 8, chapter 3 holds the plan list; the pager is kept so it can be finished before
        // the chapter is opened a second time.
        GenericContentPagerActivity pager = openChapter(8, 3);
        click(page(pager, MakePlanFragment.class), R.id.fragmentExpandableListAddTextView);
        AlertDialog step = latestDialog();
        assertFalse(step.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // Confirming the step opens a second dialog for the reward, which then becomes the latest
        // dialog.
        answer(step, "Pack a lunch");
        answer(latestDialog(), "A new book");

        // Both answers land in one guide entry under the "make_plan" key: the step as entry 1 and
        // the reward as entry 2.
        List<GuideEntry> saved = GuideEntryManager.get(mContext).getGuideEntries("make_plan");
        assertEquals(1, saved.size());
        assertEquals("Pack a lunch", saved.get(0).getEntry1());
        assertEquals("A new book", saved.get(0).getEntry2());

        // Finishing the first pager before reopening makes the new page build its rows from stored
        // entries rather than from the old page's memory.
        pager.finish();
        List<String> shown = texts(page(openChapter(8, 3), MakePlanFragment.class).getView());
        // The expected texts are built with the same format strings the page shows; the reward
        // string gets an empty first argument.
        assertTrue(shown.toString(), shown.contains(mContext.getString(R.string.action_plan, "Pack a lunch")));
        assertTrue(shown.toString(), shown.contains(mContext.getString(R.string.plan_reward, "", "A new book")));
    }

    /** Job 6, barriers and fixes (ExpandableListAbstractWebView): "Add Another Fix" joins the fixes, one per line. */
    @Test
    public void barrierFixesAreJoinedAndShownAgain() throws Exception {
        // Guide 2, chapter 1 holds the barriers list, whose first dialog asks for the barrier.
        GenericContentPagerActivity pager = openChapter(2, 1);
        click(page(pager, BarriersAndFixesFragmentWebView.class), R.id.fragmentExpandableListAddTextView);
        answer(latestDialog(), "Too busy");
        AlertDialog fix = latestDialog();
        ((EditText) fix.findViewById(R.id.customAlertTitleAndEditTextEditText)).setText("Set a reminder");
        // The neutral button keeps the text typed so far and opens a fresh dialog for one more
        // answer. The last answer is then confirmed with the positive button.
        press(DialogInterface.BUTTON_NEUTRAL);
        answer(latestDialog(), "Plan the day");

        List<GuideEntry> saved = GuideEntryManager.get(mContext).getGuideEntries("barrier_fixes");
        assertEquals(1, saved.size());
        assertEquals("Too busy", saved.get(0).getEntry1());
        // Answers are joined with a newline in the order they were typed, all in entry 2 of the
        // single entry.
        assertEquals("Set a reminder\nPlan the day", saved.get(0).getEntry2());

        pager.finish();
        List<String> shown = texts(page(openChapter(2, 1), BarriersAndFixesFragmentWebView.class).getView());
        assertTrue(shown.toString(), shown.contains(mContext.getString(R.string.my_barrier, "Too busy")));
        assertTrue(shown.toString(), shown.contains(
                mContext.getString(R.string.my_barrier_fix, "", "Set a reminder\nPlan the day")));
    }

    /** Job 6, barriers and fixes: a barrier opened for editing and cancelled, then another added; both are kept. */
    @Test
    public void cancelledBarrierEditKeepsItWhenAnotherIsAdded() throws Exception {
        Fragment barriers = page(openChapter(2, 1), BarriersAndFixesFragmentWebView.class);
        click(barriers, R.id.fragmentExpandableListAddTextView);
        answer(latestDialog(), "Too busy");
        answer(latestDialog(), "Plan the day");
        // Tapping the saved row opens its edit dialog, and the negative button closes that dialog
        // without a change.
        click(barriers, R.id.expandableListItemLinearLayout);
        press(DialogInterface.BUTTON_NEGATIVE);
        click(barriers, R.id.fragmentExpandableListAddTextView);
        answer(latestDialog(), "No time");
        answer(latestDialog(), "Walk early");
        // Two entries show that the cancelled edit neither removed the first barrier nor let the
        // new one overwrite it.
        assertEquals(2, GuideEntryManager.get(mContext).getGuideEntries("barrier_fixes").size());
    }

    /**
     * Job 6, time for activity: its entry screen saves hours and minutes as minutes; the list shows them again. Guide 7
     * places no older list of the same entries, whose free-text rewards this list could not read.
     */
    @Test
    public void activityTimeIsEnteredOnItsOwnScreenAndListed() throws Exception {
        // Every fragment that guide 7, chapter 1 holds is checked, so no page there may be an
        // ActivityListFragment.
        for (Fragment page : openChapter(7, 1).getSupportFragmentManager().getFragments()) {
            assertFalse(page instanceof ActivityListFragment);
        }
        GenericContentPagerActivity pager = openChapter(8, 3);
        // The entry button starts a separate activity rather than a dialog, so followNext launches
        // it.
        click(page(pager, G8C3TimeForPAFragment.class), R.id.g8c3_time_for_pa_entry_button);
        Activity entry = AppTestUtils.followNext();
        assertTrue(entry instanceof G8C3TimeForPAEntryActivity);
        EditText activity = (EditText) entry.findViewById(R.id.g8c3_activity_edit_text);
        View submit = entry.findViewById(R.id.g8c3_time_for_pa_submit_button);
        // Typing and then clearing the name must leave the submit view GONE; it shows only while
        // there is text.
        activity.setText("Walk");
        activity.setText("");
        assertEquals(View.GONE, submit.getVisibility());
        activity.setText("Brisk walk");
        ((Spinner) entry.findViewById(R.id.g8c3_activity_time_hours_spinner)).setSelection(1);
        ((Spinner) entry.findViewById(R.id.g8c3_activity_time_minutes_spinner)).setSelection(3);
        submit.performClick();
        // Submitting finishes the entry screen, handing control back to the pager.
        assertTrue(entry.isFinishing());

        List<GuideEntry> saved = GuideEntryManager.get(mContext).getGuideEntries("time_for_pa");
        assertEquals(1, saved.size());
        // Entry 2 holds the total in minutes, as text.
        assertEquals("75", saved.get(0).getEntry2());

        pager.finish();
        List<String> shown = texts(page(openChapter(8, 3), G8C3TimeForPAFragment.class).getView());
        assertTrue(shown.toString(), shown.contains("Brisk walk"));
        assertTrue(shown.toString(), shown.contains("1 Hour, 15 Minutes"));
    }

    /** Job 6, chain of events: an event, then an option for it, then the option offered on the select page. */
    @Test
    public void chainEventOptionsReachTheSelectPage() throws Exception {
        // Guide 10, chapter 2 opens on the event list.
        GenericContentPagerActivity pager = openChapter(10, 2);
        click(page(pager, G10C2ChainEntryFragment.class), R.id.fragmentExpandableListAddTextView);
        answer(latestDialog(), "Skipped lunch");
        GuideEntry event = GuideEntryManager.get(mContext).getGuideEntries("chain_of_events").get(0);
        assertEquals("Skipped lunch", event.getEntry1());

        // Two Next presses reach the options page; page finds only fragments the pager has
        // created.
        next(pager);
        next(pager);
        View options = page(pager, G10C2OptionEntryFragment.class).getView()
                .findViewById(R.id.g10c2_options_ExpandableList0);
        assertTrue(texts(options).contains("Skipped lunch"));
        options.findViewById(R.id.expandableListAddTextView).performClick();
        answer(latestDialog(), "Pack a snack");
        // Options are stored under the event's id as their key, so each event keeps its own list.
        assertEquals("Pack a snack",
                GuideEntryManager.get(mContext).getGuideEntries(event.getId().toString()).get(0).getEntry1());

        // The select page then offers the options stored for the events.
        next(pager);
        List<String> shown = texts(page(pager, G10C2OptionSelectFragment.class).getView());
        assertTrue(shown.toString(), shown.contains("Pack a snack"));
    }

    /** Job 6, chain of events: an event edited from its row, then another added; both are kept. */
    @Test
    public void editedChainEventIsKeptWhenAnotherIsAdded() throws Exception {
        Fragment chain = page(openChapter(10, 2), G10C2ChainEntryFragment.class);
        click(chain, R.id.fragmentExpandableListAddTextView);
        answer(latestDialog(), "Skipped lunch");
        // Tapping the row opens its edit dialog, and confirming replaces the text in place rather
        // than adding an entry.
        click(chain, R.id.expandableListItemLinearLayout);
        answer(latestDialog(), "Skipped breakfast");
        click(chain, R.id.fragmentExpandableListAddTextView);
        answer(latestDialog(), "Late dinner");
        // Two, not three: the edit changed the first event in place, and the later add created the
        // second entry.
        assertEquals(2, GuideEntryManager.get(mContext).getGuideEntries("chain_of_events").size());
    }

    /** Job 6, finding fat: Next with no choice made asks for the choice again and saves nothing. */
    @Test
    public void fatFoodChoiceLeftEmptyIsAskedAgain() throws Exception {
        // Guide 6, chapter 1; after the food is named, a second dialog with a radio group asks
        // which choice applies.
        click(page(openChapter(6, 1), FindingFatFragment.class), R.id.fragmentExpandableListAddTextView);
        answer(latestDialog(), "Chips");
        press(DialogInterface.BUTTON_POSITIVE);                    // Next, nothing chosen
        // The dialog still showing is the choice dialog again, recognised by its radio group.
        assertTrue(latestDialog().isShowing());
        assertTrue(latestDialog().findViewById(R.id.g6c1_radio_group) != null);
        // Nothing is stored under "finding_fats" until a choice has been made.
        assertTrue(GuideEntryManager.get(mContext).getGuideEntries("finding_fats").isEmpty());
    }

    /** Job 7, size it up: wrong answers get a hint twice, the third shows the answer; a new food starts over. */
    @Test
    public void foodMatchChecksAnswersAndRevealsOnTheThirdMiss() throws Exception {
        // Guide 4, chapter 1 opens on the serving-size game, whose two spinners pick a food and a
        // size.
        View game = page(openChapter(4, 1), G4C1FoodMatchFragment.class).getView();
        Spinner food = (Spinner) game.findViewById(R.id.spinner_food);
        Spinner size = (Spinner) game.findViewById(R.id.spinner_size);
        // Text shown after the first and second wrong answers for the same food.
        String hint = "Please review the 'Serving Sizes' handout and try again.";
        choose(food, 1);                                           // Bagel
        choose(size, 0);                                           // Baseball
        assertTrue(check(game).contains(hint));
        assertTrue(check(game).contains(hint));
        // Selecting another food resets the miss count, so Berries gets the hint for its first two
        // misses, not the answer.
        choose(food, 2);                                           // Berries: the count starts over
        assertTrue(check(game).contains(hint));
        assertTrue(check(game).contains(hint));
        // Third miss for Berries: the dialog says incorrect and names the right size.
        List<String> third = check(game);
        assertTrue(third.toString(), third.contains(mContext.getString(R.string.incorrect)));
        assertTrue(third.contains("One serving of Berries is equivalent in size to a tennis ball."));
        choose(size, 6);                                           // Tennis Ball
        // With the right size chosen, the check reports correct.
        assertTrue(check(game).contains(mContext.getString(R.string.correct)));
    }

    /** Job 7, fast food swap: any of a food's listed alternatives is right, others are not. */
    @Test
    public void fastFoodMatchAcceptsAnyListedAlternative() throws Exception {
        // Guide 8, chapter 2 reuses the spinner ids of the serving-size game; here the second
        // spinner lists healthy foods.
        View game = page(openChapter(8, 2), G8C2FoodMatchFragment.class).getView();
        Spinner fastFood = (Spinner) game.findViewById(R.id.spinner_food);
        Spinner healthy = (Spinner) game.findViewById(R.id.spinner_size);
        choose(fastFood, 6);                                       // Fried Chicken
        choose(healthy, 3);                                        // Turkey
        // Turkey is not listed for Fried Chicken, so the check reports incorrect.
        List<String> wrong = check(game);
        assertTrue(wrong.toString(), wrong.contains(mContext.getString(R.string.incorrect)));
        choose(healthy, 6);                                        // Grilled Chicken
        // A listed alternative gets a message naming both foods.
        assertTrue(check(game).contains("Grilled Chicken is a healthy alternative to Fried Chicken."));
        choose(fastFood, 14);                                      // Soda
        choose(healthy, 10);                                       // Water
        // A second pair checks that another food's own alternative is also accepted.
        assertTrue(check(game).contains(mContext.getString(R.string.correct)));
    }

    /** Job 7, build your plate: Next stays off until the report is seen; the report flags a plate over 100%. */
    @Test
    public void plateReportOpensTheWayOnAndFlagsAnOverfullPlate() throws Exception {
        // The plate slider is two pages after the serving-size game in guide 4, chapter 1.
        GenericContentPagerActivity pager = openChapter(4, 1);
        Button next = (Button) pager.findViewById(R.id.pager_next_button);
        next(pager);
        next(pager);
        // On this page Next stays disabled until its report has been opened.
        assertFalse(next.isEnabled());
        View plate = page(pager, G4C1PlateSliderFragment.class).getView();
        ((SeekBar) plate.findViewById(R.id.fruit_seekbar)).setProgress(12);
        ((SeekBar) plate.findViewById(R.id.grain_seekbar)).setProgress(5);
        ((SeekBar) plate.findViewById(R.id.meat_seekbar)).setProgress(5);
        // Each fruit step is 5% of the plate, so 12 steps show 60%. The grain and meat bars then
        // push the whole plate past 100%.
        assertEquals("60% of plate.", ((TextView) plate.findViewById(R.id.fruit_text_view)).getText().toString());
        plate.findViewById(R.id.view_report_button).performClick();
        AppTestUtils.idle();
        // The report texts are joined with spaces so that one substring check can find each phrase
        // anywhere in the dialog.
        String report = String.join(" ", texts(latestDialog().getWindow().getDecorView()));
        assertTrue(report, report.contains("Your plate has exceeded 100%"));
        assertTrue(report, report.contains("60% " + mContext.getText(R.string.plate_veggies_fruit)));
        // Viewing the report enables Next and records the viewed flag in GuidesProgress.
        assertTrue(next.isEnabled());
        assertTrue(GuidesProgress.isG2C3PlateReportViewed(mContext));
    }

    /** Job 7, get fit: a slider moved by the user is stored and shown again; the report multiplies days by minutes. */
    @Test
    public void activityPyramidIsStoredAndReported() throws Exception {
        // Guide 9, chapter 1 holds the activity pyramid sliders.
        View fit = page(openChapter(9, 1), G9C1GetFitFragment.class).getView();
        SeekBar days = (SeekBar) fit.findViewById(R.id.aerobic_days_amount_bar);
        SeekBar minutes = (SeekBar) fit.findViewById(R.id.aerobic_mins_amount_bar);
        // Each DPAD_RIGHT key press moves the bar one step as a user would, unlike setProgress,
        // which reports the change as not coming from the user.
        for (int i = 0; i < 3; i++) {
            days.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        for (int i = 0; i < 4; i++) {
            minutes.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        fit.findViewById(R.id.view_report_button).performClick();
        AppTestUtils.idle();
        // With 3 days and minute position 4, the report's aerobic field must read 120.
        assertEquals("120", ((TextView) latestDialog().findViewById(R.id.aerobic)).getText().toString());

        // Reopening the chapter builds a fresh page, whose bars must return to the stored
        // positions 3 and 4.
        View again = page(openChapter(9, 1), G9C1GetFitFragment.class).getView();
        assertEquals(3, ((SeekBar) again.findViewById(R.id.aerobic_days_amount_bar)).getProgress());
        assertEquals(4, ((SeekBar) again.findViewById(R.id.aerobic_mins_amount_bar)).getProgress());
    }

    /** Job 7, nutrition label and hunger scale: a tapped label part and a slider position get their own explanation. */
    @Test
    public void labelPartsAndHungerLevelsAreExplained() throws Exception {
        // Guide 2, chapter 2 holds the nutrition label, each child of its layout being one
        // tappable part.
        ViewGroup label = (ViewGroup) page(openChapter(2, 2), G2C2NutritionLabelFragment.class).getView()
                .findViewById(R.id.g2c2_nutlabel_layout);
        // Child 1's dialog must include the calories explanation.
        label.getChildAt(1).performClick();
        AppTestUtils.idle();
        List<String> detail = texts(latestDialog().getWindow().getDecorView());
        assertTrue(detail.toString(), detail.contains(mContext.getString(R.string.check_the_calories)));

        View hunger = page(openChapter(10, 1), G10HungerSliderFragment.class).getView();
        ((SeekBar) hunger.findViewById(R.id.hunger_seek_bar)).setProgress(6);
        String shown = ((TextView) hunger.findViewById(R.id.hunger_scale_selected_desc)).getText().toString();
        assertTrue(shown, shown.startsWith("7 - This is ideal fullness."));
    }

    /** Job 8: a check-in's answers are stored in progress_review and shown by the summary chapter after it; guide 8 has its own. */
    @Test
    public void checkInAnswersReachTheSummary() throws Exception {
        // Guide 4, chapter 2 holds the check-in questions.
        GenericContentPagerActivity pager = openChapter(4, 2);
        View review = page(pager, ProgressReview.class).getView();
        // Yes on the activity-goal question, then one activity change added through that
        // question's list.
        review.findViewById(R.id.reachingWeeklyActivityGoals).findViewById(R.id.yes_generic_layout_container).performClick();
        review.findViewById(R.id.activityChangesExpandableList).findViewById(R.id.expandableListAddTextView).performClick();
        answer(latestDialog(), "Walk after dinner");
        // The answer is stored under an id prefixed with the guide number, here 4.
        assertEquals("Yes", ProgressReviewManager.get(mContext).getYesNoStatusForId("4_reachingWeeklyActivityGoals"));

        pager.finish();
        // Chapter 3 of the same guide is its summary.
        View summary = page(openChapter(4, 3), ProgressReviewSummary.class).getView();
        assertTrue(texts(summary.findViewById(R.id.activity_goals_reaching_layout)).contains("Yes"));
        assertTrue(texts(summary.findViewById(R.id.activity_changes_layout)).contains("Walk after dinner"));
        // Questions left unanswered show No and None in the summary.
        assertTrue(texts(summary.findViewById(R.id.healthy_food_goals_reaching_layout)).contains("No"));
        assertTrue(texts(summary.findViewById(R.id.healthy_food_changes_layout)).contains("None"));

        // Guide 8's summary reads its own answers, so guide 4's change does not appear there.
        View otherSummary = page(openChapter(8, 4), ProgressReviewSummary.class).getView();
        assertTrue(texts(otherSummary.findViewById(R.id.activity_changes_layout)).contains("None"));
    }

    /** Job 9: a handout opens in the PDF viewer intent with the workbook address. */
    @Test
    public void handoutOpensInThePdfViewer() throws Exception {
        // Guide 5, chapter 2 lists exactly two handouts as children of one layout.
        ViewGroup handouts = (ViewGroup) page(openChapter(5, 2), PdfHandoutsFragment.class).getView()
                .findViewById(R.id.pdf_handout_layout);
        assertEquals(2, handouts.getChildCount());
        assertTrue(texts(handouts).contains("Getting Started with Walking"));
        // Clicking the first row starts an ACTION_VIEW intent, which the shadow application
        // records instead of launching.
        handouts.getChildAt(0).performClick();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The intent's data is the viewer address, with the handout's PDF address passed as its
        // url parameter.
        assertEquals("http://docs.google.com/viewer?url=http://www.handouts.example/docs/workbook/P01_Walking.pdf",
                viewer.getDataString());
    }

    /** Job 10: photos taken and picked are listed; grid/list, compare (two at most), enlarge and delete through the pager's menu. */
    @Test
    public void progressPhotosAreTakenPickedComparedEnlargedAndDeleted() throws Exception {
        PhotoFragment photos = openPhotos();
        GenericContentPagerActivity pager = (GenericContentPagerActivity) photos.getActivity();
        RecyclerView grid = (RecyclerView) photos.getView().findViewById(R.id.photoRecycler);

        // The camera request carries EXTRA_OUTPUT, the place where a camera writes its picture.
        ShadowActivity.IntentForResult capture = takePhoto(photos);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Stands in for the camera: writes a PNG into the external pictures folder under the
        // output URI's last segment before success is reported.
        try (FileOutputStream out = new FileOutputStream(new File(
                mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()))) {
            out.write(png());
        }
        // RESULT_OK with null data is what a camera that wrote to EXTRA_OUTPUT returns.
        shadowOf(pager).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(1, PhotoStore.getNumberOfPhotos());

        // Two gallery picks follow, media 7 and 8, after the camera photo.
        for (int media = 7; media <= 8; media++) {
            Thread.sleep(1000);                                                          // photos are named by the second
            click(photos, R.id.take_photo_button);
            press(DialogInterface.BUTTON_NEGATIVE);   // Access Gallery
            ShadowActivity.IntentForResult gallery = shadowOf(pager).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
            Uri picked = Uri.parse("content://media/external/images/media/" + media);
            // The shadow content resolver serves the PNG bytes for the picked URI, so the picture
            // can be read.
            shadowOf(mContext.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png()));
            // The result carries the picked URI as its data.
            shadowOf(pager).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
            AppTestUtils.idle();
        }
        // One camera photo plus two picks gives 3, both in the store and in the grid's adapter.
        assertEquals(3, PhotoStore.getNumberOfPhotos());
        assertEquals(3, grid.getAdapter().getItemCount());

        select(grid, 0);
        select(grid, 1);
        select(grid, 2);                                                                 // a third is refused
        assertEquals(2, PhotoStore.getSelectedPhotoCount());
        assertEquals("You can select at most two photos.", ShadowToast.getTextOfLatestToast());
        // togglePhotoView switches the staggered grid to a single column, that is, the list view.
        shadowOf(pager).clickMenuItem(R.id.togglePhotoView);
        assertEquals(1, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Compare mode turns on from the menu and turns off again with its done item.
        shadowOf(pager).clickMenuItem(R.id.compare_photos);
        assertTrue(PhotoStore.isComparing());
        shadowOf(pager).clickMenuItem(R.id.compare_photos_done);
        assertFalse(PhotoStore.isComparing());

        select(grid, 1);                                                                 // unselect: one left
        // The file of the one photo still selected, kept to check that it is gone after deletion.
        File kept = PhotoStore.getFileName(PhotoStore.getSelectedIndex(0));
        shadowOf(pager).clickMenuItem(R.id.enlarge_photo);
        Activity enlarged = AppTestUtils.followNext();
        assertTrue(enlarged instanceof FullScreenImageActivity);
        // The full-screen activity must have loaded a drawable for the selected photo.
        assertTrue(((ImageView) enlarged.findViewById(R.id.fullScreenImage)).getDrawable() != null);
        // Home in the full-screen activity returns to the list and clears PhotoStore's full-screen
        // flag.
        shadowOf(enlarged).clickMenuItem(android.R.id.home);
        assertFalse(PhotoStore.isShowingFullScreen());

        // Delete asks for confirmation; the positive button removes the photo from the store and
        // its file from disk.
        shadowOf(pager).clickMenuItem(R.id.delete_photo);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, PhotoStore.getNumberOfPhotos());
        assertFalse(kept.exists());
    }

    /** Job 10: a camera that reports a photo taken but saved none leaves the photo list showing its row. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                        // real decoding: no file gives no bitmap
    public void photoTheCameraDidNotSaveLeavesTheListWorking() throws Exception {
        PhotoFragment photos = openPhotos();
        ShadowActivity.IntentForResult capture = takePhoto(photos);
        // RESULT_OK without any file written to EXTRA_OUTPUT, so decoding finds nothing.
        shadowOf(photos.getActivity()).receiveResult(capture.intent, Activity.RESULT_OK, null);
        AppTestUtils.idle();
        RecyclerView grid = (RecyclerView) photos.getView().findViewById(R.id.photoRecycler);
        assertEquals(1, PhotoStore.getNumberOfPhotos());
        // One laid-out row means the grid still binds the photo that has no picture, without
        // failing.
        assertEquals(1, grid.getChildCount());
    }

    /** With a camera app installed, opens guide 14's photo page; the pager's own start is set aside. */
    private PhotoFragment openPhotos() throws Exception {
        // A camera activity registered with an ACTION_IMAGE_CAPTURE filter in the default
        // category, so a capture intent has an activity to resolve to.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(mContext.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(mContext.getPackageManager()).addIntentFilterForActivity(camera, capturing);
        // Guide 14, chapter 1; one Next reaches the photo page.
        GenericContentPagerActivity pager = openChapter(14, 1);
        next(pager);
        // Each call in the condition removes one recorded request, so this drains them all. The
        // next request read is then the photo request.
        while (shadowOf(pager).getNextStartedActivityForResult() != null) {
            // the pager's own start, not a photo request
        }
        return page(pager, PhotoFragment.class);
    }

    /** Taps Take Photo and picks the camera; returns the camera request. */
    private static ShadowActivity.IntentForResult takePhoto(PhotoFragment photos) {
        // Take Photo opens a dialog whose positive button picks the camera and whose negative
        // button picks the gallery.
        click(photos, R.id.take_photo_button);
        press(DialogInterface.BUTTON_POSITIVE);       // Take Photo
        // Reads the camera intent before any other request can be recorded after it.
        return shadowOf(photos.getActivity()).getNextStartedActivityForResult();
    }

    /** Opens a guide as the guides list does, taps the chapter's row and launches the pager it starts. */
    private GenericContentPagerActivity openChapter(int guideId, int chapter) throws Exception {
        // Guide ids count from 1, while the list counts from 0.
        Guide guide = GuidesStore.get(mContext).getGuides().get(guideId - 1);
        SingleGuideActivity guideScreen = AppTestUtils.launch(SingleGuideActivity.class,
                SingleGuideActivity.newIntent(mContext, guide));
        RecyclerView rows = (RecyclerView) guideScreen.findViewById(R.id.empty_recycler_view);
        // Sublist rows can hold more than chapters, so the chapter's adapter position is found
        // with indexOf rather than taken as chapter - 1.
        int position = guide.getSublistItems().indexOf(guide.getChapters().get(chapter - 1));
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // chapter row must fit on the configured 360x640 dp screen.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        // followNext launches the pager activity that the tap started.
        return (GenericContentPagerActivity) AppTestUtils.followNext();
    }

    /**
     * Returns the first fragment of the given type that the pager's fragment manager holds. A page
     * the pager has not created yet is not found, and the test fails with an AssertionError naming
     * the type.
     */
    private static <T extends Fragment> T page(GenericContentPagerActivity pager, Class<T> type) {
        for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    /**
     * Idling after the press runs the work it posted, before page or a dialog is read.
     */
    private static void next(GenericContentPagerActivity pager) {
        pager.findViewById(R.id.pager_next_button).performClick();
        AppTestUtils.idle();
    }

    /**
     * The page must have a view containing the id; otherwise the lookup throws
     * NullPointerException.
     */
    private static void click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
        AppTestUtils.idle();
    }

    /** Types into the add-text dialog (custom_alert_title_and_edittext) and presses its positive button. */
    private static void answer(AlertDialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.customAlertTitleAndEditTextEditText)).setText(text);
        // Clicking the button, rather than dismissing the dialog, runs the dialog's own listener,
        // which may open the next dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestUtils.idle();
    }

    /** Presses a game's check-answer button and returns the texts of the dialog it shows. */
    private static List<String> check(View game) {
        // The dialog the check opens becomes latestDialog, and its decor view holds every shown
        // text.
        game.findViewById(R.id.check_answer_button).performClick();
        AppTestUtils.idle();
        return texts(latestDialog().getWindow().getDecorView());
    }

    /** Picks a spinner row as a user does (Robolectric's plain setSelection reports it without the row view). */
    private static void choose(Spinner spinner, int position) {
        // Passing false skips the selection animation; the idle then runs the selection listener
        // that was posted.
        spinner.setSelection(position, false);
        AppTestUtils.idle();
    }

    private static void select(RecyclerView grid, int position) {
        // Idles first so the grid has laid out its rows after the last change, because a row that
        // is not laid out gives a null holder.
        AppTestUtils.idle();
        // The click goes to the row's mainPhotoHolder, and a second click on a selected row
        // unselects it.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mainPhotoHolder).performClick();
    }

    /**
     * A 4x4 ARGB bitmap compressed to PNG; quality is ignored for PNG, and the bytes decode back
     * into a real image.
     */
    private static byte[] png() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    /**
     * Collects the texts of a view and all its descendants depth first, parent before children;
     * buttons and edit fields count, being TextViews. A view with no text and no children gives an
     * empty list.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
