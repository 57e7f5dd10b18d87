/*
 * Robolectric tests that drive the app's screens through real launches, clicks, typed keys and
 * synthetic touches, then check started intents, visibility and view text. Each test starts from
 * the state AppTestUtils.FreshApp resets, often seeds first-run data with firstRunDone, launches a
 * screen, and follows a started activity by taking Robolectric's recorded intent and launching it.
 * The private helpers at the end find list, wheel and pager rows, read option text from serialized
 * extras, and fake keyboard input, player positions and swipes. They idle the main looper after
 * each step so posted and delayed work runs before any assertion.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.howtosolveproblems.ActivitySelectionActivity;
import gov.va.mobilehealth.movecoachmobile.howtosolveproblems.ActivitySelectionModel;
import gov.va.mobilehealth.movecoachmobile.howtosolveproblems.ActivityWheelActivity;
import gov.va.mobilehealth.movecoachmobile.howtosolveproblems.RelaxExerciseFragment;
import gov.va.mobilehealth.movecoachmobile.howtosolveproblems.SubtitleView;
import gov.va.mobilehealth.movecoachmobile.howtosolveproblems.VisualizationActivity;
import gov.va.mobilehealth.movecoachmobile.model.EntryItem;
import gov.va.mobilehealth.movecoachmobile.mygoals.ToolsActivity;
import gov.va.mobilehealth.movecoachmobile.mygoals.TrackerActivity;
import gov.va.mobilehealth.movecoachmobile.utils.CustomViewPager;
import gov.va.mobilehealth.movecoachmobile.wheelview.widget.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the classes added to the first commit carry, through the screens that use them: the entry page looked up
 * by name, the decimal input filter, subtitle cue timing, the looping wheel and the gated pager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AddedClassesRulesTest {

    /**
     * JUnit needs a public rule field; before each test FreshApp drops the static singletons and
     * FileProvider's cache, and after it waits for background tasks.
     */
    @Rule
    public final AppTestUtils.FreshApp mFreshApp = new AppTestUtils.FreshApp();

    /**
     * JUnit builds a new instance for each test, so this is that test's application.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /** Each tracker diary opens EntryContainerActivity on its own page alone, the FAB hidden. */
    @Test
    public void trackerDiaryOpensItsPageAlone() throws Exception {
        // Seeds the licence, profile and a weight so the screens open as they do after the
        // first-run flow.
        AppTestUtils.firstRunDone();
        TrackerActivity tracker = AppTestUtils.launch(TrackerActivity.class, TrackerActivity.newIntent(mContext));
        // Titles and pages pair up by index, and that index is also the expected
        // singleUseFragmentId: weight 0, steps 1, water 2.
        String[] titles = {"Weight Diary", "Steps Diary", "Water Diary"};
        Class<?>[] pages = {WeightListEntryFragment.class, StepsEntryFragment.class, WaterEntryFragment.class};
        for (int i = 0; i < titles.length; i++) {
            clickRow(tracker, titles[i]);
            // Reading the next started intent consumes it, so each pass sees only the one its own
            // click started.
            Intent intent = shadowOf(tracker).getNextStartedActivityForResult().intent;
            assertEquals(EntryContainerActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i, intent.getIntExtra("singleUseFragmentId", -1));
            assertTrue(intent.getBooleanExtra("singleUseOnly", false));
            // The default is true, so this passes only when the extra is present and false.
            assertFalse(intent.getBooleanExtra("launchReportIfReportAction", true));
            EntryContainerActivity entry = AppTestUtils.launch(EntryContainerActivity.class, intent);
            assertEquals(pages[i], currentPage(entry).getClass());
            assertEquals(View.GONE, entry.mFab.getVisibility());
        }
    }

    /** Unknown, empty and missing page names, and the weight reminder's single-page intent, open the weight page. */
    @Test
    public void unknownPageNameAndReminderOpenWeightPage() throws Exception {
        AppTestUtils.firstRunDone();
        TrackerActivity tracker = AppTestUtils.launch(TrackerActivity.class, TrackerActivity.newIntent(mContext));
        // A name that matches no page, an empty one and null; each must come out as page 0.
        for (String name : Arrays.asList("StepsEntry", "", null)) {
            EntryItem item = new EntryItem();
            item.setTitle("Diary");
            item.setActionData(name);
            // Called directly rather than through a row tap, so any action data can be fed in.
            tracker.onItemSelected(item);
            Intent intent = shadowOf(tracker).getNextStartedActivityForResult().intent;
            // The -1 default keeps a missing extra from passing as page 0.
            assertEquals(0, intent.getIntExtra("singleUseFragmentId", -1));
        }
        EntryContainerActivity entry = AppTestUtils.launch(EntryContainerActivity.class,
                EntryContainerActivity.newSinglePageIntent(mContext, 0));
        assertTrue(currentPage(entry) instanceof WeightListEntryFragment);
        assertTrue(entry.isSingleUse);
        assertEquals(View.GONE, entry.mFab.getVisibility());
    }

    /** Weight takes 3 digits and 1 decimal, no lone point; steps 5 digits and no point; an emptied field is allowed. */
    @Test
    public void entryFieldsRefuseTooManyDigits() {
        AppTestUtils.firstRunDone();
        EntryContainerActivity weight = AppTestUtils.launch(EntryContainerActivity.class,
                EntryContainerActivity.newSinglePageIntent(mContext, 0));
        EditText weightField = (EditText) weight.findViewById(R.id.weightEntryEditText);
        // Keys one by one: 1, 8, 5 are kept, the fourth digit 5 is refused, the point is kept, 5
        // is kept, then the second point and second decimal are refused, leaving 185.5.
        assertEquals("185.5", type(weightField, "1855.55"));
        // Setting the field empty also goes through the filter, which must let the empty result
        // stand.
        weightField.setText("");
        assertEquals("", weightField.getText().toString());
        assertEquals("", type(weightField, "."));

        EntryContainerActivity steps = AppTestUtils.launch(EntryContainerActivity.class,
                EntryContainerActivity.newSinglePageIntent(mContext, 1));
        EditText stepsField = (EditText) steps.findViewById(R.id.entryEditText);
        // Keys: 1 and 2 are kept, the point is refused, 3, 4 and 5 are kept, and 6 is refused as a
        // sixth digit, leaving 12345.
        assertEquals("12345", type(stepsField, "12.3456"));
    }

    /** Captions are hidden until turned on, then show the cue covering the player's position, none past the last. */
    @Test
    public void captionsFollowThePlayerPosition() throws Exception {
        final List<MediaPlayer> players = new ArrayList<>();
        // Every media source reports a 20000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        // Records each player as it is created so the test can reach the one the fragment makes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        VisualizationActivity screen = AppTestUtils.launch(VisualizationActivity.class,
                VisualizationActivity.newIntent(mContext, 5, "Deep Breathing"));
        screen.findViewById(R.id.deep_breathing_btn_start).performClick();
        RelaxExerciseFragment fragment = (RelaxExerciseFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // Robolectric makes no surface, so tell the fragment the one it waits for is there.
        SurfaceView surface = (SurfaceView) screen.findViewById(R.id.deep_breathing_video_surface);
        fragment.surfaceCreated(surface.getHolder());
        // Runs the work posted once the surface exists, so the fragment's player is made.
        AppTestUtils.idle();
        MediaPlayer player = players.get(players.size() - 1);
        // Pausing keeps the position where captionAt puts it while the looper idles.
        screen.findViewById(R.id.deep_breathing_play_pause).performClick();
        assertFalse(player.isPlaying());
        SubtitleView captions = (SubtitleView) screen.findViewById(R.id.deep_breathing_subtitle_view);

        // With captions off the text stays empty even at 4500 ms, where a cue exists.
        assertEquals("", captionAt(player, captions, 4500));
        assertEquals(View.GONE, captions.getVisibility());

        screen.findViewById(R.id.deep_breathing_btn_cc).performClick();
        assertEquals(View.VISIBLE, captions.getVisibility());
        // The same 4500 ms now shows its cue once captions are on.
        assertEquals("Breathe in slowly through your nose.", captionAt(player, captions, 4500));
        assertEquals("Hold your breath for a moment.", captionAt(player, captions, 6000));
        // 15000 ms is past the last cue but inside the 20000 ms duration.
        assertEquals("", captionAt(player, captions, 15000));

        screen.findViewById(R.id.deep_breathing_btn_cc).performClick();
        assertEquals(View.GONE, captions.getVisibility());
    }

    /** Under TalkBack the one-row wheel of fewer items wraps both ways, and GO opens the shown item. */
    @Test
    public void wheelButtonsWrapAndGoOpensSelection() throws Exception {
        // Set before the wheel opens, so it is in place when the screen is created.
        Settings.Secure.putInt(mContext.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        ActivityWheelActivity wheel = openPleasantActivityWheel();
        WheelView<String> view = (WheelView<String>) wheel.findViewById(R.id.common_wheelview);
        // The test expects the wheel to list the options in this order.
        List<String> sorted = Arrays.asList("Cook", "Hobby", "Music", "Walk outside");
        assertEquals(4, view.getWheelCount());
        assertEquals(1, view.getChildCount());
        // The starting item is not fixed, so its index is looked up.
        int start = sorted.indexOf(view.getSelectionItem());
        assertTrue(start >= 0);
        // start clicks reach Cook and one more wraps to the last item; from Music, index 2, three
        // clicks go Hobby, Cook, Walk outside.
        for (int i = 0; i <= start; i++) {
            wheel.findViewById(R.id.common_wheelview_previous_button).performClick();
        }
        assertEquals("Walk outside", view.getSelectionItem());
        wheel.findViewById(R.id.common_wheelview_previous_button).performClick();
        assertEquals("Music", view.getSelectionItem());
        wheel.findViewById(R.id.common_wheelview_next_button).performClick();
        assertEquals("Walk outside", view.getSelectionItem());
        // Next on the last item wraps to the first.
        wheel.findViewById(R.id.common_wheelview_next_button).performClick();
        assertEquals("Cook", view.getSelectionItem());
        wheel.findViewById(R.id.common_wheelview_next_button).performClick();
        assertEquals("Hobby", view.getSelectionItem());
        // Idling lets the single row redraw to show the selection.
        AppTestUtils.idle();
        assertEquals("Hobby", ((TextView) view.getChildAt(0)).getText().toString());

        wheel.findViewById(R.id.go_button).performClick();
        assertEquals(option(wheel, "Hobby"), selection(shadowOf(wheel).getNextStartedActivity()));
    }

    /** Without TalkBack five rows show four looping items; a tapped row, or where a spin stops, opens its item. */
    @Test
    public void fiveRowWheelOfFourItemsOpensTappedAndSpunRow() throws Exception {
        ActivityWheelActivity wheel = openPleasantActivityWheel();
        WheelView<String> view = (WheelView<String>) wheel.findViewById(R.id.common_wheelview);
        // The accessibility setting is left at its default here, so the GO button is hidden.
        assertEquals(View.GONE, wheel.findViewById(R.id.go_button).getVisibility());
        assertEquals(5, view.getChildCount());
        TextView centre = centreRow(view);
        assertEquals(view.getSelectionItem(), centre.getText().toString());
        // Taps the centre row with its adapter position, as a touch on it would.
        view.performItemClick(centre, view.getPositionForView(centre), 0);
        assertEquals(option(wheel, centre.getText().toString()), selection(shadowOf(wheel).getNextStartedActivity()));

        wheel.findViewById(R.id.random_button).performClick();
        // Five seconds of looper time let the spin and its delayed callbacks finish before the
        // stopping row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String spun = centreRow(view).getText().toString();
        assertEquals(spun, view.getSelectionItem());
        // No tap follows the spin; where it stops starts the selection screen by itself.
        assertEquals(option(wheel, spun), selection(shadowOf(wheel).getNextStartedActivity()));
    }

    /** A gated first-run page blocks swiping and Next, while Previous still moves the pager. */
    @Test
    public void gatedPageBlocksSwipeButPreviousMoves() throws Exception {
        // Without firstRunDone the app lands on the first-run pager.
        Activity screen = AppTestUtils.startApp();
        assertTrue(screen instanceof GenericContentPagerActivity);
        CustomViewPager pager = (CustomViewPager) screen.findViewById(R.id.generic_content_pager);
        assertEquals(0, pager.getCurrentItem());
        // Before the licence is accepted a swipe leaves page 0.
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());

        screen.findViewById(R.id.accept_button).performClick();
        swipeLeft(pager);
        // The pager sets a page up after a delay, so the looper is run before checking.
        AppTestUtils.idle();
        assertEquals(1, pager.getCurrentItem());
        // Page 1 is gated too: Next is disabled and the swipe back is ignored.
        assertFalse(screen.findViewById(R.id.pager_next_button).isEnabled());
        swipeRight(pager);
        assertEquals(1, pager.getCurrentItem());
        // Previous moves the pager even from a gated page.
        screen.findViewById(R.id.pager_previous_button).performClick();
        AppTestUtils.idle();
        assertEquals(0, pager.getCurrentItem());
    }

    // *************************************************************************

    private ActivityWheelActivity openPleasantActivityWheel() throws Exception {
        ToolsActivity tools = AppTestUtils.launch(ToolsActivity.class, ToolsActivity.newIntent(mContext));
        // The row title comes from the string resource, so the lookup follows the shown text.
        clickRow(tools, mContext.getString(R.string.htsp_bpbs_pleasant_activity));
        Intent intent = shadowOf(tools).getNextStartedActivityForResult().intent;
        // Launching with the intent ToolsActivity built keeps the option map extra that option()
        // reads.
        return AppTestUtils.launch(ActivityWheelActivity.class, intent);
    }

    /** The row across the wheel's middle, where the selection sits. */
    private static TextView centreRow(WheelView<String> view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            // A row counts when its top is at or above the midpoint and its bottom below it; with
            // height 500 the midpoint is 250, a row spanning 200 to 300 matches, one spanning 150
            // to 250 does not.
            if (row.getTop() <= view.getHeight() / 2 && row.getBottom() > view.getHeight() / 2) {
                return (TextView) row;
            }
        }
        // No row spans the midpoint, for example before layout.
        throw new AssertionError("no centre row");
    }

    /** The text of the wheel's option of that name, from the map ToolsActivity handed the wheel. */
    private static String option(ActivityWheelActivity wheel, String name) {
        // An unknown name gives null from the map, and the call on it fails the test.
        return ((Map<String, ActivitySelectionModel>) wheel.getIntent()
                .getSerializableExtra("gov.va.movecoach.wheelextra")).get(name).getContent();
    }

    /** The text of the option an ActivitySelectionActivity intent opens. */
    private static String selection(Intent intent) {
        // Fails when the intent names another activity, or with a NullPointerException when none
        // was started.
        assertEquals(ActivitySelectionActivity.class.getName(), intent.getComponent().getClassName());
        return ((ActivitySelectionModel) intent.getSerializableExtra("gov.va.movecoach.selectionmodel")).getContent();
    }

    /** Scrolls the list to the row titled so and taps it. */
    private static void clickRow(FragmentActivity activity, String title) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.empty_recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // RecyclerView binds only rows on screen, so each position is scrolled into view and
            // laid out before its holder is looked up.
            list.scrollToPosition(i);
            AppTestUtils.idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView text = (TextView) row.itemView.findViewById(R.id.list_item_guide_title);
            // Rows without a title view are skipped; contentEquals compares the styled text by its
            // characters.
            if (text != null && title.contentEquals(text.getText())) {
                row.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static Fragment currentPage(EntryContainerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.ec_page_container);
    }

    /** Types the characters one by one, as a keyboard does, and returns what the field kept. */
    private static String type(EditText field, String keys) {
        // Clearing first means the filter judges only these keys.
        field.setText("");
        for (char key : keys.toCharArray()) {
            // Each append passes through the field's input filters as a single keystroke.
            field.append(String.valueOf(key));
        }
        return field.getText().toString();
    }

    private static String captionAt(MediaPlayer player, SubtitleView captions, int position) {
        // Sets where the paused player reports it is.
        shadowOf(player).setCurrentPosition(position);
        // Half a second of looper time lets caption updates posted to the main looper run against
        // the new position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return captions.getText().toString();
    }

    private static void swipeLeft(View pager) {
        // A finger moving from 90% to 10% of the width asks for the next page.
        drag(pager, 0.9f, 0.1f);
    }

    private static void swipeRight(View pager) {
        // The reverse drag asks for the previous page.
        drag(pager, 0.1f, 0.9f);
    }

    private static void drag(View view, float fromX, float toX) {
        // The drag runs across the vertical centre so it lands inside the pager.
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() * fromX, y, 0));
        // Ten moves 10 ms apart interpolate linearly; on a 360 px pager from 0.9 to 0.1, step 5 is
        // at 360 × 0.5 = 180 px.
        for (int step = 1; step <= 10; step++) {
            float x = view.getWidth() * (fromX + (toX - fromX) * step / 10f);
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event comes 110 ms after down, after the last move at 100 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP,
                view.getWidth() * toX, y, 0));
        // Idling lets the pager finish settling on its page.
        AppTestUtils.idle();
    }
}
