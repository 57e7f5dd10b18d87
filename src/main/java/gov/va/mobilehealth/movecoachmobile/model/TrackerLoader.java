/*
 * Turns a tracker menu described in JSON into one flat list of ItemListItem objects. parseJson
 * walks the top-level tracker array and adds a header item for each tracker. It then calls
 * parseItems to add the items built from that tracker's actions, so each header is followed
 * directly by its own entries. getCustomItem builds the CustomItem used both for custom actions
 * and for the pages of grouped chapters.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackerLoader extends JsonLoader<List<ItemListItem>> {
	private static final String TAG = "TrackerLoader";

	public TrackerLoader(Context context) {
		super(context);
	}

	@Override
	void parseJson(List<ItemListItem> data, JSONObject obj) throws JSONException {
		// getJSONArray throws JSONException when the key is missing, so a file without a tracker
		// array fails before the caller's list is cleared.
		JSONArray trackersJsonArray = obj.getJSONArray("tracker");
		data.clear();
		for (int index = 0; index < trackersJsonArray.length(); index++) {
			JSONObject trackerJson = trackersJsonArray.getJSONObject(index);
			ItemListItem tracker = new TextItem();
			tracker.setTitle(trackerJson.getString("title"));
			tracker.setIconName(trackerJson.getString("iconName"));
			data.add(tracker);
			// load up the submenu for this tracker.
			JSONArray jsonArray = trackerJson.getJSONArray("actions");
			// Actions are appended to the same list right after their header instead of being
			// nested under it.
			parseItems(data, jsonArray);
		}

	}

	private void parseItems(List<ItemListItem> data, JSONArray items) throws JSONException {

		for (int index = 0; index < items.length(); index++) {
			JSONObject action = items.getJSONObject(index);
			ItemListItem subitem = null;
			// An action with a title becomes a single item chosen by its type, and one with pages
			// but no title becomes a Chapter. An action with neither is skipped.
			if (action.has("title")) {
				// type is required here, while custom is read with optString and becomes an empty
				// string when absent.
				String type = action.getString("type");
				if (type.equals("custom")) {
					subitem = getCustomItem(action);
				} else if (type.equals("entry")) {
					String entryName = action.optString("custom");
					subitem = new EntryItem();
					subitem.setTitle(action.getString("title"));
					subitem.setActionData(entryName);
					subitem.setStatus(Status.Active);
				} else if (type.equals("report")) {
					String entryName = action.optString("custom");
					subitem = new EntryItem();
					subitem.setTitle(action.getString("title"));
					subitem.setActionData(entryName);
					subitem.setStatus(Status.Active);
					// This differs from the entry case only by the performAction marker.
					subitem.setPerformAction("report");
				} else if (type.equals("summariesList")) {
					String customFilename = action.optString("custom");
					Log.d(TAG, customFilename);
					subitem = new GuideSummaryItemList(mContext);
					subitem.setTitle(action.getString("title"));
					subitem.setActionData(customFilename);
					subitem.setStatus(Status.Active);
				} else if (type.equals("graph")) {
					String customData= action.optString("custom");
					subitem = new GraphItem(action.getString("graphType"));
					subitem.setTitle(action.getString("title"));
					subitem.setActionData(customData);
					subitem.setStatus(Status.Active);
				} else {
					// Any other type string falls back to a goal-and-progress item carrying only
					// the title and status.
					subitem = new GoalAndProgressItem();
					subitem.setTitle(action.getString("title"));
					subitem.setStatus(Status.Active);
				}
				data.add(subitem);
			} else if (action.has("pages")) {

				JSONArray items2 = action.getJSONArray("pages");
				Chapter itemListItem = new Chapter();
				if (action.has("groupTitle")) {
					itemListItem.setTitle(action.getString("groupTitle"));
					itemListItem.setActionbarTitle(action.getString("groupTitle"));
				}
				List<ItemListItem> pages = new ArrayList<ItemListItem>();
				for (int i = 0; i < items2.length(); i++) {
					pages.add(getCustomItem(items2.getJSONObject(i)));
				}
				itemListItem.setPages(pages);
				data.add(itemListItem);
			}
		}
	}

	/**
	 * A missing root reads as the empty string and selects the default mygoals package prefix.
	 * title and iconName are required and throw JSONException if absent, while actionData stays
	 * null when missing.
	 */
	private CustomItem getCustomItem(JSONObject json) throws JSONException {
		String custom = json.optString("custom");
		CustomItem customItem;
		String root = json.optString("root");
		if (!root.equalsIgnoreCase(""))
			customItem = new CustomItem(custom, root, json.getString("title"));
		else
			customItem = new CustomItem(custom, "gov.va.mobilehealth.movecoachmobile.mygoals.", json.getString("title"));
		customItem.setActionbarTitle(json.getString("title"));
		customItem.setActionData(json.optString("actionData", null));
		customItem.setIconName(json.getString("iconName"));
		return customItem;
	}

	@Override
	public String getJsonFilename() {

		return "content/tracker.json";
	}

}
