/*
 * List entry that sets nothing except that it is not actionable.
 */
package gov.va.mobilehealth.movecoachmobile.model;

public class SpacerItem extends ItemListItem
{
	public SpacerItem()
	{
		setActionable(false);
	}
}
