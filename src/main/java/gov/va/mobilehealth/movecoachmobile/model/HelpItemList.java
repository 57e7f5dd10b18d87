package gov.va.mobilehealth.movecoachmobile.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple ItemListItem type which contains an ItemList
 */
public class HelpItemList extends ItemListItem implements ItemListInterface {
    /**
     * Created with the item, so callers can add to the returned list directly.
     */
    private List<ItemListItem> mItemList = new ArrayList<>();

    @Override
    public List<ItemListItem> getSublistItems() {
        return mItemList;
    }
}
