/*
 * Builds an Intent that asks a calendar app to insert an all-day event with the given title.
 */
package gov.va.mobilehealth.movecoachmobile.utils;

import android.content.Intent;
import android.provider.CalendarContract;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarUtils {

    private static final String TAG = "Calendar Utils";

    /**
     * offsetDays is used only when date is null; then the event falls offsetDays from today, for
     * example 2 gives the day after tomorrow.
     */
    public static Intent addCalendarEntry(Date date, String title, int offsetDays) {

        Calendar calendar = java.util.Calendar.getInstance();

        if (date == null) {
            calendar.setTime(new Date());
            calendar.add(java.util.Calendar.DAY_OF_YEAR, offsetDays);
            date = calendar.getTime();
        }

        calendar.setTime(date);
        int year = calendar.get(java.util.Calendar.YEAR);
        int month = calendar.get(java.util.Calendar.MONTH);
        int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);

        // Rebuilds the date at local midnight, so 3:45 PM on the 10th becomes 00:00 on the 10th.
        // Begin and end are then the same instant, and the all-day flag makes it cover that day.
        java.util.Calendar beginTime = new GregorianCalendar(year, month, day);

        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .setType("vnd.android.cursor.item/event")
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, beginTime.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
                .putExtra(CalendarContract.Events.TITLE, title);

        return intent;
    }
}
