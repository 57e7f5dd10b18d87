/*
 * Hosts a SupportFragment built from the ItemListInterface that newIntent puts in the intent under
 * EXTRA_ITEM_LIST.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import gov.va.mobilehealth.movecoachmobile.SingleFragmentActivity;
import gov.va.mobilehealth.movecoachmobile.model.ItemListInterface;

public class SupportActivity extends SingleFragmentActivity {

	/**
	 * createFragment reads the list back with this same key, so the two must match.
	 */
	private static final String EXTRA_ITEM_LIST = "gov.va.movecoach.item_list";
	
	@Override
	protected Fragment createFragment() {
		return SupportFragment.newInstance((ItemListInterface) getIntent().getSerializableExtra(EXTRA_ITEM_LIST));
	}
	
	public static Intent newIntent(Context packageContext, ItemListInterface item_list) {
		Intent intent = new Intent(packageContext, SupportActivity.class);
		intent.putExtra(EXTRA_ITEM_LIST, item_list);
		return intent;
	}

}
