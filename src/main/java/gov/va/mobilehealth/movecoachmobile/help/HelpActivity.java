/*
 * Shows a list of help entries and sends each tapped entry to the right viewer. newIntent(Context)
 * builds the top-level list by loading JSON into an ItemList titled "Help". newIntent(Context,
 * HelpItemList) wraps a sub-list, so picking a nested list opens another HelpActivity one level
 * deeper. createFragment reads whichever list was packed under ARG_ITEM and hands it, with the
 * help menu, to ItemListFragment, which calls back into onItemSelected when an entry is chosen.
 */
package gov.va.mobilehealth.movecoachmobile.help;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import gov.va.mobilehealth.movecoachmobile.GenericContentPagerActivity;
import gov.va.mobilehealth.movecoachmobile.ItemListFragment;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.SingleFragmentActivity;
import gov.va.mobilehealth.movecoachmobile.model.HelpItemList;
import gov.va.mobilehealth.movecoachmobile.model.HelpSystemLoader;
import gov.va.mobilehealth.movecoachmobile.model.ItemList;
import gov.va.mobilehealth.movecoachmobile.model.ItemListInterface;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.WebViewItem;
import gov.va.mobilehealth.movecoachmobile.utils.PDFUtils;

public class HelpActivity extends SingleFragmentActivity implements ItemListFragment.Callbacks {

	private static final String TAG = "HelpActivity";
	/**
	 * One key is shared by both newIntent factories and createFragment; a list packed under any
	 * other key would reach the fragment as null.
	 */
	private static final String ARG_ITEM = "item_list_item";

	@Override
	protected Fragment createFragment() {
		ItemListInterface helpItemList = (ItemListInterface) getIntent()
				.getSerializableExtra(ARG_ITEM);

		return ItemListFragment.newInstance(helpItemList, R.menu.menu_fragment_help);
	}
	
    public static Intent newIntent (Context context) {
        Intent intent = new Intent(context, HelpActivity.class);

        HelpSystemLoader helpSystemLoader = new HelpSystemLoader(context);
        ItemList helpItemlist = new ItemList("Help");
        // The loader fills the empty list in place, so loading has to finish before the list is
        // put into the intent.
        helpSystemLoader.loadJson(helpItemlist);
        intent.putExtra(ARG_ITEM, helpItemlist);
        return intent;
    }
	
	public static Intent newIntent (Context context, HelpItemList itemList) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra(ARG_ITEM, itemList);
        return intent;
	}
	
	@Override
	public void onItemSelected(ItemListItem item) {
		Log.d(TAG, "onItemSelected() called with: " + "item = [" + item + "]");

		if (item instanceof WebViewItem) {
			// If the item is a webView item, open either in a browser, or in the content pager
			WebViewItem itemActual = (WebViewItem) item;
			// Comparing from the constant's side means a null perform action falls through to the
			// content pager instead of throwing.
			if (Intent.ACTION_VIEW.equals(itemActual.getPerformAction())) {
				Intent implicitIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(itemActual.getUrl()));
				startActivity(implicitIntent);
			} else {
				Intent intent = GenericContentPagerActivity.newIntent(this, itemActual);
				// TODO get rid of hard coded string in key
				intent.putExtra("gov.va.mobilehealth.movecoachmobile.iscontexthelp", true);
				startActivity(intent);
			}
		} else if (item instanceof HelpItemList) {
			Intent intent = newIntent(getApplicationContext(), (HelpItemList) item);
			startActivity(intent);
		} else {
			Intent implicitIntent = PDFUtils.intentWithChooserAsPDF(item.getActionData());
			startActivity(implicitIntent);
			Log.d(TAG, "Started PDF reader activity");
		}
	}
}
