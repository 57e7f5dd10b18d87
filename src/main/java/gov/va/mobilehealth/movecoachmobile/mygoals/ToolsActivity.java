/*
 * Shows a tools menu as a list and opens the matching tool for the entry the user taps. newIntent
 * builds a root ItemList titled from the menu_tools string, has ToolsLoader fill its sublist, and
 * stores it under ARG_ITEM for createFragment to read back. onItemSelected first matches titles
 * for the problem solving, time out, activity wheel and relaxation tools, then tests the item's
 * type in a fixed order, and starts whichever intent results for result with the item's request
 * code. Returned results are only logged.
 */
package gov.va.mobilehealth.movecoachmobile.mygoals;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import gov.va.mobilehealth.movecoachmobile.EntryContainerActivity;
import gov.va.mobilehealth.movecoachmobile.GenericContentPagerActivity;
import gov.va.mobilehealth.movecoachmobile.ItemListFragment;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.SingleFragmentActivity;
import gov.va.mobilehealth.movecoachmobile.graphs.GraphActivity;
import gov.va.mobilehealth.movecoachmobile.howtosolveproblems.ActivityWheelActivity;
import gov.va.mobilehealth.movecoachmobile.howtosolveproblems.ActivitySelectionModel;
import gov.va.mobilehealth.movecoachmobile.howtosolveproblems.HowToActivity;
import gov.va.mobilehealth.movecoachmobile.howtosolveproblems.RelaxationActivity;
import gov.va.mobilehealth.movecoachmobile.howtosolveproblems.TimeOutActivity;
import gov.va.mobilehealth.movecoachmobile.model.EntryItem;
import gov.va.mobilehealth.movecoachmobile.model.GraphItem;
import gov.va.mobilehealth.movecoachmobile.model.GuideSummaryItemList;
import gov.va.mobilehealth.movecoachmobile.model.ItemList;
import gov.va.mobilehealth.movecoachmobile.model.ItemListInterface;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.ToolsLoader;
import gov.va.mobilehealth.movecoachmobile.model.WebViewItem;

import java.util.Map;

public class ToolsActivity extends SingleFragmentActivity implements ItemListFragment.Callbacks {

    private static final String TAG = "ToolsActivity";
    /**
     * Extra key shared by newIntent and createFragment.
     */
    private static final String ARG_ITEM = "item_list_item";

    private static final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 101;
    /**
     * Last toast shown, kept so a new one can cancel it first.
     */
    private Toast mToast;

    @Override
    protected Fragment createFragment() {
        return ItemListFragment.newInstance((ItemListInterface) getIntent()
                .getSerializableExtra(ARG_ITEM), R.menu.menu_tools_fragment_help);
    }

    public static Intent newIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, ToolsActivity.class);
        ItemList itemList = new ItemList(packageContext.getString(R.string.menu_tools));
        // The loader fills the list's sublist before the list is put into the intent.
        new ToolsLoader(packageContext).loadJson(itemList.getSublistItems());
        intent.putExtra(ARG_ITEM, itemList);
        return intent;
    }

    @Override
    public void onItemSelected(ItemListItem listItem) {
        Log.d(TAG, "onItemSelected() called with: item = [" + listItem + "]");

        Intent intent = null;
        // Title substrings are tested before types and in this order, so a title containing
        // several of these phrases takes the first matching branch; matching is case-sensitive.
        if (listItem.getTitle().contains("Solve Problems")) {
            intent = HowToActivity.newIntent(this);
        } else if(listItem.getTitle().contains("Take A Time Out")){
            // Started by class directly, with no factory method and no extras.
            intent = new Intent(this, TimeOutActivity.class);
        }else if(listItem.getTitle().contains("Do A Pleasant Activity") ||
                listItem.getTitle().contains("Plan An Activity") ||
                listItem.getTitle().contains("Change Your Perspective") ||
                listItem.getTitle().contains("Distract Yourself") ||
                listItem.getTitle().contains("Calm Yourself") ||
                listItem.getTitle().contains("Sleep Tips") ||
                listItem.getTitle().contains("Inspiring Quotes"))
        {
            // The action data object must be a Map; only that part of the cast is checked at run
            // time, so wrong value types surface later where the values are used.
            Map<String, ActivitySelectionModel> fragments = (Map<String, ActivitySelectionModel>) listItem.getActionDataObject();
            // The item's title is passed on along with the map of choices.
            intent = ActivityWheelActivity.newIntent(this, fragments, listItem.getTitle());
        }else if(listItem.getTitle().contains("Do A Relaxation Exercise")){
            // The action data object must implement ItemListInterface here, or the cast throws.
            intent = RelaxationActivity.newIntent(this, (ItemListInterface) listItem.getActionDataObject());
        } else if (listItem instanceof GuideSummaryItemList) {
            // GuideSummaryItemList is tested ahead of the generic ItemListInterface branch so it
            // opens the summaries screen.
            intent = GuideSummariesActivity.newIntent(ToolsActivity.this,
                    (ItemListInterface) listItem);
        } else if (listItem instanceof EntryItem) {
            intent = EntryContainerActivity.newIntent(ToolsActivity.this, true);
            intent.putExtra("singleUseOnly", true);
            intent.putExtra("singleUseFragmentId",
                    EntryContainerActivity.getFragmentIDForFragmentType(listItem.getActionData(),
                            ToolsActivity.this));
            intent.putExtra("diaryDisplay", true);
            // True only for a performAction of exactly "report"; null gives false without calling
            // equals.
            intent.putExtra("launchReportIfReportAction",
                    listItem.getPerformAction() == null ? false :
                            listItem.getPerformAction().equals("report") ? true : false);
            intent.putExtra("reportTitle", listItem.getTitle());
        } else if (listItem instanceof GraphItem) {
            intent = GraphActivity.newIntent(getApplicationContext(), (GraphItem) listItem);
        } else if (listItem instanceof WebViewItem) {
            // Web items open in whatever app handles ACTION_VIEW for the URL.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((WebViewItem) listItem).getUrl()));
        } else if (listItem instanceof ItemListInterface) {
            intent = GenericContentPagerActivity.newIntent(this, (ItemListInterface) listItem);
        } else {
            Log.e(TAG, "unknown object type for launching intent: " + listItem.getClass().toString());
            // Cancelling the old toast stops repeated taps on unknown items from stacking
            // messages.
            if (mToast != null){
                mToast.cancel();
            }
            mToast = Toast.makeText(ToolsActivity.this, "No intent handling implemented for: " +
                    listItem.getClass().toString(), Toast.LENGTH_LONG);
            mToast.show();
            // Returns so the start block below is skipped for unhandled types.
            return;
        }
        if(intent!=null) {
            Log.d(TAG, "onItemSelected: starting " + intent.toString() + " for result: " + listItem.getRequestCode() + " " +
                    listItem.getClass().toString());
            // The item's request code lets onActivityResult tell which tool the returning screen
            // belonged to.
            startActivityForResult(intent, listItem.getRequestCode());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are logged only; no branch acts on them.
        Log.d(TAG, "-=-=-=-=-=-=-=-= onActivityResult - requestCode: " + requestCode +
                " resultCode: " + resultCode + " - data: " + data);
    }

    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
            }
        }
    }
}
