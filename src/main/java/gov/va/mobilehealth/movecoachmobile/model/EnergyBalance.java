/*
 * Holds a day's calories eaten, calories burned and calorie goal, and derives the energy balance
 * and the calories left from them. Both results are recomputed on each call from the current
 * fields, so a setter changes them at once.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import java.util.Locale;

import org.joda.time.LocalDate;

public class EnergyBalance {
    LocalDate date;
    float calorieConsumed;
    float caloriesBurned;
    int calGoalForDate;

    public EnergyBalance(LocalDate date, float calorieConsumed, float caloriesBurned, int calGoalForDate) {
        this.date = date;
        this.calorieConsumed = calorieConsumed;
        this.caloriesBurned = caloriesBurned;
        this.calGoalForDate = calGoalForDate;
    }

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public float getCalorieConsumed() {
        return calorieConsumed;
    }

    public void setCalorieConsumed(float calorieConsumed) {
        this.calorieConsumed = calorieConsumed;
    }

    public float getCaloriesBurned() {
        return caloriesBurned;
    }

    public void setCaloriesBurned(float caloriesBurned) {
        this.caloriesBurned = caloriesBurned;
    }

    public int getCalGoalForDate() {
        return calGoalForDate;
    }

    public void setCalGoalForDate(int calGoalForDate) {
        this.calGoalForDate = calGoalForDate;
    }

    /**
     * Calculates and returns the energy balance value.
     */
    public float getEnergyBalance(){
        // The int goal is widened to float; for example 2000 eaten, 300 burned and a goal of 1800
        // give 2000 - 300 - 1800 = -100.
        return calorieConsumed - caloriesBurned - calGoalForDate;
    }


    /**
     * Calculates and returns the remaining calories that can be consumed to meet the goal.
     */
    public float getCaloriesRemaining(){
        // Mathematically the negation of getEnergyBalance: the same 2000, 300 and 1800 give 1800 -
        // 2000 + 300 = 100.
        return calGoalForDate  -calorieConsumed + caloriesBurned;
    }

    public String description(){
        // Locale.ENGLISH fixes the decimal separator as a dot, and each %f prints six decimals; a
        // null date throws at date.toString().
        return String.format(Locale.ENGLISH,"%s - consumed: %f  -   burned: %f   -  Goal: %d  -  EB: %f",date.toString(),calorieConsumed,caloriesBurned,calGoalForDate,getEnergyBalance());
    }
}
