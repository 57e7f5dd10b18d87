/*
 * Turns the pdfResources array of the HTSP resources asset into a map from category title to an
 * ItemList. Each category list gets its header lines as TextItems, then its entries, then one
 * shared footer item. Entries are built with parseWebsites when the category type is "web" and
 * with parseResources otherwise, both inherited from JsonLoader. Parsing runs through loadJson,
 * which reads the file named by getJsonFilename and passes the parsed object to parseJson.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;

import gov.va.mobilehealth.movecoachmobile.R;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the HTSP resources from json and creates a map of titles and ItemListInterface objects
 */
public class HTSPResourcesLoader extends JsonLoader<Map<String, ItemListInterface>> {

    /**
     * One footer instance is created here and the same object is appended to every category list.
     */
    private TextItem bottomTextItem = new TextItem();

    public HTSPResourcesLoader(Context context) {
        super(context);
        bottomTextItem.setText(context.getString(R.string.how_to_resources_footer));
    }

    @Override
    void parseJson(Map<String, ItemListInterface> item, JSONObject json) throws JSONException {
        // getJSONArray throws when pdfResources is missing, so the map is only cleared once the
        // array is known to exist.
        JSONArray resources = json.getJSONArray("pdfResources");
        item.clear();
        for (int i = 0; i < resources.length(); i++) {
            JSONObject categoryObject = resources.getJSONObject(i);
            // getString throws on a missing title, and categories already put into the map stay
            // there.
            String title = categoryObject.getString("title");
            String type = categoryObject.optString("type");

            ItemList itemList = new ItemList(title);
            List<ItemListItem> itemListItems = itemList.getSublistItems();

            parseText(itemListItems, categoryObject.optJSONArray("headers"));

            // optString returns an empty string for a missing type, so such categories take the
            // PDF branch.
            if (type != null && type.equals("web")) {
                parseWebsites(itemListItems, categoryObject.optJSONArray("resources"));
            } else {
                parseResources(itemListItems, categoryObject.optJSONArray("resources"));
            }

            itemListItems.add(bottomTextItem);

            // Two categories with the same title leave only the later list in the map.
            item.put(title, itemList);
        }
    }

    /**
     * Each header string becomes its own TextItem, in array order; a missing headers array adds
     * nothing.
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
        // The path is relative to the assets root, where loadJson opens it through the
        // AssetManager.
        return "content/htsp_resources.json";
    }
}
