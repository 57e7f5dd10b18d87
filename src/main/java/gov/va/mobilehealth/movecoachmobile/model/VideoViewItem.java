/*
 * Describes a video entry in an item list. It holds the video URL plus an optional title,
 * thumbnail and transcript URL, and names GenericVideoViewFragment as the class that handles it.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;
import android.graphics.Bitmap;

import gov.va.mobilehealth.movecoachmobile.GenericVideoViewFragment;

import java.util.ArrayList;
import java.util.List;

public class VideoViewItem extends ItemListItem implements ItemListInterface {

	private String mUrl;
	private String videoTitle;

	private Bitmap thumbnail;
	private String thumbnailName;
	private String mTranscriptUrl;

	public VideoViewItem(Context context, String url, int ID) {
		super(context, ID);
		setActionClass(GenericVideoViewFragment.class);

		mUrl = url;
	}

	/**
	 * Unlike the ID constructor, this one passes nothing to the superclass constructor and stores
	 * fileName as the item title. context is not used.
	 */
	public VideoViewItem(Context context, String url, String fileName) {
		setActionClass(GenericVideoViewFragment.class);
		mUrl = url;
		super.setTitle(fileName);
	}

	public String getUrl() {
		return mUrl;
	}

	/**
	 * Returns a new one-element list holding this item, so the video acts as its own sub-list.
	 */
	public List<ItemListItem> getSublistItems() {
		List<ItemListItem> list = new ArrayList<ItemListItem>();
		list.add(this);
		return list;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}
	
	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnailName() {
		return thumbnailName;
	}

	public void setThumbnailName(String thumbnailName) {
		this.thumbnailName = thumbnailName;
	}
	
	public String getmTranscriptUrl() {
		return mTranscriptUrl;
	}

	public void setmTranscriptUrl(String mTranscriptUrl) {
		this.mTranscriptUrl = mTranscriptUrl;
	}

}
