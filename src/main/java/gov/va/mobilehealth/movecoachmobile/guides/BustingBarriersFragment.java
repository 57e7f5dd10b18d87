/*
 * Builds a web-view fragment about barriers to healthy eating, where the user can record barriers
 * of their own. The static factory creates the instance and passes the list item to prepareArgs.
 * onCreateView then sets the inherited type key, footer, hint, HTML body, input header and button
 * label, and only after that delegates to the superclass, which builds the view from those fields.
 * Unlike BarriersAndFixesFragmentWebView, it sets no second input header and no extra button
 * labels, so those fields keep whatever value the superclass holds.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;

public class BustingBarriersFragment extends ExpandableListAbstractWebView {

    private static final String TAG = "BUSTING_BARRIERS_FRAGMENT";

    /**
     * A static factory rather than a constructor that takes the item, because Android recreates
     * fragments through their no-argument constructor; prepareArgs runs on the new instance before
     * it is returned, so the fragment a caller receives has already been given its item.
     */
    public static BustingBarriersFragment newInstance(ItemListItem listItem) {
        BustingBarriersFragment bustingBarriersFragment = new BustingBarriersFragment();
        bustingBarriersFragment.prepareArgs(listItem);
        return bustingBarriersFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle
            savedInstanceState) {
        // Type key separating this fragment's entries from those of the other guides built on the
        // same superclasses, such as "barrier_fixes" and "time_for_pa".
        mType = "busting_barriers";
        // Footer and hint both ask for a barrier; no fix prompt is set here, unlike the
        // barriers-and-fixes guide.
        footer = "Write your own Barrier.";
        hint = "Add Barrier";
        body = "\n        <div data-role=\"content\">        \n" +
                "            <table style=\"margin-top: 25px\">\n" +
                "                \n" +
                "                <tr>\n" +
                "                    <td><b>Reward Your Success</b></td>\n" +
                "                    \n" +
                "                </tr>\n" +
                "                <tr> \n" +
                "                    <td>\n" +
                "                        <p>Rewards are a great way to keep up your motivation and regulate " +
                "your behavior. Reward yourself  often for achieving your goals. You can set " +
                "small rewards for meeting your weekly SMART goals and large rewards for hitting a " +
                "weight-loss target.</p>\n" +
                "                        <br>\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "                <tr>\n" +
                "                    <td>\n" +
                "                        Identify some rewards that are reasonable for you or fill " +
                "in your own.\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "                <tr>\n" +
                "                    <td>\n" +
                "                        <ol>\n" +
                "                            <li>Buy a new water bottle</li>\n" +
                "                            <li>Unwind with a movie of your choice</li>\n" +
                "                            <li>Buy a new workout outfit</li>\n" +
                "                            <li>Get a massage</li>\n" +
                "                            <li>Download a new fitness app</li>\n" +
                "                            <li>Buy a new workout song</li>\n" +
                "                            <li>Enjoy a staycation</li>\n" +
                "                            <li>Take a trip to a farmer's market</li>\n" +
                "                            <li>Learn a new sport - try fencing, karate, tennis, or swimming</li>\n" +
                "                            <li>Enjoy a laugh at a comedy club</li>\n" +
                "                            <li>Go on a fishing trip</li>\n" +
                "                            <li>Attend a local sporting event</li>\n" +
                "                            <li>Start a garden</li>\n" +
                "                            <li>Buy a new pair of running shoes</li>\n" +
                "                            <li>Get a one-on-one personal training session</li>\n" +
                "                        </ol>\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "            </table>        \n" +
                "        </div>";
        // HTML body: a bold title row, then three rows that each pair a bold barrier with a
        // bulleted list of fixes (four, five and four items). The br before the first barrier is
        // marked aria-hidden="true", so screen readers skip this spacing element. The data-role
        // attributes are kept as plain markup in the string.
        body = "<div data-role=\"content\">\n" +
        "    <table style=\"margin-top: 25px\">\n" +
        "        <tr>\n" +
        "            <td><b>Busting Barriers to Healthy Eating</b></td>\n" +
        "        </tr>\n" +
        "        <tr>\n" +
        "            <td><br aria-hidden=\"true\"><b>Shopping for healthy food is too expensive.</b>\n" +
        "                <ul>\n" +
        "                    <li>Use coupons and buy foods on sale.</li>\n" +
        "                    <li>Buy in bulk.</li>\n" +
        "                    <li>Buy fruits and veggies that are in season or grow your own.</li>\n" +
        "                    <li>Buy frozen fruits and veggies.</li>\n" +
        "                </ul>\n" +
        "            </td>\n" +
        "        </tr>\n" +
        "        <tr>\n" +
        "            <td><b>Shopping for and cooking healthy food takes up too much time.</b>\n" +
        "                <ul>\n" +
        "                    <li>Ask friends or family to help you get things done.</li>\n" +
        "                    <li>Shop on the weekends.</li>\n" +
        "                    <li>Use a list to make sure you get everything you need for the week.</li>\n" +
        "                    <li>Buy healthy convenience items, like prewashed salad.</li>\n" +
        "                    <li>Look for recipes for fast, healthy meals.</li>\n" +
        "                </ul>\n" +
        "            </td>\n" +
        "        </tr>\n" +
        "        <tr>\n" +
        "            <td><b>I don't like the way healthy food tastes.</b>\n" +
        "        <ul>\n" +
        "                    <li>Choose items with a variety of flavors, textures, scents, and colors.</li>\n" +
        "                    <li>Dress up food with herbs, spices, low-fat salad dressing, hot sauce, or salsa.</li>\n" +
        "                    <li>Grill or roast veggies and meat to bring out the flavor.</li>\n" +
        "                    <li>Learn new cooking methods and recipes, or take a healthy cooking class.</li>\n" +
        "                </ul>\n" +
        "            </td>\n" +
        "        </tr>\n" +
        "    </table>\n" +
        "</div>\n";
        // Only the first input header is set, so the user enters a barrier alone with no paired
        // fix.
        textInputHeader1 = "Enter a Barrier";
        // The first button's label reads "Done"; the other button labels are left untouched here.
        buttonText1 = "Done";
        // Called last so that every field assigned above holds its value when the superclass
        // builds the view.
        return super.onCreateView(inflater, parent, savedInstanceState);
    }
}
