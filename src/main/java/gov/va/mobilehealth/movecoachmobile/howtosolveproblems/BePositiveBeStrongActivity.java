/*
 * Shows a list of items and opens the screen each item names as its action class. Two classes get
 * dedicated factories that receive the item's action data. Any other class is reached through
 * reflection by calling its public static newIntent(Context, ItemListItem). Every failure is
 * logged or printed, and no screen opens.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import gov.va.mobilehealth.movecoachmobile.ItemListFragment;
import gov.va.mobilehealth.movecoachmobile.SingleFragmentActivity;
import gov.va.mobilehealth.movecoachmobile.model.ItemListInterface;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class BePositiveBeStrongActivity extends SingleFragmentActivity implements ItemListFragment.Callbacks {

    private static final String TAG = "BPBSActivity";
    private static final String EXTRA_ITEM_LIST = "gov.va.movecoach.item_list";

    @Override
    protected Fragment createFragment() {
        return ItemListFragment.newInstance((ItemListInterface) getIntent().getSerializableExtra(EXTRA_ITEM_LIST));
    }

    public static Intent newIntent(Context context, ItemListInterface list) {
        Intent i = new Intent(context, BePositiveBeStrongActivity.class);
        i.putExtra(EXTRA_ITEM_LIST, list);
        return i;
    }

    @Override
    public void onItemSelected(ItemListItem item) {
        Log.d(TAG, "onItemSelected: ");
        Intent intent = null;
        try {
            // See if the action class is more easily implemented by an extra activity or a fragment
            Class cls = item.getActionClass();
            if (cls == ActivityWheelActivity.class) {
                // Use an extra activity
                intent = ActivityWheelActivity.newIntent(this, (Map<String, ActivitySelectionModel>)item.getActionDataObject(), item.getActionbarTitle());
            } else if (cls == RelaxationActivity.class) {
                // Use an extra activity
                intent = RelaxationActivity.newIntent(this, (ItemListInterface)item.getActionDataObject());
            } else {
                // Use fragments
                Method m = cls.getMethod("newIntent", Context.class, ItemListItem.class);
                // The method is static, so the receiver argument is ignored. A class without a
                // public newIntent of that signature ends in NoSuchMethodException.
                intent = (Intent)m.invoke(cls, this, item);
            }
            Log.d(TAG, "onClick: intent object: " + intent);
            startActivity(intent);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.d(TAG, "No Action class defined in HowToFragment for: " + item.getTitle());
        }
    }
}
