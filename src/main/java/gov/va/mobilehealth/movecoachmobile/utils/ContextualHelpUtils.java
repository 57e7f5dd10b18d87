/*
 * Opens a help page by wrapping an asset HTML file in a one-item ItemList, then showing it in
 * GenericContentPagerActivity flagged as contextual help.
 */
package gov.va.mobilehealth.movecoachmobile.utils;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import gov.va.mobilehealth.movecoachmobile.GenericContentPagerActivity;
import gov.va.mobilehealth.movecoachmobile.model.ItemList;
import gov.va.mobilehealth.movecoachmobile.model.WebViewItem;

public class ContextualHelpUtils {

    public static void displayHelp(FragmentActivity activity, String helpFile, String helpTitle) {

        String fileName = "file:///android_asset/content/help/" + helpFile;
        ItemList itemsList = new ItemList(helpTitle);
        itemsList.getSublistItems().add(new WebViewItem(activity, fileName, helpTitle));
        Intent i = GenericContentPagerActivity.newIntent(activity, itemsList);
        i.putExtra("gov.va.mobilehealth.movecoachmobile.iscontexthelp", true);
        activity.startActivity(i);
    }
}
