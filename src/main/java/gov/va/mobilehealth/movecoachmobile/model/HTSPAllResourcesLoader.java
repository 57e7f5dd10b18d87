/*
 * Parses the "allResources" array of htsp_all_resources.json into one ResourceHandouts section per
 * element, replacing the items of the given list. Each section takes its title from "title", the
 * parent list's action bar title, and one TextItem per string in "headers"; sections of type "web"
 * also get website items from "resources".
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;

import gov.va.mobilehealth.movecoachmobile.howtosolveproblems.ResourceHandouts;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTSPAllResourcesLoader extends JsonLoader<ItemListInterface> {
    private TextItem bottomTextItem;
    
    public HTSPAllResourcesLoader(Context context) {
        super(context);
    }
    
    @Override
    void parseJson(ItemListInterface superList, JSONObject jsonObject) throws JSONException {
        JSONArray headers = jsonObject.getJSONArray("allResources");
        List<ItemListItem> items = superList.getSublistItems();
        // Clearing first makes a reload replace the sections instead of duplicating them.
        items.clear();
        for (int conx=0; conx<headers.length(); ++conx) {
            JSONObject headerJson = headers.getJSONObject(conx);
            String resourceHeader = headerJson.getString("title");
            String type = headerJson.optString("type");
            ResourceHandouts resourceHandouts = new ResourceHandouts(mContext);
            resourceHandouts.setTitle(resourceHeader);
            resourceHandouts.setActionbarTitle(superList.getActionbarTitle());
            resourceHandouts.setActionbarSubtitle(resourceHeader);
            List<ItemListItem> handoutItems = resourceHandouts.getSublistItems();
            parseText(handoutItems, headerJson.optJSONArray("headers"));
            // Only "web" sections get their "resources" parsed; other types keep only their text
            // items.
            if (type != null && type.equals("web")) {
                parseWebsites(handoutItems, headerJson.optJSONArray("resources"));
            }
            items.add(resourceHandouts);
        }
    }
    
    /**
     * A null array, as optJSONArray gives for a missing "headers" key, adds nothing; each element
     * becomes one TextItem through optString.
     */
    private void parseText(List<ItemListItem> items, JSONArray contents) throws JSONException {
        if (contents != null) {
            for (int conx=0; conx<contents.length(); ++conx) {
                TextItem item = new TextItem();
                item.setText(contents.optString(conx));
                items.add(item);
            }
        }
    }

    @Override
    public String getJsonFilename() {
        return "content/htsp_all_resources.json";
    }
}
