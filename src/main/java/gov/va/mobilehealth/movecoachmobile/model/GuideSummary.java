/*
 * Mutable record of one guide summary: dates, weight figures, calorie and loss-rate values, up to
 * three goals, and two titled lists of extra entries. GuideSummaryManager turns it into a
 * "guide_summaries" row, and MCM_Cursor_Wrapper.getGuideSummary builds one for each row of a
 * summaries query.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import java.util.ArrayList;
import java.util.List;

public class GuideSummary {
    private int guideId;
    private long dateStarted;
    private long dateComplete;
    private float baselineWeight;
    private float weight;
    private float bmi;
    private float lossRate;
    private int calorieGoal;
    private int mca;
    /**
     * Its id is written as "diet_goal_id" when non-null; a null goal leaves that column out of the
     * insert.
     */
    private SmartGoal dietSmartGoal;
    /**
     * Its id is written as "activity_goal_id" when non-null.
     */
    private SmartGoal activitySmartGoal;
    /**
     * Its id is written as "weight_goal_id" when non-null.
     */
    private WeightGoal mWeightGoal;
    /**
     * Starts as an empty list, so a summary stored with no extras writes an empty string to
     * "extras1".
     */
    private List<GuideEntry> mGuideExtras1 = new ArrayList<GuideEntry>();
    private List<GuideEntry> mGuideExtras2 = new ArrayList<GuideEntry>();
    /**
     * Stored in the "title_extras1" column; the title for the second list goes to "title_extra2".
     */
    private String mGuideExtraTitle1;
    private String mGuideExtraTitle2;
    /**
     * Separator GuideSummaryManager appends after both values of each GuideEntry; entries
     * ("a","b") and ("c","d") become "a__,,__b__,,__c__,,__d__,,__".
     */
    public static final String EXTRA_DELIMITER = "__,,__";
    
    
    public int getGuideId() {
        return guideId;
    }
    public void setGuideId(int guideId) {
        this.guideId = guideId;
    }
    public long getDateStarted() {
        return dateStarted;
    }
    public void setDateStarted(long dateStarted) {
        this.dateStarted = dateStarted;
    }
    public long getDateComplete() {
        return dateComplete;
    }
    public void setDateComplete(long dateComplete) {
        this.dateComplete = dateComplete;
    }
    public float getBaselineWeight() {
        return baselineWeight;
    }
    public void setBaselineWeight(float baselineWeight) {
        this.baselineWeight = baselineWeight;
    }
    public float getWeight() {
        return weight;
    }
    public void setWeight(float weight) {
        this.weight = weight;
    }
    public float getBmi() {
        return bmi;
    }
    public void setBmi(float bmi) {
        this.bmi = bmi;
    }
    public WeightGoal getWeightGoal() {
        return mWeightGoal;
    }
    public void setWeightGoal(WeightGoal weightGoal) {
        this.mWeightGoal = weightGoal;
    }
    public float getLossRate() {
        return lossRate;
    }
    public void setLossRate(float lossRate) {
        this.lossRate = lossRate;
    }
    public int getCalorieGoal() {
        return calorieGoal;
    }
    public void setCalorieGoal(int calorieGoal) {
        this.calorieGoal = calorieGoal;
    }
    public int getMca() {
        return mca;
    }
    public void setMca(int mca) {
        this.mca = mca;
    }
    public SmartGoal getDietSmartGoal() {
        return dietSmartGoal;
    }
    public void setDietSmartGoal(SmartGoal dietSmartGoal) {
        this.dietSmartGoal = dietSmartGoal;
    }
    public SmartGoal getActivitySmartGoal() {
        return activitySmartGoal;
    }
    public void setActivitySmartGoal(SmartGoal activitySmartGoal) {
        this.activitySmartGoal = activitySmartGoal;
    }
    /**
     * Returns the list itself, so callers can add entries without calling the setter.
     */
    public List<GuideEntry> getGuideExtras1() {
        return mGuideExtras1;
    }
    /**
     * Replaces the list reference; later changes to the passed list are seen here.
     */
    public void setGuideExtras1(List<GuideEntry> guideExtras) {
        this.mGuideExtras1 = guideExtras;
    }
    public List<GuideEntry> getGuideExtras2() {
        return mGuideExtras2;
    }
    public void setGuideExtras2(List<GuideEntry> guideExtras) {
        this.mGuideExtras2 = guideExtras;
    }
    public String getGuideExtraTitle1() {
        return mGuideExtraTitle1;
    }
    public void setGuideExtraTitle1(String guideExtraTitle1) {
        this.mGuideExtraTitle1 = guideExtraTitle1;
    }
    public String getGuideExtraTitle2() {
        return mGuideExtraTitle2;
    }
    public void setGuideExtraTitle2(String guideExtraTitle2) {
        this.mGuideExtraTitle2 = guideExtraTitle2;
    }
    
}
