package gov.va.mobilehealth.movecoachmobile.model;

public class TextItem extends ItemListItem
{
	/**
	 * Creates an empty text item that is not actionable. Its text is shown as the subtitle.
	 * 
	 * @see #TextItem(String)
	 */
	public TextItem()
	{
		// Text items serve as headers and separators, so they can never be tapped.
		setActionable(false);
	}

	/**
	 * Creates a text item with the specified text set as the subtitle. This text item will not be actionable.
	 * 
	 * @param text text to display
	 */
	public TextItem(String text)
	{
		this();
		setText(text);
	}

	/**
	 * Sets the text of this item list item. The title will be set to empty.
	 * 
	 * @param text text to display
	 */
	public void setText(String text)
	{
		// The title is blanked so only the subtitle text shows, even if a title was set earlier.
		setTitle("");
		setSubtitle(text);
	}
}
