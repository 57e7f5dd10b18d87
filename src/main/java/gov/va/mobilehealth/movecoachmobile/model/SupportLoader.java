/*
 * Turns the parsed content/support.json object into one flat list of display items. parseJson
 * empties the caller's list, then for each support section appends a non-actionable TextItem
 * header and passes that section's actions to parseItems. parseItems maps each action by its type
 * string to an item, including a phone item, or turns a pages group into a Chapter whose pages
 * come from getCustomItem. A missing required key throws JSONException and leaves the list partly
 * built.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportLoader extends JsonLoader<List<ItemListItem>>
{

	private static final String TAG = "TrackerLoader";

	public SupportLoader(Context context)
	{
		super(context);

	}


	@SuppressWarnings("unchecked")
	@Override
	void parseJson(List<ItemListItem> data, JSONObject json) throws JSONException
	{
		// Parse out the support sections and display them
		JSONArray jTools = json.getJSONArray("support");
		// Clearing first makes a reload replace the previous contents; sections keep their JSON
		// order, each header directly followed by its own items.
		data.clear();
		// Grab each section and set the title
		int i;
		for (i = 0; i < jTools.length(); i++)
		{
			JSONObject jItem = jTools.getJSONObject(i);
			// Create an info item for each section title
			ItemListItem section = new TextItem();
			section.setTitle(jItem.getString("title"));
			section.setIconName(jItem.getString("iconName"));
			data.add(section);

			// grab the line items within the sections
			JSONArray jItems = jItem.getJSONArray("actions");
			parseItems(data, jItems);
		}

	}

	/**
	 * An action with a title becomes an item and one with only pages becomes a chapter; one with
	 * neither adds nothing. A titled action must also carry a type, and any type not matched
	 * exactly falls back to a GoalAndProgressItem.
	 */
	private void parseItems(List<ItemListItem> data, JSONArray jItems) throws JSONException
	{
		for (int j = 0; j < jItems.length(); j++)
		{
			// Declared inside the loop, so every branch must assign it before it is added; the
			// chapter branch reuses it and casts it back to Chapter to set the pages.
			ItemListItem newItem;
			JSONObject jOuterItem = jItems.getJSONObject(j);
			if (jOuterItem.has("title"))
			{
				// Create an entry
				String type = jOuterItem.getString("type");
				if (type.equals("custom"))
				{
					newItem = getCustomItem(jOuterItem);
				} else if (type.equals("entry"))
				{
					newItem = new EntryItem();
					newItem.setTitle(jOuterItem.getString("title"));
					// optString gives an empty string when custom is absent.
					newItem.setActionData(jOuterItem.optString("custom"));
				} else if (type.equals("report"))
				{
					String key = jOuterItem.optString("custom");
					newItem = new EntryItem();
					newItem.setTitle(jOuterItem.getString("title"));
					newItem.setActionData(key);
					newItem.setPerformAction("report");
				} else if (type.equals("summariesList"))
				{
					String guideServiceName = jOuterItem.optString("custom");
					Log.d(TAG, guideServiceName);
					newItem = new GuideSummaryItemList(mContext);
					newItem.setTitle(jOuterItem.getString("title"));
					// No status is set here, unlike the web, phone and fallback branches.
					newItem.setActionData(guideServiceName);

				} else if (type.equals("graph"))
				{
					String key = jOuterItem.optString("custom");
					newItem = new GraphItem(jOuterItem.getString("graphType"));
					newItem.setTitle(jOuterItem.getString("title"));
					newItem.setActionData(key);
				} else if (type.equals("web"))
				{
					// Both keys are optional, so a web action without them gets empty strings
					// instead of throwing.
					String source = jOuterItem.optString("source");
					String title = jOuterItem.optString("title");
					newItem = new WebViewItem(mContext, source, title);
					newItem.setStatus(Status.Active);
				} else if (type.equals("phone"))
				{
					// The number comes from a literal rather than the JSON; only the title is read
					// from the action.
					newItem = new PhoneItem("1-555-010-0199");
					newItem.setTitle(jOuterItem.getString("title"));
					newItem.setStatus(Status.Active);
				}

				else
				{
					newItem = new GoalAndProgressItem();
					newItem.setTitle(jOuterItem.getString("title"));
					newItem.setStatus(Status.Active);
				}

				data.add(newItem);
			} else if (jOuterItem.has("pages"))
			{
				// Each page is built by getCustomItem and so needs a title and an iconName;
				// groupTitle is optional.
				JSONArray jItems2 = jOuterItem.getJSONArray("pages");
				newItem = new Chapter();
				if (jOuterItem.has("groupTitle"))
				{
					newItem.setTitle(jOuterItem.getString("groupTitle"));
					newItem.setActionbarTitle(jOuterItem.getString("groupTitle"));
				}
				List<ItemListItem> pages = new ArrayList<ItemListItem>();
				for (int i2 = 0; i2 < jItems2.length(); i2++)
				{
					JSONObject jItem2 = jItems2.getJSONObject(i2);
					CustomItem newItem2 = getCustomItem(jItem2);
					pages.add(newItem2);
				}
				((Chapter) newItem).setPages(pages);
				data.add(newItem);
			}
		}
	}

	/**
	 * Builds a CustomItem from key, root and title; a missing or empty root falls back to the
	 * fixed package prefix. actionData is null when absent because optString is given null as its
	 * default.
	 */
	private CustomItem getCustomItem(JSONObject jItem) throws JSONException
	{
		String key = jItem.optString("custom");
		String root = jItem.optString("root");
		CustomItem newItem;
		if (!root.equalsIgnoreCase(""))
		{
			newItem = new CustomItem(key, root, jItem.getString("title"));
		} else
		{
			newItem = new CustomItem(key, "gov.va.mobilehealth.movecoachmobile.mygoals.", jItem.getString("title"));
		}
		newItem.setActionbarTitle(jItem.getString("title"));
		newItem.setActionData(jItem.optString("actionData", null));
		newItem.setIconName(jItem.getString("iconName"));
		return newItem;
	}// end getCustomItem

	/**
	 * Path of the JSON source that this loader parses.
	 */
	@Override
	public String getJsonFilename()
	{
		return "content/support.json";
	}
}
