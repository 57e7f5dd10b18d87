package gov.va.mobilehealth.movecoachmobile.utils;

import android.content.Context;

import gov.va.mobilehealth.movecoachmobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.LocalDate;

/**
 * All formatters are pinned to Locale.US, so month and day names stay English whatever the device
 * language. Each call builds its own SimpleDateFormat, since an instance is not thread-safe to
 * share.
 */
public class DateUtilities {

    private static final String TAG = "DATE UTILS: ";

    /**
     * Formats a date object to: 12/30/2013
     * @param date
     * @return
     */
    public static String formatDateShort(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        return df.format(date);
    }
    /**
     * Formats a date object to: Jun 10, 2013
     * @param date
     * @return
     */
    public static String formatDateMedium(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        return df.format(date);
    }

    /**
     * Formats a date object to: 06/10/13
     * @param date
     * @return
     */
    public static String formatDateVeryShort(Date date) {
        SimpleDateFormat  df = new SimpleDateFormat("MM/dd/yy", Locale.US);
        return df.format(date);
    }

    /**
     * Formats a LocalDate object to: 06/10/13
     * @param date
     * @return
     */
    public static String formatDateVeryShort(LocalDate date) {
        SimpleDateFormat  df = new SimpleDateFormat("MM/dd/yy", Locale.US);
        // LocalDate.toDate gives midnight of that day in the default time zone.
        return df.format(date.toDate());
    }

    /**
     * Formats a date object to: 12/30
     * @param date
     * @return
     */
    public static String formatDateShortMonthAndDayOnly(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("MM/dd", Locale.US);
        return df.format(date);
    }

    /**
     * Formats a date object to: In a format such as "March 31, 2014".
     * @param date
     * @return
     */
    public static String formatDateSimple(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
        return df.format(date);
    }

    /**
     * Formats a date for notifications
     * @param date
     * @return
     */
    public static String formatDateForNotification(Date date) {
        // The day is not zero-padded here, e.g. "Mon, Jun 6".
        SimpleDateFormat df = new SimpleDateFormat("EEE, MMM d", Locale.US);
        return df.format(date);
    }

    /**
     * Formats a date object to: In a format such as "May 29, 2015 4:15 PM"
     * @param date
     * @return
     */
    public static String formatDateTimeFull(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy h:mm a", Locale.US);
        return df.format(date);
    }

    /**
     * Formats a date object to: In a format such as "Thursday, June 27, 2013".
     * @param date
     * @return
     */
    public static String formatDateLong(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US);
        return df.format(date);
    }
    /**
     * Returns a string in the format "7:15 PM"
     * @param date
     * @return
     */
    public static String extractTime(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("h:mm a", Locale.US);
        return df.format(date);
    }

    /**
     * Returns a string in the format "Monday, June 06 at 07:20"
     * @param date
     * @return
     */
    public static String formatUnlockedGuideDate(Date date) {
        // Uses a 24-hour clock, e.g. "Monday, June 06 at 19:20".
        SimpleDateFormat df = new SimpleDateFormat("EEEE, MMMM dd 'at' HH:mm", Locale.US);
        return df.format(date);
    }

    /**
     * Formats a date object to: 06/10/16 16
     * @param date
     * @return
     */
    public static String formatSimpleDateAndHour(Date date) {
        SimpleDateFormat  df = new SimpleDateFormat("MM/dd/yy HH", Locale.US);
        return df.format(date);
    }

    /**
     * Returns a short month like "Jan".
     * @param date
     * @return
     */
    public static String formatDateShortMonthOnly(LocalDate date) {
        SimpleDateFormat df = new SimpleDateFormat("MMM", Locale.US);
        return df.format(date.toDate());
    }

    /**
     * Returns a short month and year like "Jan 2013".
     * @param date
     * @return
     */
    public static String formatDateShortMonthAndYear(LocalDate date) {
        SimpleDateFormat df = new SimpleDateFormat("MMM yyyy", Locale.US);
        return df.format(date.toDate());
    }


    /**
     * Adds or subtracts the amount of days passed in to the date object passed in.
     * @param date starting date
     * @param amount number of days to add to or subtract from the starting date
     * @return modified date
     */
    public static Date adjustDateByDay(Date date, int amount) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries over month and year ends. A negative amount moves back, e.g. Jan 1
        // minus 1 gives Dec 31.
        calendar.add(Calendar.DAY_OF_MONTH, amount);
        return calendar.getTime();
    }

    /**
     * Adds or subtracts the amount of minutes passed in to the date object passed in.
     * @param date starting date
     * @param amount number of minutes to add to or subtract from the starting date
     * @return modified date
     */
    public static Date adjustDateByMin(Date date, int amount) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE, amount);
        return calendar.getTime();
    }

    /**
     * Returns true if the date passed in is before the current date,
     * otherwise returns false.
     * @param date
     * @return
     */
    public static boolean isDateInPast(Date date) {
        Date currentDate = new Date();
        // Strictly before now. A date equal to the current instant returns false.
        if(date.before(currentDate)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the date passed in is for the current day ignoring any time (hr/min/sec).
     * @param date
     * @return
     */
    public static boolean isToday(Date date) {

        // Compares MM/dd/yyyy strings in the default time zone, so any two times on the same local
        // day match.
        String shortDateOnlyDate = formatDateShort(date);
        String shortDateOnlyToday = formatDateShort(new Date());

        if (shortDateOnlyDate.equalsIgnoreCase(shortDateOnlyToday)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Returns the difference in days between two dates.
     * @param date1
     * @param date2
     * @return
     */
    public static int differenceInDays(Date date1, Date date2) {
        // Argument order does not matter. Partial days are truncated, e.g. 36 hours apart gives 1.
        long diff = Math.abs(date2.getTime() - date1.getTime());
        int diffDays = (int) (diff / (24 * 60 * 60 * 1000));
        return diffDays;
    }

    public static String getMediaPlayerTimeString(long milliseconds) {

        StringBuffer buf = new StringBuffer();
        // Hours are dropped: 3,725,000 ms gives 2 minutes and 5 seconds, shown as "02:05".
        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        buf.append(String.format(Locale.getDefault(), "%02d", minutes))
                .append(":")
                .append(String.format(Locale.getDefault(), "%02d", seconds));

        return buf.toString();
    }

    /**
     * Spoken form of a playback time, with hours dropped. E.g. 65,000 ms gives 01 with the
     * singular minute string, then 05 with the plural seconds string.
     */
    public static String getTimeTalkback(Context context, long milliseconds) {

        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        String minutesStr = String.format(Locale.getDefault(), "%02d", minutes);
        String secondsStr = String.format(Locale.getDefault(), "%02d", seconds);

        StringBuilder timeStr = new StringBuilder();

        // Under one minute the minutes part is left out, so the text starts with a space.
        if (minutes > 0) {
            if (minutes == 1) {
                timeStr.append(minutesStr).append(" ").append(context.getString(R.string.minute));
            }
            else {
                timeStr.append(minutesStr).append(" ").append(context.getString(R.string.minutes));
            }
        }

        timeStr.append(" ");

        // Only exactly 1 takes the singular string. A value of 0 uses the plural.
        if (seconds == 1) {
            timeStr.append(secondsStr).append(" ").append(context.getString(R.string.second));
        }
        else {
            timeStr.append(secondsStr).append(" ").append(context.getString(R.string.seconds));
        }

        return timeStr.toString();
    }
}
