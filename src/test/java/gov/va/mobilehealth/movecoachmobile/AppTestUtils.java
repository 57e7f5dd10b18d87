package gov.va.mobilehealth.movecoachmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import gov.va.mobilehealth.movecoachmobile.model.InitialUserData;
import gov.va.mobilehealth.movecoachmobile.model.UserDataManager;
import gov.va.mobilehealth.movecoachmobile.model.Weight;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a fresh app for each test, the state the first-run flow leaves, and following the activities the app starts. */
public final class AppTestUtils {

    private AppTestUtils() {
    }

    /**
     * Starts each test as a new process would: the app's static singletons (managers, database helper) and the
     * support FileProvider's cached roots belong to the previous test's application and data directory, so they are
     * dropped first; afterwards the background tasks the test started (home's reference-data loaders) end inside it.
     */
    public static final class FreshApp extends ExternalResource {
        private static final String[] SINGLETONS = {"database.MCM_DB_Helper", "model.UserDataManager",
                "model.WeightManager", "model.GoalsManager", "model.PhysicalActivityDBManager",
                "model.PhysicalActivityEntryManager", "model.FoodEntryManager", "model.MealEvaluationManager",
                "model.GuideEntryManager", "model.GuideSummaryManager", "model.GuideProgressManager",
                "model.ProgressReviewManager", "model.NameValuePairManager", "model.ContactsManager", "model.PhotoStore",
                "model.GuidesStore", "model.usda.FoodNutritionManager", "model.usda.FoodPortionManager",
                "utils.AccessibilityUtils"};

        @Override
        protected void before() throws Exception {
            for (String name : SINGLETONS) {
                Class<?> type = Class.forName("gov.va.mobilehealth.movecoachmobile." + name);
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
}
