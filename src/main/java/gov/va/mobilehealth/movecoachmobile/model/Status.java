package gov.va.mobilehealth.movecoachmobile.model;

import gov.va.mobilehealth.movecoachmobile.R;

/**
 * Display state of a list item. Each constant pairs an icon drawable with a description string
 * resource.
 */
public enum Status
{
	/**
	 * This is an active chapter. Shown with an arrow.
	 */
	Active(R.drawable.ic_keyboard_arrow_right_dark_blue_24dp, R.string.guide_status_desc_active),

	/**
	 * This is a completed chapter. Shown with a check.
	 */
	Completed(R.drawable.ic_check_dark_blue_24dp, R.string.guide_status_desc_complete),

	/**
	 * This is a locked chapter. Shown with a lock symbol.
	 */
	Locked(R.drawable.ic_lock_dark_blue_24dp, R.string.guide_status_desc_locked);

	private int descId;
	private int iconId;

	/**
	 * The icon comes first in the argument list, the reverse of the field order below.
	 */
	Status(int iconResId, int descId)
	{
		this.descId = descId;
		this.iconId = iconResId;
	}

	public int getDescriptionResourceId()
	{
		return descId;
	}

	public int getIconResourceId()
	{
		return iconId;
	}
}
