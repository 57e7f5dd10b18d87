/*
 * Fat-reduction guide screen. It sets the "finding_fats" type and its prompts on fields inherited
 * from ExpandableListAbstract, then hands view creation to that class. It also gives a help file
 * name and title through ContextualHelp. newInstance attaches the item through prepareArgs before
 * the fragment is used.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.utils.ContextualHelp;

public class FindingFatFragment extends ExpandableListAbstract implements ContextualHelp {
    private static final String TAG = "FINDING_FAT_FRAGMENT";


    private final String HELP_FILE_NAME = "guide6_fat_reduction_help.html";
    private final String HELP_SCREEN_TITLE = "Fat Reduction";

    public static FindingFatFragment newInstance(ItemListItem item) {
        FindingFatFragment fragment = new FindingFatFragment();
        fragment.prepareArgs(item);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // All text fields are assigned before the super.onCreateView call at the end, so the base
        // class sees this screen's values.
        mType = "finding_fats";
        header = "Identify the fatty foods in your diet to trim the fat!";
        footer = "Fat has more than twice the calories of sugar, starch or protein";

        hint = "Enter a Fatty Food";
        textInputHeader1 = "Enter a Fatty Food";
        textInputHeader2 = "The amount of fat in your diet can be reduced by limiting how often you eat ";

        selectItemHeader = "In order to reduce the amount of fat in my diet from ";
        // Three option labels. Each is a statement, then a newline, then a prompt for the user's
        // input.
        selectItemTitleAddOns = new String[] {
                "I will eat this food less often.\nSet a limit:",
                "I will eat less of this food.\nSet an amount:",
                "I will eat a different food.\nEnter a new food:"
        };

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * getHelpFileName and getHelpTitle return fixed constants for the contextual help screen.
     */
    @Override
    public String getHelpFileName() {
        return HELP_FILE_NAME;
    }

    @Override
    public String getHelpTitle() {
        return HELP_SCREEN_TITLE;
    }
}
