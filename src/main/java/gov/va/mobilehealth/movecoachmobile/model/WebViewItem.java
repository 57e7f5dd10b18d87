/*
 * Describes a web page entry in an item list, holding its URL and naming GenericWebViewFragment as
 * its handler.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;

import gov.va.mobilehealth.movecoachmobile.GenericWebViewFragment;

import java.util.ArrayList;
import java.util.List;

public class WebViewItem extends ItemListItem implements ItemListInterface {
	private static final String TAG = "WebViewItem";
	private String url;

	public WebViewItem(Context context, String url, int ID) {
		super(context, ID);
		setActionClass(GenericWebViewFragment.class);
		setUrl(url);
	}
	
	/**
	 * The title here comes straight from the argument instead of from an ID.
	 */
	public WebViewItem(Context context, String url, String title) {
		setActionClass(GenericWebViewFragment.class);
		setUrl(url);
		setTitle(title);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns a fresh list holding only this item, so the page is its own sub-list.
	 */
	public List<ItemListItem> getSublistItems() {
		List<ItemListItem> list = new ArrayList<ItemListItem>();
		list.add(this);
		return list;
	}

}
