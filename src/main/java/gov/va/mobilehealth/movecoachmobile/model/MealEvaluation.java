/*
 * Holds one meal's self-evaluation: an id, a time, a meal name, three yes/no judgements (mindful,
 * portion-controlled, healthy), hunger before and after, and a mood note. Getters and setters read
 * and write the fields with no checks. MealEvaluationManager turns these objects into database
 * rows and back. It also stores reminder marker rows in the same shape, with meal names that
 * contain "Alert".
 */
package gov.va.mobilehealth.movecoachmobile.model;

import java.util.Date;
import java.util.UUID;

public class MealEvaluation {
    private UUID mId;
    private Date mDate;
    private String mMeal;
    /**
     * The three Boolean wrappers start as null. The manager unboxes them when saving and when
     * checking reminders, so set all three before an evaluation reaches it.
     */
    private Boolean mMindful;
    private Boolean mPortionControlled;
    private Boolean mHealthy;
    /**
     * Hunger values start at 0 here. The manager seeds new evaluations with 5 and treats 5 as
     * untouched.
     */
    private float mHungerBefore;
    private float mHungerAfter;
    private String mMood;

    /**
     * Gives each new evaluation a random UUID, which the manager writes as the uuid column and
     * later matches to delete the row.
     */
    public MealEvaluation() {
        this(UUID.randomUUID());
    }

    public MealEvaluation(UUID id) {
        mId = id;
    }

    public UUID getId() {
        return mId;
    }

    public void setId(UUID mId) {
        this.mId = mId;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date mDate) {
        this.mDate = mDate;
    }

    public String getMeal() {
        return mMeal;
    }

    public void setMeal(String mMeal) {
        this.mMeal = mMeal;
    }

    public Boolean getMindful() {
        return mMindful;
    }

    public void setMindful(Boolean mindful) {
        this.mMindful = mindful;
    }

    public Boolean getPortionControlled() {
        return mPortionControlled;
    }

    public void setPortionControlled(Boolean portionControlled) {
        this.mPortionControlled = portionControlled;
    }

    public Boolean getHealthy() {
        return mHealthy;
    }

    public void setHealthy(Boolean healthy) {
        this.mHealthy = healthy;
    }

    public float getHungerBefore() {
        return mHungerBefore;
    }

    public void setHungerBefore(float hungerBefore) {
        this.mHungerBefore = hungerBefore;
    }

    public float getHungerAfter() {
        return mHungerAfter;
    }

    public void setHungerAfter(float hungerAfter) {
        this.mHungerAfter = hungerAfter;
    }

    public String getMood() {
        return mMood;
    }

    public void setMood(String mood) {
        this.mMood = mood;
    }
}
