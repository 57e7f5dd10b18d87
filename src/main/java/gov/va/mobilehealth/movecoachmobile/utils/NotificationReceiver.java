package gov.va.mobilehealth.movecoachmobile.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Receives notification from system and then builds them.
 * Also schedules a future notification if it is a weight entry type.
 */

public class NotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "NotificationReceiver";
    private static final String CHANNEL_ID = "personal_notifications";
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";

    /**
     * Runs when a scheduled alarm fires. It posts the Notification carried in the intent under the
     * carried id. For a weight reminder it also schedules the next reminder.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: received message");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            CharSequence name = "Personal Notifications";
            String description = "Where Weight Data Is Entered";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;


            // Creating the channel on every broadcast is allowed. An existing channel with this id
            // keeps its importance, and only its name and description are updated.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // The id defaults to 0 when the extra is missing. 0 matches no reminder constant, so
        // nothing is rescheduled.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        if (notificationManager != null && notification != null) {
            notificationManager.notify(id, notification);
        }

        // The weight reminder reschedules itself from the latest stored weight, so reminders
        // keep coming until they are disabled.
        if (id == NotificationUtils.NOTIFY_WEIGHT_ENTRY) {
            Log.d(TAG, "onReceive: Schedule future notifications here");
            NotificationUtils.scheduleDataEntryNotification(context, id);
        }
    }
}
