/*
 * A list item whose action class is looked up by name at construction, falling back to
 * ViewNotImplementedFragment when the lookup fails. Its sublist is a new one-element list holding
 * itself.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.util.Log;

import gov.va.mobilehealth.movecoachmobile.ViewNotImplementedFragment;

import java.util.ArrayList;
import java.util.List;

public class CustomItem extends ItemListItem implements ItemListInterface
{
    private static final String GUIDES_PACKAGE = "gov.va.mobilehealth.movecoachmobile.guides.";
    public static final String MYGOALS_PACKAGE = "gov.va.mobilehealth.movecoachmobile.mygoals.";
    public static final String MAIN_PACKAGE = "gov.va.mobilehealth.movecoachmobile.";
    @SuppressWarnings("unused")
    private final static String TAG = CustomItem.class.getSimpleName();
    
    public CustomItem(String className, String title)
    {
        this(className, GUIDES_PACKAGE, title);
    }

    public CustomItem(String className, String packageName,String title)
    {
        try
        {
            // The class name is built by plain concatenation, so the package prefix must end with
            // a dot, as all three constants do. For example, className "X" passed to the
            // two-argument constructor resolves to "gov.va.mobilehealth.movecoachmobile.guides.X".
            setActionClass(Class.forName(packageName + className));
        }
        catch(ClassNotFoundException e)
        {
            Log.e(TAG, "*********** no class found for: " + className);
            setActionClass(ViewNotImplementedFragment.class);
        }
        setStatus(Status.Active);
        setTitle(title);
    }
    
    @Override
    public List<ItemListItem> getSublistItems()
    {
        List<ItemListItem> list = new ArrayList<ItemListItem>();
        list.add(this);
        return list;
    }
}
