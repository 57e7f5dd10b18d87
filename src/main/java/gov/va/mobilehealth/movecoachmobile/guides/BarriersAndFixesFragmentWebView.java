/*
 * Builds a web-view fragment about barriers to self-monitoring, with suggested fixes and inputs
 * for the user's own barrier and fix. The static factory creates the instance and passes the list
 * item to prepareArgs. onCreateView then fills the inherited fields (type key, HTML body, footer,
 * hint, input headers and button labels) and finally delegates to the superclass, so every field
 * is set by the time the base view is built. Any field not assigned here keeps whatever value the
 * superclass holds.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;

public class BarriersAndFixesFragmentWebView extends ExpandableListAbstractWebView {

    private static final String TAG = "BARRIER_FIXES_FRAGMENT";

    /**
     * A static factory instead of a constructor that takes the item, because Android recreates
     * fragments through their no-argument constructor; prepareArgs runs before the instance is
     * returned, so callers get a fragment that has already been given its item.
     */
    public static BarriersAndFixesFragmentWebView newInstance(ItemListItem item) {
        BarriersAndFixesFragmentWebView barriersAndFixesFragmentWebView =
                new BarriersAndFixesFragmentWebView();
        barriersAndFixesFragmentWebView.prepareArgs(item);
        return barriersAndFixesFragmentWebView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Type key that tells this fragment's entries apart from those of the other guide
        // fragments sharing the same superclass, such as "time_for_pa" and "busting_barriers".
        mType = "barrier_fixes";
        // HTML body: a bold heading row, then three barriers, each as a plain row followed by a
        // row holding a bulleted list of fixes (three, three and four items). The data-role
        // attributes are kept as plain markup in the string.
        body = "<div data-role=\"content\">\n" +
                "            <div data-role=\"content\">\n" +
                "                <table style=\"margin-top: 25px\">\n\n" +
                "                    <tr>\n" +
                "                        <td><b>Common Barriers to Self-Monitoring</b><br></td>\n\n" +
                "                    </tr>\n" +
                "                    <tr>\n" +
                "                        <td>I'm too busy.</td>\n" +
                "                    </tr>\n" +
                "                    <tr>\n" +
                "                        <td>\n" +
                "                            <ul>\n" +
                "                                <li>Set aside a few minutes at certain times each day.</li>\n" +
                "                                <li>Set a reminder.</li>\n" +
                "                                <li>Remember why you are tracking--to lose weight!</li>\n" +
                "                            </ul>\n" +
                "                        </td>\n" +
                "                    </tr>\n" +
                "                    <tr>\n" +
                "                        <td>I keep forgetting.</td>\n" +
                "                    </tr>\n" +
                "                    <tr>\n" +
                "                        <td>\n" +
                "                            <ul>\n" +
                "                                <li> Make tracking part of your daily routine.</li>\n" +
                "                                <li>Leave yourself notes where you will see them.</li>\n" +
                "                                <li>Ask others to remind you.</li>\n" +
                "                            </ul>\n" +
                "                        </td>\n" +
                "                    </tr>\n" +
                "                    <tr>\n" +
                "                        <td>I don't like to track.</td>\n" +
                "                    </tr>\n" +
                "                    <tr>\n" +
                "                        <td>\n" +
                "                            <ul>\n" +
                "                                <li>Share your progress with others.</li>\n" +
                "                                <li>Give yourself a small reward for meeting your goals.</li>\n" +
                "                                <li>Compete with family or friends to see who can track the most " +
                "activity and meals.</li>\n" +
                "                                <li>Try using smartphone apps to track.</li>\n" +
                "                            </ul>\n" +
                "                        </td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </div>\n" +
                "        </div>";
        // Footer invites the user to add a barrier beyond the three examples in the body.
        footer = "Write your own barrier.";
        hint = "Enter a Barrier";
        textInputHeader1 = "Enter something that is a barrier for Self-Monitoring.";
        // The trailing colon and space suggest this label sits right before the fix the user
        // types.
        textInputHeader2 = "Enter a fix for this barrier: ";
        // Unlike BustingBarriersFragment, which sets only buttonText1, this fragment customises
        // buttonText3 and buttonTextEdit1, so a barrier can collect more than one fix and the edit
        // flow moves on with "Next".
        buttonText3 = "Add Another Fix";
        buttonTextEdit1 = "Next";
        // Delegated last, after every inherited field is assigned, so the superclass sees this
        // fragment's values.
        return super.onCreateView(inflater, parent, savedInstanceState);
    }
}
