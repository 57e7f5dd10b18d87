/*
 * Drives the coping-tool and support screens under Robolectric, checking what the user sees, what
 * is stored and which intents fire. Each test starts at the home menu's tools or support list,
 * taps down to a tool and works it. Time moves only when the test advances the paused main looper,
 * so countdowns, spins and media playback run on a clock the test controls. Media sources get a
 * fixed length, and a local ContentProvider answers contact lookups with one row. The only state
 * the tests share is mContext, plus the settings made in setUp before each test.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.AppTestUtils;
import gov.va.mobilehealth.movecoachmobile.EntryContainerActivity;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.ResourceListActivity;
import gov.va.mobilehealth.movecoachmobile.UserPreferences;
import gov.va.mobilehealth.movecoachmobile.model.ContactsManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.dialog;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.list;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.nextIntent;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.open;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.press;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.tap;
import static gov.va.mobilehealth.movecoachmobile.AppTestUtils.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coping tools reached from the tools and support lists, each from the app's start, and the countdown rule. */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {

    @Rule
    public final AppTestUtils.FreshApp mFreshApp = new AppTestUtils.FreshApp();

    private Context mContext;

    @Before
    public void setUp() {
        // The application context, used to read the preferences the screens write and to open raw
        // resources.
        mContext = RuntimeEnvironment.getApplication();
        AppTestUtils.firstRunDone();
        // Every media source reports a 20000 ms length and no preparation delay, so players are
        // ready at once. The 20-second seekbar maximum checked in the guided-imagery test follows
        // from this.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
    }

    /**
     * Gathers the text of every view in the window into one string, so a test can search or count
     * phrases across the whole screen.
     */
    private static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * Reads a stream to its end and decodes it as UTF-8. read returns -1 at the end, which stops
     * the loop. It returns 0 only for an empty buffer, which the fixed 4096-byte buffer never is.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * Advances the paused main looper's clock by whole seconds, running each task posted for that
     * span, such as the timer ticks that update the clock text.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void timeOutCountsDownTakesNewValueAndResets() throws Exception {
        // The default timeout starts just under ten minutes. A prefix match is used because the
        // first tick may already have passed.
        Activity timeOut = open(list(R.id.home_menu_tools_icon), "Take A Time Out");
        TextView clock = timeOut.findViewById(R.id.htsp_bpbs_clock);
        assertTrue(clock.getText().toString().startsWith("9:5"));
        shadowOf(timeOut).clickMenuItem(R.id.menu_item_timeout_value);
        // Lets the value dialog show before its views are looked up.
        AppTestUtils.idle();
        ((NumberPicker) dialog().findViewById(R.id.timeout_number_picker)).setValue(2);
        ((CheckBox) dialog().findViewById(R.id.timeout_reset_checkBox)).setChecked(true);
        // Confirming saves 2 minutes. Because the reset box is checked, the clock restarts from
        // 2:00, so it reads 1:5x.
        press(Dialog.BUTTON_POSITIVE);
        assertEquals(2, UserPreferences.getDefaultTimeoutValueInMinutes(mContext));
        assertTrue(clock.getText().toString().startsWith("1:5"));
        // After 30 seconds, about 1:59 minus 30 s gives 1:2x.
        idleFor(30);
        assertTrue(clock.getText().toString().startsWith("1:2"));
        // Reset restarts the clock from the stored 2 minutes, not from the ten-minute default.
        shadowOf(timeOut).clickMenuItem(R.id.menu_item_timeout_reset);
        AppTestUtils.idle();
        assertTrue(clock.getText().toString().startsWith("1:5"));
    }

    @Test
    public void countdownEndsTheScreenUnlessTheValueDialogIsOpen() throws Exception {
        // With a one-minute timeout, 50 seconds in the clock is under ten seconds and the screen
        // stays open. Ten more seconds ends it.
        UserPreferences.setDefaultTimeoutValueInMinutes(mContext, 1);
        Activity tools = list(R.id.home_menu_tools_icon);
        Activity timeOut = open(tools, "Take A Time Out");
        idleFor(50);
        assertTrue(((TextView) timeOut.findViewById(R.id.htsp_bpbs_clock)).getText().toString().startsWith("0:0"));
        assertFalse(timeOut.isFinishing());
        idleFor(10);
        assertTrue(timeOut.isFinishing());

        // With the value dialog open, 70 seconds pass, more than the whole minute, and the screen
        // does not finish.
        Activity again = open(tools, "Take A Time Out");
        shadowOf(again).clickMenuItem(R.id.menu_item_timeout_value);
        idleFor(70);
        assertFalse(again.isFinishing());
    }

    @Test
    public void wheelSpinsPicksAndAddsEntry() throws Exception {
        Activity tools = list(R.id.home_menu_tools_icon);
        Activity wheel = open(tools, "Calm Yourself");
        // The spin runs on posted tasks, so three seconds of looper time let it settle and fire
        // the next screen's intent.
        wheel.findViewById(R.id.random_button).performClick();
        idleFor(3);
        Activity pick = AppTestUtils.followNext();
        assertTrue(pick instanceof ActivitySelectionActivity);
        // Maps each wheel label to the text its selection screen shows. Whatever the random spin
        // lands on, the shown content must be one of these values.
        Map<String, String> calm = new HashMap<>();
        calm.put("Breathe", "Take five slow, deep breaths.");
        calm.put("Count", "Count slowly backwards from 20.");
        calm.put("Relax", "Tense and relax your shoulders three times.");
        assertTrue(calm.containsValue(((TextView) pick.findViewById(R.id.content)).getText().toString()));
        // The add-entry menu item must target the entry container, which is then launched to check
        // that it opens from that intent.
        shadowOf(pick).clickMenuItem(R.id.action_add_entry);
        Intent add = nextIntent();
        assertEquals(EntryContainerActivity.class.getName(), add.getComponent().getClassName());
        AppTestUtils.launch(EntryContainerActivity.class, add);

        // or pick a row of the wheel by hand
        android.widget.ListView rows = wheel.findViewById(R.id.common_wheelview);
        // Takes the middle visible child. The adapter position is that child's index plus the
        // first visible position, so the click and the view agree.
        View row = rows.getChildAt(rows.getChildCount() / 2);
        rows.performItemClick(row, rows.getFirstVisiblePosition() + rows.getChildCount() / 2, 0);
        AppTestUtils.idle();
        // The tapped row's label is used as the key for the content expected on the next screen.
        assertEquals(calm.get(((TextView) row).getText().toString()),
                ((TextView) AppTestUtils.followNext().findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void relaxationVideoPlaysWithCaptions() throws Exception {
        Activity relax = open(list(R.id.home_menu_tools_icon), "Do A Relaxation Exercise");
        Activity video = open(relax, "Deep Breathing");
        video.findViewById(R.id.deep_breathing_btn_start).performClick();
        SurfaceView surface = video.findViewById(R.id.deep_breathing_video_surface);
        // The surface is not created on its own here, so each registered callback is told it was.
        // This gives the player a surface to draw on.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        AppTestUtils.idle();
        TextView captions = video.findViewById(R.id.deep_breathing_subtitle_view);
        // Captions stay hidden until the CC button is pressed.
        assertEquals(View.GONE, captions.getVisibility());
        video.findViewById(R.id.deep_breathing_btn_cc).performClick();
        AppTestUtils.idle();
        assertEquals(View.VISIBLE, captions.getVisibility());
        String cue = captions.getText().toString();
        // The cue must be non-empty, or it would match any blank line. It must also sit between
        // newlines, so it is a whole line of the subtitle resource and not a fragment.
        assertTrue(cue.length() > 0 && read(mContext.getResources().openRawResource(R.raw.sub_deep_breathing)).contains("\n" + cue + "\n"));
    }

    @Test
    public void guidedImageryPlaysAudioWithCaptions() throws Exception {
        Activity relax = open(list(R.id.home_menu_tools_icon), "Do A Relaxation Exercise");
        Activity beach = open(relax, "Beach");
        // Idles before play so the screen's setup tasks have run.
        AppTestUtils.idle();
        beach.findViewById(R.id.positive_imagery_play_pause).performClick();
        beach.findViewById(R.id.positive_imagery_btn_cc).performClick();
        AppTestUtils.idle();
        assertEquals(View.VISIBLE, beach.findViewById(R.id.positive_imagery_img).getVisibility());
        assertEquals("Close your eyes and picture a quiet beach.",
                ((TextView) beach.findViewById(R.id.positive_imagery_subtitle_view)).getText().toString());
        assertEquals(20, ((android.widget.SeekBar) beach.findViewById(R.id.positive_imagery_seekbar)).getMax());
    }

    @Test
    public void howToHubOpensHandoutsResourcesAndWheels() throws Exception {
        Activity howTo = open(list(R.id.home_menu_tools_icon), "How To Solve Problems");
        // The Stress tile is found by its view tag, not by its text.
        howTo.getWindow().getDecorView().findViewWithTag("Stress").performClick();
        Activity handouts = AppTestUtils.followNext();
        tap(handouts, "Managing Stress");
        // The handout view intent arrives wrapped in a chooser, so the PDF address and type are
        // read from the inner intent.
        Intent pdf = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.move.va.gov/docs/veteranworkbook/B04.pdf", pdf.getDataString());
        assertEquals("application/pdf", pdf.getType());

        howTo.findViewById(R.id.howto_find_resources).performClick();
        Activity find = AppTestUtils.followNext();
        tap(find, "Websites");
        Activity sites = AppTestUtils.followNext();
        assertTrue(sites instanceof ResourceListActivity);
        tap(sites, "Veterans Crisis Line");
        assertEquals("https://www.veteranscrisisline.net/", nextIntent().getDataString());

        howTo.findViewById(R.id.howto_be_positive).performClick();
        Activity bpbs = AppTestUtils.followNext();
        tap(bpbs, "Sleep Tips");
        // Sleep Tips and Time Out here open the same activities as the tools list does.
        assertEquals(ActivityWheelActivity.class.getName(), nextIntent().getComponent().getClassName());
        tap(bpbs, "Take A Time Out");
        assertEquals(TimeOutActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** The contacts app's provider, holding one contact. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "display_name"});
            cursor.addRow(new Object[] {"7", "Pat Friend"});
            return cursor;
        }

        /**
         * Read-only: insert returns null, and delete and update change no rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void supportContactsPickListDeleteAndHotlines() throws Exception {
        // Registered under the contacts authority, so the picked contact URI resolves to this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        tap(list(R.id.home_menu_support_icon), "Support Contacts");
        // the hub is turned round once: its resources list still shows each hotline once
        Activity hub = Robolectric.buildActivity(SupportActivity.class, nextIntent()).setup().recreate().get();
        hub.findViewById(R.id.resources).performClick();
        Activity resources = AppTestUtils.followNext();
        tap(resources, "1-800-273-8255");
        // Splitting with limit -1 keeps trailing empty strings, so the piece count minus one
        // equals the number of times the number appears. For example, "a N b N" splits into three
        // pieces, giving 2.
        assertEquals(1, screen(resources).split("1-800-273-8255", -1).length - 1);
        Intent call = nextIntent();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel: 1-800-273-8255", call.getDataString());

        hub.findViewById(R.id.support_contacts).performClick();
        Activity contacts = AppTestUtils.followNext();
        // The add button opens a sheet. Its create option fires an insert intent, and the sheet is
        // opened again to choose pick.
        contacts.findViewById(R.id.contacts_fab_add).performClick();
        contacts.findViewById(R.id.bs_contacts_txt_create).performClick();
        assertEquals(Intent.ACTION_INSERT, nextIntent().getAction());
        contacts.findViewById(R.id.contacts_fab_add).performClick();
        contacts.findViewById(R.id.bs_contacts_txt_pick).performClick();
        Intent pick = nextIntent();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the pick result pointing at contact 7, which the provider resolves to its one
        // row.
        shadowOf(contacts).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        AppTestUtils.idle();
        assertEquals("Pat Friend", ContactsManager.get(mContext).getAllContacts().get(0).getName());
        // The trailing newline makes sure the name is a view's whole text, not part of a longer
        // string.
        assertTrue(screen(contacts).contains("Pat Friend\n"));

        contacts.findViewById(R.id.list_item_support_contact_delete).performClick();
        // Confirming the delete dialog removes the contact both from the stored list and from the
        // screen.
        press(Dialog.BUTTON_POSITIVE);
        assertTrue(ContactsManager.get(mContext).getAllContacts().isEmpty());
        assertFalse(screen(contacts).contains("Pat Friend"));
    }
}
