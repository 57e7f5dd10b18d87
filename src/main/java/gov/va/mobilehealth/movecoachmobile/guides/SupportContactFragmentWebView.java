/*
 * Supplies the text content for the support-contacts page, which the inherited
 * ExpandableListAbstractWebView turns into a view. newInstance stores the list item through
 * prepareArgs. onCreateView then fills the inherited fields (type key, HTML body, footer, hint,
 * input headers and button labels) and calls super.onCreateView afterwards, so those values are
 * already in place when the inherited view setup runs.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;

public class SupportContactFragmentWebView extends ExpandableListAbstractWebView {

    private static final String TAG = "SUPPORT_CONTACTS_FRAGMENT";

    public static SupportContactFragmentWebView newInstance(ItemListItem itemListItem) {

        SupportContactFragmentWebView slptf = new SupportContactFragmentWebView();
        slptf.prepareArgs(itemListItem);

        return slptf;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Type key that tells the shared base class which kind of list this page holds.
        mType = "support_contacts";
        StringBuilder bodyText = new StringBuilder();

        // The body is an HTML fragment made of nested content divs and a table of tips. The
        // spacing breaks carry aria-hidden, so screen readers skip them.
        bodyText.append("<div data-role=\"content\">\n" +
                "            <div data-role=\"content\">\n");

        bodyText.append("                <table style=\"margin-top: 25px\">\n");

        bodyText.append("\n" +
                "                    <tr>\n" +
                "                        <td><b>Find Support    </b><br></td>\n" +
                "\n" +
                "                    </tr>\n" +
                "                    <tr>\n" +
                "                        <td>Social support is a great tool to use for weight loss. Share your successes as well as your struggles with your support team.<br aria-hidden=\"true\"><br aria-hidden=\"true\"></td>\n" +
                "                    </tr>\n" +
                "                    <tr>\n" +
                "                        <td>Surround yourself with positive people and ask them for encouragement. Let them know how important their support is for your success.<br aria-hidden=\"true\"><br aria-hidden=\"true\"></td>\n" +
                "                    </tr>\n" +
                "                    <tr>\n" +
                "                        <td>Tell your supporters what they can do to help and be specific. <br aria-hidden=\"true\"><br aria-hidden=\"true\"></td>\n" +
                "                    </tr>\n" +
                "                </table>\n");

        bodyText.append("            </div>\n" +
                "        </div>");

        body = bodyText.toString();

        // Labels for the entry part of the page: footer, empty-field hint, the two input headings,
        // and the add and next buttons.
        footer = "Enter Your Support Contacts";
        hint = "Who could support me?";
        textInputHeader1 = "Enter the name of someone who could support me.";
        textInputHeader2 = "How could they support me? ";
        buttonText3 = "Add Another Support Contact";
        buttonTextEdit1 = "Next";

        return super.onCreateView(layoutInflater, container, savedInstanceState);
    }

}
