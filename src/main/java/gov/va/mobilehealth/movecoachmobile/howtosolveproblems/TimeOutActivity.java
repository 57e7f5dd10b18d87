/*
 * Hosts a TimeOutFragment through the single-fragment activity base; the item-list selection
 * callback is implemented with an empty body.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import gov.va.mobilehealth.movecoachmobile.ItemListFragment;
import gov.va.mobilehealth.movecoachmobile.SingleFragmentActivity;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;

public class TimeOutActivity extends SingleFragmentActivity implements ItemListFragment.Callbacks{

    @Override
    protected Fragment createFragment() {
        return TimeOutFragment.newInstance();
    }

    /**
     * The item argument is not used; the Intent only names this activity.
     */
    public static Intent newIntent(Context packageContext, ItemListItem item) {
        Intent intent = new Intent(packageContext, TimeOutActivity.class);

        return intent;
    }

    @Override
    public void onItemSelected(ItemListItem item) {
    }
}
