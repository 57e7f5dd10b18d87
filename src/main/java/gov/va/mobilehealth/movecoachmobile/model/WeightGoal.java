/*
 * Models a weight-loss goal and converts a goal between pounds, percent and target weight, each
 * measured against the baseline weight from WeightManager. getGoalReachedTargetDate projects a
 * finish date from three inputs: the baseline date, the most recent weight goal's pounds to lose
 * and the weekly loss rate from InitialUserData.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class WeightGoal extends Goal {
	
	private float poundsToLose;
	private float percentToLose;
	private float targetWeight;
	
	public WeightGoal() {
		this(UUID.randomUUID());
	}
	public WeightGoal(String Type) {
		
		super(Type);
	}

	public WeightGoal(UUID id) {
		super("weight");
		setUUID(id);
		setDateEntered(new Date());
		
	}
	
	public float getPoundsToLose() {
		return poundsToLose;
	}
	public void setPoundsToLose(float poundsToLose) {
		this.poundsToLose = poundsToLose;
	}
	public float getPercentToLose() {
		return percentToLose;
	}
	public void setPercentToLose(float percentToLose) {
		this.percentToLose = percentToLose;
	}
	public float getTargetWeight() {
		return targetWeight;
	}
	public void setTargetWeight(float targetWeight) {
		this.targetWeight = targetWeight;
	}
	public static float calculatedWeightLossGoalLbs(Context context, String type, float value) {
		Weight baseWeight = WeightManager.get(context).getCurrentBaselineWeight();
		float weightLossGoalInPounds;
		// For percent, value is a share of the baseline, and otherwise value is a target weight.
		// With a 200 lb baseline, 10 percent gives 20 lbs, and a target of 180 also gives 20 lbs.
		if (type.contentEquals("percent")) {
			weightLossGoalInPounds = baseWeight.getWeight() * (value / 100);
		} else {
			weightLossGoalInPounds = baseWeight.getWeight() - value;
		}
		return weightLossGoalInPounds;
	}
	
	public static float calculatedWeightLossGoalPct(Context context, String type, float value) {
		Weight baseWeight = WeightManager.get(context).getCurrentBaselineWeight();
		float weightLossGoalPercent;
		if (type.contentEquals("pounds")) {
			// This is the inverse of the pounds case above: 20 lbs of a 200 lb baseline gives 10
			// percent, and a target of 180 also gives 10. A zero baseline makes the float division
			// return infinity or NaN rather than throw.
			weightLossGoalPercent = (value / baseWeight.getWeight()) * 100;
		} else {
			weightLossGoalPercent = ((baseWeight.getWeight() - value) / baseWeight.getWeight()) * 100;
		}
		return weightLossGoalPercent;
	}
	public static float calculatedWeightLossGoalTarget(Context context,
			String type, float weightLossGoal) {
		Weight baseWeight = WeightManager.get(context).getCurrentBaselineWeight();
		float targetWeightGoal;
		if (type.contentEquals("pounds")) {
			targetWeightGoal = baseWeight.getWeight() - weightLossGoal;
		} else {
			// Here weightLossGoal is a percent, so 10 percent of 200 lbs gives a target of 180.
			targetWeightGoal = baseWeight.getWeight() - (weightLossGoal * baseWeight.getWeight() / 100);
		}
		return targetWeightGoal;
	}
	public static Date getGoalReachedTargetDate(Context context) {
		Weight baseWeight = WeightManager.get(context).getCurrentBaselineWeight();
		Date day1 = baseWeight.getDate();
		Calendar c = Calendar.getInstance();
		c.setTime(day1);
		
		WeightGoal mostRecentGoal = (WeightGoal) GoalsManager.get(context).getMostRecentGoal("weight");
		float lossGoal = mostRecentGoal.getPoundsToLose();
		Date date;
		if (lossGoal > 0) {
			float rate = InitialUserData.getWeightLossRate(context);
			if (rate > 0) {
				// rate/7 is a daily rate. For example, 10 lbs at 2 per week gives 35 days.
				float days = lossGoal / (rate / 7);
				int daysToGoal = (int)days;
				// Partial days round up, so 10.5 lbs at 2 per week (36.75 days) becomes 37 days
				// after the baseline date.
				if (daysToGoal < days)
					daysToGoal++;
				c.add(Calendar.DATE, daysToGoal);
				
			    DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
			    date = new Date(c.getTimeInMillis());
			    Log.d("goalReachedDate", "days: " + daysToGoal + " | date: " + date);
			} else {
				// Without a positive rate or loss goal, the result is simply the current time and
				// is not based on the baseline date.
				date = new Date();
			}
		} else {
			date = new Date();
		}
		return date;
	}
	
}
