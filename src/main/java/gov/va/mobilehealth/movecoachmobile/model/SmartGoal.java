/*
 * Goal variant that holds two extra text parts, goal1 and goal2. The second constructor also sets
 * the UUID, so a caller can supply the id instead of keeping the one Goal assigns.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import java.util.UUID;

public class SmartGoal extends Goal
{
	private static final String TAG = "Smart Goal Model";

	private String mGoal1;
	private String mGoal2;

	public SmartGoal(String goal)
	{
		super(goal);
	}

	public SmartGoal(String goal, UUID id)
	{
		super(goal);
		setUUID(id);
	}

	public String getGoal1()
	{
		return mGoal1;
	}

	public void setGoal1(String mGoal1)
	{
		this.mGoal1 = mGoal1;
	}

	public String getGoal2()
	{
		return mGoal2;
	}

	public void setGoal2(String mGoal2)
	{
		this.mGoal2 = mGoal2;
	}

	/**
	 * Requires the same runtime class and matching goal1 and goal2, where null equals only null.
	 * Nothing inherited from Goal is compared.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;

		SmartGoal smartGoal = (SmartGoal) obj;
		if (mGoal1 != null ? !mGoal1.equals(smartGoal.getGoal1()) : smartGoal.getGoal1() != null)
			return false;
		String tmp = smartGoal.getGoal2();
		if (mGoal2 != null ? !mGoal2.equals(tmp) : tmp != null)
			return false;
		return true;
	}

	/**
	 * Combines the same two fields that equals compares, with null counting as 0, so equal goals
	 * share a hash: result = 31 * hash(goal1) + hash(goal2).
	 */
	@Override
	public int hashCode()
	{
		int result = mGoal1 != null ? mGoal1.hashCode() : 0;
		result = 31 * result + (mGoal2 != null ? mGoal2.hashCode() : 0);
		return result;
	}
}
