/*
 * Hosts a ShakeGameFragment for one list item. newIntent stores the item under EXTRA_ITEM, and
 * createFragment reads it back when the base class creates the fragment and passes it to the
 * fragment's newInstance.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;

public class ShakeGameActivity extends SingleFragmentActivity {
    private static final String EXTRA_ITEM = "gov.va.movecoach.item_list_item";

    @Override
    protected Fragment createFragment() {
        ItemListItem item = (ItemListItem)getIntent().getSerializableExtra(EXTRA_ITEM);
        return ShakeGameFragment.newInstance(item);
    }

    public static Intent newIntent(Context packageContext, ItemListItem item) {
        Intent intent = new Intent(packageContext, ShakeGameActivity.class);
        intent.putExtra(EXTRA_ITEM, item);
        return intent;
    }
}
