package gov.va.mobilehealth.movecoachmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import gov.va.mobilehealth.movecoachmobile.model.InitialUserData;
import gov.va.mobilehealth.movecoachmobile.model.UserDataManager;
import gov.va.mobilehealth.movecoachmobile.model.Weight;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the state the first-run flow leaves, and following the activities the app starts. */
public final class AppTestUtils {

    private AppTestUtils() {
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
