/*
 * Supplies the text for a guide screen that shows an HTML list of reward ideas above an entry
 * field, and leaves inflation and layout to ExpandableListAbstractWebView. The factory attaches
 * the guide item through the parent's prepareArgs. onCreateView then fills the parent's protected
 * fields with a type key, labels and an HTML body, and hands off to the parent's onCreateView,
 * which reads those fields to build the view.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;

public class RewardYourSuccessFragment extends ExpandableListAbstractWebView {
    private static final String TAG = "REWARD_YOUR_SUCCESS_FRAGMENT";


    /**
     * Builds the fragment with the no-argument constructor and hands the item to the parent's
     * prepareArgs before returning it, so the item is in place before any lifecycle method runs.
     */
    public static RewardYourSuccessFragment newInstance(ItemListItem item) {
        RewardYourSuccessFragment fragment = new RewardYourSuccessFragment();
        fragment.prepareArgs(item);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Setting fields needed to inflate view from ExpandableListAbstractWebView's onCreateView method
        mType = "reward_your_success";
        // The footer, hint, textInputHeader1 and buttonText1 values are fixed English strings
        // written in the code, not string resource lookups, so they stay the same in every locale.
        footer = "Write your own reward.";
        hint = "Add reward";
        // The body is one HTML fragment built by concatenation inside a table with a 25px top
        // margin: a bold title row, an introductory paragraph, a prompt row, and an ordered list
        // of 15 suggested rewards. The leading newline and indentation spaces are whitespace
        // inside markup, so they do not change how the page renders.
        body = "\n" +
                "        <div data-role=\"content\">        \n" +
                "            <table style=\"margin-top: 25px\">\n" +
                "                \n" +
                "                <tr>\n" +
                "                    <td><b>" + "Reward Your Success" + "</b></td>\n" +

                "                    \n" +
                "                </tr>\n" +
                "                <tr> \n" +
                "                    <td>\n" +
                "                        <p>" + "Rewards are a great way to keep up your motivation" +
                " and regulate your behavior. Reward yourself  often for achieving your goals. You" +
                " can set small rewards for meeting your weekly SMART goals and large rewards for" +
                " hitting a weight-loss target." + "</p>\n" +
                "                        <br>\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "                <tr>\n" +
                "                    <td>\n" +
                "                        " + "Identify some rewards that are reasonable for you or" +
                " fill in your own." + "\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "                <tr>\n" +
                "                    <td>\n" +
                "                        <ol>\n" +
                "                            <li>" + "Buy a new water bottle" + "</li>\n" +
                "                            <li>" + "Unwind with a movie of your choice" + "</li>\n" +
                "                            <li>" + "Buy a new workout outfit" + "</li>\n" +
                "                            <li>" + "Get a massage" + "</li>\n" +
                "                            <li>" + "Download a new fitness app" + "</li>\n" +
                "                            <li>" + "Buy a new workout song" + "</li>\n" +
                "                            <li>" + "Enjoy a staycation" + "</li>\n" +
                "                            <li>" + "Take a trip to a farmer's market" + "</li>\n" +
                "                            <li>" + "Learn a new sport - try fencing, karate, tennis, or swimming" + "</li>\n" +
                "                            <li>" + "Enjoy a laugh at a comedy club" + "</li>\n" +
                "                            <li>" + "Go on a fishing trip" + "</li>\n" +
                "                            <li>" + "Attend a local sporting event" + "</li>\n" +
                "                            <li>" + "Start a garden" + "</li>\n" +
                "                            <li>" + "Buy a new pair of running shoes" + "</li>\n" +
                "                            <li>" + "Get a one-on-one personal training session" + "</li>\n" +
                "                        </ol>\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "            </table>        \n" +
                "        </div>";
        textInputHeader1 = "Enter a reward";
        buttonText1 = "Done";

        // This call must stay after every assignment above; moving it earlier would let the parent
        // build the view from whatever values those fields held before.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


}
