/*
 * Builds the tracker menu screen and routes taps on its entries to the next screen. newIntent
 * loads tracker entries from JSON into an ItemList and puts that list in the launching Intent.
 * createFragment reads the list back and gives it, with a help menu, to an ItemListFragment. When
 * the fragment reports a tapped item, onItemSelected chooses the next activity from the item's
 * runtime type and starts it for a result keyed by the item's request code.
 */
package gov.va.mobilehealth.movecoachmobile.mygoals;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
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
import gov.va.mobilehealth.movecoachmobile.model.EntryItem;
import gov.va.mobilehealth.movecoachmobile.model.GraphItem;
import gov.va.mobilehealth.movecoachmobile.model.GuideSummaryItemList;
import gov.va.mobilehealth.movecoachmobile.model.ItemList;
import gov.va.mobilehealth.movecoachmobile.model.ItemListInterface;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.TrackerLoader;

public class TrackerActivity extends SingleFragmentActivity
        implements ItemListFragment.Callbacks {

    private static final String TAG = "TrackerActivity";

    /**
     * Request code sent with the storage permission prompt in requestPermissions.
     */
    private static final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 101;

    /**
     * Extra key shared by newIntent and createFragment; both must use the same key or the fragment
     * receives no list.
     */
    private static final String ARG_ITEM = "item_list_item";

    /**
     * Kept so a new toast can cancel the previous one instead of queueing behind it.
     */
    private Toast mToast;

    public TrackerActivity() {
    }

    @Override
    protected Fragment createFragment() {
        // Reads the list that newIntent stored; an intent built without that extra yields null
        // here.
        ItemListInterface item = (ItemListInterface)getIntent().getSerializableExtra(ARG_ITEM);
        return ItemListFragment.newInstance(item, R.menu.menu_tracker_fragment_help);
    }

    public static Intent newIntent(Context context) {

        Intent i = new Intent(context, TrackerActivity.class);

        ItemList trackerList = new ItemList(context.getString(R.string.menu_tracker));
        TrackerLoader loader = new TrackerLoader(context);
        // Fills the list's sublist in place before the list is attached, so the activity receives
        // the loaded entries.
        loader.loadJson(trackerList.getSublistItems());

        i.putExtra(ARG_ITEM, trackerList);

        return i;
    }

    @Override
    public void onItemSelected(ItemListItem item) {
        Log.d(TAG, "onItemSelected() called with: item = [" + item + "]");

        Intent intent;

        // Branch order matters: the generic ItemListInterface test comes last, so a more specific
        // type checked earlier wins even if it also implements that interface.
        if (item instanceof GuideSummaryItemList) {
            intent = GuideSummariesActivity.newIntent(this, (ItemListInterface) item);
        } else if (item instanceof EntryItem) {
            intent = EntryContainerActivity.newIntent(this, true);
            intent.putExtra("singleUseOnly", true);
            // Opens only the one entry fragment that matches the item's action data, instead of
            // the whole entry container.
            intent.putExtra("singleUseFragmentId",
                    EntryContainerActivity.getFragmentIDForFragmentType(item.getActionData(), this));
            intent.putExtra("diaryDisplay", true);
            // True only when the perform action is exactly "report"; a null action gives false
            // rather than throwing.
            intent.putExtra("launchReportIfReportAction",
                    (item.getPerformAction() != null && item.getPerformAction().equals("report")));
            intent.putExtra("reportTitle", item.getTitle());
        } else if (item instanceof GraphItem) {
            GraphItem graphItem = (GraphItem) item;
            intent = GraphActivity.newIntent(getApplicationContext(), graphItem);
        } else if (item instanceof ItemListInterface) {
            intent = GenericContentPagerActivity.newIntent(this, (ItemListInterface) item);
        } else {
            Log.e(TAG, "unknown object type for launching intent: " + item.getClass().toString());
            // Cancelling the old toast stops repeated taps on unsupported items from stacking
            // messages.
            if(mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(this,
                    "No intent handling implemented for: " + item.getClass().toString(),
                    Toast.LENGTH_LONG);
            mToast.show();
            // Returns early because no intent was built for this item type.
            return;
        }

        Log.d(TAG, "onItemSelected: starting " + intent.toString() + " for result: " + item.getRequestCode() + " " + item.getClass().toString());
        // The item's own request code comes back to onActivityResult, which here only logs it.
        startActivityForResult(intent, item.getRequestCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "-=-=-=-=-=-=-=-= onActivityResult - requestCode: " + requestCode + " resultCode: " + resultCode  + " - data: " + data);
    }

    /**
     * On API 23 and later, asks for permission to write external storage; on older versions it
     * does nothing. The inner call resolves to the framework's two-argument requestPermissions,
     * not to this no-argument method.
     */
    private void requestPermissions() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
        }
    }
}
