/*
 * Lists resource entries and opens the one tapped. ResourceHandouts items open a nested list in
 * ResourceListActivity, and WebViewItem items open their URL in whatever app handles ACTION_VIEW.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import gov.va.mobilehealth.movecoachmobile.ItemListFragment;
import gov.va.mobilehealth.movecoachmobile.ResourceListActivity;
import gov.va.mobilehealth.movecoachmobile.SingleFragmentActivity;
import gov.va.mobilehealth.movecoachmobile.model.ItemListInterface;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.WebViewItem;

public class FindResourcesActivity extends SingleFragmentActivity implements ItemListFragment.Callbacks {

    private static final String TAG = "FindResourcesActivity";
    private static final String EXTRA_ITEM_LIST = "gov.va.movecoach.item_list";

    @Override
    protected Fragment createFragment() {
        return ItemListFragment.newInstance((ItemListInterface) getIntent().getSerializableExtra(EXTRA_ITEM_LIST));
    }

    public static Intent newIntent(Context context, ItemListInterface list) {
        Intent i = new Intent(context, FindResourcesActivity.class);
        i.putExtra(EXTRA_ITEM_LIST, list);
        return i;
    }

    @Override
    public void onItemSelected(ItemListItem item) {
        Intent intent = null;
        // ResourceHandouts is checked first and passed on as an ItemListInterface, so it must
        // implement that interface for the cast to succeed.
        if (item instanceof ResourceHandouts) {
            intent = ResourceListActivity.newIntent(this, (ItemListInterface)item);
        } else if (item instanceof WebViewItem) {
            WebViewItem wvItem = (WebViewItem)item;

            // An implicit view intent hands the URL to the system to resolve, rather than showing
            // it inside the app.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(wvItem.getUrl()));
        }

        startActivity(intent);
        Log.d(TAG, "FRA clicked something");
    }
}
