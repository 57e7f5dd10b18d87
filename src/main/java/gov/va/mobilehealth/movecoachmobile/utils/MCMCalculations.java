/*
 * Returns a fixed daily calorie balance of 2000, regardless of user data.
 */
package gov.va.mobilehealth.movecoachmobile.utils;

public class MCMCalculations {

    public static int getAverageCalorieBalance() {
        return 2000;
    }
}
