/*
 * Chain-of-events guide screen. It sets the "chain_of_events" type and prompts on fields inherited
 * from ExpandableListAbstract, then hands view creation to it. newInstance attaches the item
 * through prepareArgs.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;

/**
 * Populates a list of entries for the user to describe the chain of events leading up to a
 * problem.
 */
public class G10C2ChainEntryFragment extends ExpandableListAbstract {
    private static final String TAG = "CHAIN_OF_EVENTS";

    public static G10C2ChainEntryFragment newInstance(ItemListItem item) {
        G10C2ChainEntryFragment fragment = new G10C2ChainEntryFragment();
        fragment.prepareArgs(item);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mType = "chain_of_events";

        // One local variable is reused for each text. The footer is set to an empty string and
        // textInputHeader2 to null, and both are assigned before the call to super.onCreateView.
        String text = "Enter the Chain of Events leading up to the problem.";
        header = text;
        text = "";
        footer = text;
        text = "Add Event to Chain";
        hint = text;
        text = "Enter an event that preceeded the problem.";
        textInputHeader1 = text;
        textInputHeader2 = null;

        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
