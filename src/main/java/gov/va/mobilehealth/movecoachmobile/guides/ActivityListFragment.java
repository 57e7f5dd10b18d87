/*
 * Builds a fragment where the user lists ways to make time for physical activity, each paired with
 * a reward. The factory passes the list item to prepareArgs, and onCreateView fills the inherited
 * text fields and hour and minute labels before handing off to the superclass.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;

public class ActivityListFragment extends ExpandableListAbstract {

    private static final String TAG = "ACTIVITY_LIST_FRAGMENT";
    private static final int MAX_TIME_HOURS = 8;

    public static ActivityListFragment newInstance(ItemListItem listItem) {
        ActivityListFragment activityListFragment = new ActivityListFragment();
        activityListFragment.prepareArgs(listItem);
        return activityListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle
            savedInstanceState) {
        mType = "time_for_pa";
        header = "Make Time for Physical Activity!\n" +
                "Create a list of ways you can find time for physical activity.";
        footer = "Example:\nMy Physical Activity Action Plan: Walk during my lunch hour\n\n" +
                "My Reward: 10 extra minutes on the computer";
        hint = "Enter an Activity";
        textInputHeader1 = "Add a physical activity plan.";
        textInputHeader2 = "Identify a reward for succeeding with this plan.";
        // One slot more than MAX_TIME_HOURS so zero is included: 9 labels, "0 Hours" to "8 Hours",
        // with only index 1 singular ("1 Hour").
        HOURS_ARRAY = new String[MAX_TIME_HOURS + 1];
        for (int i = 0; i <= MAX_TIME_HOURS; i++) {
            String numString = " Hours";
            if (i == 1)
                numString = " Hour";
            HOURS_ARRAY[i] = i + numString;
        }
        MIN_ARRAY = new String[12]; // 12 * 5 is 60
        // Index i holds i * 5, so labels run "0 Minutes" to "55 Minutes".
        for (int i = 0; i < MIN_ARRAY.length; i++)
            MIN_ARRAY[i] = i * 5 + " Minutes";
        return super.onCreateView(inflater, parent, savedInstanceState);
    }
}
