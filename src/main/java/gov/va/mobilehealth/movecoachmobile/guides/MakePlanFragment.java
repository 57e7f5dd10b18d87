/*
 * Sets up the inherited expandable list screen for building a weight loss action plan with weekly
 * rewards, and gives the contextual help page and title for it.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.utils.ContextualHelp;

public class MakePlanFragment extends ExpandableListAbstract implements ContextualHelp {
    private final String HELP_FILE_NAME = "guide8_make_a_plan_help.html" ;
    private final String HELP_SCREEN_TITLE = "Make a Plan" ;

    private static final String TAG = "MAKE_PLAN_FRAGMENT";

	public static MakePlanFragment newInstance(ItemListItem item) {
		MakePlanFragment fragment = new MakePlanFragment();
		fragment.prepareArgs(item);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// All of these are set before the inherited onCreateView is called, so the values are in
		// place when it runs.
		mType = "make_plan"; 
		header = "Let's make your plan!! List steps you will take to reach your weight loss goal." ;
		footer = "Example:\nMy Action Plan Step: Pack a healthy meal and/or snacks for work or travel.\n\nMy Reward: Treat yourself to a healthy restaurant meal during a weekend night." ;
		hint = "Add to My Plan" ;
		textInputHeader1 = "Add a step in your plan to reach your weight loss goal.";
		textInputHeader2 = "Identify a healthy weekly reward for reaching your goals.";
		return super.onCreateView(inflater, container, savedInstanceState);
	}

    /**Return the html filename used for contextual help */
    @Override
    public String getHelpFileName(){
        // Only the file name is returned, and the help screen is shown under HELP_SCREEN_TITLE.
        return HELP_FILE_NAME;
    }

    @Override
    public String getHelpTitle(){
        return HELP_SCREEN_TITLE;
    }
}
