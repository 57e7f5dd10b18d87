/*
 * A list item that launches ResourceListActivity and serves its PDF resource items as its sublist.
 * getPdfResources and getSublistItems return the same list object, so setPdfResources changes what
 * both return.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import android.content.Context;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.ResourceListActivity;
import gov.va.mobilehealth.movecoachmobile.model.ItemListInterface;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;

import java.util.ArrayList;
import java.util.List;

public class ResourceHandouts extends ItemListItem implements ItemListInterface {
	
	/**
	 * Starts as an empty list, so getSublistItems returns an empty list rather than null until a
	 * setter call.
	 */
	private List<ItemListItem> pdfResources = new ArrayList<>();

	public ResourceHandouts(Context context) {
		super(context, "launch resources activity", R.string.all_resources);
		setActionClass(ResourceListActivity.class);
	}

	public List<ItemListItem> getPdfResources() {
		return pdfResources;
	}

	public void setPdfResources(List<ItemListItem> pdfResources) {
		this.pdfResources = pdfResources;
	}
	
	@Override
	public List<ItemListItem> getSublistItems() {
		return pdfResources;
	}

}
