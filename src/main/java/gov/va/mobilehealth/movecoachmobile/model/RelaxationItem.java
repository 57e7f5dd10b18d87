/*
 * List item that carries a relaxation id apart from the id given to the superclass; the relaxation
 * id stays 0 until setRelaxId is called.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;

public class RelaxationItem extends ItemListItem
{
	private int relaxId;
	
	public RelaxationItem(Context context, int id)
	{
		super(context, id);
	}
	
	public int getRelaxId()
	{
		return relaxId;
	}
	
	public void setRelaxId(int id)
	{
		this.relaxId = id;
	}
}
