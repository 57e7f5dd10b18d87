/*
 * Turns the parsed content/resources.json object into one flat list of display items. parseJson
 * empties the caller's list, then for each section appends a non-actionable TextItem header and
 * hands that section's actions array to parseItems, which appends one item per action. Actions are
 * mapped by their type string to entry, graph, web, summary-list, custom or goal items, while page
 * groups become a Chapter whose pages are built by getCustomItem. A missing required key throws
 * JSONException partway through, leaving the list partly filled.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourcesLoader extends JsonLoader<List<ItemListItem>>
{

	private static final String TAG = "ResourcesLoader";

	public ResourcesLoader(Context context)
	{
		super(context);

	}


	@SuppressWarnings("unchecked")
	@Override
	void parseJson(List<ItemListItem> data, JSONObject json) throws JSONException
	{
		// Parse out the resources sections and display them
		JSONArray jTools = json.getJSONArray("resources");
		// Clearing first makes a reload replace the list rather than append to it; sections keep
		// their JSON order, each header directly followed by its own items.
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
	 * An action with a title is an item, one with only pages is a chapter, and one with neither is
	 * skipped. A titled action must also have a type, which is matched exactly; any unknown type
	 * falls through to a GoalAndProgressItem carrying just the title.
	 */
	private void parseItems(List<ItemListItem> data, JSONArray jItems) throws JSONException
	{
		ItemListItem newItem = null;
		for (int j = 0; j < jItems.length(); j++)
		{
			JSONObject jItem = jItems.getJSONObject(j);
			if (jItem.has("title"))
			{
				// Create an entry
				String type = jItem.getString("type");
				if (type.equals("custom"))
				{
					newItem = getCustomItem(jItem);
				} else if (type.equals("entry"))
				{
					// optString yields an empty string when custom is absent, so the action data
					// here is never null.
					String key = jItem.optString("custom");
					newItem = new EntryItem();
					newItem.setTitle(jItem.getString("title"));
					newItem.setActionData(key);
				} else if (type.equals("report"))
				{
					String key = jItem.optString("custom");
					newItem = new EntryItem();
					newItem.setTitle(jItem.getString("title"));
					newItem.setActionData(key);
					// Built like an entry, but also marked with the report action.
					newItem.setPerformAction("report");
				} else if (type.equals("summariesList"))
				{
					String guideServiceName = jItem.optString("custom");
					Log.d(TAG, guideServiceName);
					newItem = new GuideSummaryItemList(mContext);
					newItem.setTitle(jItem.getString("title"));
					newItem.setActionData(guideServiceName);
					newItem.setStatus(Status.Active);

				} else if (type.equals("graph"))
				{
					String key = jItem.optString("custom");
					newItem = new GraphItem(jItem.getString("graphType"));
					newItem.setTitle(jItem.getString("title"));
					newItem.setActionData(key);
				} else if (type.equals("web"))
				{
					// Both keys are optional here, so a web action without source or title gets
					// empty strings instead of failing.
					String source = jItem.optString("source");
					String title = jItem.optString("title");
					newItem = new WebViewItem(mContext, source, title);
					newItem.setStatus(Status.Active);
				}

				else
				{
					newItem = new GoalAndProgressItem();
					newItem.setTitle(jItem.getString("title"));
					newItem.setStatus(Status.Active);
				}

				data.add(newItem);
			} else if (jItem.has("pages"))
			{
				// Every page goes through getCustomItem, so each page needs a title and an
				// iconName; groupTitle is optional, and without it the chapter stays untitled.
				JSONArray jItems2 = jItem.getJSONArray("pages");
				Chapter chapter = new Chapter();
				if (jItem.has("groupTitle"))
				{
					chapter.setTitle(jItem.getString("groupTitle"));
					chapter.setActionbarTitle(jItem.getString("groupTitle"));
				}
				List<ItemListItem> pages = new ArrayList<ItemListItem>();
				for (int i2 = 0; i2 < jItems2.length(); i2++)
				{
					JSONObject jItem2 = jItems2.getJSONObject(i2);
					CustomItem newItem2 = getCustomItem(jItem2);
					pages.add(newItem2);
				}
				chapter.setPages(pages);
				data.add(chapter);
			}
		}
	}

	/**
	 * Builds a CustomItem from key, root and title; an absent or empty root falls back to the
	 * fixed package prefix. For example {"custom":"a","title":"T","iconName":"i"} gets that prefix
	 * as root and null action data, because optString with a null default returns null when
	 * actionData is missing.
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
		return "content/resources.json";
	}

}
