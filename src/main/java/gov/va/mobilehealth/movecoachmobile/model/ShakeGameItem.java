/*
 * List item that carries a list of words for a shake game and uses ShakeGameFragment as its action
 * class.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.util.Log;

import gov.va.mobilehealth.movecoachmobile.ShakeGameFragment;

import java.util.ArrayList;

public class ShakeGameItem extends ItemListItem
{
	private ArrayList<String> mStrings = new ArrayList<String>();

	
	
	private static final String TAG = "WebViewItem";
	
	public ArrayList<String> getStrings()
	{
		return mStrings;
	}


	/**
	 * The list reference is kept as given, not copied, so later changes by the caller show through
	 * getStrings; the raw parameter type is unchecked.
	 */
	public ShakeGameItem(ArrayList mStrings, String title)
	{
		this.mStrings = mStrings;
		setTitle(title);
		Log.d(TAG, "ShakeGameItem: WORDS: " + this.mStrings);
		setActionClass(ShakeGameFragment.class);
	}

}
