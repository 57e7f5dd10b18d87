package gov.va.mobilehealth.movecoachmobile.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.Toast;

import gov.va.mobilehealth.movecoachmobile.EntryContainerActivity;
import gov.va.mobilehealth.movecoachmobile.MoveCoachActivity;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.guides.GuidesActivity;
import gov.va.mobilehealth.movecoachmobile.model.Guide;
import gov.va.mobilehealth.movecoachmobile.model.Weight;
import gov.va.mobilehealth.movecoachmobile.model.WeightManager;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;
import org.joda.time.MutablePeriod;

/**
 * Builds guide and data entry notification objects, and then schedules them with AlarmManager.
 * <p>
 * Also cancels scheduled notifications with AlarmManager.
 */
public class NotificationUtils {

    private static final String TAG = "NotificationUtils";
    /**
     * These values serve as notification ids and as PendingIntent request codes. They must stay
     * distinct, or one alarm replaces another.
     */
    public static final int NOTIFY_DIET_ENTRY = 234324251;
    private static final int NOTIFY_GUIDE_AVAILABLE = 234324249;
    public static final int NOTIFY_WEIGHT_ENTRY = 234324250;
    public static final int NOTIFY_ACTIVITY_ENTRY = 234324252;

    /**
     * Must match the channel id that NotificationReceiver creates, or the notification has no
     * channel on API 26+.
     */
    private static final String CHANNEL_ID = "personal_notifications";

    private Toast mToast;

