/*
 * Turns the parsed content/tools.json object into one flat list of tool items. parseJson empties
 * the caller's list, then for each section appends a non-actionable TextItem header and lets
 * parseItems append that section's actions. Besides the types the other list loaders handle,
 * parseItems builds wheel items, whose action data is a map filled by a nested
 * BPBSWheelDataLoader, and a relaxation item, whose action data is a fixed ItemList assembled in
 * code. Pages groups become a Chapter of CustomItems from getCustomItem. A missing required key
 * throws JSONException, and items added before it stay in the list.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;
import android.util.Log;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.howtosolveproblems.ActivitySelectionModel;
import gov.va.mobilehealth.movecoachmobile.howtosolveproblems.ActivityWheelActivity;
import gov.va.mobilehealth.movecoachmobile.howtosolveproblems.RelaxationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolsLoader extends JsonLoader<List<ItemListItem>>
{

	private static final String TAG = "ToolsLoader";

	public ToolsLoader(Context context)
	{
		super(context);

	}


	@SuppressWarnings("unchecked")
	@Override
	void parseJson(List<ItemListItem> data, JSONObject json) throws JSONException
	{
		// Parse out the Tools sections and display them
		JSONArray jTools = json.getJSONArray("tools");
		// Clearing first makes a reload replace the list instead of appending; sections then
		// follow JSON order, each header directly followed by its items.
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
	 * Titled actions are dispatched by exact type, untitled ones with pages become chapters, and
	 * others are skipped. Every titled branch except custom, wheel and relaxation sets
	 * Status.Active. newItem lives outside the loop, but each branch that reaches the add assigns
	 * it fresh, and the wheel branch's continue skips the add entirely.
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
					// optString gives an empty string when custom is missing.
					String key = jItem.optString("custom");
					newItem = new EntryItem();
					newItem.setTitle(jItem.getString("title"));
					newItem.setActionData(key);
					newItem.setStatus(Status.Active);
				} else if (type.equals("report"))
				{
					String key = jItem.optString("custom");
					newItem = new EntryItem();
					newItem.setTitle(jItem.getString("title"));
					newItem.setActionData(key);
					newItem.setPerformAction("report");
					newItem.setStatus(Status.Active);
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
					newItem.setStatus(Status.Active);
				} else if (type.equals("web"))
				{
					// Both keys are optional here, so missing ones become empty strings.
					String source = jItem.optString("source");
					String title = jItem.optString("title");
					newItem = new WebViewItem(mContext, source, title);
					newItem.setStatus(Status.Active);
				} else if (type.equals("wheel"))
				{
					// Titles are tested by substring in this order and the first match picks the
					// string resource. For example, "Tips: Calm Yourself Now" picks
					// htsp_bpbs_calm_yourself. The JSON title itself is not passed to the item.
					if (jItem.getString("title").contains("Do A Pleasant Activity"))
					{
						newItem = new ItemListItem(mContext, R.string.htsp_bpbs_pleasant_activity);
					} else if (jItem.getString("title").contains("Plan An Activity"))
					{
						newItem = new ItemListItem(mContext, R.string.htsp_bpbs_social_activity);
					} else if (jItem.getString("title").contains("Change Your Perspective"))
					{
						newItem = new ItemListItem(mContext, R.string.htsp_bpbs_change_perspective);
					} else if (jItem.getString("title").contains("Distract Yourself"))
					{
						newItem = new ItemListItem(mContext, R.string.htsp_bpbs_distract_yourself);
					} else if (jItem.getString("title").contains("Calm Yourself"))
					{
						newItem = new ItemListItem(mContext, R.string.htsp_bpbs_calm_yourself);
					} else if (jItem.getString("title").contains("Sleep Tips"))
					{
						newItem = new ItemListItem(mContext, R.string.htsp_bpbs_sleep_tips);
					} else if (jItem.getString("title").contains("Inspiring Quotes"))
					{
						newItem = new ItemListItem(mContext, R.string.htsp_bpbs_quotes);
					} else
					{
						// A wheel title with no matching label is skipped.
						continue;
					}

					// wheelType is read only after a title matches, so a skipped wheel action may
					// leave it out.
					final String wheelTypeValue = jItem.getString("wheelType");
					newItem.setActionClass(ActivityWheelActivity.class);

					// Set the action data for the new item to be the items loaded for this wheel
					HashMap<String, ActivitySelectionModel> items = new HashMap<>();

					// An anonymous subclass points the wheel loader at content/bestrong/ followed
					// by wheelType; a wheelType of "calm.json" gives content/bestrong/calm.json.
					BPBSWheelDataLoader wheelLoader =
							new BPBSWheelDataLoader(mContext)
							{
								@Override
								public String getJsonFilename()
								{
									return "content/bestrong/" + wheelTypeValue;
								}
							};
					// The map passed to loadJson is the same instance stored as action data on the
					// next line, so whatever the loader puts into it travels with the item.
					wheelLoader.loadJson(items);
					newItem.setActionData(items);
				} else if (type.equals("relaxation"))
				{
					// Apart from its type, the JSON action supplies nothing here; the label comes
					// from a string resource and the menu below is fixed.
					newItem = new ItemListItem(mContext, R.string.htsp_bpbs_relax_exercise);
					newItem.setActionClass(RelaxationActivity.class);
					ItemList list = new ItemList(
							"Relaxation Tools");
					// Entries go into the list's own sublist in the order added: a header, two
					// exercises, a second header, then three visualizations.
					List<ItemListItem> items = list.getSublistItems();
					TextItem separator = new TextItem();
					separator.setSubtitle("Relaxation Exercises");
					items.add(separator);
					RelaxationItem relaxationItem = new RelaxationItem(mContext, R.string.deep_breathing);
					// Each RelaxationItem pairs its label with one of RelaxationActivity's tool
					// constants.
					relaxationItem.setRelaxId(RelaxationActivity.TOOL_DEEP_BREATHING);
					items.add(relaxationItem);
					relaxationItem = new RelaxationItem(mContext, R.string.progressive_relaxation);
					relaxationItem.setRelaxId(RelaxationActivity.TOOL_MUSCLE_RELAXATION);
					items.add(relaxationItem);
					separator = new TextItem();
					separator.setSubtitle("Visualizations");
					items.add(separator);
					relaxationItem = new RelaxationItem(mContext, R.string.beach);
					relaxationItem.setRelaxId(RelaxationActivity.TOOL_POSITIVE_IMAGERY_BEACH);
					items.add(relaxationItem);
					relaxationItem = new RelaxationItem(mContext, R.string.country_road);
					relaxationItem.setRelaxId(RelaxationActivity.TOOL_POSITIVE_IMAGERY_COUNTRY);
					items.add(relaxationItem);
					relaxationItem = new RelaxationItem(mContext, R.string.forest);
					relaxationItem.setRelaxId(RelaxationActivity.TOOL_POSITIVE_IMAGERY_FOREST);
					items.add(relaxationItem);
					// The whole ItemList, not a key string, becomes this item's action data.
					newItem.setActionData(list);
				} else
				{
					newItem = new GoalAndProgressItem();
					newItem.setTitle(jItem.getString("title"));
					newItem.setStatus(Status.Active);
				}

				data.add(newItem);
			} else if (jItem.has("pages"))
			{
				// Each page is built by getCustomItem, so it needs a title and an iconName;
				// without groupTitle the chapter stays untitled.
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
	 * fixed package prefix, and a missing actionData gives null rather than an empty string.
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
		return "content/tools.json";
	}

}
