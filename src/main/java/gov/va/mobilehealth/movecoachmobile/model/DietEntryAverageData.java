/*
 * Describes one averaging bucket of diet entries: a start date, a nominal length as a Joda Period,
 * and the last day actually covered. It builds short labels for graph axes and longer labels for
 * detail views, switching wording when TalkBack is on. Buckets are ordered by start date.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;

import gov.va.mobilehealth.movecoachmobile.utils.AccessibilityUtils;
import gov.va.mobilehealth.movecoachmobile.utils.DateUtilities;

import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.Period;

public class DietEntryAverageData implements Comparable<DietEntryAverageData>
{
	private Period durationPeriod;
	private LocalDate actualEndDate;
	private LocalDate startDate;

	public DietEntryAverageData(LocalDate start, Period duration, LocalDate actualEnd)
	{
		startDate = start;
		durationPeriod = duration;
		actualEndDate = actualEnd;
	}

	public LocalDate getEndDate()
	{
		// The nominal end is the start plus the period; for example, a one-week period ends seven
		// days after the start. It may differ from actualEndDate, which the labels use instead.
		return startDate.plus(durationPeriod);
	}

	public LocalDate getStartDate()
	{
		return startDate;
	}

	public LocalDate getActualEndDate()
	{
		return actualEndDate;
	}

    public void setActualEndDate(LocalDate date)
    {
        actualEndDate = date;
    }

	public String getGraphDisplayTitle() {
		String displayTitle;

		// Period getters read single fields, not total length, and the checks run hours, days,
		// weeks, then months, so a period of one week and one day takes the day branch. Any other
		// period, such as six months, falls to the month range from start to actual end, which
		// collapses to one month label when both match.
		if ( durationPeriod.getHours() == 1 ) {
			displayTitle = DateUtilities.formatDateShortMonthAndDayOnly(startDate.toDate());
		} else if ( durationPeriod.getDays() == 1 ) {
			displayTitle = DateUtilities.formatDateShortMonthAndDayOnly(startDate.toDate());
		} else if ( durationPeriod.getWeeks() == 1 ) {
			displayTitle = String.format(Locale.US, "%s", DateUtilities.formatDateShortMonthAndDayOnly(startDate.toDate()));
		} else if ( durationPeriod.getMonths() == 1 ) {
			displayTitle = DateUtilities.formatDateShortMonthOnly(startDate);
		} else {
			String sMonth = DateUtilities.formatDateShortMonthOnly(startDate);
			String eMonth = DateUtilities.formatDateShortMonthOnly(getActualEndDate());

			if ( sMonth.equalsIgnoreCase(eMonth) ) {
				displayTitle = String.format(Locale.US, "%s", sMonth);
			} else {
				displayTitle = String.format(Locale.US, "%s-%s", sMonth, eMonth);
			}

		}
		return displayTitle;
	}

	public String getDateWithDuration() {
		String sMonth = DateUtilities.formatDateShortMonthOnly(startDate);
		String eMonth = DateUtilities.formatDateShortMonthOnly(getActualEndDate());

		if ( sMonth.equalsIgnoreCase(eMonth) ) {
			return String.format(Locale.US, "%s", sMonth);
		} else {
			return String.format(Locale.US, "%s-%s", sMonth, eMonth);
		}
	}

	public String getDetailDisplayTitle(Context context) {
		String displayTitle = "";

		// Periods outside these branches, such as two or twelve months, leave the title empty.
		if ( durationPeriod.getDays() == 1 || durationPeriod.getHours() == 1 ) {
			// With TalkBack on, ranges are joined with "to" so they read as words; otherwise they
			// are joined with a hyphen.
			if ( AccessibilityUtils.get(context).isTalkbackOn(context) ) {
				displayTitle = DateUtilities.formatDateSimple(startDate.toDate());
			} else {
				displayTitle = DateUtilities.formatDateShort(startDate.toDate());
			}
		} else if ( durationPeriod.getWeeks() == 1 ) {
			if ( AccessibilityUtils.get(context).isTalkbackOn(context) ) {
				displayTitle = String.format(Locale.US, "%s to %s", DateUtilities.formatDateSimple(startDate.toDate()),
						DateUtilities.formatDateSimple(getActualEndDate().toDate()));
			} else {
				displayTitle = String.format(Locale.US, "%s-%s",
						DateUtilities.formatDateShort(startDate.toDate()),
						DateUtilities.formatDateShort(getActualEndDate().toDate()));
			}

		} else if ( durationPeriod.getMonths() == 1 || durationPeriod.getMonths() == 3 || durationPeriod.getMonths() == 6 ) {

			if ( AccessibilityUtils.get(context).isTalkbackOn(context) ) {
				displayTitle = String.format(Locale.US, "%s to %s",
						DateUtilities.formatDateSimple(startDate.toDate()),
						DateUtilities.formatDateSimple(actualEndDate.toDate()));
			} else {
				displayTitle = String.format(Locale.US, "%s - %s",
						DateUtilities.formatDateVeryShort(startDate),
						DateUtilities.formatDateVeryShort(actualEndDate));
			}
		}

		return displayTitle;
	}

	public Period getDuration()
	{
		return durationPeriod;
	}

	@Override
	public int compareTo(DietEntryAverageData o) {
		// Only start dates are compared, so buckets with equal starts but different periods
		// compare as 0, and a sorted set would keep just one of them.
		LocalDate thisStartDate = new LocalDate(startDate);
		LocalDate incomingStartDate = new LocalDate(o.startDate);
		if ( thisStartDate.isAfter(incomingStartDate) )
			return 1;
		else if ( thisStartDate.isEqual(incomingStartDate) )
			return 0;
		else
			return -1;
	}


}