    /**
     * notificationID is used here as a string resource id whose text is the preference key. A key
     * that was never set reads as disabled.
     */
    public static boolean isDataEntryNotificationEnabled(Context context, int notificationID) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(context.getString(notificationID), false);
    }

    /**
     * Builds the guide available notification.
     *
     * @param context Activity context (for resources).
     * @param guide   The guide this notification is about.
     * @return The constructed notification.
     */
    private static Notification buildGuideAvailableNotification(Context context, Guide guide) {
        // Prepare the notification builder.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(guide.getIconResourceId(context))
                .setContentTitle(context.getString(R.string.title_smg))
                .setContentText("Module " + guide.getTitle() + " is now available.");

        // Prepare the content (destination) and parent stack activities.
        Intent contentIntent = new Intent(context, GuidesActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(GuidesActivity.class);
        stackBuilder.addNextIntent(contentIntent);
        // With FLAG_UPDATE_CURRENT, building this again reuses the existing PendingIntent and
        // replaces its extras.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                NOTIFY_GUIDE_AVAILABLE, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        // Build the notification.
        return builder.build();
    }

    /**
     * Builds the weight notification.
     *
     * @param context Activity context (for resources).
     * @param weight  The weight this notification reminds the user about.
     * @return The constructed notification.
     */
    private static Notification buildWeightEntryNotification(Context context, Weight weight) {
        // Prepare the notification builder.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.icon_plus_white)
                .setContentTitle(context.getString(R.string.data_notification_title))
                .setContentText("Your last weight entry was on " + DateUtilities.formatDateForNotification(weight.getDate()) + ".");

        // Prepare the content (destination) and parent stack activities.
        Intent contentIntent = EntryContainerActivity.newSinglePageIntent(context, 0);
        // The flags make tapping the notification start a fresh task at the entry page instead of
        // stacking on top of an older one.
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Back from the entry screen walks through the declared parents of both activities, in
        // this order.
        stackBuilder.addParentStack(MoveCoachActivity.class);
        stackBuilder.addParentStack(EntryContainerActivity.class);
        stackBuilder.addNextIntent(contentIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                NOTIFY_WEIGHT_ENTRY, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        // Build the notification.
        return builder.build();
    }

    public static void scheduleGuideAvailableNotification(Context context, Guide guide) {

        if (guide == null) {
            return;
        }
        // The guide's start date is used directly as the alarm time in epoch milliseconds.
        scheduleNotification(context, NOTIFY_GUIDE_AVAILABLE, buildGuideAvailableNotification(context, guide), guide.getStartDate());
    }

    public static void scheduleDataEntryNotification(Context context, int notificationID) {
        if (notificationID == NOTIFY_WEIGHT_ENTRY) {
            // With no stored weight, nothing is scheduled, and any earlier alarm stays as it was.
            Weight weight = WeightManager.get(context).getCurrentWeight();

            if (weight != null) {
                Notification notification = buildWeightEntryNotification(context, weight);
                updateDataEntryNotification(context, weight.getDate(), notification, notificationID);
            }
        }
    }

    public static void disableGuideNotifications(Context context) {
        disableNotification(context, NOTIFY_GUIDE_AVAILABLE);
    }
    public static void disableDataEntryNotifications(Context context, int notificationID) {
        disableNotification(context, notificationID);
    }


    /**
     * Keeps one alarm per notificationID. The request code is the id and FLAG_UPDATE_CURRENT is
     * set, so scheduling again replaces the earlier alarm and its notification extra. RTC does not
     * wake the device, and a time already in the past fires at once.
     */
    private static void scheduleNotification(Context context, int notificationID, Notification notification, long millis) {
        Intent requestIntent = new Intent(context, NotificationReceiver.class);
        requestIntent.putExtra(NotificationReceiver.NOTIFICATION_ID, notificationID);
        requestIntent.putExtra(NotificationReceiver.NOTIFICATION, notification);

        PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, notificationID, requestIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC, millis, resultPendingIntent);
            Log.d(TAG, "scheduleNotification: set alarm successful");
        } else {
            // Made only here: a toast needs a looper, and test data schedules from a worker thread.
            final Toast toast = Toast.makeText(context, "Could not get AlarmManager to create reminder.", Toast.LENGTH_LONG);
            toast.cancel();
            Toast.makeText(context, "Could not get AlarmManager to create reminder.", Toast.LENGTH_LONG).show();
        }
    }

    private static void disableNotification(Context context, int notificationID) {
        // This matches the scheduled alarm because intent matching ignores extras. Only the
        // receiver class and the request code have to agree.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationID, new Intent(context, NotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final Toast toast = Toast.makeText(context, "Could not get AlarmManager to cancel reminder.", Toast.LENGTH_LONG);
        pendingIntent.cancel();
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        } else {
            toast.cancel();
            toast.show();
        }
    }

    /**
     * weight must not be null, because its date sets the reminder time.
     */
    public static void updateWeightNotification(Context context, Weight weight) {
        Notification notification = buildWeightEntryNotification(context, weight);
        updateDataEntryNotification(context, weight.getDate(), notification, NOTIFY_WEIGHT_ENTRY);
    }

    /**
     * Schedules the notification 3, 7 or 14 days after the last entry, whichever is first in the future,
     * or 14 days from now if all of them have passed.
     */
    private static void updateDataEntryNotification(Context context, Date date, Notification notification, int notificationID) {
        // Example: for a last entry 5 days ago, the 3-day mark has passed and the 7-day mark is 2
        // days ahead, so the alarm fires then. For a last entry 20 days ago, every mark has
        // passed, so the alarm is set for now plus 14 days.
        DateTime lastEntry = new DateTime(date);
        DateTime now = DateTime.now();
        MutablePeriod minutesPeriod = new MutablePeriod();
        boolean sendNotification = false;

        // Put weight entry notification into AlarmManager object
            DurationFieldType minutes = DurationFieldType.minutes();
            final int MINUTES_PER_DAY = 60 * 24;

            // Based on last weight entry schedule the notification every 3, 7, or 14 days from the last entry date
            int daysInFuture[] = {3, 7, 14};
            for (int daysAway : daysInFuture) {
                // The period is counted in minutes, so it is exact elapsed time. 3 days is 4320
                // minutes and 14 days is 20160, even across a daylight-saving change.
                minutesPeriod.set(minutes, daysAway * MINUTES_PER_DAY);

                // Starting at this loops' iteration day, is it in the future?
                // If yes, schedule it.
                if (lastEntry.plus(minutesPeriod).isAfter(now)) {
                    Log.d(TAG, "updateDataEntryNotification: " + daysAway + " is in the future");
                    scheduleNotification(context, notificationID, notification, lastEntry.plus(minutesPeriod).getMillis());
                    sendNotification = true;
                    break;
                }
                // Else next iteration tests any notification in the future.
            }
            // If the app hasn't been used in 2 weeks, then just send the notice in 14 days.
            if (!sendNotification) {
                Log.d(TAG, "updateDataEntryNotification: it's been a really long time, > 14");
                int fourteenDays = 14;
                minutesPeriod.set(minutes, fourteenDays * MINUTES_PER_DAY);
                scheduleNotification(context, notificationID, notification, now.plus(minutesPeriod).getMillis());
            }
    }

    /**
     * The preference is stored as off before the pending guide alarm is cancelled.
     */
    public static void switchOffGuideNotifications(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("pref_guide_notifications", false);
        editor.apply();
        disableGuideNotifications(context);
    }

}
