/*
 * Builds the handouts entry of an item list, which opens ResourceListActivity, and supplies its
 * sublist. The sublist holds an intro text and the related resources, then, only when any exist, a
 * second intro text and the secondary resources.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.ResourceListActivity;

import java.util.ArrayList;
import java.util.List;

public class RelatedHandouts extends ItemListItem implements ItemListInterface 
{
	private List<ItemListItem> relatedResources = new ArrayList<ItemListItem>();
	private List<ItemListItem> secondaryResources = new ArrayList<ItemListItem>();
	
	private TextItem primaryHandoutsInfo;
	private TextItem secondaryHandoutsInfo;
	
	public RelatedHandouts(Context context)
	{
		super(context, "launch resources activity", R.string.guide_handouts_title, R.string.guide_handouts_subtitle);
		setActionClass(ResourceListActivity.class);
		
		createTextItems(context);
	}
	
	/**
	 * Both intro texts are read from string resources once, at construction.
	 */
	private void createTextItems(Context context)
	{
		this.primaryHandoutsInfo = new TextItem();
		this.primaryHandoutsInfo.setText(context.getString(R.string.guide_handouts_info));
		
		this.secondaryHandoutsInfo = new TextItem();
		this.secondaryHandoutsInfo.setText(context.getString(R.string.guide_handouts_other_info));
	}
	
	public List<ItemListItem> getRelatedResources() {
		return relatedResources;
	}

	public void setRelatedResources(List<ItemListItem> relatedResources) {
		this.relatedResources = relatedResources;
	}
	
	public List<ItemListItem> getSecondaryResources() {
		return secondaryResources;
	}

	public void setSecondaryResources(List<ItemListItem> secondaryResources) {
		this.secondaryResources = secondaryResources;
	}
	
	@Override
	public List<ItemListItem> getSublistItems() 
	{
		// A new list is built on each call, so changes to either resource list show up the next
		// time it is called. With no secondary resources, the result is just the first intro text
		// followed by the related resources.
		List<ItemListItem> items = new ArrayList<ItemListItem>();
		items.add(primaryHandoutsInfo);
		items.addAll(getRelatedResources());
		
		if(getSecondaryResources().size() > 0){
			items.add(secondaryHandoutsInfo);
			items.addAll(getSecondaryResources());
		}
		
		return items;
	}
}
