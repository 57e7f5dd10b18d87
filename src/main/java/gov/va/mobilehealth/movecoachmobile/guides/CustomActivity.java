package gov.va.mobilehealth.movecoachmobile.guides;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import gov.va.mobilehealth.movecoachmobile.SingleFragmentActivity;
import gov.va.mobilehealth.movecoachmobile.model.CustomItem;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Must have:
 * 1. Extras in the Intent in format (CustomItem)
 * 2. All Classes have a newInstance(ItemListItem) method in them
 * 3. All Classes have called method prepareArgs(ItemListItem)
 */

public class CustomActivity extends SingleFragmentActivity {

    private static final String TAG = "CustomActivity";

    // Extra info is of type which is serializable.
    private static final String EXTRA_ITEM = "gov.va.movecoach.item_list_item";

    @Override
    protected Fragment createFragment() {
        // getSerializableExtra returns null when the extra is absent, and the next line would then
        // throw a NullPointerException. Start this activity only through newIntent.
        CustomItem item = (CustomItem) getIntent().getSerializableExtra(
                EXTRA_ITEM);

        Class actionThingToDo = item.getActionClass();
        Log.d(TAG, "createFragment: actionThingToDo: " + actionThingToDo);

        Fragment fragment = null;

        // Call the static newInstance(item) of the action class.
        try {
            // getMethod only finds public methods, inherited ones included, and the parameter type
            // has to be exactly ItemListItem. The Class is raw, so this is an unchecked call.
            Method method = actionThingToDo.getMethod("newInstance",
                    new Class[] {ItemListItem.class});
            // The receiver is ignored only for a static method. If newInstance were an instance
            // method, invoke would throw IllegalArgumentException, which is not caught here.
            fragment = (Fragment) method.invoke(actionThingToDo, item);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Do NOT call prepareArgs(item) here!, called by newInstance()

        return fragment;
    }

    /**
     * Writes under the same EXTRA_ITEM key that createFragment reads, so the two must change
     * together.
     */
    public static Intent newIntent(Context packageContext, CustomItem item) {
        Intent intent = new Intent(packageContext, CustomActivity.class);

        intent.putExtra(EXTRA_ITEM, item);

        return intent;
    }

}
