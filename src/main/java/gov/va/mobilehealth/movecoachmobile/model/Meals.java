/*
 * The four meal names; reminderAlert in MealEvaluationManager checks rows against these same
 * strings.
 */
package gov.va.mobilehealth.movecoachmobile.model;

public interface Meals {
    public static final String BREAKFAST = "Breakfast";
    public static final String LUNCH = "Lunch";
    public static final String DINNER = "Dinner";
    public static final String SNACK = "Snack";
}
