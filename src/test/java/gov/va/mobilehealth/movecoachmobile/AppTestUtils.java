package gov.va.mobilehealth.movecoachmobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.model.InitialUserData;
import gov.va.mobilehealth.movecoachmobile.model.UserDataManager;
import gov.va.mobilehealth.movecoachmobile.model.Weight;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a fresh app for each test, the state the first-run flow leaves, and following the activities the app starts. */
public final class AppTestUtils {

    private AppTestUtils() {
    }

    /**
     * Starts each test as a new process would: the app's static singletons (managers, database helper), Google
     * sign-in's stored-account singletons and the support FileProvider's cached roots belong to the previous test's
     * application and data directory, so they are dropped first; afterwards the background tasks the test started
     * (home's reference-data loaders) end inside it.
     */
    public static final class FreshApp extends ExternalResource {
        private static final String[] SINGLETONS = {"database.MCM_DB_Helper", "model.UserDataManager",
                "model.WeightManager", "model.GoalsManager", "model.PhysicalActivityDBManager",
                "model.PhysicalActivityEntryManager", "model.FoodEntryManager", "model.MealEvaluationManager",
                "model.GuideEntryManager", "model.GuideSummaryManager", "model.GuideProgressManager",
                "model.ProgressReviewManager", "model.NameValuePairManager", "model.ContactsManager", "model.PhotoStore",
                "model.GuidesStore", "model.usda.FoodNutritionManager", "model.usda.FoodPortionManager",
                "utils.AccessibilityUtils", "com.google.android.gms.auth.api.signin.internal.Storage",
                "com.google.android.gms.auth.api.signin.internal.zzp"};

        @Override
        protected void before() throws Exception {
            for (String name : SINGLETONS) {
                Class<?> type = Class.forName(name.startsWith("com.") ? name : "gov.va.mobilehealth.movecoachmobile." + name);
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        }

        @Override
        protected void after() {
            waitForBackgroundTasks();
        }
    }

    /** Waits (30 s at most) for the AsyncTasks on the shared pool to end, running what they post to the main looper. */
    public static void waitForBackgroundTasks() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 30000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Licence accepted, profile (70 in, 55 years, male) and a first weight of 230 lb, as the first-run flow leaves them. */
    public static void firstRunDone() {
        Context context = RuntimeEnvironment.getApplication();
        InitialUserData.setEulaAccepted(context, true);
        UserDataManager.get(context).setHeight(70);
        UserDataManager.get(context).setAge(55);
        UserDataManager.get(context).setGender("Male");
        WeightManager.get(context).addWeight(new Weight(UUID.randomUUID(), new Date(), 230f));
    }

    /** Runs the main looper's tasks, delayed ones included (the pager sets a page up after 500 ms). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Creates, starts and resumes the activity an intent names, as the system would. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The next activity the app started, launched; null when it started none. */
    public static Activity followNext() throws ClassNotFoundException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Launches SplashActivity as the launcher does and follows the activities the app starts to where it lands. */
    public static Activity startApp() throws ClassNotFoundException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity screen = launch(SplashActivity.class, launch);
        for (Activity next; (next = followNext()) != null; ) {
            screen = next;
        }
        return screen;
    }

    /** The next activity the app started, not launched; null when it started none. */
    public static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A condition {@link #waitFor} waits for. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper while background work (AsyncTasks, Volley, threads) goes on, until done holds; 30 s at most. */
    public static void waitFor(Condition done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.holds()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The dialog shown last. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** The dialog shown last, a support AlertDialog. */
    public static AlertDialog latestDialog() {
        return (AlertDialog) dialog();
    }

    /** Presses a button of the dialog shown last (support or platform AlertDialog); it runs its listener via the handler. */
    public static void press(int which) {
        Dialog d = dialog();
        Button b = d instanceof AlertDialog ? ((AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which);
        b.performClick();
        idle();
    }

    /** Taps a preference's row in a settings list. */
    public static void clickPreference(PreferenceFragment fragment, String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == fragment.findPreference(key)) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /** The texts the shown TextViews under a view show, one a line. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The first view of a type under a view (itself included), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Home, then the list behind one of its icons. */
    public static Activity list(int homeIcon) throws ClassNotFoundException {
        Activity home = startApp();
        home.findViewById(homeIcon).performClick();
        return followNext();
    }

    /** Taps the row showing a title (on its entry cell where it has one), as a user does. */
    public static void tap(Activity screen, int listId, String title) {
        RecyclerView rows = screen.findViewById(listId);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 20000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).startsWith(title + "\n")) {
                View cell = rows.getChildAt(i).findViewById(R.id.entryListItemLinearLayout);
                (cell == null ? rows.getChildAt(i) : cell).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + title + " in " + texts(rows));
    }

    /** Taps the row showing a title in a list screen (ItemListFragment's list). */
    public static void tap(Activity list, String title) {
        tap(list, R.id.empty_recycler_view, title);
    }

    /** Taps a list screen's row and launches the screen it starts. */
    public static Activity open(Activity list, String title) throws ClassNotFoundException {
        tap(list, title);
        return followNext();
    }

    /** The intent EntryContainerActivity builds for a meal or "Physical Activity", dated now. */
    public static Intent dietIntent(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), DietTabsActivity.class)
                .putExtra("gov.va.mobilehealth.movecoachmobile.diet_pa_search_entry_type", type)
                .putExtra("gov.va.mobilehealth.movecoachmobile.entry_date", new Date());
    }

    /** Types the query once the first list is in, and waits until the first row shows the expected name. */
    public static RecyclerView search(EditText field, Activity screen, String query, String firstRow) throws Exception {
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.entrySearchRecyclerView);
        waitFor(() -> list.getAdapter() != null);
        field.setText(query);
        waitFor(() -> list.getChildCount() > 0 && firstRow.contentEquals(
                ((TextView) list.getChildAt(0).findViewById(R.id.entryListItemTextView)).getText()));
        return list;
    }
}
