/*
 * Hosts an ItemListFragment for a serializable list passed in through newIntent and acts on the
 * item the user picks. Web items open their URL with ACTION_VIEW, phone items open the dialer, and
 * every other item is opened as a PDF through a chooser.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import gov.va.mobilehealth.movecoachmobile.model.ItemListInterface;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.PhoneItem;
import gov.va.mobilehealth.movecoachmobile.model.ResultCodes;
import gov.va.mobilehealth.movecoachmobile.model.WebViewItem;
import gov.va.mobilehealth.movecoachmobile.utils.PDFUtils;

public class ResourceListActivity extends SingleFragmentActivity implements ItemListFragment.Callbacks {
    private static final String EXTRA_ITEM_LIST = "gov.va.movecoach.item_list";
    private static final String TAG = "ResourceListActivity";

    @Override
    protected Fragment createFragment() {
        // Result code ALL_PAGES_READ is set before the fragment is created, so the caller receives
        // it when this activity finishes.
        setResult(ResultCodes.ALL_PAGES_READ);
        // Reads the list that newIntent stored under EXTRA_ITEM_LIST. The activity has to be
        // started through newIntent for this extra to be present.
        ItemListInterface list = (ItemListInterface) getIntent().getSerializableExtra(EXTRA_ITEM_LIST);
        return ItemListFragment.newInstance(list);
    }

    public static Intent newIntent(Context packageContext, ItemListInterface list) {
        Intent intent = new Intent(packageContext, ResourceListActivity.class);
        intent.putExtra(EXTRA_ITEM_LIST, list);
        return intent;
    }


    @Override
    public void onItemSelected(ItemListItem item) {
        // The order of the checks matters: anything that is neither a WebViewItem nor a PhoneItem
        // falls to the PDF branch.
        if (item instanceof WebViewItem) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((WebViewItem)item).getUrl())));
        } else if (item instanceof PhoneItem) {
            item.getActionData();
            Intent intent = new Intent();
            intent.setData(Uri.parse(item.getActionData()));
            // ACTION_DIAL only fills the number into the dialer and places no call, so this needs
            // no call permission.
            intent.setAction(Intent.ACTION_DIAL);
            startActivity(intent);
        } else {
            // assume PDF
            startActivity(PDFUtils.intentWithChooserAsPDF(item.getActionData()));
            Log.d(TAG, "Started PDF reader activity");
        }
    }

}
