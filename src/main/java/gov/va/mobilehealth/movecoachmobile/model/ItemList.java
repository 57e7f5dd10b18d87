/*
 * Holds a titled list of items plus an active-item index. getSublistItems returns the live backing
 * list, so loaders fill it in place. The active index starts at 0 and is stored without bounds
 * checking.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Default list implementation which contains a list of ItemListItem objects
 */
public class ItemList implements ItemListInterface {

    private List<ItemListItem> mItemList;
    private String mTitle = null;
    private String mSubtitle = null;
    private int mActiveItem = 0;

    public ItemList(String title) {
        // Delegates with a null subtitle.
        this(title, null);
    }

    public ItemList(String title, String subtitle) {
        // A fresh list per instance, so separate ItemLists never share items.
        mItemList = new ArrayList<>();
        mTitle = title;
        mSubtitle = subtitle;
    }


    @Override
    public List<ItemListItem> getSublistItems() {
        return mItemList;
    }

    @Override
    public String getActionbarTitle() {
        return mTitle;
    }

    @Override
    public String getActionbarSubtitle() {
        return mSubtitle;
    }

    public int getActiveItemIndex() {
        return mActiveItem;
    }

    public void setActiveItemIndex(int index) {
        mActiveItem = index;
    }
}
