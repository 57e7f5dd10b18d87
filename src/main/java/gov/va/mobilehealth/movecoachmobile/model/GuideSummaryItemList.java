/*
 * Builds the item list for the guide summaries screen from a freshly loaded set of guides. Every
 * guide that is not completed is shown as Locked, four check-in entries are inserted after the
 * 4th, 8th, 12th and 16th guides, each taking that guide's status, and an all-summaries entry is
 * put at the top.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;
import android.util.Log;

import gov.va.mobilehealth.movecoachmobile.R;

import java.util.ArrayList;
import java.util.List;

public class GuideSummaryItemList extends ItemListItem implements ItemListInterface {
    private static final String TAG = "GuideSummaryItemList";
    private static final String BULLHORN_ICON = "challenge_red";

    private List<ItemListItem> summaryItems;
    
    public GuideSummaryItemList(Context context) {
        // 15 is only an initial capacity; the list grows as items are added.
        summaryItems = new ArrayList<ItemListItem>(15);
        
        setActionbarTitle(context.getString(R.string.title_guide_summaries));
        ItemListItem item;
        
        // A list of its own, so the statuses set below leave GuidesStore's shared Guide objects as
        // they are.
        List<Guide> guides = new ArrayList<Guide>(11);
        // loadJson fills this new list in place through GuideLoader.parseJson.
        new GuideLoader(context).loadJson(guides);
        Log.d(TAG, "GuideSummaryItemList: reloaded and regot modules");
        
        summaryItems.addAll(guides);
        // Shows every non-completed guide as Locked.
        for (ItemListItem guide : summaryItems) {
            if (guide.getStatus() != Status.Completed) {
                guide.setStatus(Status.Locked);
            }
        }
        
        item = new ItemListItem(context, R.string.guide_4_checkin_title);
        item.setIconName(BULLHORN_ICON);
        item.setGuideID(4);
        // guides.get(3) is the fourth guide, and inserting at index 4 places this check-in
        // directly after it.
        item.setStatus(guides.get(3).getStatus());
        summaryItems.add(4, item);
        
        item = new ItemListItem(context, R.string.guide_8_checkin_title);
        item.setIconName(BULLHORN_ICON);
        item.setGuideID(8);
        item.setStatus(guides.get(7).getStatus());
        // The earlier insert shifts guide 8 from index 7 to 8, so index 9 follows it; each insert
        // moves later positions by one, giving 14 and 19 below. At least 16 guides must load, or
        // get throws IndexOutOfBoundsException.
        summaryItems.add(9, item);
        
        item = new ItemListItem(context, R.string.guide_12_checkin_title);
        item.setIconName(BULLHORN_ICON);
        item.setGuideID(12);
        item.setStatus(guides.get(11).getStatus());
        summaryItems.add(14, item);

        item = new ItemListItem(context, R.string.guide_16_checkin_title);
        item.setIconName(BULLHORN_ICON);
        item.setGuideID(16);
        item.setStatus(guides.get(15).getStatus());
        summaryItems.add(19, item);
        
        item = new ItemListItem(context, R.string.all_summaries_title);
        item.setIconName(BULLHORN_ICON);
        // Id 0 marks the all-summaries entry; it is inserted last so the index arithmetic above is
        // not thrown off, and its status is never set.
        item.setGuideID(0);
        summaryItems.add(0, item);
    }

    @Override
    public List<ItemListItem> getSublistItems() {
        return summaryItems;
    }

}
