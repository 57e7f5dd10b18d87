/*
 * A "Calorie" goal stamped with today's date on creation. It stores a selected MCA string and a
 * weekly loss rate, both as text and as a parsed float. Identity in equals and hashCode comes from
 * the MCA and loss-rate strings only.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import java.util.Date;
import java.util.UUID;

public class DailyCalorieGoal extends Goal {
	private transient float dailyCalorieGoal;
	private String mca;
	private String weeklyLossRate;
	private float mWeeklyLossRateValue;


	public DailyCalorieGoal() {
		this(UUID.randomUUID());
	}

	public DailyCalorieGoal(UUID id) {
		super("Calorie");
		setUUID(id);

		// date entered is today
		setDateEntered(new Date());
	}

	@Override
	public boolean equals(Object o) {
		if ( o instanceof DailyCalorieGoal ) {
			DailyCalorieGoal that = (DailyCalorieGoal) o;
			return that.getMca().equals(getMca()) && that.getWeeklyLossRate().equals(getWeeklyLossRate());
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = mca != null ? mca.hashCode() : 0;
		result = 31 * result + (weeklyLossRate != null ? weeklyLossRate.hashCode() : 0);
		return result;
	}

	/**
	 * Returns the stored transient value; the weight argument does not affect the result.
	 */
	public float getDailyCalorieGoal(Weight weight) {
		return dailyCalorieGoal;
	}

	public String getMca() {
		return mca;
	}
	public void setMca(String mca) {
		this.mca = mca;
	}
	public String getWeeklyLossRate() {
		return weeklyLossRate;
	}
	public void setWeeklyLossRate(String weeklyLossRate) {
		this.weeklyLossRate = weeklyLossRate;
	}

	public boolean hasMCA() {
		// check for digit value at beginning of SELECTED MCA string.
		String digits = mca.split("\\s+")[0];
		try {
			int x = Integer.parseInt(digits);
			return x != 0;
		} catch ( Exception e ) {
			return false;
		}
	}

	public void setWeeklyLossRateValue(String value)
	{
		try
		{
			mWeeklyLossRateValue = Float.parseFloat(value);
		}
		catch(NumberFormatException ex)
		{
			// A non-numeric string stores 0 instead of failing.
			mWeeklyLossRateValue = 0f;
		}
	}

	public void setWeeklyLossRateValue(float weeklyLossRateValue)
	{
		mWeeklyLossRateValue = weeklyLossRateValue;
	}

	public float getWeeklyLossRateValue()
	{
		return mWeeklyLossRateValue;
	}

	public int getMcaValue() {
		String[] pieces = mca.split("\\s+");
		String digits = pieces[0];
		try {
			return Integer.parseInt(digits);
		} catch ( Exception e ) {
			return 0;
		}
	}
}
