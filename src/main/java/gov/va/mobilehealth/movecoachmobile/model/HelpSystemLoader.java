/*
 * Fills an ItemListInterface from the help asset, replacing its current items. Optional header
 * lines come first as text items, then one item per helpItems entry, chosen by its "type". A
 * "list" entry calls parseJson again on the nested object, so nested help lists of any depth are
 * parsed by the same rules. All types except "text" then share the title, subtitle and icon
 * fill-in at the end of the loop.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the Help json
 */
public class HelpSystemLoader extends JsonLoader<ItemListInterface> {

    private static final String HELP_URL_BASE = "file:///android_asset/content/help/";

    public HelpSystemLoader(Context context) {
        super(context);
    }

    @Override
    void parseJson(ItemListInterface item, JSONObject json) throws JSONException {
        List<ItemListItem> itemListItems = item.getSublistItems();
        // The list is cleared first, so loading again replaces items instead of appending to them.
        itemListItems.clear();

        JSONArray headersArray = json.optJSONArray("headers");
        parseText(itemListItems, headersArray);

        // helpItems is required, and that also applies to each nested "list" object parsed by the
        // recursive call.
        JSONArray helpItems = json.getJSONArray("helpItems");

        for (int i = 0; i < helpItems.length(); i++) {
            JSONObject helpItemObject = helpItems.getJSONObject(i);

            // optString yields an empty string rather than null for a missing type, so the switch
            // reaches the default case instead of throwing.
            String type = helpItemObject.optString("type");
            boolean fillInFields;
            String itemTitle = helpItemObject.optString("title");

            ItemListItem itemListItem;

            switch (type) {
                case "html":
                    String url = HELP_URL_BASE + helpItemObject.getString("source");
                    itemListItem = new WebViewItem(mContext, url, itemTitle);
                    itemListItem.setActionbarTitle(helpItemObject.getString("pageTitle"));
                    itemListItem.setStatus(Status.Active);
                    fillInFields = true;
                    break;
                case "web":
                    itemListItem = new WebViewItem(mContext, helpItemObject.getString("source"),
                            itemTitle);
                    // Unlike "html", a "web" source is used as given and the item is tagged to
                    // open with ACTION_VIEW.
                    itemListItem.setPerformAction(Intent.ACTION_VIEW);
                    itemListItem.setStatus(Status.Active);
                    fillInFields = true;
                    break;
                case "list":
                    itemListItem = new HelpItemList();
                    itemListItem.setActionbarTitle(helpItemObject.getString("pageTitle"));
                    // The nested object must carry its own helpItems array and may carry headers;
                    // its items go into the new HelpItemList.
                    parseJson((HelpItemList) itemListItem, helpItemObject);
                    itemListItem.setStatus(Status.Active);
                    fillInFields = true;
                    break;
                case "text":
                    // Text items skip the common fill-in, so they get no title or subtitle; only
                    // text and icon come from the entry.
                    itemListItem = new TextItem(helpItemObject.optString("text"));
                    itemListItem.setIconName(helpItemObject.optString("iconName"));
                    fillInFields = false;
                    break;
                case "resource":
                    itemListItem = new HelpItemList();
                    itemListItem.setActionbarTitle(helpItemObject.getString("pageTitle"));

                    List<ItemListItem> resourceItemList =
                            ((HelpItemList) itemListItem).getSublistItems();

                    // Here headers and resources are both required, unlike the optional headers at
                    // the top level.
                    parseText(resourceItemList, helpItemObject.getJSONArray("headers"));
                    parseResources(resourceItemList, helpItemObject.getJSONArray("resources"));

                    itemListItem.setStatus(Status.Active);

                    fillInFields = true;
                    break;
                default:
                    // Unknown types still produce a plain item with title, subtitle and icon, but
                    // with no status or action.
                    itemListItem = new ItemListItem();
                    fillInFields = true;
            }


            if (fillInFields) {
                itemListItem.setTitle(itemTitle);
                String subtitle = helpItemObject.optString("subtitle");
                // getString makes iconName required for every filled item; a missing icon aborts
                // the parse, and items already added remain.
                String icon = helpItemObject.getString("iconName");
                itemListItem.setSubtitle(subtitle);
                itemListItem.setIconName(icon);
            }

            itemListItems.add(itemListItem);
        }
    }

    /**
     * A missing headers array adds nothing; each present string becomes one TextItem, in order.
     */
    private void parseText(List<ItemListItem> headers, JSONArray headerArray) throws JSONException {
        if (headerArray == null) {
            return;
        }
        for (int i = 0; i < headerArray.length(); i++) {
            TextItem headerItem = new TextItem();
            headerItem.setText(headerArray.optString(i));
            headers.add(headerItem);
        }
    }

    @Override
    public String getJsonFilename() {
        return "content/help.json";
    }

}
